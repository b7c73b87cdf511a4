/*
 * A custom control bar inflated from the controller layout, with play, stop, replay and two speed
 * buttons, a speed label and a seek bar. Button clicks go to a ControllerClickListener and
 * seek-bar drags to a ControllerSeekListener. Both read this view's package-private fields and
 * forward commands to the PlaybackControl given to setCallback. The setters update the widgets
 * from the player and throw a RuntimeException if called while the widget they touch is still
 * null.
 */
package com.talvonex.mplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class Controller extends RelativeLayout {

	private View rootView;
	private Context context;
	
	ImageButton playButton;
	ImageButton stopButton;
	ImageButton replayButton;
	ImageButton speedUpButton;
	ImageButton speedDownButton;
	
	private TextView speedText;
	
	private SeekBar seekBar;
	
	/**
	 * Mirrors the value last passed to setPaused; the click listener reads it to decide between
	 * play and pause.
	 */
	boolean paused = false;
	
	/**
	 * Stays null until setCallback runs; the listeners skip every command while it is null.
	 */
	PlaybackControl callback = null;
	
	/**
	 * Field initializers run before the constructor body, so both listeners exist by the time the
	 * constructor attaches them.
	 */
	private OnClickListener clickListener = new ControllerClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new ControllerSeekListener(this);
	
	public Controller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then attached as this layout's only child by addView at the end
		// of the constructor.
		View controller = inflater.inflate(R.layout.controller, null);
		playButton = (ImageButton)controller.findViewById(R.id.play);
		// Must come after playButton is assigned, because setPaused throws while playButton is
		// null.
		setPaused(paused);
		playButton.setOnClickListener(clickListener);
		stopButton = (ImageButton)controller.findViewById(R.id.stop);
		stopButton.setOnClickListener(clickListener);
		replayButton = (ImageButton)controller.findViewById(R.id.replay);
		replayButton.setOnClickListener(clickListener);
		speedUpButton = (ImageButton)controller.findViewById(R.id.speedup);
		speedUpButton.setOnClickListener(clickListener);
		speedDownButton = (ImageButton)controller.findViewById(R.id.speeddown);
		speedDownButton.setOnClickListener(clickListener);
		speedText = (TextView)controller.findViewById(R.id.speed);
		seekBar = (SeekBar)controller.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(seekListener);
		rootView = controller;
		addView(rootView);
	}

	/**
	 * GameReadyRunnable passes the step count minus one, so 100 steps give max 99 and progress
	 * values 0 to 99 match frame indexes.
	 */
	public final void setMaxProgress(int max) {
		if(null != seekBar) {
			seekBar.setMax(max);
		} else {
			// Should Never Happed!
			throw new RuntimeException("Try to init the max progress before prepared!");
		}
	}
	
	public final void setCallback(PlaybackControl callback) {
		this.callback = callback;
	}

	/**
	 * Prefixes the label, so "2.000" is shown as "Speed: X2.000".
	 */
	public final void setSpeedText(String speed) {
		if(null != speedText) {
			speedText.setText("Speed: X" + speed);
		} else {
			// Should Never Happed!
			throw new RuntimeException("Try to set the speed tag before prepared!");
		}
	}

	public final void setPaused(boolean paused) {
		if(null != playButton) {
			this.paused = paused;
			// Paused shows v_play and playing shows v_pause. The click listener reads this same
			// flag to pick play() or pause().
			playButton.setImageResource(this.paused? R.drawable.v_play : R.drawable.v_pause);
		} else {
			// Should Never Happed!
			throw new RuntimeException("Try to change button state before prepared!");
		}
	}
	
	/**
	 * Receives the frame index from FrameUpdateRunnable, keeping the bar in step with the frame
	 * being drawn.
	 */
	public final void setProgress(int position) {
		if(null != seekBar) {
			seekBar.setProgress(position);
		} else {
			// Should Never Happed!
			throw new RuntimeException("Try to set the progress before prepared!");
		}
	}
	
}
