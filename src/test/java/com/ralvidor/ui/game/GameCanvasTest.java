/*
 * Checks how GameCanvas maps key codes. Soft key codes of either sign give the soft key actions.
 * Arrow codes and the keypad digits give game actions, and '*' and '#' map to themselves. With the
 * digit keypad turned off, the digits and '*' give 0 while the arrow codes keep their actions.
 */
package com.ralvidor.ui.game;

import static org.junit.Assert.*;

import com.ralvidor.Phone;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameCanvasTest {

	@Test
	public void keyCodesBecomeGameActions() throws Exception {
		GameCanvas canvas = Phone.start().canvas;
		assertEquals(GameCanvas.SOFTKEY_LEFT, canvas.getGameAction(-21));
		assertEquals(GameCanvas.SOFTKEY_RIGHT, canvas.getGameAction(-22));
		assertEquals(GameCanvas.SOFTKEY_LEFT, canvas.getGameAction(21));
		assertEquals(GameCanvas.SOFTKEY_RIGHT, canvas.getGameAction(22));
		assertEquals(Canvas.UP, canvas.getGameAction(Phone.UP));
		assertEquals(Canvas.FIRE, canvas.getGameAction(Phone.FIRE));
		// '7' has no action, so LayeredMaglet.handleKey passes it on as the digit 7.
		int[] keypad = { '2', '8', '4', '6', '5', '*', '#', '7' };
		int[] actions = { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE, '*', '#', 0 };
		for (int i = 0; i < keypad.length; i++)
			assertEquals(actions[i], canvas.getGameAction(keypad[i]));
		canvas.setDKeypadEnabled(false);
		assertEquals(0, canvas.getGameAction('5'));
		assertEquals(0, canvas.getGameAction('*'));
		assertEquals(Canvas.LEFT, canvas.getGameAction(Phone.LEFT));
	}
}
