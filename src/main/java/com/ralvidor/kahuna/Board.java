package com.ralvidor.kahuna;

import com.ralvidor.K;
import com.ralvidor.RalvidorStrings;

import java.util.Random;
import java.util.Vector;

/**
 * A level's letter grid, its letters drawn from a letter bag with a Random seeded by the level.
 * Every cell starts with a tiki under it. A listed word of three letters or more spelled by picked
 * cells counts: it scores, clears the tiki under its cells and new letters fill them.
 */
public class Board {

	public static final int CELLS = K.boardSize * K.boardSize;
	/**
	 * Letters are weighted by how often they appear here.
	 */
	public static final String LETTER_BAG = "AAAAAAAAABBCCDDDDEEEEEEEEEEEEFFGGGHHIIIIIIIIJKLLLLMMNNNNNNOOOOOOOOPPQRRRRRRSSSSTTTTTTUUUUVVWWXYYZ";

	/* the word list, one upper-case word a line */
	public static Vector words;

	public char[] letters = new char[CELLS];
	public boolean[] hasTiki = new boolean[CELLS];
	public Random random;

	public int score;
	/* percent of the tiki cleared */
	public int tiki;
	public boolean showTiki = true;
	public String bonusWord;
	/* ms, in timed mode */
	public int timeAllowed;
	public int completedWordLengthSum;
	public int completedWordCount;

	public Board(int level) {
		if (words == null)
			words = RalvidorStrings.readLines(K.words);
		// Seeded by the level, so a level always starts with the same letters and bonus word. The
		// word list must not be empty.
		random = new Random(level);
		for (int i = 0; i < CELLS; i++) {
			letters[i] = nextLetter();
			hasTiki[i] = true;
		}
		bonusWord = (String) words.elementAt(random.nextInt(words.size()));
		timeAllowed = K.timeAllowedBase - K.timeAllowedStep * level;
	}

	private char nextLetter() {
		return LETTER_BAG.charAt(random.nextInt(LETTER_BAG.length()));
	}

	/**
	 * Counts the word the cells spell, a Q reading QU: 10 x letters x letters points. Returns the
	 * word, or null when it is shorter than three letters or not listed.
	 */
	public String submit(int[] cells, int count) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < count; i++) {
			b.append(letters[cells[i]]);
			// Where Q is picked, the word reads QU, and its length counts the U.
			if (letters[cells[i]] == 'Q')
				b.append('U');
		}
		String word = b.toString();
		if (word.length() < 3 || !words.contains(word))
			return null;
		// QUIT from three cells is four letters: 10 x 4 x 4 = 160.
		score += 10 * word.length() * word.length();
		completedWordCount++;
		completedWordLengthSum += word.length();
		for (int i = 0; i < count; i++) {
			// A cleared tiki never comes back; only the letters are redrawn.
			hasTiki[cells[i]] = false;
			letters[cells[i]] = nextLetter();
		}
		int cleared = 0;
		for (int i = 0; i < CELLS; i++)
			if (!hasTiki[i])
				cleared++;
		// 8 of 16 cells cleared gives 50.
		tiki = 100 * cleared / CELLS;
		return word;
	}

	/** 10 points a whole second left. */
	public int getTimeRemainingScore(int ms) {
		return 10 * (ms / 1000);
	}

	public int getFinalScoreWithoutTimeBonus() {
		return score + 10 * tiki;
	}
}
