/*
 * Lists a folder for the file browser: onPreExecute shows loading and records the folder as
 * currentDir, doInBackground filters and sorts its entries into row maps, and onPostExecute puts
 * them in a SimpleAdapter on fileList and hides loading. A null or unreadable folder yields an
 * empty list.
 */
package com.talvonex.mplayer;

import android.os.AsyncTask;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

final class ScanFolderTask extends AsyncTask {
    final Welcome activity;
	@SuppressWarnings("rawtypes")
    private ArrayList entries;
    private final File folder;

    @SuppressWarnings("rawtypes")
	ScanFolderTask(Welcome activity, File folder) {
        super();
        this.entries = new ArrayList();
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    @SuppressWarnings("unchecked")
	protected final Object doInBackground(Object[] params) {
        if(this.folder == null) {
            return null;
        }
        File[] sortedFiles = this.folder.listFiles(this.activity.fileFilter);
        // listFiles yields null for unreadable folders
        if(sortedFiles == null) {
            return null;
        }
        Arrays.sort(sortedFiles, this.activity.comparator);

        for(File file : sortedFiles) {
            HashMap<String,Object> map = new HashMap<String,Object>();
            int icon = -1;
            if(file != null) {
                // Lowercased with a fixed English locale so ".AVF" matches and the device locale
                // cannot change the case mapping.
                String name = file.getName().toLowerCase(Locale.ENGLISH);
                if(file.isDirectory()) {
                    icon = R.drawable.folder;
                } else if(name.endsWith(".mvf")) {
                    icon = R.drawable.mvf_file;
                } else if(name.endsWith(".avf")) {
                    icon = R.drawable.avf_file;
                } else if(name.endsWith(".rmv")) {
                    icon = R.drawable.rmv_file;
                }
            }

            // Entries the filter passed but that match none of the three extensions keep icon -1
            // and are left out.
            if(icon > 0) {
                map.put("icon", icon);
                map.put("name", file.getName());
                // The "file" key is not bound to a view; it carries the File for click handling,
                // as FileItemClickListener reads that key.
                map.put("file", file);
                this.entries.add(map);
            }
        }

        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
	protected final void onPostExecute(Object result) {
        SimpleAdapter adapter = new SimpleAdapter(this.activity.context, this.entries, R.layout.item, new String[]{"icon", "name"}, new int[]{R.id.icon, R.id.name});
        this.activity.fileList.setAdapter(adapter);
        this.activity.hideLoading();
        super.onPostExecute(result);
    }

    @Override
    @SuppressWarnings("unchecked")
	protected final void onPreExecute() {
        this.activity.showLoading();
        Welcome.resetBackPress(this.activity);
        // A null folder still shows loading; doInBackground then returns at once and onPostExecute
        // hides it with an empty list.
        if(this.folder == null) {
            Toast.makeText(this.activity.context, "Error Path!", Toast.LENGTH_SHORT).show();
        } else {
            this.activity.currentDir = this.folder;
            super.onPreExecute();
        }
    }
}
