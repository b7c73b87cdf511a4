/*
 * A mutable per-event record the replay fills in; to draw a frame, read the step at frameIndex for
 * its board, since board is null when the event changed nothing.
 */
package com.talvonex.mplayer.minesweeper;

/**
 * One replay frame. board holds the icon indexes when this event changed the board, else null;
 * frameIndex names the frame whose board is shown.
 */
public final class FrameInfo {
    public int x;
    public int y;
    public byte[] board;
    public int frameIndex;
    public double time;
    public String minesLeft;
    public String solvedBBBV;
    public String bbbvPerSecond;
    public String estimatedTime;
    public int flagged;
    public double distance;
    public int leftClicks;
    public int chordClicks;
    public int flagClicks;
}
