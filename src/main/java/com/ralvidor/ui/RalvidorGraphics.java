package com.ralvidor.ui;

import javax.microedition.lcdui.Graphics;

/** Holds the Graphics the layers paint with. */
public class RalvidorGraphics {

	/**
	 * Public, so drawing code such as RalvidorImage uses g.g directly.
	 */
	public Graphics g;

	public RalvidorGraphics(Graphics g) {
		this.g = g;
	}
}
