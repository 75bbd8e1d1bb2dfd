package com.ralvidor.kahuna;

/** A level's letter grid. */
public class Board {

	public int score;
	public int tiki;
	public boolean showTiki = true;
	public String bonusWord;
	public int timeAllowed;
	public int completedWordLengthSum;
	public int completedWordCount;

	public int getTimeRemainingScore(int ms) {
		return 0;
	}

	public int getFinalScoreWithoutTimeBonus() {
		return score;
	}
}
