/*
 * Base layer for LayeredMaglet's stack: every callback is an empty default for subclasses to
 * override, and both key callbacks return false, so an unhandled key goes on to the layer below.
 */
package com.ralvidor.pykegame;

import com.ralvidor.RalvidorGame;
import com.ralvidor.Window;
import com.ralvidor.ui.RalvidorGraphics;

/** One layer of the stack: the root layer or a window above it. The callbacks do nothing here. */
public class RalvidorLayer {

	public RalvidorGame maglet;
	public String left_softkey_label;

	public RalvidorLayer(RalvidorGame maglet) {
		this.maglet = maglet;
	}

	public void destroy() {
	}

	public int getNumberOfInitSteps() {
		return 0;
	}

	public void init(int step) {
	}

	public void show() {
	}

	public void paintBackBuffer(RalvidorGraphics g) {
	}

	public void paint(RalvidorGraphics g) {
	}

	public boolean tick(int ms) {
		return false;
	}

	/**
	 * Returning true stops LayeredMaglet.handleKey from offering the key to any lower layer.
	 */
	public boolean key_down(int key, int rawkey) {
		return false;
	}

	public boolean key_up(int key, int rawkey) {
		return false;
	}

	public void sizeChange() {
	}

	public void window_confirm_option(Window window, int top_item, int active_item, int active_option_id) {
	}

	public void window_key_up(Window window, int key, int rawKey) {
	}
}
