/*
 * Plays a list of FrameInfo frames on a background thread by walking player.seekPosition from 0,
 * posting frameCallback to the player's handler for each shown frame and sleeping for the gap to
 * the next frame's time. The loop shares stopped, paused, seekPosition, speedIndex and frameIndex
 * with the player, so other threads can pause, stop or seek it between ticks.
 */
package com.talvonex.mplayer;

import android.os.SystemClock;

import com.talvonex.mplayer.minesweeper.FrameInfo;

import java.util.ArrayList;

final class FramePlaybackThread extends Thread {
    final MPlayer player;
    private final ArrayList frames;
    private final Runnable frameCallback;
    private final Runnable endCallback;

    FramePlaybackThread(MPlayer player, String name, ArrayList frames, Runnable frameCallback, Runnable endCallback) {
        super(name);
        this.player = player;
        this.frames = frames;
        this.frameCallback = frameCallback;
        this.endCallback = endCallback;
    }

    @Override
    public final void run() {
        this.player.stopped = false;

        int delay;
        this.player.seekPosition = 0;
        while (!this.player.stopped && this.player.seekPosition < this.frames.size()) {
            if(!this.player.paused) {
                this.player.frameIndex = this.player.seekPosition;
                this.player.handler.post(this.frameCallback);
                if (this.player.seekPosition != this.frames.size() - 1) {
                    // The time gap is multiplied by 1000 for the sleep: times 1.25 and 1.5 give
                    // 250, and a delayFactor of 2 makes the sleep 500 ms.
                    delay = (int) ((((FrameInfo) this.frames.get(this.player.seekPosition + 1)).time - ((FrameInfo) this.frames.get(this.player.seekPosition)).time) * 1000.0D);
                    if(delay < -1000) {
                        delay = 1;
                    }

                    if(delay <= 0) {
                        delay = 1;
                    }

                    SystemClock.sleep(delay * this.player.speeds[this.player.speedIndex].delayFactor);
                } else {
                    this.player.handler.post(this.endCallback);
                    this.player.stopped = true;
                }

                // With frameStep 3 over 10 frames, 8 becomes 11 and is clamped to 9, so the last
                // frame still gets shown and posts endCallback.
                this.player.seekPosition += this.player.speeds[this.player.speedIndex].frameStep;
                if (this.player.seekPosition >= this.frames.size() - 1) {
                    this.player.seekPosition = this.frames.size() - 1;
                }
            } else {
                SystemClock.sleep(10L);
            }
        }

    }
}
