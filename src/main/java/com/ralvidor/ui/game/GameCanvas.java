/*
 * Full-screen MIDP game canvas that turns raw key codes into game actions. It adds soft key codes
 * and can treat the number keypad as a direction pad, and it names actions as strings for display.
 * Drawing reaches the screen through the flush wrappers over flushGraphics.
 */
package com.ralvidor.ui.game;

import javax.microedition.lcdui.Canvas;

/** Full-screen game canvas with soft key and keypad handling. */

public class GameCanvas extends javax.microedition.lcdui.game.GameCanvas {

	private int height;

	public final static int SOFTKEY_LEFT = 30;
	public final static int SOFTKEY_RIGHT = 31;
	private String leftSoftKeyLabel = " ";
	private String rightSoftKeyLabel = " ";
	private boolean stopRightSoftKey = false;
	public final static int SOFTKEY_BACK = 29;

	public final static int ACTION_ESCAPE = 29;
	public final static int BACKSPACE = 666;
	public final static int ACTION_END = -34;
	public final static int ACTION_SEND = -35;
	public final static int ACTION_DONE = -36;
	public final static int ACTION_MENU = -37;

	/**
	 * Bit flags for key state: bits 13 to 22 stand for digits 0 to 9, and the high bits for the
	 * special keys.
	 */
	public final static int KEY_0_PRESSED = 1 << 13;
	public final static int KEY_1_PRESSED = 1 << 14;
	public final static int KEY_2_PRESSED = 1 << 15;
	public final static int KEY_3_PRESSED = 1 << 16;
	public final static int KEY_4_PRESSED = 1 << 17;
	public final static int KEY_5_PRESSED = 1 << 18;
	public final static int KEY_6_PRESSED = 1 << 19;
	public final static int KEY_7_PRESSED = 1 << 20;
	public final static int KEY_8_PRESSED = 1 << 21;
	public final static int KEY_9_PRESSED = 1 << 22;

	public final static int ESCAPE_PRESSED = 1 << 29;
	public final static int SOFTKEY_LEFT_PRESSED = 1 << 30;
	/**
	 * Shifting 1 by 31 sets the sign bit, so this int constant is negative.
	 */
	public final static int SOFTKEY_RIGHT_PRESSED = 1 << 31;
	public final static int DONE_PRESSED = 1 << 28;
	public final static int MENU_PRESSED = 1 << 27;

	private boolean keyDPadEnabled = true;

	public GameCanvas () {
		// Passing false keeps the normal key events flowing to the canvas instead of suppressing
		// them.
		super(false);

		this.setFullScreenMode(true); 
		height = 204;
	}

	public void setDKeypadEnabled (boolean value) {
		keyDPadEnabled = value;
	}

	public int getGameAction (int keyCode) {
		int res = 0;
		// Raw codes -21/-22 and 21/22 are checked first, so a soft key match skips the keypad and
		// platform mapping.
		if (keyCode == -21)
			res = SOFTKEY_LEFT;
		if (keyCode == -22)
			res = SOFTKEY_RIGHT;
		if (keyCode == 21)
			res = SOFTKEY_LEFT;
		if (keyCode == 22)
			res = SOFTKEY_RIGHT;
		// with the keypad disabled, digits, * and # map to no action
		if (res == 0 && (keyDPadEnabled || (keyCode < '0' || keyCode > '9') && keyCode != '*' && keyCode != '#')) {
			// With the keypad on, '2' gives UP and '5' gives FIRE, while '*' and '#' return their
			// own character codes. A digit such as '1' stays 0.
			if (keyDPadEnabled && (keyCode >= '0' && keyCode <= '9' || keyCode == '*' || keyCode == '#')) {
				switch (keyCode) {
				case '2':
					res = Canvas.UP;
					break;
				case '8':
					res = Canvas.DOWN;
					break;
				case '4':
					res = Canvas.LEFT;
					break;
				case '6':
					res = Canvas.RIGHT;
					break;
				case '5':
					res = Canvas.FIRE;
					break;
				case '*':
					res = '*';
					break;
				case '#':
					res = '#';
					break;
				}
			} else {
				try {
					res = super.getGameAction(keyCode);
				} catch (IllegalArgumentException ex) {
					res = 0;
				}
			}
		}
		return res;
	}

	public String gameActionToString (int key) {
		String res = "";
		switch (key) {
		case Canvas.LEFT:
			res = "LEFT";
			break;
		case Canvas.RIGHT:
			res = "RIGHT";
			break;
		case Canvas.FIRE:
			res = "FIRE";
			break;
		case Canvas.UP:
			res = "UP";
			break;
		case Canvas.DOWN:
			res = "DOWN";
			break;
		case Canvas.GAME_A:
			res = "GAME_A";
			break;
		case Canvas.GAME_B:
			res = "GAME_B";
			break;
		case Canvas.GAME_C:
			res = "GAME_C";
			break;
		case Canvas.GAME_D:
			res = "GAME_D";
			break;
		case SOFTKEY_LEFT:
			res = "SOFTKEY_LEFT";
			break;
		// SOFTKEY_BACK shares the value 29 with ACTION_ESCAPE, so an escape action is also named
		// "SOFTKEY_BACK".
		case SOFTKEY_BACK:
			res = "SOFTKEY_BACK";
			break;
		case SOFTKEY_RIGHT:
			res = "SOFTKEY_RIGHT";
			break;
		default:
			res = "(none)";
			break;
		}
		return res;
	}

	public void flush () {
		flushGraphics();
	}

	/**
	 * Copies only this rectangle of the off-screen buffer to the display.
	 */
	public void flush (int x, int y, int width, int height) {
		flushGraphics(x, y, width, height);
	}

	public void sizeChanged (int width, int height) {}

	public int getHeight () {
		// Returns a fixed 116 rather than the real canvas height or the height field, and
		// getScreenHeight passes this value on.
		return 116;
	}

	public int getScreenWidth () {
		return getWidth();
	}

	public int getScreenHeight () {
		return getHeight();
	}

	public void removeCommands () {
	}

	public void addCommands (String leftCommandText, String rightCommandText) {
	}

	public void reAddCommands () {
	}

	public void removeLeftCommand () {
	}
	public void removeRightSoftKey () {
	}
}
