/*
 * Lookup from icon index to drawable id; IconAdapter passes iconIds[index] to setImageResource for
 * each cell.
 */
package com.talvonex.mplayer.minesweeper;

public final class IconTable {
    public static final int[] iconIds;

    static {
        iconIds = new int[]{2130837512, 2130837513, 2130837514, 2130837515, 2130837516, 2130837517, 2130837518, 2130837519, 2130837520, 2130837522, 2130837521, 2130837505, 2130837506, 2130837507, 2130837534};
    }

    public IconTable() {
    }
}
