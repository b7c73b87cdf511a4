/*
 * Flips the control bar's visibility on each touch-down on the game grid.
 */
package com.talvonex.mplayer;

import android.view.MotionEvent;
import android.view.View;

final class TouchToggleListener implements View.OnTouchListener {
	
	final MPlayer player;

	TouchToggleListener(final MPlayer player) {
		this.player = player;
	}

	@Override
	public final boolean onTouch(final View src, final MotionEvent event) {
		// Only touch-down toggles, so one tap flips the bar once.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			player.controlsShown = !player.controlsShown;
			player.updateControls();
		}
		// Must return false!  cause We are not capture it!
		return false;
	}
	
}
