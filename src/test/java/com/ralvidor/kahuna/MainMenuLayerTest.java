/*
 * Checks the title and main menu through the emulated phone: what the title shows and plays at
 * start, which menu entries appear given app properties and a saved round, and what each entry
 * opens. Option and string ids are the game's own numbers. string(id) reads the loaded text, so
 * the assertions compare against it rather than against literals. Keys go through Phone.press,
 * which waits until the game has handled each one.
 */
package com.ralvidor.kahuna;

import static com.ralvidor.Phone.*;
import static org.junit.Assert.*;

import com.ralvidor.RalvidorGame;
import com.ralvidor.Window;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.ralvidor.ui.RalvidorGraphics;

public class MainMenuLayerTest {

	@Test
	public void startShowsTitlePlateBubblesAndMusic() throws Exception {
		RalvidorGame game = start();
		MainMenuLayer title = (MainMenuLayer) game.layer(0);
		assertEquals(1, game.layers.size());
		assertTrue(game.pressAnyKey);
		assertNotNull(game.player);
		assertEquals(Player.STARTED, game.player.getState());
		// The first bubble moves up within 300 ms, so the title animates on the game thread.
		int bubble = game.bubbles[0];
		Thread.sleep(300);
		assertTrue(game.bubbles[0] < bubble);

		// Paints one frame into an offscreen image. The pixel at (2, 2) must be the background
		// color, and the one at mid-width on the plate's top row must be the plate color.
		Image screen = Image.createImage(game.get_width(), game.get_height());
		game.paint(new RalvidorGraphics(screen.getGraphics()));
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 2, 2, 1, 1);
		assertEquals(0x0a3050, pixel[0] & 0xffffff);
		// The plate sits two text lines above the bottom, raised by half of how much taller than a
		// line it is.
		int plateTop = game.get_height() - 2 * game.systemFont.line_height - (title.textPlate.getHeight() - game.systemFont.line_height) / 2;
		screen.getRGB(pixel, 0, 1, game.get_width() / 2, plateTop, 1, 1);
		assertEquals(0x305878, pixel[0] & 0xffffff);
	}

	@Test
	public void mainMenuHoldsResumeAndBuyOnlyWhenTheyApply() throws Exception {
		RalvidorGame game = menu();
		assertFalse(game.pressAnyKey);
		assertArrayEquals(new int[] { 41, 42, 47, 43, 39, 32 }, options(game.menuWindow));
		assertEquals(41, game.menuWindow.selectedOptionId);

		// A buy setup that lists menu, together with a URL, adds Buy (95) after the two game
		// entries. A saved round in slot 1 then puts Resume (36) first and highlights it.
		game = menu("C2M-BuySetup: menu,exit", "C2M-URL-en-GB: http://localhost/more");
		assertArrayEquals(new int[] { 41, 42, 95, 47, 43, 39, 32 }, options(game.menuWindow));
		game.fileSystem.save(1, new byte[] { 1 }, 0, 1);
		title();
		assertArrayEquals(new int[] { 36, 41, 42, 95, 47, 43, 39, 32 }, options(game.menuWindow));
		assertEquals(36, game.menuWindow.selectedOptionId);

		// With the URL ab, Buy stays out even though the setup lists menu.
		game = menu("C2M-BuySetup: menu", "C2M-URL-en-GB: ab");
		assertArrayEquals(new int[] { 41, 42, 47, 43, 39, 32 }, options(game.menuWindow));
	}

	@Test
	public void instructionsShowEachTopicAndBackReturnsToInstructions() throws Exception {
		RalvidorGame game = menu();
		choose(game.menuWindow, 47);
		assertEquals(string(47), title(game.menuWindow));
		// Each topic's window title is string(id) and its text is string(id - 1). FIRE closes it
		// back to the instructions list.
		int[] topics = { 12, 14, 16, 18, 20, 22, 24 };
		for (int i = 0; i < topics.length; i++) {
			choose(game.menuWindow, topics[i]);
			assertTrue(game.is_layer_visible(game.systemWindow));
			assertEquals(string(topics[i]), title(game.systemWindow));
			assertEquals(string(topics[i] - 1), text(game.systemWindow));
			press(FIRE);
			assertFalse(game.is_layer_visible(game.systemWindow));
		}
		choose(game.menuWindow, 83);
		assertEquals("", title(game.systemWindow));
		assertEquals(string(8) + "Right", text(game.systemWindow));
		press(FIRE);
		// Back (33) restores the main menu with Instructions (47) highlighted.
		choose(game.menuWindow, 33);
		assertArrayEquals(new int[] { 41, 42, 47, 43, 39, 32 }, options(game.menuWindow));
		assertEquals(47, game.menuWindow.selectedOptionId);
	}

	@Test
	public void extraStepsTheVolumeRoundAndBackReturnsToExtra() throws Exception {
		RalvidorGame game = menu();
		choose(game.menuWindow, 43);
		// Extra opens on the volume entry, whose id is the label of the current volume. Each FIRE
		// steps 55 to 59 and then wraps to 55. The highlighted id, the first option and
		// getVolumeLabelId stay in step.
		assertEquals(59, game.menuWindow.selectedOptionId);
		int[] labels = { 55, 56, 57, 58, 59, 55 };
		for (int i = 0; i < labels.length; i++) {
			press(FIRE);
			assertEquals(labels[i], game.menuWindow.selectedOptionId);
			assertEquals(labels[i], options(game.menuWindow)[0]);
			assertEquals(labels[i], game.getVolumeLabelId());
		}
		choose(game.menuWindow, 33);
		assertEquals(43, game.menuWindow.selectedOptionId);
	}

	@Test
	public void aboutShowsItsTextUnderItsTitle() throws Exception {
		RalvidorGame game = menu();
		choose(game.menuWindow, 39);
		assertEquals(string(39), title(game.systemWindow));
		assertEquals(string(9), text(game.systemWindow));
		// About offers no options, only its text.
		assertEquals(0, game.systemWindow.optionCount);
	}

	@Test
	public void exitAsksAndYesEndsTheGame() throws Exception {
		RalvidorGame game = menu();
		choose(game.menuWindow, 32);
		assertEquals(string(51), text(game.systemWindow));
		assertArrayEquals(new int[] { 48, 49 }, options(game.systemWindow));
		// Exit asks with options 48 and 49. The right soft key dismisses the question back to the
		// menu, while FIRE on Exit and FIRE on the first answer end the MIDlet and release the
		// player.
		press(-22);
		assertFalse(game.is_layer_visible(game.systemWindow));
		assertTrue(game.is_layer_visible(game.menuWindow));

		press(FIRE);
		press(FIRE);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
		assertNull(game.player);
	}

	@Test
	public void sevenShowsTheHelpOfTheHighlightedEntry() throws Exception {
		RalvidorGame game = menu();
		int[] entries = { 41, 42, 47, 43, 39, 32 };
		// Each help string id pairs with the menu entry at the same index. FIRE closes the help
		// and DOWN moves to the next entry.
		int[] help = { 111, 110, 109, 108, 107, 105 };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], game.menuWindow.selectedOptionId);
			press('7');
			assertTrue(game.is_layer_visible(game.helpWindow));
			assertEquals(string(help[i]), text(game.helpWindow));
			press(FIRE, DOWN);
		}
	}

	@Test
	public void buyAsksThenOpensTheUrlAndEnds() throws Exception {
		// Confirming Buy ends the MIDlet and leaves the URL on the root layer.
		RalvidorGame game = menu("C2M-BuySetup: menu", "C2M-URL-en-GB: http://localhost/more");
		choose(game.menuWindow, 95);
		assertEquals("Buy more games", title(game.systemWindow));
		press(FIRE);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
		assertEquals("http://localhost/more", ((MainMenuLayer) game.layer(0)).url);
	}

	@Test
	public void newAndTimedGameAskBeforeOverwritingThenOpenLevelSelect() throws Exception {
		// With no saved round, Timed game (42) sets mode 1 and opens the level select at once.
		// With a saved round, New game sets mode 0 and first asks with string 50; FIRE confirms
		// and then opens the level select.
		RalvidorGame game = menu();
		choose(game.menuWindow, 42);
		assertEquals(1, game.gameMode);
		assertTrue(game.is_layer_visible(game.levelSelectWindow));

		game.fileSystem.save(1, new byte[] { 1 }, 0, 1);
		title();
		choose(game.menuWindow, 41);
		assertEquals(0, game.gameMode);
		assertEquals(string(50), text(game.systemWindow));
		assertFalse(game.is_layer_visible(game.levelSelectWindow));
		press(FIRE);
		assertTrue(game.is_layer_visible(game.levelSelectWindow));
	}
}
