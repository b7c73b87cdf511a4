/*
 * Loads the chosen file on a background thread through ProcessPlayer.play and passes the result
 * code to MPlayer.onLoadResult. The loading dialog is shown before the work starts and hidden
 * after it ends.
 */
package com.talvonex.mplayer;

import android.os.AsyncTask;

import com.talvonex.mplayer.media.VideoFiles;
import com.talvonex.mplayer.minesweeper.ProcessPlayer;

final class LoadVideoTask extends AsyncTask {
	
	final MPlayer player;
	private final String filePath;
	
	LoadVideoTask(final MPlayer player, final String filePath) {
		super();
		this.player = player;
		this.filePath = filePath;
	}
	
	/**
	 * Code 0 means success; -6 is used when the name lacks a video extension and -4 when loading
	 * throws. The finally block reports the code on every path.
	 */
	private Void loadVideo() {
	
		/* Load! */
		int ret = 0;
		try {
			if(VideoFiles.hasVideoExtension(filePath))
				ret = ProcessPlayer.play(player, filePath);
			else
				ret = -6;
		} catch (Exception e) {
			e.printStackTrace();
			ret = -4;
		} finally {
			// Runs on the background thread; onLoadResult hands its UI work to the activity's
			// Handler.
			MPlayer.onLoadResult(player, ret);
		}
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return loadVideo();
	}

	@Override
	protected final void onPreExecute() {
		player.showLoading();
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Object result) {
		player.hideLoading();
		super.onPostExecute(null);
	}

}
