/*
 * Tests the Game replay model directly, without Android: load() feeds a recording's lines to the
 * Game singleton, whose info and step list are then read back. Boards are byte arrays with a
 * one-cell border, so a 4-wide board has rows of 6 and cell (column, row) sits at row * 6 +
 * column. rows() strips that border for compact comparison.
 */
package com.talvonex.mplayer.minesweeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedList;

public class GameTest {

	/* 4 x 3, mines at the top left and the bottom right; two zero regions. */
	static final String SMALL = "Player: Someone\nLevel: beginner\nWidth: 4\nHeight: 3\nMines: 2\nMode: UPK\n";
	/**
	 * The numbers around the two mines leave zeros at columns 3 and 4 of row 1 and columns 1 and 2
	 * of row 3. Every number touches one of those regions, so the 3BV is 2.
	 */
	static final String BOARD = "Board:\n*...\n....\n...*\nEvents:\n";

	static Game load(String text) {
		Game game = Game.getInstance();
		// Splitting on newlines gives one list entry per line, the form loadGame takes.
		game.loadGame(new LinkedList<String>(Arrays.asList(text.split("\n"))));
		return game;
	}

	static FrameInfo last(Game game) {
		return (FrameInfo)game.getSteps().get(game.getSteps().size() - 1);
	}

	/* The icons of the board's rows, border left out. */
	static String rows(Game game, byte[] board) {
		// The stride includes the two border columns.
		int width = game.getInfo().width + 2;
		StringBuilder rows = new StringBuilder();
		for(int row = 1; row <= game.getInfo().height; row++) {
			for(int col = 1; col < width - 1; col++)
				rows.append(board[row * width + col]).append(',');
			rows.append('/');
		}
		return rows.toString();
	}

	@Test
	public void readsTheTextForm() {
		// The line that is not an event is dropped, leaving 3 events, and the time is that of the
		// last one, 0.15.
		Game game = load(SMALL + "Marks: on\n" + BOARD + "0.000 mv 2 1 (24 8)\nnot an event\n0.100 lc 2 1 (24 8)\n0.150 lr 2 1 (24 8)\n");
		GameInfo info = game.getInfo();
		assertEquals("Someone", info.player);
		assertEquals(1, info.level);
		assertEquals(3, info.mode);
		assertEquals(1, info.hasMarks);
		assertEquals(3, info.events.length);
		assertEquals(0.15, info.time, 0);
		// Index 1 * 6 + 1 is the top-left mine, valued 9; (2,2) touches it and holds 1; (4,1) is a
		// zero.
		assertEquals(9, info.cells[1 * 6 + 1].value);
		assertEquals(1, info.cells[2 * 6 + 2].value);
		assertEquals(0, info.cells[1 * 6 + 4].value);
		// Index 0 is a border cell, whose marker is -1.
		assertEquals(-1, info.cells[0].marker);
		// Custom level and an unknown mode such as other both give 4, and without a Marks line
		// hasMarks is 0.
		String[][] names = {{"Level: intermediate", "2"}, {"Level: expert", "3"}, {"Level: custom", "4"},
				{"Mode: classic", "1"}, {"Mode: density", "2"}, {"Mode: other", "4"}};
		for(String[] name : names) {
			info = load(SMALL + name[0] + "\n" + BOARD + "0.000 mv 1 1 (8 8)\n").getInfo();
			assertEquals(name[0], Integer.parseInt(name[1]), name[0].startsWith("Level") ? info.level : info.mode);
			assertEquals(name[0], 0, info.hasMarks);
		}
	}

	@Test
	public void countsThe3BV() {
		assertEquals(2, load(SMALL + BOARD + "0.000 mv 1 1 (8 8)\n").getInfo().threeBV);
		// No zero: every safe cell is a click.
		assertEquals(2, load(SMALL.replace("Width: 4", "Width: 2").replace("Height: 3", "Height: 2")
				+ "Board:\n*.\n.*\nEvents:\n0.000 mv 1 1 (8 8)\n").getInfo().threeBV);
	}

