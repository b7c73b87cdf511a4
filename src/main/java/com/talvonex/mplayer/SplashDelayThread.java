/*
 * Sleeps 3000 ms on its own thread, then posts delayedTask to the activity's handler so the task
 * runs on that handler's thread.
 */
package com.talvonex.mplayer;

import android.os.SystemClock;

final class SplashDelayThread extends Thread {
    final Welcome activity;
    private final Runnable delayedTask;

    SplashDelayThread(Welcome activity, String name, Runnable delayedTask) {
        super(name);
        this.activity = activity;
        this.delayedTask = delayedTask;
    }

    @Override
    public final void run() {
        SystemClock.sleep(3000L);
        activity.handler.post(delayedTask);
    }
}
