/*
 * The activity that replays a recorded game. onCreate builds the views and starts a LoadVideoTask
 * with the "filePath" extra. The load result posts either GameReadyRunnable or NotVideoRunnable
 * through the Handler. startPlayback starts a FramePlaybackThread that is given a
 * FrameUpdateRunnable for the frames and a SummaryDialogRunnable for the end. Package-private
 * fields such as paused, stopped, seekPosition, frameIndex and speedIndex are the state shared
 * with those helpers and with MPlayerControls, which the Controller calls. A touch-down on the
 * screen or grid shows or hides the control bar.
 */
package com.talvonex.mplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvonex.mplayer.minesweeper.Game;

import java.util.ArrayList;

public class MPlayer extends Activity {

	Context context = null;
	GridView grid = null;
	TextView timerText = null;
	ImageView mouseImage = null;
	TextView idText = null;
	TextView mineNumText = null;
	Handler handler = null;
	IconAdapter gridAdapter = null;
	Controller controller = null;
	
	TextView bbbvText = null;
	TextView solvText = null;
	TextView bbbvsText = null;
	TextView estimeText = null;
	
	/**
	 * densityDpi / 160, so a 320 dpi screen gives 2.0; it scales the game and the grid width.
	 */
	float density = 1;
	
	/**
	 * Set by onStop and by MPlayerControls.stop; play() starts a new playback thread while it is
	 * true.
	 */
	boolean stopped = false;
	/**
	 * Created on the first moveMouse call and reused afterwards, with only its margins changed.
	 */
	RelativeLayout.LayoutParams layoutParams = null;
	
	boolean controlsShown = false;
	
	boolean paused = false;
	
	/**
	 * Seven entries with labels from "0.125" to "8.000", each label double the one before; index 3
	 * is "1.000".
	 */
	PlaybackSpeed speeds[] = {
		new PlaybackSpeed(this, 8,1, "0.125"),
		new PlaybackSpeed(this, 4,1, "0.250"),
		new PlaybackSpeed(this, 2,1, "0.500"),
		new PlaybackSpeed(this, 1,1, "1.000"),
		new PlaybackSpeed(this, 1,2, "2.000"),
		new PlaybackSpeed(this, 1,4, "4.000"),
		new PlaybackSpeed(this, 1,8, "8.000")
	};
	int speedIndex = 3;
	/**
	 * Equals the last index of speeds, and speedUp stops there.
	 */
	final int maxSpeedIndex = 6;
	
	private ProgressDialog loadingDialog = null;
	
	/**
	 * Does nothing before onCreate creates the dialog or while it is already showing.
	 */
	final synchronized void showLoading() {
		if(null != loadingDialog && !loadingDialog.isShowing())
			loadingDialog.show();
	}
	
	/**
	 * The first call pins the pointer image to the grid's top-left corner. Each call then sets the
	 * margins in pixels, so (30, 45) places it 30 px right of and 45 px below that corner.
	 * requestLayout applies the changed params.
	 */
	static void moveMouse(MPlayer player, int x, int y) {
		if(null == player.layoutParams) {
			player.layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			player.layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.grid);
			player.layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.grid);
			player.mouseImage.setLayoutParams(player.layoutParams);
		}
		player.layoutParams.setMargins(x, y, 0, 0);
		player.mouseImage.requestLayout();
	}
	
	/**
	 * Every call builds fresh runnables and starts another thread over the game's step list.
	 */
	static void startPlayback(MPlayer player, Game game) {
		final ArrayList steps = game.getSteps();
		final Runnable updateRunnable = new FrameUpdateRunnable(player, steps);
		final DialogInterface.OnClickListener dialogClickListener = new ResultDialogListener(player);
		final Runnable showSummaryDialog = new SummaryDialogRunnable(player, dialogClickListener);
		new FramePlaybackThread(player, "Player Thread", steps,
				updateRunnable, showSummaryDialog).start();
	}
	
	final synchronized void hideLoading() {
		if(null != loadingDialog && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	final void updateControls() {
		controller.setVisibility(controlsShown ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Called from LoadVideoTask's background thread, so the UI work is posted to the Handler made
	 * in onCreate. Code 0 scales the game by density and then posts readyRunnable; any other code
	 * posts errorRunnable.
	 */
	static void onLoadResult(MPlayer player, int code) {
		System.out.println("Error Code: " + code);
		switch(code) {
		case 0:
			Game.getInstance().scale(player.density);
			player.handler.post(player.readyRunnable);
			break;
		default:
			player.handler.post(player.errorRunnable);
			break;
		}
	}
	
	/**
	 * Modes 0 to 4 map to their own entry; any other value returns entry 0.
	 */
	static String getModeName(MPlayer player, int mode) {
		String name;
		switch(mode) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			name = player.modeNames[mode];
			break;
		default:
			name = player.modeNames[0];
			break;
		}
		return name;
	}
	
	/**
	 * Indexed by mode, so mode 2 gives "Density"; -1 or 7 falls back to "Unknown".
	 */
	final String modeNames[] = {"Unknown", "Classic", "Density", "UPK", "Cheat"};
	
	/**
	 * These field initializers capture this activity when it is constructed, before onCreate runs.
	 */
	Runnable readyRunnable = new GameReadyRunnable(this);
	Runnable errorRunnable = new NotVideoRunnable(this);
	
	private PlaybackControl playbackControl = new MPlayerControls(this);
	
	/**
	 * seekPosition is written by seek, stop and replay; frameIndex is the step FrameUpdateRunnable
	 * displays.
	 */
	int seekPosition = 0;
	int frameIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake for the whole replay.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		context = this;
		setContentView(R.layout.main);
		
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setTitle("");
		loadingDialog.setMessage("Loading...");
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		
		handler = new Handler();
		density = 1.0f * context.getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160.0f;
		
		grid = (GridView)findViewById(R.id.grid);
		timerText = (TextView)findViewById(R.id.timer);
		mouseImage = (ImageView)findViewById(R.id.mouse);
		idText = (TextView)findViewById(R.id.id);
		mineNumText = (TextView)findViewById(R.id.mine_num);
		
		bbbvText = (TextView)findViewById(R.id.bbbv);
		solvText = (TextView)findViewById(R.id.solv);
		bbbvsText = (TextView)findViewById(R.id.bbbvs);
		estimeText = (TextView)findViewById(R.id.estime);
		
		// Starts with an empty icon array; FrameUpdateRunnable supplies each frame's board.
		gridAdapter = new IconAdapter(this, new byte[0]);
		
		grid.setAdapter(gridAdapter);
		
		grid.setOnTouchListener(new TouchToggleListener(this));
		
		controller = (Controller)findViewById(R.id.controller);
		
		// From here on, Controller buttons drive MPlayerControls.
		controller.setCallback(playbackControl);
		
		controlsShown = false;
		// The control bar starts hidden until the first touch.
		updateControls();
		
		final Bundle extra = getIntent().getExtras();
		// Stays null when the intent has no extras.
		String filePath = null;
		if(extra != null) {
			filePath = extra.getString("filePath");
		}
		new LoadVideoTask(this, filePath).execute(0);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog if it is still up as the activity goes away.
		hideLoading();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		stopped = true;
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touch-down flips the flag, so a tap toggles once rather than on every move event.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			controlsShown = !controlsShown;
			updateControls();
		}
		return super.onTouchEvent(event);
	}

}
