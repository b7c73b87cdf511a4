/*
 * Defers activity.loadDirectory(file) until run, holding the File passed at construction.
 */
package com.talvonex.mplayer;

import java.io.File;

final class OpenFileRunnable implements Runnable {
    final Welcome activity;
    private File file;

    public OpenFileRunnable(Welcome activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void run() {
        activity.loadDirectory(this.file);
    }
}
