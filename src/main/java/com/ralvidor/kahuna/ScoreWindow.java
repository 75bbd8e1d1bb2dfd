/*
 * Runs an end-of-game score window as a series of modes whose lines are revealed one at a time.
 * setMode resets the counters and sets totalLine, tick raises lineProgress by one per lineDelay
 * milliseconds, and paint draws only rows below lineProgress. A key release that follows a press
 * made while the window was open calls nextMode, which moves on only once every line is shown.
 */
package com.ralvidor.kahuna;

import com.ralvidor.Font;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.Window;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;

public class ScoreWindow extends Window {

	public BoardLayer game;
	public Font font;

	public static final int MODE_SUMMARY = 0;
	public static final int MODE_WORD_HISTORY = 1;
	public static final int MODE_FINAL_SCORE = 2;
	public static final int MODE_TIMES_UP = 4;
	public int mode;

	/* whether a key down has been received while the window has been open */
	public boolean receivedKeyDown;

	/* whether all lines of the current mode have been revealed */
	public boolean readyForNextMode;

	/* delay between showing lines */
	public int lineDelay;

	/* accumulate time to determine when to reveal lines */
	public int lineTimeAccumulator;

	/* number of lines that have been revealed */
	public int lineProgress;

	/* total number of lines */
	public int totalLine;

	/* whether the user needs to press a button before the next page is revealed */
	public boolean needsChangePageConfirmation;

	/* multiple pages needed to reveal all lines */
	public boolean multiPage;

	public ScoreWindow(RalvidorGame maglet, BoardLayer game, Font font) {
		super(maglet);
		this.game = game;
		this.font = font;
		lineDelay = 200;
	}

	public void open(RalvidorLayer background) {
		super.open(background);
		receivedKeyDown = false;
		// game mode 1 is the timed mode
		if (game.timeSpent > game.board.timeAllowed && maglet.gameMode == 1) {
			setMode(MODE_TIMES_UP);
		} else {
			setMode(MODE_SUMMARY);
		}
	}

	public void close() {
		super.close();
	}

	public void nextMode() {
		if (!readyForNextMode)
			return;
		setMode(mode + 1);
	}

	public void setMode(int mode) {
		this.mode = mode;
		readyForNextMode = false;
		lineProgress = 0;
		lineTimeAccumulator = 0;
		needsChangePageConfirmation = false;
		multiPage = false;

		switch (mode) {
		case MODE_SUMMARY:
			boolean hasBonusWord = game.board.bonusWord != null && game.board.bonusWord.length() > 0; 
			// Each optional block adds a blank spacer, a label and a value, so with both tiki and
			// bonus word shown totalLine is 8.
			totalLine = 2;
			if (hasBonusWord) {
				totalLine += 3;
			}
			if (game.board.showTiki) {
				totalLine += 3;
			}
			break;
		case MODE_WORD_HISTORY:
			// Word history alone sets multiPage, so it is the only mode that may pause between
			// pages.
			totalLine = game.wordHistoryLength;
			multiPage = true;
			break;
		case MODE_FINAL_SCORE:
			// This gives 6 rows, or 9 in timed mode.
			totalLine = 6;
			if (maglet.gameMode == 1) {
				totalLine += 3;
			}
			break;
		case MODE_TIMES_UP:
			totalLine = 3;
			break;
		default:
			// Modes 3 and 5 have no case, so advancing from final score or from times-up closes
			// the window.
			close();
		}
	}

