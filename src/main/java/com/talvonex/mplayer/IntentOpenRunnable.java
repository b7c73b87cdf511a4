/*
 * Ends the welcome screen: hides the welcome image, marks the activity loaded, then, if the
 * launching intent carries a file: URI, opens that path through Welcome.openFileAsync.
 */
package com.talvonex.mplayer;

import android.content.Intent;
import android.view.View;

import java.io.File;

final class IntentOpenRunnable implements Runnable {
    final Welcome activity;

    IntentOpenRunnable(Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.welcomeImage.setVisibility(View.GONE);
        Welcome.markLoaded(activity);
        Intent intent = this.activity.getIntent();
        if(intent.getData() != null && intent.getData().getScheme().equals("file")) {
            String path = intent.getData().getPath();
            Welcome.openFileAsync(this.activity, new File(path));
        }

    }
}
