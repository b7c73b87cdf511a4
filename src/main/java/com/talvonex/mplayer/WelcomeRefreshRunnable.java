package com.talvonex.mplayer;

/**
 * Runnable that calls Welcome.resetBackPress for the held activity.
 */
final class WelcomeRefreshRunnable implements Runnable {
    final Welcome activity;

    WelcomeRefreshRunnable(Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Welcome.resetBackPress(this.activity);
    }
}
