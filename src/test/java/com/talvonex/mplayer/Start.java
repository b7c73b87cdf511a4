/*
 * Asserts nothing and only prints to standard out. The only failure it raises itself is waitFor's
 * AssertionError when the splash or the summary does not arrive within its 500 polls. Robolectric
 * does not launch started activities, so the intent Welcome sends is picked up and built here by
 * hand.
 */
package com.talvonex.mplayer;

import static com.talvonex.mplayer.WelcomeTest.names;
import static com.talvonex.mplayer.WelcomeTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Starts the app in Robolectric, its host here, and prints what it shows; not part of the tests:
 * mvn -q test -Dtest=Start -Dsdcard=FOLDER [-Dopen=FILE_OR_FOLDER]
 * It sets the SD root, starts Welcome (with a VIEW intent for -Dopen), lets the splash pass and,
 * when Welcome starts MPlayer, starts MPlayer from that intent and lets it play to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// AsyncTasks then run at once on the calling thread, so Welcome's background work
		// completes within the looper idles that follow.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Without -Dsdcard the working folder becomes the SD root; the absolute path keeps the
		// printed folder name complete.
		ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("sdcard", ".")).getAbsoluteFile().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if(null != System.getProperty("open"))
			intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(System.getProperty("open")).getAbsoluteFile()));
		final Welcome welcome = Robolectric.buildActivity(Welcome.class, intent).setup().get();
		waitFor(() -> welcome.loaded);
		// A further idle runs whatever was posted to the main looper after loaded became true,
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Folder " + welcome.currentDir + ":");
		for(String name : names(welcome))
			System.out.println("  " + name);
		Intent started = shadowOf(welcome).getNextStartedActivity();
		// Null when Welcome opened no recording, and then only the folder is printed.
		if(null != started) {
			final MPlayer player = Robolectric.buildActivity(MPlayer.class, started).setup().get();
			// The summary dialog appears once playback reaches its end, so its arrival means the
			// fields printed below hold their final values.
			waitFor(() -> null != ShadowAlertDialog.getLatestAlertDialog());
			int[] ids = {R.id.id, R.id.mine_num, R.id.bbbv, R.id.timer, R.id.solv, R.id.bbbvs, R.id.estime};
			String[] labels = {"Player", "Mines", "3BV", "Timer", "Solved 3BV", "3BV/s", "Estimate"};
			for(int i = 0; i < ids.length; i++)
				System.out.println(labels[i] + ": " + ((TextView)player.findViewById(ids[i])).getText());
			AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("\n" + shadowOf(summary).getTitle() + "\n" + shadowOf(summary).getMessage());
		}
	}
}
