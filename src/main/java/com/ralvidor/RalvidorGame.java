/*
 * Starts the game and holds what every layer shares: strings, the system font, the windows, the
 * score record, music and the bubble background. startGame builds these once, then makes the title
 * the root layer, and changeRootLayer swaps title and game by emptying the whole layer stack. The
 * message and confirmation methods fill one shared buffer and open systemWindow over the given
 * layer, which gets its callbacks.
 */
package com.ralvidor;

import com.ralvidor.kahuna.BoardLayer;
import com.ralvidor.kahuna.LevelSelectWindow;
import com.ralvidor.kahuna.MainMenuLayer;
import com.ralvidor.kahuna.Score;
import com.ralvidor.pykegame.LayeredMaglet;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;
import com.ralvidor.ui.RalvidorImage;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** The MIDlet the phone starts: the shared windows, the records, music and the root layers. */
public class RalvidorGame extends LayeredMaglet {

	public static final int ROOT_TITLE = 2;
	public static final int ROOT_GAME = 3;
	public static final int VOLUME_STEPS = 5;
	public static final int BUBBLE_COUNT = 4;
	/* bubbles rise this many pixels a second */
	public static final int BUBBLE_SPEED = 20;
	/**
	 * String ids for the two confirmation options; the first is preselected and the second is the
	 * one the cancel keys confirm.
	 */
	private static final int[] YES_NO = { 48, 49 };

	public static RalvidorGame maglet;

	public RalvidorIO io;
	public RalvidorFileIO fileSystem;
	public RalvidorStrings strings;
	public Font systemFont;
	public Window menuWindow;
	public Window systemWindow;
	public Window helpWindow;
	public LevelSelectWindow levelSelectWindow;
	public RalvidorStringBuffer genericWindowBuffer;
	public RalvidorStringBuffer helpWindowBuffer;
	public boolean pressAnyKey = true;
	public int loadMethod;
	public int gameMode;
	public int lastSelectionId;
	public Score score;
	public int level;

	public Player player;
	public int volume = VOLUME_STEPS - 1;

	/* bubble heights in 1/256 pixel; null when no root ticks them */
	public int[] bubbles;

	public RalvidorGame() {
		maglet = this;
	}

