package com.talvonex.mplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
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
		root = tmp.newFolder("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/* Idles the main looper until the condition holds, while background work goes on. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for(int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.getAsBoolean())
				return;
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
		assertTrue(SystemClock.uptimeMillis() - started >= 3000);
		assertEquals(View.GONE, welcome.welcomeImage.getVisibility());
		assertEquals(List.of("a.avf", "games"), names(welcome));
		assertTrue(new File(welcome.getFilesDir(), "avf").isFile());
	}
}
