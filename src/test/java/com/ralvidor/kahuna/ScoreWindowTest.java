/*
 * Builds a ScoreWindow by hand inside one settle call, with twelve history words, and ticks it
 * directly. This checks that lines appear over time, that a key only changes the mode once a page
 * is done, and that a full page waits for a key.
 */
package com.ralvidor.kahuna;

import static com.ralvidor.Phone.*;
import static com.ralvidor.kahuna.BoardLayerTest.*;
import static org.junit.Assert.*;

import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.maglet.Maglet;

import org.junit.Test;

public class ScoreWindowTest {

	private static void frames(ScoreWindow window, int count) {
		for (int i = 0; i < count; i++)
			window.tick(Maglet.FRAME_MS);
	}

	@Test
	public void linesAppearByTimeAndFullPagesWaitForAKey() throws Exception {
		final BoardLayer layer = play(41);
		settle(new Runnable() {
			public void run() {
				RalvidorStringBuffer word = new RalvidorStringBuffer();
				word.append("CAT");
				layer.wordHistory = new RalvidorStringBuffer[] { word, word, word, word, word, word, word, word, word, word, word, word };
				layer.wordHistoryLength = 12;
				ScoreWindow window = new ScoreWindow(game, layer, game.systemFont);
				window.pack(false);
				window.open(layer);
				assertEquals(ScoreWindow.MODE_SUMMARY, window.mode);
				assertEquals(8, window.totalLine);
				// No line appears at exactly 200 ms; one appears at 201 ms and three by 601 ms.
				window.tick(200);
				assertEquals(0, window.lineProgress);
				window.tick(1);
				assertEquals(1, window.lineProgress);
				window.tick(400);
				assertEquals(3, window.lineProgress);
				// A key before the summary has finished leaves the mode unchanged.
				window.key_down(0, 0);
				window.key_up(0, 0);
				assertEquals(ScoreWindow.MODE_SUMMARY, window.mode);

				frames(window, 50);
				window.key_down(0, 0);
				window.key_up(0, 0);
				assertEquals(ScoreWindow.MODE_WORD_HISTORY, window.mode);
				// A history page holds as many lines as fit in center_h. It stops at that count
				// and waits for a key, then shows the rest of the twelve words.
				int linesPerPage = window.center_h / game.systemFont.line_height;
				frames(window, 100);
				assertEquals(linesPerPage, window.lineProgress);
				assertTrue(window.needsChangePageConfirmation);
				window.key_down(0, 0);
				window.key_up(0, 0);
				frames(window, 100);
				assertEquals(12, window.lineProgress);
				assertTrue(window.readyForNextMode);
			}
		});
	}
}
