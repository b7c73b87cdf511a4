/*
 * The commands the Controller's listeners send to the player; MPlayerControls implements them for
 * MPlayer.
 */
package com.talvonex.mplayer;

public interface PlaybackControl {
	
	void play();
	void pause();
	void seek(int frameIndex);
	void stop();
	void replay();
	void speedUp();
	void speedDown();

}
