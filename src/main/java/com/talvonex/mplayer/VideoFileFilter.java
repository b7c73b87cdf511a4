/*
 * Accepts directories of any name and regular files whose names pass VideoFiles.hasVideoExtension;
 * null and anything else, such as special files, are rejected.
 */
package com.talvonex.mplayer;

import com.talvonex.mplayer.media.VideoFiles;

import java.io.File;
import java.io.FileFilter;

final class VideoFileFilter implements FileFilter {
    final Welcome activity;

    VideoFileFilter(Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File file) {
        boolean result = false;
        if(file != null) {
            result = file.isDirectory();
            if(!result) {
                result = file.isFile() && VideoFiles.hasVideoExtension(file.getName());
            }
        }

        return result;
    }
}
