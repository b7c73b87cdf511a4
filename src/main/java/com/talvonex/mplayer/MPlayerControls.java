/*
 * Implements the player's commands by changing MPlayer's state fields (paused, stopped,
 * seekPosition, speedIndex) and mirroring them into the Controller's play icon and speed label.
 */
package com.talvonex.mplayer;

import android.os.SystemClock;

import com.talvonex.mplayer.minesweeper.Game;

final class MPlayerControls implements PlaybackControl {
	
	final MPlayer player;

	MPlayerControls(MPlayer player) {
		this.player = player;
	}

	@Override
	public final void play() {
		// Clears the pause flag; once stopped, play() also starts a new playback thread.
		player.paused = false;
		player.controller.setPaused(player.paused);
		if(player.stopped) {
			MPlayer.startPlayback(player, Game.getInstance());
		}
	}

	@Override
	public final void seek(int frameIndex) {
		player.seekPosition = frameIndex;
	}

	@Override
	public final void pause() {
		player.paused = true;
		player.controller.setPaused(player.paused);
	}

	@Override
	public final void stop() {
		pause();
		player.stopped = true;
		player.seekPosition = 0;
	}

	@Override
	public final void replay() {
		if(player.stopped) {
			stop();
			SystemClock.sleep(20);
		} else {
			/* Just seek! */
			player.seekPosition = 0;
		}
		play();
	}

	@Override
	public final void speedUp() {
		if(player.speedIndex < player.maxSpeedIndex) {
			player.speedIndex++;
			player.controller.setSpeedText(player.speeds[player.speedIndex].getLabel());
		}
	}

	@Override
	public final void speedDown() {
		if(player.speedIndex > 0) {
			player.speedIndex--;
			player.controller.setSpeedText(player.speeds[player.speedIndex].getLabel());
		}
	}
	
}