	@Test
	public void rightClicksFlagAndWithMarksCycleThroughTheQuestionMark() {
		String clicks = "0.000 mv 2 1 (24 8)\n0.100 rc 2 1 (24 8)\n0.150 rr 2 1 (24 8)\n"
				+ "0.200 rc 2 1 (24 8)\n0.250 rr 2 1 (24 8)\n0.300 rc 2 1 (24 8)\n0.350 rr 2 1 (24 8)\n";
		Game game = load(SMALL + "Marks: on\n" + BOARD + clicks);
		byte[][] icons = new byte[7][];
		// A step's own board is null when its event changed nothing, so each frame's icons are
		// read from the step its frameIndex names.
		for(int i = 0; i < 7; i++) {
			FrameInfo frame = (FrameInfo)game.getSteps().get(i);
			icons[i] = ((FrameInfo)game.getSteps().get(frame.frameIndex)).board;
		}
		// With marks, right clicks cycle the cell through flag (12), question mark (13) and
		// covered (11); the counter is 2 mines minus flags, 001, then back to 002.
		assertEquals(12, icons[1][1 * 6 + 2]);
		assertEquals("001", ((FrameInfo)game.getSteps().get(2)).minesLeft);
		assertEquals(13, icons[3][1 * 6 + 2]);
		assertEquals("002", ((FrameInfo)game.getSteps().get(4)).minesLeft);
		assertEquals(11, icons[5][1 * 6 + 2]);
		assertEquals(3, game.getFlagClicks());
		// Without marks a second right click takes the flag off.
		game = load(SMALL + BOARD + clicks);
		// Flag, unflag, flag: the cell ends flagged and one flag is counted.
		assertEquals(12, last(game).board[1 * 6 + 2]);
		assertEquals(1, last(game).flagged);
	}

	@Test
	public void leftClickOnAMineLosesAndUncoversTheOtherMines() {
		Game game = load(SMALL + BOARD + "0.000 mv 4 1 (56 8)\n0.100 lc 4 1 (56 8)\n0.200 lr 4 1 (56 8)\n"
				+ "0.500 lc 1 1 (8 8)\n0.600 lr 1 1 (8 8)\n");
		// In row 1 the clicked mine shows 9, followed by the 1 and the zero region opened from
		// (4,1); the other mine shows 10 and unopened cells 11. Only that region counts as solved
		// 3BV.
		assertEquals("9,1,0,0,/11,1,1,1,/11,11,11,10,/", rows(game, last(game).board));
		assertEquals("1", last(game).solvedBBBV);
		assertEquals(2, game.getLeftClicks());
	}

	@Test
	public void chordOpensAroundANumberOnlyWhenItsFlagsMatch() {
		String open = "0.000 mv 2 2 (24 24)\n0.100 lc 2 2 (24 24)\n0.200 lr 2 2 (24 24)\n";
		String chord = "0.500 mc 2 2 (24 24)\n0.600 mr 2 2 (24 24)\n";
		// No flag yet: the chord opens nothing; the unfinished last frame uncovers the mines.
		Game game = load(SMALL + BOARD + open + chord);
		// The covered cells stay 11, and both mines show 10.
		assertEquals("10,11,11,11,/11,1,11,11,/11,11,11,10,/", rows(game, last(game).board));
		assertEquals(1, game.getChordClicks());
		// With the mine flagged it opens the neighbours, and the zeros open their regions.
		game = load(SMALL + BOARD + open + "0.300 rc 1 1 (8 8)\n0.400 rr 1 1 (8 8)\n" + chord);
		// The chord opens around (2,2): the zeros at (3,1) and (1,3) spread their regions, and
		// with every safe cell open the bottom-right mine shows as a flag too. Both regions make a
		// solved 3BV of 2.
		assertEquals("12,1,0,0,/1,1,1,1,/0,0,1,12,/", rows(game, last(game).board));
		assertEquals("2", last(game).solvedBBBV);
		// One click of each kind: the opening left click, the chord and the flag.
		assertArrayEquals(new int[]{1, 1, 1}, new int[]{game.getLeftClicks(), game.getChordClicks(), game.getFlagClicks()});
	}
}
