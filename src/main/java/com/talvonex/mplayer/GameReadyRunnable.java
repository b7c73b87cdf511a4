package com.talvonex.mplayer;

import android.widget.RelativeLayout;

import com.talvonex.mplayer.minesweeper.Game;

/**
 * Posted after a successful load. It fills the info texts, sizes the grid, resets the controls and
 * starts playback.
 */
final class GameReadyRunnable implements Runnable {

	final MPlayer player;
	
	GameReadyRunnable(final MPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		final Game game = Game.getInstance();
		player.idText.setText(game.getInfo().player);
		// Zero-pads to three digits, e.g. 99 becomes "099".
		player.mineNumText.setText(String.format("%03d", game.getInfo().mines));
		player.bbbvText.setText(String.valueOf(game.getInfo().threeBV));
		// Two extra columns hold the border. At 16 units per cell, a 30-wide board at density 2.0
		// is 16*32*2 = 1024 px.
		player.grid.setNumColumns(game.getInfo().width + 2);
		
		/*
				 grid width!				 block number		bolder width
		At           Middle Screen     		  width + 2				2	
		RealDensity = Density Nevagator * Density 
		Density Nevagator = 160
		160 change to RealDensity : 1 : n
		realGridSize = Density Nevagator * density * (width + 2) 
		/!\  this size should times density, so times again!
		*/
		player.grid.setLayoutParams(
				new RelativeLayout.LayoutParams(
					(int)(16*(game.getInfo().width+2)*player.density), 
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		((RelativeLayout.LayoutParams)player.grid.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
		player.grid.requestLayout();
		
		
		/* Control Bar All Enabled */
		player.controller.setMaxProgress(game.getSteps().size() - 1);
		// Playback starts unpaused, and the false flag gives the v_pause icon.
		player.paused = false;
		player.controller.setPaused(player.paused);
		// Every load resets speed to index 3, "1.000".
		player.speedIndex = 3;
		player.controller.setSpeedText(player.speeds[player.speedIndex].getLabel());
		
		MPlayer.startPlayback(player, game);
	}

}
