/*
 * Pauses playback while the user drags the Controller's seek bar, then seeks to where the thumb
 * was released and resumes.
 */
package com.talvonex.mplayer;

import android.widget.SeekBar;

final class ControllerSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final Controller controller;

	ControllerSeekListener(Controller controller) {
		this.controller = controller;
	}

	/**
	 * Left empty, so the seek only happens on release and not on every move.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		if(null != controller.callback) {
			controller.callback.pause();
		}
	}

	/**
	 * The seek is recorded before play, and play runs even if playback was paused before the drag.
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if(null != controller.callback) {
			controller.callback.seek(seekBar.getProgress());
			controller.callback.play();
		}
	}

}
