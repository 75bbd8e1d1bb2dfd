/*
 * Checks Board with a fixed grid. The same level always yields the same letters, and its bonus
 * word is in the word list. submit rejects a two-cell pick and an unlisted order of letters, while
 * a listed word adds to the score, the tiki and the word counts.
 */
package com.ralvidor.kahuna;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class BoardTest {

	@Test
	public void listedWordsOfThreeLettersScoreAndClearTheirTiki() {
		assertArrayEquals(new Board(2).letters, new Board(2).letters);
		assertFalse(Arrays.equals(new Board(2).letters, new Board(3).letters));
		Board board = new Board(2);
		assertTrue(Board.words.contains(board.bonusWord));
		"CATQITXE".getChars(0, 8, board.letters, 0);

		assertNull(board.submit(new int[] { 1, 2 }, 2));
		// T, A, C in reverse is not a listed word, so score and tiki stay at zero.
		assertNull(board.submit(new int[] { 2, 1, 0 }, 3));
		assertEquals(0, board.score);
		assertEquals(0, board.tiki);

		assertEquals("CAT", board.submit(new int[] { 0, 1, 2 }, 3));
		assertEquals(90, board.score);
		assertEquals(18, board.tiki);
		assertFalse(board.hasTiki[2]);

		// The Q cell reads as QU, so picking Q, I, T submits QUIT, worth 160. This brings the tiki
		// to 37 and the length sum to 3 + 4 = 7.
		assertEquals("QUIT", board.submit(new int[] { 3, 4, 5 }, 3));
		assertEquals(90 + 160, board.score);
		assertEquals(2, board.completedWordCount);
		assertEquals(7, board.completedWordLengthSum);
		assertEquals(37, board.tiki);
		// 250 plus ten per tiki (370). 12999 ms remaining gives 120, ten for each whole second.
		assertEquals(250 + 370, board.getFinalScoreWithoutTimeBonus());
		assertEquals(120, board.getTimeRemainingScore(12999));
	}
}
