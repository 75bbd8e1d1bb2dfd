/*
 * Wraps an LCDUI Image and draws all of it, or a rectangle of it, anchored at the top-left corner
 * through a RalvidorGraphics.
 */
package com.ralvidor.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class RalvidorImage {

	public Image image;

	public RalvidorImage(Image image) {
		this.image = image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public void draw(RalvidorGraphics g, int x, int y) {
		g.g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The argument order differs from Graphics.drawRegion: the destination x and y come first and
	 * the source corner comes last.
	 */
	public void drawRegion(RalvidorGraphics g, int x, int y, int w, int h, int srcX, int srcY) {
		g.g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
