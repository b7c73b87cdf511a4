package com.talvonex.mplayer;

/**
 * Runnable that calls Welcome.refreshList for the held activity.
 */
final class WelcomeRefreshRunnable implements Runnable {
    final Welcome activity;

    WelcomeRefreshRunnable(Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Welcome.refreshList(this.activity);
    }
}
