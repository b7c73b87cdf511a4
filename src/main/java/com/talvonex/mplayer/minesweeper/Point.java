/*
 * Holds a 1-based board position; the constructor takes column before row.
 */
package com.talvonex.mplayer.minesweeper;

final class Point {
    int row;
    int col;

    public Point(int col, int row) {
        this.col = col;
        this.row = row;
    }
}
