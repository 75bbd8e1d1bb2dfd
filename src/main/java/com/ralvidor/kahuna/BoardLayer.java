/*
 * Runs one round over a Board: show restores the game saved in slot 1 or builds a fresh board,
 * key_down moves the cursor and builds the pick, and pick hands a finished pick to Board.submit.
 * tick counts time and opens a ScoreWindow when the round ends; keys are then ignored, and once it
 * stops being visible endRound records the score and returns to the title. save and load share one
 * byte layout through the game's RalvidorIO.
 */
package com.ralvidor.kahuna;

import com.ralvidor.Font;
import com.ralvidor.K;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorIO;
import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game round, root layer 3. Arrows move a cursor; FIRE picks the letter under it, or on the
 * last picked letter submits the word; '*' drops the word; '#' saves the game to slot 1 and goes
 * back to the title. The round ends when the tiki is all cleared, or in timed mode when the time
 * allowed has passed: a ScoreWindow opens, and once it has closed a finished level is recorded.
 */
public class BoardLayer extends RalvidorLayer {

	public static final int SCORE_SLOT = 0;
	public static final int SAVE_SLOT = 1;
	public static final int SAVE_SIZE = 8192;
	public static final int MARGIN = 8;
	public static final int CELL_SIZE = 25;
	public static final int BACKGROUND_COLOR = 0x0a3050;
	public static final int CELL_COLOR = 0x305878;
	public static final int TIKI_COLOR = 0x805020;
	public static final int PICKED_COLOR = 0x3070c0;
	public static final int CURSOR_COLOR = 0xffff00;

	public Board board;
	public int timeSpent;
	/**
	 * Set once any counted word equals the board's bonus word; it stays set.
	 */
	public boolean foundBonusWord;
	/* the counted words as picked, Q kept as Q */
	public RalvidorStringBuffer[] wordHistory = new RalvidorStringBuffer[8];
	public int wordHistoryLength;

	public int cursor;
	public int[] picked = new int[Board.CELLS];
	public int pickedCount;
	public ScoreWindow scoreWindow;

	public BoardLayer(RalvidorGame maglet) {
		super(maglet);
	}

	public void show() {
		// Any loadMethod other than 1, or a failed load, starts a new board at maglet.level.
		if (maglet.loadMethod != 1 || !load())
			board = new Board(maglet.level);
	}

	private boolean timedOut() {
		// Only timed mode, gameMode 1, can time out; timeSpent stops growing once the score window
		// opens, so this result holds through endRound.
		return maglet.gameMode == 1 && timeSpent > board.timeAllowed;
	}

	public boolean tick(int ms) {
		if (scoreWindow != null) {
			// Waits for the score window to leave the visible layers, then ends the round in this
			// tick.
			if (!maglet.is_layer_visible(scoreWindow))
				endRound();
			return true;
		}
		timeSpent += ms;
		if (board.tiki >= 100 || timedOut()) {
			scoreWindow = new ScoreWindow(maglet, this, maglet.systemFont);
			scoreWindow.pack(false);
			scoreWindow.open(this);
		}
		return true;
	}

	/** A finished level that beats its record is recorded and saved; the title comes back. */
	private void endRound() {
		int level = maglet.level;
		int mode = maglet.gameMode;
		Score score = maglet.score;
		// Example: score 300 and tiki 50 give 300 + 500 = 800; in timed mode with 42500 ms left
		// the bonus adds 10 * 42 = 420.
		long finalScore = board.getFinalScoreWithoutTimeBonus() + (mode == 1 ? board.getTimeRemainingScore(board.timeAllowed - timeSpent) : 0);
		if (!timedOut() && finalScore > score.getScore(level, mode)) {
			score.setScore(level, mode, finalScore);
			// completedWordCount is nonzero here: reaching 100 percent tiki needs at least one
			// counted word, and a timed-out round skips this branch.
			score.setAverage(level, mode, board.completedWordLengthSum / board.completedWordCount);
			score.setTiki(level, mode, board.tiki);
			score.setFoundBonusWord(level, mode, foundBonusWord);
			score.setTime(level, mode, timeSpent);
			score.save(maglet.fileSystem, SCORE_SLOT);
		}
		// The saved game is removed whether or not a record was set, so a finished round can't be
		// loaded again.
		maglet.fileSystem.delete(SAVE_SLOT);
		maglet.changeRootLayer(RalvidorGame.ROOT_TITLE);
	}

