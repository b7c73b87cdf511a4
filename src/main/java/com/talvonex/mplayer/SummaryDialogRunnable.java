/*
 * Shows the end-of-game summary. It combines the Game singleton's info with the last step's
 * FrameInfo, and its Replay, Close and Exit buttons all go to one listener.
 */
package com.talvonex.mplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talvonex.mplayer.minesweeper.FrameInfo;
import com.talvonex.mplayer.minesweeper.Game;
import com.talvonex.mplayer.minesweeper.GameInfo;

final class SummaryDialogRunnable implements Runnable {

	final MPlayer player;
	
	private final DialogInterface.OnClickListener listener;
	
	SummaryDialogRunnable(final MPlayer player, final DialogInterface.OnClickListener listener) {
		this.player = player;
		this.listener = listener;
	}

	@Override
	public final void run() {
		
		final AlertDialog alert = (new AlertDialog.Builder(player.context)).create();
		alert.setTitle("Summary");
		final Game game = Game.getInstance();
		final GameInfo gameInfo = game.getInfo();

		// The last step holds the final totals; an empty step list would make this -1 and get()
		// would throw.
		final int lastIdx = game.getSteps().size() - 1;
		
		final FrameInfo frameInfo = (FrameInfo)game.getSteps().get(lastIdx);
		
		double completion;
		
		try {
			// For example, a frame value of "45" against 3BV 60 gives 75.00%. If the string does
			// not parse, the game's solved 3BV count is used instead.
			completion = (Integer.parseInt(frameInfo.solvedBBBV) * 100.0)/gameInfo.threeBV;
		} catch (Exception e) {
			completion = (gameInfo.solvedBBBV * 100.0)/gameInfo.threeBV;
		}
		
		String message = "An unexpected Error Happend!";
		// IOE is solved 3BV over total frame clicks, so 60 over 120 gives 0.500. Style is "FL"
		// when the frame has any flag clicks and "NF" otherwise.
		try {
			// Clicks/s is total clicks over time, e.g. 120 in 40 s gives 3.000. RQP is
			// time*(time+1)/solved 3BV, e.g. 40*41/60 ≈ 27.333. The L/D/R totals come from the game,
			// while the rates use the frame's counts. Any exception keeps the fallback error text.
			message = "Mode: " + MPlayer.getModeName(player, gameInfo.mode) + "\n" +
					"Completion: " + String.format("%.2f%%",completion) + "\n" +
					"Player ID: " + gameInfo.player + "\n" +
		            "Style: " + (frameInfo.flagClicks > 0? "FL" : "NF") + "\n" +
		            "Flagged: " + frameInfo.flagged + "\n" +
		            "Time: " + String.format("%.3f", frameInfo.time) + "\n" +
		            "Estim: " + frameInfo.estimatedTime + "\n" +
		            "3BV: " + gameInfo.threeBV + "\n" +
		            "3BV/s: " + frameInfo.bbbvPerSecond + "\n" +
		            "L:" + game.getLeftClicks() + " " +
				       "D:" + game.getChordClicks() + " " +
				       "R:" + game.getFlagClicks() + "\n" +
		            "Clicks/s: " + String.format("%.3f", (frameInfo.leftClicks + frameInfo.flagClicks + frameInfo.chordClicks) * 1.0 / frameInfo.time) + "\n" +
		            "IOE: " + String.format("%.3f", gameInfo.solvedBBBV * 1.0 / (frameInfo.leftClicks + frameInfo.flagClicks + frameInfo.chordClicks)) + "\n" +
		            "RQP: " + String.format("%.3f", frameInfo.time * (frameInfo.time + 1) / gameInfo.solvedBBBV) + "\n" +
		            "Distance: " + String.format("%.3f", frameInfo.distance) + "";
		} catch (Exception e) {
		}
		alert.setMessage(message);
		alert.setInverseBackgroundForced(true);
		
		// All three buttons share one listener, which tells them apart by the which argument.
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Replay", listener);
		
		alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Close", listener);
		
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Exit", listener);
		
		alert.show();
	}
	
}
