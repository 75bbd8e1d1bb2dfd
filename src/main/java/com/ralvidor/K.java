package com.ralvidor;

/** Resource names and the game's constants. */
public class K {

	public static final String title = "/title.png";
	public static final String textPlate = "/textplate.png";
	public static final String titleMusic = "/title.mid";
	public static final String words = "/words.txt";

	public static final boolean windowPackPolicy = true;

	/**
	 * Levels are numbered 0 to numberOfLevel - 1.
	 */
	public static final int numberOfLevel = 10;
	public static final int modeCount = 2;
	public static final int numberOfFish = 8;

	/** The board is boardSize x boardSize letters. */
	public static final int boardSize = 4;
	/** Timed mode allows timeAllowedBase less timeAllowedStep a level, in ms. */
	public static final int timeAllowedBase = 180000;
	/**
	 * Level 0 allows 180000 ms (3:00); level 9, the last of ten, allows 90000 ms (1:30).
	 */
	public static final int timeAllowedStep = 10000;
}