	public boolean key_down(int key, int rawkey) {
		if (scoreWindow != null)
			return true;
		int x = cursor % K.boardSize;
		int y = cursor / K.boardSize;
		if (key == Canvas.LEFT && x > 0)
			cursor--;
		else if (key == Canvas.RIGHT && x < K.boardSize - 1)
			cursor++;
		else if (key == Canvas.UP && y > 0)
			cursor -= K.boardSize;
		else if (key == Canvas.DOWN && y < K.boardSize - 1)
			cursor += K.boardSize;
		else if (key == Canvas.FIRE)
			pick();
		else if (key == '*')
			pickedCount = 0;
		else if (key == '#') {
			save();
			maglet.changeRootLayer(RalvidorGame.ROOT_TITLE);
		}
		return true;
	}

	private void pick() {
		// FIRE on the last picked cell submits the pick; on any other picked cell it does nothing.
		if (pickedCount > 0 && picked[pickedCount - 1] == cursor) {
			// The letters are copied before submit, which replaces the letters of a counted word's
			// cells.
			RalvidorStringBuffer letters = new RalvidorStringBuffer();
			for (int i = 0; i < pickedCount; i++)
				letters.append(board.letters[picked[i]]);
			String word = board.submit(picked, pickedCount);
			if (word != null) {
				foundBonusWord |= word.equals(board.bonusWord);
				addWordHistory(letters);
			}
			pickedCount = 0;
			return;
		}
		for (int i = 0; i < pickedCount; i++)
			if (picked[i] == cursor)
				return;
		picked[pickedCount++] = cursor;
	}

	private void addWordHistory(RalvidorStringBuffer word) {
		if (wordHistoryLength == wordHistory.length) {
			RalvidorStringBuffer[] grown = new RalvidorStringBuffer[wordHistoryLength * 2];
			System.arraycopy(wordHistory, 0, grown, 0, wordHistoryLength);
			wordHistory = grown;
		}
		wordHistory[wordHistoryLength++] = word;
	}

	public void save() {
		byte[] data = new byte[SAVE_SIZE];
		RalvidorIO io = maglet.io;
		io.bind(data, 0, data.length);
		// Layout: level, mode (u8), score, timeSpent (u32), bonus flag, tiki (u8), word count and
		// length sum (u16), then a letter and tiki flag for each cell, 48 bytes in all before the
		// history.
		io.write_u8(maglet.level);
		io.write_u8(maglet.gameMode);
		io.write_u32(board.score);
		io.write_u32(timeSpent);
		io.write_u8(foundBonusWord ? 1 : 0);
		io.write_u8(board.tiki);
		io.write_u16(board.completedWordCount);
		io.write_u16(board.completedWordLengthSum);
		for (int i = 0; i < Board.CELLS; i++) {
			io.write_u8(board.letters[i]);
			io.write_u8(board.hasTiki[i] ? 1 : 0);
		}
		// Each word follows as a u8 length and its letters; words come from at most 16 cells, so a
		// length fits a byte.
		io.write_u16(wordHistoryLength);
		for (int i = 0; i < wordHistoryLength; i++) {
			io.write_u8(wordHistory[i].length);
			for (int c = 0; c < wordHistory[i].length; c++)
				io.write_u8(wordHistory[i].chars[c]);
		}
		try {
			// Only the io.pointer bytes written are stored; a failed save is ignored.
			maglet.fileSystem.save(SAVE_SLOT, data, 0, io.pointer);
		} catch (IOException e) {
		}
	}