	public void paint(RalvidorGraphics g) {
		super.paint(g);
		if (isTransiting())
			return;
		RalvidorStringBuffer sb = RalvidorStringBuffer.global_buffer;
		int i = 0;
		// With center_h 100 and line_height 20 there are 5 rows per page, and a 3-line mode gets
		// offset (100 - 60) / 2 = 20, which centres it vertically.
		final int linesPerPage = center_h / font.line_height;
		final int pageTopOffset = (center_h - font.line_height * Math.min(totalLine, linesPerPage)) / 2;
		// Subtracting one keeps a finished page on screen while it waits for confirmation: with 5
		// rows per page, lineProgress 5 gives page 0 and 6 gives page 1.
		final int page = lineProgress == 0 ? 0 : (lineProgress - 1) / linesPerPage;

		switch (mode) {
		case MODE_SUMMARY:
			boolean hasBonusWord = game.board.bonusWord != null && game.board.bonusWord.length() > 0; 
			paintCentered(g, 87, i++, pageTopOffset);
			sb.clear();
			maglet.appendTime(game.timeSpent, sb);
			paintCentered(g, sb.chars, 0, sb.length, i++, pageTopOffset);
			if (game.board.showTiki) {
				i++;
				paintCentered(g, 88, i++, pageTopOffset);
				sb.clear();
				sb.append(game.board.tiki);
				sb.append('%');
				paintCentered(g, sb.chars, 0, sb.length, i++, pageTopOffset);
			}
			if (hasBonusWord) {
				i++;
				paintCentered(g, 89, i++, pageTopOffset);
				paintCentered(g, game.foundBonusWord ? "Found" : "Not Found", i++, pageTopOffset);
			}
			break;
		case MODE_WORD_HISTORY:
			// Draws only the revealed words of the current page, each at its row relative to the
			// page top.
			for (int index = page * linesPerPage; index < lineProgress && index < game.wordHistoryLength; ++index) {
				sb.clear();
				appendWithQU(sb, game.wordHistory[index].chars, 0, game.wordHistory[index].length);
				paintCentered(g, sb.chars, 0, sb.length, index - page * linesPerPage, pageTopOffset);
			}
			break;
		case MODE_FINAL_SCORE:
			paintCentered(g, 90, i++, pageTopOffset);
			sb.clear();
			sb.append(game.board.score);
			paintCentered(g, sb.chars, 0, sb.length, i++, pageTopOffset);

			paintCentered(g, "Average Length", i++, pageTopOffset);
			sb.clear();
			sb.append("x ");
			// Shifting the sum left by 8 before dividing keeps 8 fractional bits: a sum of 23 over
			// 5 words gives 5888 / 5 = 1177, about 4.6.
			sb.append_fixed_point((game.board.completedWordLengthSum << 8) / game.board.completedWordCount, 8, 2);
			paintCentered(g, sb.chars, 0, sb.length, i++, pageTopOffset);

			int timeScore = 0;
			if (maglet.gameMode == 1) {
				paintCentered(g, 91, i++, pageTopOffset);
				int timeRemaining = game.board.timeAllowed - game.timeSpent;
				timeScore = game.board.getTimeRemainingScore(timeRemaining);
				sb.clear();
				maglet.appendTime(timeRemaining, sb);
				paintCentered(g, sb.chars, 0, sb.length, i++, pageTopOffset);
				sb.clear();
				sb.append("+ ");
				sb.append(timeScore);
				paintCentered(g, sb.chars, 0, sb.length, i++, pageTopOffset);
			}

			paintCentered(g, 92, i++, pageTopOffset);
			sb.clear();
			// timeScore stays 0 outside timed mode, so the total then includes no time bonus.
			sb.append(game.board.getFinalScoreWithoutTimeBonus() + timeScore);
			paintCentered(g, sb.chars, 0, sb.length, i++, pageTopOffset);
			break;
		case MODE_TIMES_UP:
			paintCentered(g, 93, i++, pageTopOffset);
			i++;
			paintCentered(g, 94, i++, pageTopOffset);
			break;
		default:
		}
	}

	public boolean tick(int dt) {
		super.tick(dt);
		if(isTransiting()) {
			return true;
		}
		if (!readyForNextMode) {

			final int linesPerPage = center_h / font.line_height;

			lineTimeAccumulator += dt;
			
			// A large dt can reveal several lines in one tick. During a page pause the loop still
			// drains the accumulator, so waiting never produces a burst of lines afterwards.
			while (lineTimeAccumulator > lineDelay) {

				lineTimeAccumulator -= lineDelay;

				// don't accumulate progress if user (needs to) confirm
				if (needsChangePageConfirmation && multiPage)
					continue;

				lineProgress += 1;

				// check if confirmation is needed
				if (multiPage && (lineProgress % linesPerPage) == 0) {
					// Pauses only if lines remain: with 5 rows per page and 12 words it pauses at
					// 5 and 10, but with exactly 10 words it does not pause at 10.
					needsChangePageConfirmation = lineProgress < totalLine;
				}
			}
		}
		readyForNextMode = lineProgress >= totalLine;
		return true;
	}

	public boolean key_down(int key, int rawkey) {
		if(isTransiting()) {
			return false;
		}
		receivedKeyDown = true;
		return false;
	}

	public boolean key_up(int key, int rawkey) {
		if(isTransiting()) {
			return false;
		}
		// A release without a press seen while open is ignored, so a key already held when the
		// window opened does not skip a mode.
		if (!receivedKeyDown)
			return false;
		// Clearing the pause resumes revealing the next page, while nextMode itself does nothing
		// until all lines are shown.
		needsChangePageConfirmation = false;
		nextMode();
		return true;
	}
	
	public void paintCentered(RalvidorGraphics g, String str, int i, int pageTopY) {
		RalvidorStringBuffer sb = RalvidorStringBuffer.global_buffer;
		sb.clear();
		sb.append(str);
		paintCentered(g, sb.chars, 0, sb.length, i, pageTopY);
	}

	public void paintCentered(RalvidorGraphics g, int stringIndex, int i, int pageTopY) {
		RalvidorStringBuffer sb = RalvidorStringBuffer.global_buffer;
		sb.clear();
		maglet.strings.append_string(stringIndex, sb);
		paintCentered(g, sb.chars, 0, sb.length, i, pageTopY);
	}

	public void paintCentered(RalvidorGraphics g, char[] chars, int offset, int length, int i, int pageTopY) {
		// Row i is drawn only once lineProgress exceeds i, which is how lines appear one by one.
		// The x position centres the text within center_w.
		if (lineProgress <= i)
			return;
		int width = font.get_chars_width(chars, offset, length);
		font.paint_chars(g, chars, offset, length, center_x + (center_w - width) / 2, center_y + i * font.line_height + pageTopY);
	}

	/**
	 * Appends a U after every Q and a u after every q, so QIT becomes QUIT.
	 */
	private void appendWithQU(RalvidorStringBuffer sb, char[] chars, int offset, int length) {
		for (int i = 0; i < length; ++i) {
			char c = chars[offset + i];
			sb.append(c);
			if (c == 'Q') {
				sb.append('U');
			}
			if (c == 'q') {
				sb.append('u');
			}
		}
	}

}
