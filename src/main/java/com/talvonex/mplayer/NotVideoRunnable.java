/*
 * Posted for every nonzero load code: it shows a long toast and closes the player activity.
 */
package com.talvonex.mplayer;

import android.widget.Toast;

final class NotVideoRunnable implements Runnable {
	final MPlayer player;
	
	NotVideoRunnable(final MPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		Toast.makeText(player.context, "This seems not to be a video file!", 
				       Toast.LENGTH_LONG).show();
		player.finish();
	}
}