	/** Loads the game saved in slot 1, its level and mode too; false when there is none. */
	public boolean load() {
		byte[] data = new byte[SAVE_SIZE];
		if (maglet.fileSystem.load(SAVE_SLOT, data, 0) < 0)
			return false;
		RalvidorIO io = maglet.io;
		io.bind(data, 0, data.length);
		maglet.level = io.read_u8();
		maglet.gameMode = io.read_u8();
		// The board is rebuilt for the loaded level so its bonus word and time allowed come from
		// the same seed, then the saved fields overwrite its letters, tiki and totals.
		board = new Board(maglet.level);
		board.score = (int) io.read_u32();
		timeSpent = (int) io.read_u32();
		foundBonusWord = io.read_u8() != 0;
		board.tiki = io.read_u8();
		board.completedWordCount = io.read_u16();
		board.completedWordLengthSum = io.read_u16();
		for (int i = 0; i < Board.CELLS; i++) {
			board.letters[i] = (char) io.read_u8();
			board.hasTiki[i] = io.read_u8() != 0;
		}
		for (int i = io.read_u16(); i > 0; i--) {
			RalvidorStringBuffer word = new RalvidorStringBuffer();
			for (int c = io.read_u8(); c > 0; c--)
				word.append((char) io.read_u8());
			addWordHistory(word);
		}
		return true;
	}

	/** The grid on the left, the score, tiki, time and the word being picked on the right. */
	public void paint(RalvidorGraphics rg) {
		Graphics g = rg.g;
		Font font = maglet.systemFont;
		RalvidorStringBuffer b = RalvidorStringBuffer.global_buffer;
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(0, 0, maglet.get_width(), maglet.get_height());
		for (int i = 0; i < Board.CELLS; i++) {
			// Cell 5 is at column 1, row 1: x = y = 8 + 25 = 33.
			int x = MARGIN + i % K.boardSize * CELL_SIZE;
			int y = MARGIN + i / K.boardSize * CELL_SIZE;
			boolean isPicked = false;
			for (int p = 0; p < pickedCount; p++)
				isPicked |= picked[p] == i;
			g.setColor(isPicked ? PICKED_COLOR : board.hasTiki[i] ? TIKI_COLOR : CELL_COLOR);
			g.fillRect(x + 1, y + 1, CELL_SIZE - 2, CELL_SIZE - 2);
			if (i == cursor) {
				g.setColor(CURSOR_COLOR);
				g.drawRect(x, y, CELL_SIZE - 1, CELL_SIZE - 1);
			}
			b.clear();
			b.append(board.letters[i]);
			if (board.letters[i] == 'Q')
				b.append('u');
			font.paint_chars(rg, b.chars, 0, b.length, x + (CELL_SIZE - font.get_chars_width(b.chars, 0, b.length)) / 2, y + (CELL_SIZE - font.line_height) / 2);
		}
		// The side panel starts at 2 * 8 + 4 * 25 = 116.
		int x = 2 * MARGIN + K.boardSize * CELL_SIZE;
		b.clear();
		b.append(board.score);
		font.paint_chars(rg, b.chars, 0, b.length, x, MARGIN);
		b.clear();
		b.append("Tiki ");
		b.append(board.tiki);
		b.append('%');
		font.paint_chars(rg, b.chars, 0, b.length, x, MARGIN + font.line_height);
		b.clear();
		// Timed mode counts down, held at 0:00 once time runs out; otherwise the elapsed time is
		// shown.
		maglet.appendTime(maglet.gameMode == 1 ? Math.max(0, board.timeAllowed - timeSpent) : timeSpent, b);
		font.paint_chars(rg, b.chars, 0, b.length, x, MARGIN + 2 * font.line_height);
		b.clear();
		for (int i = 0; i < pickedCount; i++)
			b.append(board.letters[picked[i]]);
		font.paint_chars(rg, b.chars, 0, b.length, x, MARGIN + 3 * font.line_height);
	}
}
