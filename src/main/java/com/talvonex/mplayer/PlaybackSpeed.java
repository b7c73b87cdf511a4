/*
 * Holds one playback speed: delayFactor multiplies each inter-frame sleep, frameStep is how many
 * frames each tick advances, and label names it.
 */
package com.talvonex.mplayer;

final class PlaybackSpeed {
    final MPlayer player;
    int delayFactor;
    int frameStep;
    private String label;

    public PlaybackSpeed(MPlayer player, int delayFactor, int frameStep, String label) {
        this.player = player;
        this.delayFactor = delayFactor;
        this.frameStep = frameStep;
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
