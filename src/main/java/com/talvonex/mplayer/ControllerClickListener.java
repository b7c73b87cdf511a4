/*
 * Sends a click on one of the Controller's buttons to the matching PlaybackControl command. The
 * source view is compared by identity against each button field. Clicks are ignored while no
 * callback is set and when they come from any other view.
 */
package com.talvonex.mplayer;

import android.view.View;

final class ControllerClickListener implements View.OnClickListener {
	
	final Controller controller;
	
	ControllerClickListener(Controller controller) {
		this.controller = controller;
	}

	/**
	 * The == checks work because the Controller registers this one instance on all five buttons.
	 */
	@Override
	public final void onClick(final View src) {
		if(src == controller.playButton) {
			if(null != controller.callback) {
				// The flag holds whatever setPaused last received. Paused calls play() and playing
				// calls pause().
				if(controller.paused)
					controller.callback.play();
				else
					controller.callback.pause();
			}
		} else if(src == controller.stopButton) {
			if(null != controller.callback) {
				controller.callback.stop();
			}
		} else if(src == controller.replayButton) {
			if(null != controller.callback) {
				controller.callback.replay();
			}
		} else if(src == controller.speedUpButton) {
			if(null != controller.callback) {
				controller.callback.speedUp();
			}
		} else if(src == controller.speedDownButton) {
			if(null != controller.callback) {
				controller.callback.speedDown();
			}
		}
	}
	
}
