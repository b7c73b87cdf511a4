/*
 * Accepts a name only by its exact, case-sensitive suffix, so null gives false and game.AVF is
 * refused.
 */
package com.talvonex.mplayer.media;

/**
 * The recording extensions that ProcessPlayer has a converter for.
 */
public final class VideoFiles {

	public static boolean hasVideoExtension(String name) {
		return null != name && (name.endsWith(".avf") || name.endsWith(".mvf")
				|| name.endsWith(".rmv") || name.endsWith(".txt"));
	}
}
