/*
 * Holds one parsed mouse event as immutable package-private fields; the time stays a string
 * exactly as the recording wrote it.
 */
package com.talvonex.mplayer.minesweeper;

/**
 * One mouse event of a recording: its time as written, the cursor position and the button states
 * (1 down, 0 up) after the event.
 */
final class Click {
    final String time;
    final int x;
    final int y;
    final int leftButton;
    final int middleButton;
    final int rightButton;

    /**
     * Stores the values as given, with no range check on position or button states.
     */
    Click(String time, int x, int y, int leftButton, int middleButton, int rightButton) {
        this.time = time;
        this.x = x;
        this.y = y;
        this.leftButton = leftButton;
        this.middleButton = middleButton;
        this.rightButton = rightButton;
    }
}
