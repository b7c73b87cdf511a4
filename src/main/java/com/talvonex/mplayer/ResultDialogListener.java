/*
 * Handles the summary dialog's buttons. Exit (negative) finishes the player, Replay (positive)
 * starts a new playback of the loaded game, and Close (neutral) only lets the dialog dismiss
 * itself.
 */
package com.talvonex.mplayer;

import android.content.DialogInterface;

import com.talvonex.mplayer.minesweeper.Game;

final class ResultDialogListener implements DialogInterface.OnClickListener {

	final MPlayer player;
	
	ResultDialogListener(final MPlayer player) {
		this.player = player;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch(which) {
		case DialogInterface.BUTTON_NEGATIVE:
			player.finish();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			MPlayer.startPlayback(player, Game.getInstance());
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			break;
		}
	}
	
}
