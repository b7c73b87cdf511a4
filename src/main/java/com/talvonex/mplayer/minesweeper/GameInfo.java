/*
 * Holds one parsed replay: header values, padded cell grid, event list, total 3BV and the 3BV
 * credited during replay.
 */
package com.talvonex.mplayer.minesweeper;

public final class GameInfo {
    public Click[] events;
    public Cell[] cells;
    public int threeBV;
    public String player;
    public int level;
    public int mode;
    public int width;
    public int height;
    public int mines = 0;
    public double time;
    public int solvedBBBV;
    public int hasMarks;
}
