/*
 * Copies one recorded frame into MPlayer's views. It reads the FrameInfo at player.frameIndex,
 * moves the seek bar to that index, refreshes the mine, solved, rate, estimate and timer texts,
 * moves the pointer image and redraws the grid icons.
 */
package com.talvonex.mplayer;

import com.talvonex.mplayer.minesweeper.FrameInfo;

import java.util.ArrayList;

final class FrameUpdateRunnable implements Runnable {

	final MPlayer player;

	private final ArrayList frames;
	
	FrameUpdateRunnable(final MPlayer player, final ArrayList frames) {
		this.player = player;
		this.frames = frames;
	}

	@Override
	public final void run() {
		// player.frameIndex must lie in 0..size-1, or ArrayList.get throws
		// IndexOutOfBoundsException.
		final FrameInfo frameInfo = (FrameInfo)frames.get(player.frameIndex);
		player.controller.setProgress(player.frameIndex);
		player.mineNumText.setText(frameInfo.minesLeft);
		player.solvText.setText(frameInfo.solvedBBBV);
		player.bbbvsText.setText(frameInfo.bbbvPerSecond);
		player.estimeText.setText(frameInfo.estimatedTime);
		// Two decimals, so a time of 12.3456 shows as "12.35".
		player.timerText.setText(String.format("%.2f", frameInfo.time));
		MPlayer.moveMouse(player, frameInfo.x, frameInfo.y);
		// Board icons come from the frame at frameIndex, which is looked up separately from the
		// current frame.
		player.gridAdapter.setIconIndexes(((FrameInfo)frames.get(frameInfo.frameIndex)).board);
		// Makes the GridView re-read the icons that were just set.
		player.gridAdapter.notifyDataSetChanged();
	}
}
