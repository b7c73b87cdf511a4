/*
 * The start-up activity that lists folders and video files under the external storage root,
 * starting in the last folder a video was played from. Folder scans run in ScanFolderTask, and
 * opening goes through OpenFileTask and openFile. A non-empty folder is listed by posting an
 * OpenFileRunnable, and a video file launches MPlayer and saves its folder in preferences. Back
 * goes to the parent folder; at the root it arms a second Back to leave and posts
 * resetBackRunnable after 3 s. onCreate also starts a SplashDelayThread and
 * RawVideoExtractor.extractAll.
 */
package com.talvonex.mplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.talvonex.mplayer.media.RawVideoExtractor;
import com.talvonex.mplayer.media.VideoFiles;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Welcome extends Activity {

	/**
	 * iconKey and nameKey bind list rows to the item layout; pathKey also names the saved
	 * last-folder preference.
	 */
	private final String iconKey = "icon";
	private final String nameKey = "name";
	private final String fileKey = "file";
	private final String pathKey = "path";
	
	/**
	 * The codes openFile returns: negative values are errors, 0 means a video was launched and 1
	 * means a folder listing was posted.
	 */
	private final int errEmptyDir = -4;
	private final int errNotVideo = -3;
	private final int errNotFile = -2;
	private final int errNotFound = -1;
	private final int statusOk = 0;
	private final int statusDir = 1;
	
	Context context;
	ImageView welcomeImage;
	ListView fileList;
	private String rootPath;
	File currentDir;
	SharedPreferences prefs;
	/**
	 * Until this is true, onKeyDown swallows every key.
	 */
	boolean loaded = false;
	
	/**
	 * Either 0 or 1; at 1, the next Back is passed to the system.
	 */
	int backPressCount = 0;
	private final Runnable resetBackRunnable = new WelcomeRefreshRunnable(this);
	Handler handler;
	/**
	 * Mirrors the saved preference, so it is written only when the folder changes.
	 */
	String lastPath = null;
	
	private ProgressDialog loadingDialog = null;
	
	final synchronized void showLoading() {
		if(null != loadingDialog && !loadingDialog.isShowing())
			loadingDialog.show();
	}
	
	static void resetBackPress(Welcome welcome) {
		welcome.backPressCount = 0;
	}
	
	final synchronized void hideLoading() {
		if(null != loadingDialog && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	FileFilter fileFilter = new VideoFileFilter(this);
	
	/* Sorts file names in Chinese collation order. */
	Collator collator = Collator.getInstance(Locale.CHINA);
	
	Comparator comparator = new FileNameComparator(this);
	
	/**
	 * Passes the path as the "filePath" extra that MPlayer.onCreate reads. It returns false for a
	 * null file or when startActivity throws.
	 */
	final boolean openPlayer(final File selectedFile) {
		boolean ret = false;
		if(null != selectedFile) {
			/* Lets open Player to play it */
			Intent intent = new Intent(context, MPlayer.class);
			Bundle params = new Bundle();
			params.putString("filePath", selectedFile.getPath());
			intent.putExtras(params);
			try {
				startActivity(intent);
				ret = true;
			} catch (Exception e) {
			}
		}
		return ret;
	}
	
	static void openFileAsync(Welcome welcome, File file) {
		new OpenFileTask(welcome, file).execute(0);
	}
	
	final void loadDirectory(final File directory) {
		new ScanFolderTask(this, directory).execute(0);
	}	
	
	/* Opens a folder listing or plays a video file; returns one of the status codes above. */
	static int openFile(Welcome welcome, File file) {
		// statusDir is kept only when a listing is posted.
		int ret = welcome.statusDir;
		boolean hasEntries = false;
		if(null == file) {
			ret = welcome.errNotFound;
		} else if(file.isDirectory()) {
			if(null != file) {
				// listFiles returns null on an I/O error, and that case is treated like an empty
				// folder.
				File[] files = file.listFiles(welcome.fileFilter);
				if(null != files && files.length != 0)
					hasEntries = true;
			}
			if(hasEntries)
				welcome.handler.post(new OpenFileRunnable(welcome, file));
			else
				ret = welcome.errEmptyDir;
		} else if(file.isFile()) {
			if(VideoFiles.hasVideoExtension(file.getName()) && welcome.openPlayer(file)) {
				/* Remember the folder of the last played file */
				if(null == welcome.lastPath || !welcome.lastPath.equals(file.getParent())) {
					welcome.lastPath = file.getParent();
					welcome.prefs.edit().putString(welcome.pathKey, welcome.lastPath).commit();
				}
				ret = welcome.statusOk;
			} else {
				ret = welcome.errNotVideo;
			}
		} else {
			ret = welcome.errNotFile;
		}
		return ret;
	}
	
	static void markLoaded(Welcome welcome) {
		welcome.loaded = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = this;
		// Preferences private to this activity, which hold the last folder.
		prefs = this.getPreferences(MODE_PRIVATE);
		setContentView(R.layout.welcome);
		handler = new Handler();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setTitle("");
		loadingDialog.setMessage("Loading...");
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		fileList = (ListView)this.findViewById(R.id.list);
		welcomeImage = (ImageView)this.findViewById(R.id.welcome);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.item, 
				                                  new String[]{iconKey,nameKey}, 
				                                  new int[]{R.id.icon, R.id.name});
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(new FileItemClickListener(this));
		
		rootPath = Environment.getExternalStorageDirectory().getPath();
		
		if(null == rootPath) {
			/* Can't find SD directory! */
			Toast.makeText(context, "Cannot find SD Card Path!", Toast.LENGTH_LONG).show();
			finish();
		} else {
			// Defaults to the root when nothing is saved.
			String savedPath = prefs.getString(pathKey, rootPath);
			lastPath =savedPath;
			// A saved path outside the current root, or one that is no longer a folder, falls back
			// to the root.
			if(null != savedPath && savedPath.startsWith(rootPath)) {
				File savedDir = new File(savedPath);
				if(savedDir.isDirectory())
					currentDir = savedDir;
				else
					currentDir = new File(rootPath);
			} else
				currentDir = new File(rootPath);
			if(!currentDir.canRead()) {
				/* Can't read SD directory! */
				Toast.makeText(context, "Cannot find SD Card!", Toast.LENGTH_LONG).show();
				finish();
			} else {
				loadDirectory(currentDir);	
				(new SplashDelayThread(this, "Welcome", new IntentOpenRunnable(this))).start();
				RawVideoExtractor.extractAll(this);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id Menu.FIRST + 1 is the one onMenuItemSelected checks to finish.
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, "Exit").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}

	/**
	 * For example, at the root the first Back shows a toast, sets the count to 1 and schedules the
	 * reset after 3000 ms. A second Back while the count is 1 reaches super, whose default
	 * finishes the activity. In a subfolder, Back loads the parent and clears the count.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if(loaded) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(backPressCount == 1) {
					ret = super.onKeyDown(keyCode, event);
				} else {
					boolean refreshed = false;
					if(currentDir.getPath().equals(rootPath)) {
						/* Already on top directory! */
						Toast.makeText(context, 
								"Already on Top Folder! Press [Back] again to EXIT!", 
								Toast.LENGTH_LONG).show();
					} else {
						loadDirectory(currentDir.getParentFile());
						refreshed = true;
					}
					if(refreshed)
						backPressCount = 0;
					else {
						backPressCount = 1;
						handler.postDelayed(resetBackRunnable, 3000);
					}
				}
				break;
			default:
				// Any other key cancels an armed exit.
				backPressCount = 0;
				ret = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return ret;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()) {
		case Menu.FIRST + 1:
			finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPause() {
		// Clears an armed exit so it does not carry over a pause or resume.
		backPressCount = 0;
		super.onPause();
	}

	@Override
	protected void onResume() {
		backPressCount = 0;
		super.onResume();
	}
	
}