	protected void startGame() {
		io = new RalvidorIO();
		fileSystem = new RalvidorFileIO();
		strings = new RalvidorStrings("/strings.txt");
		// The small size fits the nine rows of the results on a 116-pixel screen.
		systemFont = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL), 0xffffff);
		genericWindowBuffer = new RalvidorStringBuffer();
		helpWindowBuffer = new RalvidorStringBuffer();
		// The windows come after systemFont, which each Window's constructor copies as its text
		// font.
		menuWindow = new Window(this);
		systemWindow = new Window(this);
		helpWindow = new Window(this);
		levelSelectWindow = new LevelSelectWindow(this);
		score = new Score();
		// The records load before any root layer runs, so the level picker sees the furthest
		// completed level.
		score.load(fileSystem, BoardLayer.SCORE_SLOT);
		changeRootLayer(ROOT_TITLE);
	}

	public static RalvidorImage loadRalvidorImage(String name) {
		try {
			return new RalvidorImage(Image.createImage(name));
		} catch (IOException e) {
			// A missing image stops the game with an unchecked exception carrying the resource
			// name.
			throw new RuntimeException(name);
		}
	}

	/** 2 is the title, 3 the game. The old root is destroyed and every layer leaves the stack. */
	public void changeRootLayer(int id) {
		// Only the bottom layer, the root, is destroyed; windows above it are just dropped with
		// the stack.
		if (!layers.isEmpty())
			layer(0).destroy();
		layers.removeAllElements();
		// Cleared so the next root that ticks bubbles starts them again from evenly spaced
		// heights.
		bubbles = null;
		RalvidorLayer root = id == ROOT_TITLE ? (RalvidorLayer) new MainMenuLayer(this) : new BoardLayer(this);
		layers.addElement(root);
		for (int step = 0; step < root.getNumberOfInitSteps(); step++)
			root.init(step);
		root.show();
	}

	public void showSystemMessage(int stringId, RalvidorLayer layer, int titleStringId) {
		systemWindow.setTitle(systemFont, titleStringId);
		genericWindowBuffer.clear();
		strings.append_string(stringId, genericWindowBuffer);
		// The window keeps a reference to the buffer's chars, so rewriting genericWindowBuffer
		// while it is open changes the text shown.
		showSystemMessage(genericWindowBuffer.chars, 0, genericWindowBuffer.length, layer);
	}

	public void showSystemMessage(char[] chars, int offset, int length, RalvidorLayer layer) {
		systemWindow.setupMessage(systemFont, chars, offset, length);
		systemWindow.setupNoOptions();
		systemWindow.open(layer);
	}

	public void showSystemConfirmation(int stringId, RalvidorLayer layer) {
		genericWindowBuffer.clear();
		strings.append_string(stringId, genericWindowBuffer);
		showSystemConfirmation(layer);
	}

	public void showSystemConfirmation(String text, RalvidorLayer layer) {
		genericWindowBuffer.clear();
		genericWindowBuffer.append(text);
		showSystemConfirmation(layer);
	}

	private void showSystemConfirmation(RalvidorLayer layer) {
		systemWindow.setupMessage(systemFont, genericWindowBuffer.chars, 0, genericWindowBuffer.length);
		systemWindow.setupOptions(YES_NO, 0, 2, 48, 49, 2, true);
		systemWindow.open(layer);
	}

	/** A phone without sound leaves player null and the game goes on. */
	public void setMusic(String name) {
		releaseMusic();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/midi");
			player.setLoopCount(-1);
			player.realize();
			// Volume is applied after realize, since a player's controls are available only once
			// it is realized.
			setVolume();
		} catch (Exception e) {
			player = null;
		}
	}

	public void playMusic() {
		try {
			if (player != null)
				player.start();
		} catch (Exception e) {
		}
	}

	public void releaseMusic() {
		if (player != null)
			player.close();
		player = null;
	}

	/** Steps through the volumes from off to full and round again. */
	public void cycleVolume() {
		volume = (volume + 1) % VOLUME_STEPS;
		setVolume();
	}

	private void setVolume() {
		VolumeControl control = player == null ? null : (VolumeControl) player.getControl("VolumeControl");
		// Maps 0..4 onto 0..100: volume 2 gives 100 * 2 / 4 = 50.
		if (control != null)
			control.setLevel(100 * volume / (VOLUME_STEPS - 1));
	}

	public int getVolumeLabelId() {
		return 55 + volume;
	}

	/** Bubbles rise over the screen and start again at the bottom. */
	public boolean tickBubbles(int ms) {
		if (bubbles == null) {
			bubbles = new int[BUBBLE_COUNT];
			// Heights are spaced by quarters of the screen in 8.8 fixed point: on a 160-pixel
			// screen bubble 0 starts at 40 << 8 = 10240.
			for (int i = 0; i < BUBBLE_COUNT; i++)
				bubbles[i] = get_height() * (i + 1) / BUBBLE_COUNT << 8;
		}
		for (int i = 0; i < BUBBLE_COUNT; i++) {
			// At 20 pixels a second a 50 ms tick moves (50 << 8) * 20 / 1000 = 256, one pixel.
			bubbles[i] -= (ms << 8) * BUBBLE_SPEED / 1000;
			// Once a bubble is 8 pixels above the top it returns to the bottom edge.
			if (bubbles[i] < -(8 << 8))
				bubbles[i] = get_height() << 8;
		}
		return ms > 0;
	}

	public void paintBackBuffer(RalvidorGraphics g) {
		for (int i = 0; bubbles != null && i < BUBBLE_COUNT; i++) {
			int size = 4 + 2 * (i % 2);
			g.g.setColor(0xc0e0ff);
			// Bubbles sit at the centres of four equal columns, 1/8, 3/8, 5/8 and 7/8 of the
			// width, sizes alternating 4 and 6 pixels.
			g.g.drawArc(get_width() * (2 * i + 1) / (2 * BUBBLE_COUNT), bubbles[i] >> 8, size, size, 0, 360);
		}
	}

	public void parseAppendString(RalvidorStringBuffer buffer, String text) {
		buffer.append(text);
	}

	/** Appends the time as m:ss. */
	public void appendTime(int ms, RalvidorStringBuffer buffer) {
		// Whole seconds only: 65999 ms gives 65 s, shown as 1:05.
		int seconds = ms / 1000;
		buffer.append(seconds / 60);
		buffer.append(':');
		if (seconds % 60 < 10)
			buffer.append('0');
		buffer.append(seconds % 60);
	}
}
