/*
 * Drives the board layer through the emulated phone. The helpers open the level select from the
 * menu, start the first level with a known letter grid, and pick cells by stepping the cursor with
 * arrow keys. Board state is changed inside settle so that it happens between frames. tick
 * advances game time in whole frames under the same lock instead of waiting in real time. The
 * tests cover level choice, spelling and clearing picks, the result pages after the tiki is
 * cleared, time running out in a timed game, and saving and resuming with '#'.
 */
package com.ralvidor.kahuna;

import static com.ralvidor.Phone.*;
import static org.junit.Assert.*;

import com.ralvidor.RalvidorGame;
import com.ralvidor.maglet.Maglet;

import org.junit.Test;

public class BoardLayerTest {

	/** Opens the level select from the menu option (41 new game, 42 timed game). */
	static LevelSelectWindow levelSelect(int optionId) throws Exception {
		RalvidorGame game = menu();
		choose(game.menuWindow, optionId);
		return game.levelSelectWindow;
	}

	/** Starts the first level from the menu option and gives its letters: "CATQ", "IT..". */
	static BoardLayer play(int optionId) throws Exception {
		levelSelect(optionId);
		press(FIRE);
		// Layer 0 is the root layer, which starting the level has turned into the board.
		final BoardLayer layer = (BoardLayer) game.layer(0);
		// Overwrites the generated letters between frames so tests know the grid: the first row
		// reads CATQ and the second ITEE.
		settle(new Runnable() {
			public void run() {
				"CATQITEE".getChars(0, 8, layer.board.letters, 0);
			}
		});
		return layer;
	}

	/** Picks the cells with the cursor, then FIRE again on the last one. */
	static void spell(BoardLayer layer, int... cells) throws Exception {
		for (int cell : cells) {
			// Cells are numbered row by row, four to a row, so cell 5 is column 1 of row 1.
			// Columns are matched first, then rows.
			while (layer.cursor % 4 < cell % 4)
				press(RIGHT);
			while (layer.cursor % 4 > cell % 4)
				press(LEFT);
			while (layer.cursor / 4 < cell / 4)
				press(DOWN);
			while (layer.cursor / 4 > cell / 4)
				press(UP);
			// FIRE picks the cell under the cursor; the extra FIRE after the loop, on the last
			// cell, submits the word.
			press(FIRE);
		}
		press(FIRE);
	}

	/** Lets ms pass, a frame at a time. */
	static void tick(final int ms) {
		settle(new Runnable() {
			public void run() {
				// A zero-length tick runs one frame without advancing time. The loop then adds
				// frames of 40 ms until ms is covered, so 4000 gives 100 frames and 0 gives none.
				game.tick(0);
				for (int t = 0; t < ms; t += Maglet.FRAME_MS)
					game.tick(Maglet.FRAME_MS);
			}
		});
	}

	@Test
	public void levelSelectMovesAmongOpenLevelsAndStartsOne() throws Exception {
		// A fresh score opens only level 1, so RIGHT leaves the index at 0. Key -22 is the right
		// soft key, which closes the window.
		LevelSelectWindow window = levelSelect(41);
		assertEquals("Level 1", text(window));
		press(RIGHT);
		assertEquals(0, window.level);
		press(-22);
		assertFalse(game.is_layer_visible(window));

		// Records for levels 0 and 1 in mode 0 open index 2 in new-game mode, while the level 5
		// record in mode 1 does not count here. Three RIGHTs therefore stop at "Level 3".
		game.score.setScore(0, 0, 10);
		game.score.setScore(1, 0, 10);
		game.score.setScore(5, 1, 10);
		choose(game.menuWindow, 41);
		press(RIGHT, RIGHT, RIGHT);
		assertEquals("Level 3", text(window));
		press(LEFT);
		assertEquals(1, window.level);
		press(FIRE);
		BoardLayer layer = (BoardLayer) game.layer(0);
		assertEquals(1, game.level);
		// The board built fresh for index 1 must equal the one being played, since a level always
		// yields the same letters (see BoardTest).
		assertArrayEquals(new Board(1).letters, layer.board.letters);
	}

	@Test
	public void keysMoveThePickAndSpellWords() throws Exception {
		BoardLayer layer = play(41);
		// With QUIT as the bonus word, picking Q, I, T later counts as finding it, while the
		// history keeps the letters QIT.
		layer.board.bonusWord = "QUIT";
		// The cursor starts at 0 and stops at the edges. Four RIGHTs end at column 3 and four
		// DOWNs at row 3, then LEFT and UP land on 10, column 2 of row 2.
		press(RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN, LEFT, UP);
		assertEquals(10, layer.cursor);

		spell(layer, 0, 1, 2);
		assertEquals(90, layer.board.score);
		assertEquals(1, layer.wordHistoryLength);
		assertEquals("CAT", new String(layer.wordHistory[0].chars, 0, 3));
		assertFalse(layer.foundBonusWord);

		press(FIRE, RIGHT, FIRE);
		assertEquals(2, layer.pickedCount);
		// '*' drops every pick made so far.
		press('*');
		assertEquals(0, layer.pickedCount);

		spell(layer, 3, 4, 5);
		assertEquals(90 + 160, layer.board.score);
		assertEquals("QIT", new String(layer.wordHistory[1].chars, 0, layer.wordHistory[1].length));
		assertTrue(layer.foundBonusWord);
	}

