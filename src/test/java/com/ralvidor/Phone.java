package com.ralvidor;

import com.ralvidor.maglet.Event;
import com.ralvidor.maglet.Maglet;

import java.io.File;
import java.io.FileWriter;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator with no window and presses keys through its canvas. */
public class Phone {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	public static RalvidorGame game;
	/* "memory", or "file" for record stores that outlive a restart */
	public static String rms = "memory";

	/** A fresh game; the record stores stay as the last game left them. jad lines are app properties. */
	public static RalvidorGame start(String... jad) throws Exception {
		if (game != null)
			settle(new Runnable() { public void run() { game.shutdown_application(); } });
		// The lines go to a temporary jad because the emulator reads app properties only from a
		// file.
		File properties = File.createTempFile("game", ".jad");
		properties.deleteOnExit();
		FileWriter writer = new FileWriter(properties);
		for (String line : jad)
			writer.write(line + "\n");
		writer.close();
		// The system class loader lets the game share classes with the test, so
		// RalvidorGame.maglet and the event queue read here are the game's own.
		Headless.main(new String[] { "--appclassloader", "system", "--rms", rms, "--propertiesjad", properties.getPath(), "com.ralvidor.RalvidorGame" });
		game = RalvidorGame.maglet;
		return game;
	}

	/** Runs the action on the game's side, between frames. */
	public static void settle(Runnable action) {
		synchronized (Maglet.processEventMutex) {
			action.run();
		}
	}

	/** Presses and releases the key, then waits until the game has handled both or has ended. */
	public static void press(int... keyCodes) throws InterruptedException {
		for (int keyCode : keyCodes) {
			// Both go in before the wait, so a single wait covers press and release.
			game.canvas.keyPressed(keyCode);
			game.canvas.keyReleased(keyCode);
			while (true) {
				synchronized (Maglet.processEventMutex) {
					// The second check keeps a key that ends the game from waiting for ever, since
					// an ended game never empties its queue.
					if (Event.isEmpty() || MIDletBridge.getCurrentMIDlet() != game)
						break;
				}
				Thread.sleep(2);
			}
		}
	}

	/** Opens the main menu from a fresh title. */
	public static RalvidorGame menu(String... jad) throws Exception {
		start(jad);
		press(FIRE);
		return game;
	}

	/** Brings the title back as the game does when a round ends. */
	public static void title() {
		settle(new Runnable() { public void run() { game.changeRootLayer(RalvidorGame.ROOT_TITLE); } });
	}

	/** Moves the menu's cursor to the option and confirms it. */
	public static void choose(Window window, int optionId) throws InterruptedException {
		// Bounded by optionCount, so an absent option stops the loop and FIRE confirms whatever is
		// selected.
		for (int i = 0; i < window.optionCount && window.selectedOptionId != optionId; i++)
			press(DOWN);
		press(FIRE);
	}

	public static int[] options(Window window) {
		int[] ids = new int[window.optionCount];
		// A window's ids sit in a shared array from optionsOffset onward.
		System.arraycopy(window.options, window.optionsOffset, ids, 0, ids.length);
		return ids;
	}

	public static String text(Window window) {
		return new String(window.message, 0, window.messageLength);
	}

	public static String title(Window window) {
		return new String(window.title.chars, 0, window.title.length);
	}

	public static String string(int id) {
		return game.strings.strings[id];
	}
}
