/*
 * Points Robolectric's external storage at a fresh temporary folder before each test, then drives
 * Welcome through its splash, listing, taps, keys, menu and VIEW intents. Welcome loads in the
 * background, so each test polls with waitFor until loaded is set, the list holds the expected
 * names or an intent has been started. names() reads the list through its adapter's maps.
 * MPlayerTest and Start reuse waitFor and names.
 */
package com.talvonex.mplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File root;

	@Before
	public void setUp() throws Exception {
		// A new folder per test, so files from one test never show in another.
		root = tmp.newFolder("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/* Idles the main looper until the condition holds, while background work goes on. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of an idle plus a 10 ms sleep, a little over 5 seconds of real time,
		// before the AssertionError.
		for(int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.getAsBoolean())
				return;
			// The sleep gives background threads real time to work between idles.
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	static List<String> names(Welcome welcome) {
		ListAdapter adapter = welcome.fileList.getAdapter();
		List<String> names = new ArrayList<String>();
		for(int i = 0; i < adapter.getCount(); i++)
			names.add((String)((Map)adapter.getItem(i)).get("name"));
		return names;
	}

	Welcome start() throws Exception {
		final Welcome welcome = Robolectric.buildActivity(Welcome.class, new Intent()).setup().get();
		waitFor(() -> welcome.loaded);
		return welcome;
	}

	@Test
	public void startShowsSplashThenTheRootFolder() throws Exception {
		new File(root, "games").mkdir();
		new File(root, "a.avf").createNewFile();
		long started = SystemClock.uptimeMillis();
		Welcome welcome = start();
		// The splash holds for at least 3000 ms of uptime before loaded turns true.
		assertTrue(SystemClock.uptimeMillis() - started >= 3000);
		assertEquals(View.GONE, welcome.welcomeImage.getVisibility());
		assertEquals(List.of("a.avf", "games"), names(welcome));
		// Loading also extracts the converters into the files folder.
		assertTrue(new File(welcome.getFilesDir(), "avf").isFile());
	}

	@Test
	public void anUnreadableStartFolderClosesTheBrowser() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(new File(root, "missing").toPath());
		Welcome welcome = Robolectric.buildActivity(Welcome.class, new Intent()).setup().get();
		assertEquals("Cannot find SD Card!", ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void listShowsFoldersAndRecordingsInNameOrder() throws Exception {
		for(String name : new String[]{"c.avf", "b.rmv", "notes.txt", "x.doc", "A.mvf"})
			new File(root, name).createNewFile();
		new File(root, "dir").mkdir();
		Welcome welcome = start();
		// x.doc and notes.txt are left out, and the rest come in name order.
		assertEquals(List.of("A.mvf", "b.rmv", "c.avf", "dir"), names(welcome));
		// The icon follows the extension, and folders get their own icon.
		int[] icons = {R.drawable.mvf_file, R.drawable.rmv_file, R.drawable.avf_file, R.drawable.folder};
		for(int i = 0; i < icons.length; i++)
			assertEquals(icons[i], ((Map)welcome.fileList.getAdapter().getItem(i)).get("icon"));
	}

	@Test
	public void tapOpensAFolderOrARecordingWhoseFolderIsRemembered() throws Exception {
		File dir = new File(root, "dir");
		new File(dir, "empty").mkdirs();
		File game = new File(dir, "game.avf");
		game.createNewFile();
		Welcome welcome = start();
		// Item 0 of the root is dir, its only entry.
		shadowOf(welcome.fileList).performItemClick(0);
		waitFor(() -> names(welcome).equals(List.of("empty", "game.avf")));
		// Item 0 is now the empty folder: it only shows the toast, and the current folder stays
		// dir.
		shadowOf(welcome.fileList).performItemClick(0);
		waitFor(() -> "There is no any video files in this folder!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(dir, welcome.currentDir);
		shadowOf(welcome.fileList).performItemClick(1);
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MPlayer.class.getName(), intent.getComponent().getClassName());
		assertEquals(game.getPath(), intent.getStringExtra("filePath"));
		// The next start opens the folder of the last recording, or the root once it is gone.
		waitFor(() -> dir.getPath().equals(welcome.prefs.getString("path", null)));
		assertEquals(dir, start().currentDir);
		// empty goes first because File.delete removes a folder only when it is empty.
		new File(dir, "empty").delete();
		game.delete();
		dir.delete();
		assertEquals(root, start().currentDir);
	}

	static void press(Welcome welcome, int keyCode) {
		// A down followed by an up, as a real key press sends.
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void backGoesUpThenAskedTwiceAtTheTopLeaves() throws Exception {
		new File(root, "dir").mkdir();
		new File(root, "dir/game.avf").createNewFile();
		ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class, new Intent()).create();
		Welcome welcome = controller.get();
		// Until the splash has passed, keys do nothing.
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, welcome.backPressCount);
		// The remaining lifecycle steps run only now, after the early key check.
		controller.start().resume().visible();
		waitFor(() -> welcome.loaded);
		shadowOf(welcome.fileList).performItemClick(0);
		waitFor(() -> names(welcome).equals(List.of("game.avf")));
		press(welcome, KeyEvent.KEYCODE_BACK);
		waitFor(() -> names(welcome).equals(List.of("dir")));
		press(welcome, KeyEvent.KEYCODE_BACK);
		// The first Back at the top folder only warns and counts one press.
		assertEquals("Already on Top Folder! Press [Back] again to EXIT!", ShadowToast.getTextOfLatestToast());
		// Another key cancels, and so do 3 seconds.
		press(welcome, KeyEvent.KEYCODE_A);
		// After the cancel, this Back counts as the first again, so the activity stays.
		press(welcome, KeyEvent.KEYCODE_BACK);
		assertFalse(welcome.isFinishing());
		// Three seconds of looper time clear the count in the same way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		press(welcome, KeyEvent.KEYCODE_BACK);
		assertFalse(welcome.isFinishing());
		// A second Back in a row at the top finishes the activity.
		press(welcome, KeyEvent.KEYCODE_BACK);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void menuExitCloses() throws Exception {
		Welcome welcome = start();
		// Menu.FIRST + 1 is the id of the exit item.
		shadowOf(welcome).clickMenuItem(Menu.FIRST + 1);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aViewIntentOpensItsRecordingOrFolderAfterTheSplash() throws Exception {
		File dir = new File(root, "dir");
		dir.mkdir();
		File game = new File(dir, "game.rmv");
		game.createNewFile();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(game));
		// The manifest routes a VIEW of a file URI to Welcome.
		assertEquals(Welcome.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);
		Welcome welcome = Robolectric.buildActivity(Welcome.class, view).setup().get();
		// A recording is opened in MPlayer with its path once the splash has passed.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(game.getPath(), shadowOf(welcome).getNextStartedActivity().getStringExtra("filePath"));
		// A folder URI lists that folder instead.
		Welcome folder = Robolectric.buildActivity(Welcome.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(dir))).setup().get();
		waitFor(() -> names(folder).equals(List.of("game.rmv")));
	}
}
