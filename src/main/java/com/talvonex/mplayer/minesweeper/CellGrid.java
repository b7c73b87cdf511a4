/*
 * Wraps the board's cell array and sets marker -1 on its one-cell frame; rows are width+2 long.
 * Example: width 3, height 2 marks indices 0–4, 15–19, and 5, 9, 10, 14.
 */
package com.talvonex.mplayer.minesweeper;

public final class CellGrid {
    private Cell[] cells = null;

    public CellGrid(GameInfo info) {
        this.cells = info.cells;

        // mark the surrounding border cells
        int index;
        for(index = 0; index < info.height + 2; ++index) {
            this.cells[index * (info.width + 2)].marker = -1;
            this.cells[info.width + 1 + index * (info.width + 2)].marker = -1;
        }

        for(index = 0; index < info.width + 2; ++index) {
            this.cells[index].marker = -1;
            this.cells[index + (info.height + 1) * (info.width + 2)].marker = -1;
        }
    }

    public final Cell[] getCells() {
        return this.cells;
    }
}