	@Test
	public void clearingTheTikiShowsResultsThenRecordsTheLevel() throws Exception {
		final BoardLayer layer = play(41);
		// Clearing the tiki from cell 3 onward leaves only cells 0-2, so spelling CAT clears the
		// last tiki and ends the round. The byte in slot 1 stands for a saved round, which
		// recording the level must delete.
		settle(new Runnable() {
			public void run() {
				for (int i = 3; i < Board.CELLS; i++)
					layer.board.hasTiki[i] = false;
			}
		});
		game.fileSystem.save(1, new byte[] { 1 }, 0, 1);
		spell(layer, 0, 1, 2);
		tick(0);
		ScoreWindow window = layer.scoreWindow;
		assertTrue(game.is_layer_visible(window));
		assertEquals(window.w, game.get_width());
		// The results show three pages in this order. Each page gets 4000 ms of ticks and then a
		// FIRE, and the last FIRE closes the window.
		int[] modes = { ScoreWindow.MODE_SUMMARY, ScoreWindow.MODE_WORD_HISTORY, ScoreWindow.MODE_FINAL_SCORE };
		for (int i = 0; i < modes.length; i++) {
			assertEquals(modes[i], window.mode);
			tick(4000);
			press(FIRE);
		}
		assertFalse(game.is_layer_visible(window));
		tick(0);

		assertTrue(game.layer(0) instanceof MainMenuLayer);
		assertTrue(game.is_layer_visible(game.menuWindow));
		// The record is 90 for CAT plus ten per tiki percent at 100 percent, matching
		// getFinalScoreWithoutTimeBonus in BoardTest. The average is CAT's three letters.
		assertEquals(90 + 10 * 100, game.score.getScore(0, 0));
		assertEquals(3, game.score.getAverage(0, 0));
		assertEquals(100, game.score.getTiki(0, 0));
		assertTrue(game.score.getTime(0, 0) > 0);
		// Slot 0 now holds exactly the score data, and the saved round in slot 1 is gone.
		assertEquals(game.score.data.length, game.fileSystem.load(0, new byte[1000], 0));
		assertFalse(game.fileSystem.exists(1));
	}

	@Test
	public void timeRunningOutShowsTimesUpAndRecordsNothing() throws Exception {
		final BoardLayer layer = play(42);
		settle(new Runnable() {
			public void run() {
				// Spending the whole allowance and then ticking one millisecond ends the timed
				// round at once, under the same lock.
				layer.timeSpent = layer.board.timeAllowed;
				game.tick(1);
			}
		});
		assertEquals(ScoreWindow.MODE_TIMES_UP, layer.scoreWindow.mode);
		tick(4000);
		press(FIRE);
		tick(0);
		assertTrue(game.layer(0) instanceof MainMenuLayer);
		// A lost round leaves the level's record at zero and writes no score file.
		assertEquals(0, game.score.getScore(0, 1));
		assertFalse(game.fileSystem.exists(0));
	}

	@Test
	public void hashSavesAndResumeRestoresTheRound() throws Exception {
		BoardLayer layer = play(42);
		spell(layer, 0, 1, 2);
		// '#' saves the round and returns to the menu with Resume (36) highlighted. gameMode is
		// reset to 0 so that the later check proves resuming restores timed mode 1.
		press('#');
		assertTrue(game.layer(0) instanceof MainMenuLayer);
		assertEquals(36, game.menuWindow.selectedOptionId);
		game.gameMode = 0;
		press(FIRE);

		BoardLayer resumed = (BoardLayer) game.layer(0);
		assertNotSame(layer, resumed);
		assertEquals(1, game.gameMode);
		assertArrayEquals(layer.board.letters, resumed.board.letters);
		// The tiki of 18 and the cleared cell carry over from spelling CAT.
		assertEquals(18, resumed.board.tiki);
		assertFalse(resumed.board.hasTiki[1]);
		assertEquals(90, resumed.board.score);
		assertTrue(resumed.timeSpent >= layer.timeSpent);
		assertEquals(1, resumed.wordHistoryLength);
		assertEquals("CAT", new String(resumed.wordHistory[0].chars, 0, resumed.wordHistory[0].length));
	}
}
