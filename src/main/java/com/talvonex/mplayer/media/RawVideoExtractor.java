/*
 * Copies each bundled converter resource into the app's files folder, overwriting any earlier
 * copy, and later reports where the copy for a type lives. The type number indexes both arrays, so
 * the two must stay the same length and in the same order.
 */
package com.talvonex.mplayer.media;

import android.content.Context;

import com.talvonex.mplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the recording converters that the app ships as raw resources into its files folder, where
 * ProcessPlayer runs them. Types: 0 .avf, 1 .mvf, 2 .rmv, 3 .txt.
 */
public final class RawVideoExtractor {

	/**
	 * Parallel to names: index i pairs a raw resource with the file name it is written under.
	 */
	private static final int[] rawIds = {R.raw.avf, R.raw.mvf, R.raw.rmv, R.raw.txt};
	private static final String[] names = {"avf", "mvf", "rmv", "txt"};

	public static void extractAll(Context context) {
		byte[] buffer = new byte[4096];
		for(int type = 0; type < rawIds.length; type++) {
			try {
				InputStream in = context.getResources().openRawResource(rawIds[type]);
				OutputStream out = new FileOutputStream(new File(context.getFilesDir(), names[type]));
				int count;
				while((count = in.read(buffer)) > 0)
					out.write(buffer, 0, count);
				out.close();
				in.close();
			} catch (IOException e) {
				// A failing type is only printed; the loop goes on to the next type.
				e.printStackTrace();
			}
		}
	}

	/* The extracted converter for the type, or null when it is not there. */
	public static String getBinaryPath(Context context, int type) {
		File binary = new File(context.getFilesDir(), names[type]);
		return binary.isFile() ? binary.getPath() : null;
	}
}
