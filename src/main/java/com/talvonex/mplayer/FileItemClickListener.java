/*
 * Opens the file behind a clicked list row: the row item is expected to be a HashMap whose "file"
 * entry is a File, which goes to Welcome.openFileAsync; any other item or entry is ignored.
 */
package com.talvonex.mplayer;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.HashMap;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final Welcome activity;

    FileItemClickListener(Welcome activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("rawtypes")
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if(obj instanceof HashMap) {
            obj = ((HashMap)obj).get("file");
            if(obj instanceof File) {
            	Welcome.openFileAsync(this.activity, (File)obj);
            }
        }

    }
}
