/*
 * One board square: a marker and a value, both starting at 0.
 */
package com.talvonex.mplayer.minesweeper;

public final class Cell {
    public int marker = 0;
    public int value = 0;

    public Cell() {
        this.marker = 0;
        this.value = 0;
    }
}
