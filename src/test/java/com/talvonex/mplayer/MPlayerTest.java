/*
 * Drives the MPlayer activity under Robolectric on recordings written as text. play() extracts the
 * converters, writes the text to a temporary file and launches MPlayer with its path as the
 * filePath extra. The tests then poll the main looper with waitFor until the asynchronous load or
 * playback shows its result. Each summary dialog is found as the newest AlertDialog that differs
 * from the previous one, so a replay's dialog is told apart from the last.
 */
package com.talvonex.mplayer;

import static com.talvonex.mplayer.WelcomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvonex.mplayer.media.RawVideoExtractor;
import com.talvonex.mplayer.minesweeper.Game;
import com.talvonex.mplayer.minesweeper.ProcessPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MPlayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every recording here is a 9 by 9 board with 10 mines, written as rows of dots and stars. In
	 * ONE_CLICK_WIN, rows 8 and 9 hold all 10 mines (one star, then nine), so every safe cell
	 * joins the zero region of cell (1,1) and one click gives a 3BV of 1. Events give column, row
	 * and pixel; pixel 8 is the centre of the first 16-pixel cell.
	 */
	static final String HEADER = "Player: Tester\nLevel: beginner\nWidth: 9\nHeight: 9\nMines: 10\nMode: classic\n";

	/* One click opens the whole board. */
	static final String ONE_CLICK_WIN = HEADER + "Board:\n"
			+ ".........\n".repeat(7) + "*........\n*********\nEvents:\n"
			+ "0.000 mv 1 1 (8 8)\n0.500 lc 1 1 (8 8)\n0.600 lr 1 1 (8 8)\n";

	/* A region, two flags, a chord over them and four single clicks. */
	static final String CHORD_WIN = HEADER + "Board:\n"
			+ ".......**\n" + ".......*.\n".repeat(3) + ".........\n" + ".......*.\n".repeat(3) + ".......**\n"
			+ "Events:\n0.000 mv 1 1 (8 8)\n0.100 lc 1 1 (8 8)\n0.200 lr 1 1 (8 8)\n"
			+ "0.400 lc 8 5 (120 72)\n0.500 lr 8 5 (120 72)\n"
			+ "0.700 rc 8 4 (120 56)\n0.750 rr 8 4 (120 56)\n0.900 rc 8 6 (120 88)\n0.950 rr 8 6 (120 88)\n"
			+ "1.100 lc 8 5 (120 72)\n1.120 rc 8 5 (120 72)\n1.200 rr 8 5 (120 72)\n1.220 lr 8 5 (120 72)\n"
			+ "1.400 lc 9 2 (136 24)\n1.450 lr 9 2 (136 24)\n1.600 lc 9 3 (136 40)\n1.650 lr 9 3 (136 40)\n"
			+ "1.800 lc 9 7 (136 104)\n1.850 lr 9 7 (136 104)\n2.000 lc 9 8 (136 120)\n2.050 lr 9 8 (136 120)\n";

	/**
	 * Writes into the rule's temporary folder, which JUnit removes after each test.
	 */
	File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	/* Starts the player as Welcome.openPlayer does, after Welcome has extracted the converters. */
	MPlayer play(String name, String text) throws Exception {
		// Extraction comes first because ProcessPlayer runs the converter from the files folder
		// and returns -2 when it is not there.
		Context app = RuntimeEnvironment.getApplication();
		RawVideoExtractor.extractAll(app);
		Intent intent = new Intent(app, MPlayer.class).putExtra("filePath", write(name, text).getPath());
		// setup() runs create, start and resume, so loading has begun but may not have finished
		// when this returns.
		return Robolectric.buildActivity(MPlayer.class, intent).setup().get();
	}

	static String text(MPlayer player, int id) {
		return ((TextView)player.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until a dialog other than previous is the newest and is showing; pass null for the
	 * first summary.
	 */
	static AlertDialog summaryAfter(AlertDialog previous) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theConverterIsChosenByExtension() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		RawVideoExtractor.extractAll(app);
		String path = write("game.mvf", ONE_CLICK_WIN).getPath();
		// 0 means the recording was converted and loaded into the Game singleton, as the player
		// name shows.
		assertEquals(0, ProcessPlayer.play(app, path));
		assertEquals("Tester", Game.getInstance().getInfo().player);
		// Deleting the type 1 (.mvf) converter makes the same file fail with -2, while .avf still
		// works and the upper-case .AVF is refused with -1 by the case-sensitive extension test.
		new File(RawVideoExtractor.getBinaryPath(app, 1)).delete();
		assertEquals(-2, ProcessPlayer.play(app, path));
		assertEquals(0, ProcessPlayer.play(app, write("game.avf", ONE_CLICK_WIN).getPath()));
		assertEquals(-1, ProcessPlayer.play(app, write("game.AVF", ONE_CLICK_WIN).getPath()));
		// A converter that warns more than a pipe holds before it writes the game.
		Files.writeString(new File(RawVideoExtractor.getBinaryPath(app, 3)).toPath(),
				"#!/bin/sh\nyes warning | head -n 20000 >&2\ncat \"$1\"\n");
		String text = write("game.txt", ONE_CLICK_WIN).getPath();
		// The play runs on its own thread with a 30-second limit, so a play that stalls on the
		// script's stderr fails the test instead of hanging it.
		assertEquals(0, (int)Executors.newSingleThreadExecutor().submit(() -> ProcessPlayer.play(app, text))
				.get(30, TimeUnit.SECONDS));
		// A 3BV of 1 shows the game came through the script's stdout despite the warnings.
		assertEquals(1, Game.getInstance().getInfo().threeBV);
	}

	@Test
	public void loadFillsTheInfoAndTheControlBar() throws Exception {
		MPlayer player = play("win.avf", ONE_CLICK_WIN);
		// Eleven columns are the 9 board columns plus one border cell on each side, the sign that
		// loading has finished.
		waitFor(() -> player.grid.getNumColumns() == 11);
		assertEquals("Tester", text(player, R.id.id));
		// The mine counter is three digits wide, so 10 shows as 010.
		assertEquals("010", text(player, R.id.mine_num));
		assertEquals("1", text(player, R.id.bbbv));
		// Three events give a seek bar maximum of 2.
		assertEquals(2, ((SeekBar)player.findViewById(R.id.seekbar)).getMax());
		assertEquals("Speed: X1.000", text(player, R.id.speed));
	}

	@Test
	public void aFileThatIsNoRecordingClosesThePlayer() throws Exception {
		// notes.doc is refused for its extension although its text is valid; bad.avf passes the
		// extension test but holds no recording; both end the same way.
		for(String[] file : new String[][]{{"notes.doc", ONE_CLICK_WIN}, {"bad.avf", "no recording\n"}}) {
			MPlayer player = play(file[0], file[1]);
			waitFor(player::isFinishing);
			assertEquals("This seems not to be a video file!", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void playbackEndsOnTheLastFrameWithTheSummary() throws Exception {
		// CHORD_WIN has mines in column 8 of rows 1 to 4 and 6 to 9, plus column 9 of rows 1 and
		// 9. The first click opens columns 1 to 7 (1 3BV) and (8,5) adds 1. Flags at (8,4) and
		// (8,6) let the chord open (9,4) to (9,6), adding 3, and four clicks finish column 9: 9 in
		// all.
		MPlayer player = play("chord.mvf", CHORD_WIN);
		AlertDialog summary = summaryAfter(null);
		// Time and Estim are the last event, 2.050; 9 3BV over 2.05 s gives 4.39; L:6 counts the
		// opening click, (8,5) and the four column-9 clicks, D:1 the chord, R:2 the flags; 9
		// clicks over 2.05 s give 4.390 clicks/s, and 9 3BV over 9 clicks gives IOE 1.000.
		assertEquals("Mode: Classic\nCompletion: 100.00%\nPlayer ID: Tester\nStyle: FL\nFlagged: 2\n"
				+ "Time: 2.050\nEstim: 2.050\n3BV: 9\n3BV/s: 4.39\nL:6 D:1 R:2\nClicks/s: 4.390\n"
				+ "IOE: 1.000\nRQP: 0.695\nDistance: 339.593", shadowOf(summary).getMessage().toString());
		assertEquals("2.05", text(player, R.id.timer));
		// Two flags leave 10 - 2 = 8 mines.
		assertEquals("008", text(player, R.id.mine_num));
		assertEquals("9", text(player, R.id.solv));
		assertEquals("4.39", text(player, R.id.bbbvs));
		assertEquals("2.050", text(player, R.id.estime));
		// The cursor stands on the last click, one border cell in from the grid's corner.
		assertEquals(136 + 16, player.layoutParams.leftMargin);
		assertEquals(120 + 16, player.layoutParams.topMargin);
		// On a win the mines show as flags: row 1, column 8 on a grid 11 wide.
		assertEquals((byte)12, player.gridAdapter.getItem(11 + 8));
		// Column 7 of row 1 touches the mines at column 8 in rows 1 and 2, so it shows the number
		// 2.
		assertEquals((byte)2, player.gridAdapter.getItem(11 + 7));
	}

	@Test
	public void summaryButtonsReplayCloseAndExit() throws Exception {
		MPlayer player = play("win.rmv", ONE_CLICK_WIN);
		AlertDialog first = summaryAfter(null);
		// The positive button replays, so a new summary must follow.
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog second = summaryAfter(first);
		// The neutral button only closes the dialog; the activity stays open.
		second.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isShowing());
		assertFalse(player.isFinishing());
		// The replay control also plays through to a new summary, and that summary's negative
		// button finishes the activity.
		player.findViewById(R.id.replay).performClick();
		AlertDialog third = summaryAfter(second);
		third.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void controlBarTogglesAndDrivesPlayback() throws Exception {
		MPlayer player = play("win.txt", ONE_CLICK_WIN);
		AlertDialog summary = summaryAfter(null);
		// Closing the summary leaves the control bar hidden for the touch checks.
		summary.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// A tap on the screen shows the bar, a tap on the board hides it.
		assertEquals(View.INVISIBLE, player.controller.getVisibility());
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, player.controller.getVisibility());
		player.grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.INVISIBLE, player.controller.getVisibility());

		// Speed doubles on each press and stops at 8: 1, 2, 4, 8, then 8 and 8 again.
		player.findViewById(R.id.speedup).performClick();
		assertEquals("Speed: X2.000", text(player, R.id.speed));
		for(int i = 0; i < 5; i++)
			player.findViewById(R.id.speedup).performClick();
		assertEquals("Speed: X8.000", text(player, R.id.speed));
		// Halving from 8 takes six presses to reach 0.125; the seventh stays there.
		for(int i = 0; i < 7; i++)
			player.findViewById(R.id.speeddown).performClick();
		assertEquals("Speed: X0.125", text(player, R.id.speed));

		// Stop, then play runs the replay again to its summary.
		player.findViewById(R.id.stop).performClick();
		assertTrue(player.paused);
		player.findViewById(R.id.play).performClick();
		summary = summaryAfter(summary);

		// Paused, Replay starts a playback that waits; dragging the seek bar plays it on.
		player.findViewById(R.id.play).performClick();
		// Play pressed after the summary sets paused again, so the Replay that follows starts out
		// paused.
		assertTrue(player.paused);
		summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// stopped turns false once the new playback has begun.
		waitFor(() -> !player.stopped);
		SeekBar seekBar = (SeekBar)player.findViewById(R.id.seekbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
		// Calling the listener's start and stop around the change, as a finger drag would, ends
		// the pause, so the replay runs on to a fresh summary.
		drag.onStartTrackingTouch(seekBar);
		seekBar.setProgress(1);
		drag.onStopTrackingTouch(seekBar);
		assertFalse(player.paused);
		summaryAfter(summary);
	}
}
