/*
 * Replays a recorded Minesweeper game. loadGame parses header, board and mouse-event lines into a
 * GameInfo, builds a grid padded with a one-cell border, computes the board's 3BV with floodOpen,
 * then resets the counters and calls processClick. processClick feeds each event to processEvent.
 * processEvent compares the held buttons with those of the previous event to recognise left
 * clicks, flag clicks and chords, opens cells through isOpenable and openCell, and renders a byte
 * code per cell when something visible changed. Each event yields a FrameInfo holding either a new
 * board or the index of the last rendered one, plus running 3BV, rate, mines-left, distance and
 * click counts. All state lives in one shared instance and is overwritten by the next load.
 */
package com.talvonex.mplayer.minesweeper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public final class Game {
    /**
     * Single shared instance; getInstance creates it lazily on first call, and every caller then
     * sees the same replay state.
     */
    private static Game instance = null;

    private GameInfo info = null;
    private CellGrid board = null;
    /**
     * Parsed mouse events in file order; each carries the full button state after its action, not
     * just the action itself.
     */
    private Click[] events = null;

    /**
     * FrameInfo records, one per event, rebuilt by processClick; null before the first load.
     */
    private ArrayList steps = null;

    /**
     * Total pointer travel in recorded pixel units, summed as straight-line distance between
     * consecutive events.
     */
    private double distance = 0;
    /**
     * Safe cells opened so far; opening a mine counts it and then takes it back in openCell, so
     * the game is won when this reaches width*height-mines.
     */
    private int openedCount = 0;
    /**
     * 3BV credited while replaying; only isOpenable increments it.
     */
    private int solvedBBBV = 0;
    /**
     * Number of cells currently carrying marker 1; feeds the mines-left counter.
     */
    private int flags = 0;

    private int leftClicks = 0;
    private int chordClicks = 0;
    private int flagClicks = 0;

    /**
     * Pointer position of the previous event, used for the distance sum.
     */
    private int lastX = 0;
    private int lastY = 0;

    /**
     * Button states as of the previous event; processEvent compares them with the incoming event
     * to detect presses and releases.
     */
    private boolean leftDown = false;
    private boolean middleDown = false;
    private boolean rightDown = false;
    /**
     * Set after a chord while a button is still held, so that button's later release is swallowed
     * instead of counting as a click.
     */
    private boolean ignoreRelease = false;

    /**
     * Event index of the most recent step that produced a board; -1 forces the first event to
     * render one.
     */
    private int lastIndex = -1;
    private boolean hitMine = false;

    /**
     * Cell keys (x*1000+y) reached by floodOpen during compute3BV.
     */
    private final HashSet visited = new HashSet(512);

    private Game() {}

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }

        return instance;
    }

    // Marks the zero-valued region around (x, y) and its numbered border as visited.
    private final void floodOpen(int x, int y) {
        // The key packs both coordinates and stays unique while y is below 1000, e.g. (12, 7)
        // becomes 12007.
        int hash = x * 1000 + y;

        // Checking before adding stops the recursion from revisiting a cell, so each zero cell
        // expands only once.
        if (!visited.contains(hash)) {
            visited.add(hash);

            // The neighbour range is clamped to 1..width and 1..height, so this loop never reaches
            // the border cells.
            int right = x < info.width ? x + 1 : x;
            int top = y > 1 ? y - 1 : y;
            int bottom = y < info.height ? y + 1 : y;

            for (int column = (x > 1 ? x - 1 : x); column <= right; column++) {
                for (int row = top; row <= bottom; row++) {
                    if (column != x || row != y) {
                        // Zero neighbours extend the region recursively; numbered neighbours are
                        // recorded as its border without expanding further.
                        if (board.getCells()[row * (info.width + 2) + column].value == 0) {
                            floodOpen(column, row);
                        } else {
                            if (board.getCells()[row * (info.width + 2) + column].value != 9) {
                                visited.add(column * 1000 + row);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a covered code (11) or a marker-2 code (13) into 0, so the cell is drawn the same as
     * an opened zero cell; other codes, such as 12, are left alone. An out-of-range index only
     * prints an error.
     */
    private static void clearCell(byte[] board, int index) {
        if (board != null && index >= 0 && index < board.length) {
            if (board[index] == 11 || board[index] == 13) {
                board[index] = 0;
            }
        } else {
            System.err.println("Error index of the board!");
        }
    }

    /**
     * Type 0 clears the single cell under the pointer; type 1 clears the 3x3 block around it,
     * skipping border cells. Any other type does nothing.
     */
    private void applyHighlight(byte[] board, int x, int y, int type) {
        if (type == 0) {
            clearCell(board, y * (info.width + 2) + x);
        } else if (type == 1) {
            for (int column = x - 1; column <= x + 1; column++) {
                for (int row = y - 1; row <= y + 1; row++) {
                    if (column > 0 && column <= info.width && row > 0 && row <= info.height) {
                        clearCell(board, row * (info.width + 2) + column);
                    }
                }
            }
        }
    }

    // Applies one mouse event to the board; returns null when nothing visible changed.
    private byte[] processEvent(Click click) {
        // dirty means this event's board differs from the previous frame, or a pressed highlight
        // has to be drawn.
        boolean dirty = false;
        // Cells are 16 pixels wide and indices are 1-based, e.g. x=35 gives column 3; clicks
        // outside the board still pass through the button logic but change no cell.
        int column = click.x / 16 + 1;
        int row = click.y / 16 + 1;
        boolean inside = column >= 1 && column <= info.width && row >= 1 && row <= info.height;

        // By operator precedence, only the left-press term needs ignoreRelease; any new right or
        // middle press also clears the flag and forces a redraw.
        if (ignoreRelease && !leftDown && click.leftButton == 1
                || !rightDown && click.rightButton == 1
                || !middleDown && click.middleButton == 1) {
            ignoreRelease = false;
            dirty = true;
        }

        // The branches below key on the previous button state, while the incoming event's state
        // decides what happened.
        if ((!leftDown && !middleDown && !rightDown)) {
            // A right press with nothing else held is a flag click, and it is counted even outside
            // the board.
            if (click.leftButton == 0 && click.middleButton == 0 && click.rightButton == 1) {
                flagClicks++;

                int index = row * (info.width + 2) + column;

                // With marks enabled, the marker cycles 0, 1, 2, 0, and only entering or leaving 1
                // changes flags; opened cells (3) are left as they are.
                if (inside && (info.hasMarks) == 1) {
                    if (board.getCells()[index].marker == 0) {
                        flags++;
                        board.getCells()[index].marker = 1;
                    } else {
                        if (board.getCells()[index].marker == 1) {
                            flags--;
                            board.getCells()[index].marker = 2;
                        } else {
                            if (board.getCells()[index].marker == 2) {
                                board.getCells()[index].marker = 0;
                            }
                        }
                    }
                } else if (inside) {
                    // Without marks, the marker toggles between 0 and 1.
                    if (board.getCells()[index].marker == 0) {
                        flags++;
                        board.getCells()[index].marker = 1;
                    } else {
                        if (board.getCells()[index].marker == 1) {
                            flags--;
                            board.getCells()[index].marker = 0;
                        }
                    }
                }

                dirty = true;
            }
        } else if (leftDown && !middleDown && !rightDown) {
            // Left was the only button held; its release opens the cell unless a chord has just
            // consumed it.
            if (click.leftButton == 0) {
                if (ignoreRelease) {
                    ignoreRelease = false;
                    dirty = true;
                } else {
                    leftClicks++;

                    // isOpenable runs first and credits 3BV while the marker is still 0 or 2; once
                    // openCell sets marker 3, the check would fail and the credit would be lost.
                    if (inside && isOpenable(column, row)) {
                        openCell(column, row);
                        dirty = true;
                    }
                }
            }
        } else if (!leftDown && !middleDown && rightDown) {
            // A lone right release only clears ignoreRelease, because flagging already happened on
            // the press.
            if (click.rightButton == 0) {
                if (ignoreRelease) {
                    ignoreRelease = false;
                    dirty = true;
                }
            }
        } else if ((leftDown && rightDown) || middleDown) {
            // A chord resolves on release of any one of the held buttons.
            if ((leftDown && click.leftButton == 0) || (rightDown && click.rightButton == 0) || (middleDown && click.middleButton == 0)) {
                if (!ignoreRelease) {
                    chordClicks++;

                    // Chording acts only on an opened cell whose count of marker-1 neighbours
                    // equals its value; e.g. a 2 with two flags around it opens its other covered
                    // or marker-2 neighbours.
                    if (inside && board.getCells()[row * (info.width + 2) + column].marker == 3) {
                        int count = 0;

                        // There is no bounds check here; the loop may touch the border row and
                        // column, which exist because the grid is padded.
                        for (int c = column - 1; c <= column + 1; c++) {
                            for (int r = row - 1; r <= row + 1; r++) {
                                if (board.getCells()[r * (info.width + 2) + c].marker == 1) {
                                    count++;
                                }
                            }
                        }

                        if (count == board.getCells()[row * (info.width + 2) + column].value) {
                            for (int c = column - 1; c <= column + 1; c++) {
                                for (int r = row - 1; r <= row + 1; r++) {
                                    if (isOpenable(c, r)) {
                                        openCell(c, r);
                                        dirty = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // If a button is still held after the chord, ignoreRelease is set. E.g. release
                // right while left stays down: the later left release lands in the left-only
                // branch and is swallowed instead of counting as a left click.
                boolean anyHeld = click.leftButton + click.rightButton + click.middleButton > 0;

                if (anyHeld != ignoreRelease) {
                    ignoreRelease = anyHeld;
                    dirty = true;
                }
            }
        }

        // Store this event's buttons as the previous state for the next call.
        leftDown = click.leftButton == 1;
        middleDown = click.middleButton == 1;
        rightDown = click.rightButton == 1;

        // Holding left or middle needs a frame on every event so the pressed highlight follows the
        // pointer.
        if (!ignoreRelease && (leftDown || middleDown)) {
            dirty = true;
        }

        // Null tells processClick to reuse the last frame; the very first event always renders
        // because lastIndex is still -1.
        return !dirty && this.lastIndex >= 0 ? null : (renderCells(board.getCells(), 0, column, row));
    }

    /**
     * Builds one byte code per cell from its marker. Overlay 1 shows covered mines as 10; overlay
     * 2 shows them as 12, the same code as marker 1. Passing exactly a column and a row in args
     * adds the pressed highlight for the current button state. Returns null only for a null array.
     */
    private byte[] renderCells(Cell[] cells, int overlay, int... args) {
        if (cells != null) {
            int n = cells.length;
            byte[] board = new byte[n];

            for (int i = 0; i < n; i++) {
                switch (cells[i].marker) {
                    case -1:
                        board[i] = 14;
                        break;

                    case 0:
                        board[i] = 11;
                        switch (overlay) {
                            case 1:
                                if (cells[i].value == 9) {
                                    board[i] = 10;
                                }
                                break;
                            case 2:
                                if (cells[i].value == 9) {
                                    board[i] = 12;
                                }
                                break;
                        }
                        break;

                    case 1:
                        board[i] = 12;
                        break;

                    case 2:
                        board[i] = 13;
                        break;

                    case 3:
                        // Opened cells show their value: 0 to 8, or 9 for a mine.
                        board[i] = (byte) (cells[i].value & 0xFF);
                        break;

                    default:
                        board[i] = 11;
                        break;
                }
            }

            // The final frame passes no args, so it never carries a highlight.
            if (args.length == 2 && !ignoreRelease) {
                if (leftDown && !middleDown && !rightDown) {
                    applyHighlight(board, args[0], args[1], 0);
                } else if ((leftDown && rightDown) || middleDown) {
                    applyHighlight(board, args[0], args[1], 1);
                }
            }

            return board;
        } else {
            return null;
        }
    }

    /**
     * Returns true when the cell has marker 0 or 2. As a side effect, it credits 3BV for cells
     * that need their own click: a zero cell, whose click opens its whole region, or a numbered
     * cell with no zero in its 3x3 block. E.g. a 1 next to a zero cell earns nothing, since
     * opening that region reveals it. Mines never count.
     */
    private boolean isOpenable(int x, int y) {
        boolean result = false;

        int index = y * (info.width + 2) + x;

        if (board.getCells()[index].marker == 0
                || board.getCells()[index].marker == 2) {
            result = true;
        }

        if (result) {
            if (board.getCells()[index].value == 0) {
                solvedBBBV++;
            } else if (board.getCells()[index].value != 9) {
                boolean lone = true;

                for (int column = x - 1; column <= x + 1; column++) {
                    for (int row = y - 1; row <= y + 1; row++) {
                        if (column > 0 && column <= info.width && row > 0 && row <= info.height) {
                            if (board.getCells()[row * (info.width + 2) + column].value == 0) {
                                lone = false;
                                break;
                            }
                        }
                    }
                }

                if (lone) {
                    solvedBBBV++;
                }
            }
        }

        return result;
    }

    /**
     * Opens the cell if its marker is 0 or 2 and, for a zero cell, recurses into its 3x3 block
     * within the board. Marker 3 is set before recursing, so each cell opens once and the
     * recursion ends. Cells opened by the cascade skip isOpenable and add no 3BV.
     */
    private void openCell(int x, int y) {
        int index = y * (info.width + 2) + x;

        if (board.getCells()[index].marker == 0
                || board.getCells()[index].marker == 2) {
            openedCount++;
            board.getCells()[index].marker = 3;

            if (board.getCells()[index].value == 0) {
                for (int cc = x - 1; cc <= x + 1; cc++) {
                    for (int cr = y - 1; cr <= y + 1; cr++) {
                        if (cc > 0 && cc <= info.width && cr > 0 && cr <= info.height) {
                            openCell(cc, cr);
                        }
                    }
                }
            } else if (board.getCells()[index].value == 9) {
                // Opening a mine sets hitMine and undoes its openedCount increment, so the count
                // keeps only safe cells.
                hitMine = true;
                openedCount--;
            }
        }
    }

    /**
     * Replays all events from the start and produces one FrameInfo per event. It expects the board
     * and counters fresh from loadGame, because the statistics accumulate across calls.
     */
    private void processClick(Click[] clicks) {
        // Button state starts released, whatever an earlier replay left behind.
        leftDown = false;
        middleDown = false;
        rightDown = false;

        if (steps == null) {
            steps = new ArrayList();
        }
        steps.clear();

        Click click;

        int n = clicks.length;

        for (int i = 0; i < n; i++) {
            click = clicks[i];

            FrameInfo step = new FrameInfo();

            step.x = click.x;
            step.y = click.y;

            // An event stamped 0.000 only sets the start position, so movement before the timer
            // starts adds no distance.
            if (click.time.equals("0.000")) {
                lastX = click.x;
                lastY = click.y;
            } else {
                // Euclidean step in recorded pixels, e.g. moving from (10,10) to (13,14) adds 5.
                distance += Math.sqrt((click.x - lastX) * (click.x - lastX) + (click.y - lastY) * (click.y - lastY));
                lastX = click.x;
                lastY = click.y;
            }
            step.time = Double.parseDouble(click.time);

            step.board = processEvent(clicks[i]);

            // Steps with an unchanged board point to the step whose board they share.
            if (step.board == null) {
                step.frameIndex = lastIndex;
            } else {
                step.frameIndex = i;
                lastIndex = i;
            }

            step.solvedBBBV = String.valueOf(solvedBBBV);

            double bbbvPerSecond = 0.0D;

            try {
                // This is double division, so time 0 gives Infinity or NaN rather than an
                // exception; the time>0 test is what yields "-". E.g. 12 solved at 4.0 s gives
                // "3.00".
                bbbvPerSecond = solvedBBBV / step.time;
                step.bbbvPerSecond = step.time > 0 ? String.format("%.2f", (bbbvPerSecond)) : "-";
            } catch (Exception e) {
                step.bbbvPerSecond = "-";
            }

            try {
                // Estimated finish time is the total 3BV over the current rate, e.g. 30 / 3.00
                // gives "10.000"; it stays "-" until the rate is above zero.
                step.estimatedTime = step.time > 0 && bbbvPerSecond > 0 ? String.format("%.3f", (info.threeBV / bbbvPerSecond)) : "-";
            } catch (Exception e) {
                step.estimatedTime = "-";
            }

            // Mines minus current flags, zero-padded to three digits, e.g. 99 - 5 gives "094".
            step.minesLeft = String.format("%03d", info.mines - flags);
            step.flagged = flags;

            step.distance = distance;

            step.leftClicks = this.leftClicks;

            step.chordClicks = this.chordClicks;

            step.flagClicks = this.flagClicks;

            // The last step always gets its own board with covered mines revealed: overlay 2 when
            // every safe cell is open and no mine was hit, otherwise overlay 1.
            if (i == n - 1) {
                info.solvedBBBV = solvedBBBV;
                step.frameIndex = i;
                lastIndex = i;
                // E.g. a 9x9 board with 10 mines counts as won at openedCount 71.
                if ((info.width * info.height - info.mines) == openedCount && !hitMine) {
                    step.board = renderCells(board.getCells(), 2, new int[0]);
                } else {
                    step.board = renderCells(board.getCells(), 1, new int[0]);
                }
            }

            steps.add(step);
        }
    }

    // 3BV: cells outside zero regions and their borders, plus one click per zero region.
    private int compute3BV() {
        // visited is shared with floodOpen and must start empty so marks from an earlier load do
        // not carry over.
        visited.clear();
        int count = 0;

        for (int column = 1; column <= info.width; column++) {
            for (int row = 1; row <= info.height; row++) {
                if (board.getCells()[row * (info.width + 2) + column].value == 0) {
                    int oldSize = visited.size();
                    floodOpen(column, row);

                    // Growth means this zero cell started a region not reached before; zero cells
                    // already inside a region add nothing.
                    if (visited.size() > oldSize) {
                        count++;
                    }
                }
            }
        }

        // Cells in visited are opened by the region clicks, and each remaining safe cell needs one
        // click. E.g. a 3x3 board with a mine in a corner has one region of 5 zeros plus 3 border
        // numbers, giving 9 - 8 - 1 + 1 = 1.
        return info.width * info.height - visited.size() - info.mines + count;
    }

    /**
     * Shifts every recorded position by one 16-pixel cell, then multiplies it by scale, e.g. x=100
     * at 1.5 becomes 174. The steps change in place, so a second call applies to already scaled
     * values.
     */
    public final void scale(float scale) {
        if (steps != null) {
            FrameInfo step;

            // The loop's update clause scales y after the body has scaled x.
            for (Iterator iterator = steps.iterator(); iterator.hasNext(); step.y = (int) ((step.y + 16) * scale)) {
                step = (FrameInfo) iterator.next();
                step.x = (int) ((step.x + 16) * scale);
            }
        }
    }

    /**
     * Parses the replay text lines, builds the board, computes 3BV, resets all replay counters and
     * replays the events into steps. Null data leaves the previous game in place.
     */
    public final void loadGame(LinkedList data) {
        if (data != null) {
            GameInfo gameInfo = new GameInfo();

            ArrayList boardLines = new ArrayList(16);

            LinkedList moves = new LinkedList();

            // Local button state while reading events, shadowing the fields; each event records
            // the state after its own action.
            boolean leftDown = false;
            boolean middleDown = false;
            boolean rightDown = false;

            boolean isEvent = false;

            boolean hasMarks = false;

            boolean isBoard = false;

            double time = 0.0D;

            for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
                String line = (String) iterator.next();

                // Board rows are collected until height lines have been read, so the Height header
                // must come first. The board is built when the line after the last row arrives,
                // and that line is then parsed below as usual.
                if (isBoard) {
                    if (boardLines.size() != gameInfo.height) {
                        boardLines.add(line);
                        continue;
                    } else {
                        isBoard = false;

                        // Only cells marked '*' within width count, up to the Mines header value;
                        // points use 1-based columns and rows.
                        Point[] points = new Point[gameInfo.mines];
                        int index = 0;

                        for (int i = 0; i < boardLines.size(); i++) {
                            char[] boardLine = ((String) boardLines.get(i)).toCharArray();

                            for (int j = 0; j < boardLine.length; j++) {
                                if (boardLine[j] == '*' && j < gameInfo.width && index < points.length) {
                                    points[index] = new Point(j + 1, i + 1);
                                    index++;
                                }
                            }
                        }

                        // The grid carries a one-cell border on every side.
                        gameInfo.cells = new Cell[(gameInfo.width + 2) * (gameInfo.height + 2)];

                        for (int i = 0; i < gameInfo.cells.length; i++) {
                            gameInfo.cells[i] = new Cell();
                        }

                        for (int i = 0; i < index; i++) {
                            gameInfo.cells[points[i].row * (gameInfo.width + 2) + points[i].col].value = 9;
                        }

                        // Every non-mine cell gets the number of mines in its 3x3 block; the
                        // padding lets the loop step one cell outside without checks.
                        for (int row = 1; row <= gameInfo.height; row++) {
                            for (int column = 1; column <= gameInfo.width; column++) {
                                if (gameInfo.cells[row * (gameInfo.width + 2) + column].value != 9) {
                                    int mines = 0;

                                    for (int r = row - 1; r <= row + 1; r++) {
                                        for (int c = column - 1; c <= column + 1; c++) {
                                            if (gameInfo.cells[r * (gameInfo.width + 2) + c].value == 9) {
                                                mines++;
                                            }
                                        }
                                    }

                                    gameInfo.cells[row * (gameInfo.width + 2) + column].value = mines;
                                }
                            }
                        }
                    }
                }

                // After the Events line, every later line is read as an event and header prefixes
                // are no longer checked.
                if (isEvent) {
                    if (line.length() > 0) {
                        char startChar = line.charAt(0);

                        if (Character.isDigit(startChar)) {
                            String[] parts = line.split(" ");

                            // Only lines that start with a digit and split on single spaces into
                            // exactly six fields count; all others are skipped.
                            if (parts.length == 6) {
                                time = Double.parseDouble(parts[0]);
                                // The action only updates the held-button state; actions not
                                // listed leave it unchanged, so such an event still records which
                                // buttons are down.
                                if ("lc".equals(parts[1])) {
                                    leftDown = true;
                                } else if ("lr".equals(parts[1])) {
                                    leftDown = false;
                                } else if ("rc".equals(parts[1])) {
                                    rightDown = true;
                                } else if ("rr".equals(parts[1])) {
                                    rightDown = false;
                                } else if ("mc".equals(parts[1])) {
                                    middleDown = true;
                                } else if ("mr".equals(parts[1])) {
                                    middleDown = false;
                                }

                                // Coordinates come from fields 4 and 5, with the first character
                                // of field 4 and the last character of field 5 stripped.
                                int x = Integer.parseInt(parts[4].substring(1));
                                int y = Integer.parseInt(parts[5].substring(0, parts[5].length() - 1));

                                Click event = new Click(parts[0], x, y, leftDown ? 1 : 0, middleDown ? 1 : 0, rightDown ? 1 : 0);

                                moves.add(event);
                            }
                        }
                    }
                } else if (line.startsWith("Player: ")) {
                    gameInfo.player = line.replaceFirst("Player: ", "");
                } else if (line.startsWith("Level: ")) {
                    // Levels and modes map by prefix to codes 1 to 3, with 4 for anything else.
                    String level = line.replaceFirst("Level: ", "");
                    if (level.startsWith("beg")) {
                        gameInfo.level = 1;
                    } else if (level.startsWith("int")) {
                        gameInfo.level = 2;
                    } else if (level.startsWith("exp")) {
                        gameInfo.level = 3;
                    } else {
                        gameInfo.level = 4;
                    }
                } else if (line.startsWith("Width: ")) {
                    gameInfo.width = Integer.parseInt(line.replaceFirst("Width: ", ""));
                } else if (line.startsWith("Height: ")) {
                    gameInfo.height = Integer.parseInt(line.replaceFirst("Height: ", ""));
                } else if (line.startsWith("Mines: ")) {
                    gameInfo.mines = Integer.parseInt(line.replaceFirst("Mines: ", ""));
                } else if (line.startsWith("Mode: ")) {
                    String mode = line.replaceFirst("Mode: ", "");
                    if (mode.startsWith("cla")) {
                        gameInfo.mode = 1;
                    } else if (mode.startsWith("den")) {
                        gameInfo.mode = 2;
                    } else if (mode.startsWith("UPK")) {
                        gameInfo.mode = 3;
                    } else {
                        gameInfo.mode = 4;
                    }
                } else if (line.startsWith("Marks: ") || line.startsWith("QuestionMarks: ")) {
                    // Only the presence of this line matters; its value is ignored.
                    hasMarks = true;
                } else if (line.startsWith("Board:")) {
                    isBoard = true;
                } else if (line.startsWith("Events:")) {
                    isEvent = true;
                }
            }

            gameInfo.hasMarks = hasMarks ? 1 : 0;
            // Game time is taken from the last parsed event.
            gameInfo.time = time;

            gameInfo.events = ((Click[]) moves.toArray(new Click[0]));

            info = gameInfo;
            // board must be set before compute3BV, which reads both info and board.
            this.board = new CellGrid(info);

            events = info.events;

            gameInfo.threeBV = compute3BV();

            System.out.println("3BV: " + gameInfo.threeBV);

            // The single instance keeps values from any previous load, so every counter is reset
            // before replaying.
            steps = null;

            distance = 0;
            openedCount = 0;
            solvedBBBV = 0;
            flags = 0;

            leftClicks = 0;
            chordClicks = 0;
            flagClicks = 0;

            lastX = 0;
            lastY = 0;

            this.leftDown = false;
            this.middleDown = false;
            this.rightDown = false;
            ignoreRelease = false;

            lastIndex = -1;
            hitMine = false;

            processClick(events);
        }
    }

    public final int getLeftClicks() {
        return leftClicks;
    }

    public final int getChordClicks() {
        return chordClicks;
    }

    public final int getFlagClicks() {
        return flagClicks;
    }

    public final GameInfo getInfo() {
        return info;
    }

    /**
     * Null until a game is loaded; scale changes these same objects.
     */
    public final ArrayList getSteps() {
        return steps;
    }
}
