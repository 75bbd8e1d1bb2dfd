/*
 * Pairs a system font with a text colour and caches its line height; paint_chars sets both before
 * every draw, so fonts can take turns on one Graphics.
 */
package com.ralvidor;

import com.ralvidor.ui.RalvidorGraphics;

import javax.microedition.lcdui.Graphics;

/** A system font and a colour. */
public class Font {

	public javax.microedition.lcdui.Font font;
	public int color;
	public int line_height;

	public Font(javax.microedition.lcdui.Font font, int color) {
		this.font = font;
		this.color = color;
		line_height = font.getHeight();
	}

	public int get_chars_width(char[] chars, int offset, int length) {
		return font.charsWidth(chars, offset, length);
	}

	public void paint_chars(RalvidorGraphics g, char[] chars, int offset, int length, int x, int y) {
		g.g.setFont(font);
		g.g.setColor(color);
		// TOP|LEFT anchoring makes y the top of the text, so rows step by line_height.
		g.g.drawChars(chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
