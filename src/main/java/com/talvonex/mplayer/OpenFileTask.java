/*
 * Runs Welcome.openFile off the UI thread between showLoading and hideLoading, keeping its int
 * code in result. Codes -1 to -4 become a matching toast, any lower code shows "Unknown Error!",
 * and zero or above shows nothing.
 */
package com.talvonex.mplayer;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

final class OpenFileTask extends AsyncTask {
    final Welcome activity;
    private final File file;
    int result;

    OpenFileTask(Welcome activity, File file) {
        super();
        this.result = -1;
        this.activity = activity;
        this.file = file;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.result = Welcome.openFile(this.activity, this.file);
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
	protected final void onPostExecute(Object result) {
        String msg = "Unknown Error!";
        // Example: a code of -5 matches no case below and keeps "Unknown Error!"; a code of 0
        // leaves showMsg false and no toast appears.
        boolean showMsg = this.result < 0;
        switch(this.result) {
            case -4:
                msg = "There is no any video files in this folder!";
                break;
            case -3:
                msg = "Cannot play this video!";
                break;
            case -2:
                msg = "Unknown File Format!";
                break;
            case -1:
                msg = "Invalid Param!";
                break;
        }

        if(showMsg) {
            Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
        }

        activity.hideLoading();
        super.onPostExecute(result);
    }

    @Override
    @SuppressWarnings("unchecked")
	protected final void onPreExecute() {
        activity.showLoading();
        super.onPreExecute();
    }
}
