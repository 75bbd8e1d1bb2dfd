package com.ralvidor.pykegame;

import com.ralvidor.maglet.Maglet;
import com.ralvidor.ui.RalvidorGraphics;

import java.util.Vector;

/** A stack of layers: the root layer at the bottom, open windows above it. */
public class LayeredMaglet extends Maglet {

	public Vector layers = new Vector();

	public int get_width() {
		return canvas.getScreenWidth();
	}

	public int get_height() {
		return canvas.getScreenHeight();
	}

	public boolean is_layer_visible(RalvidorLayer layer) {
		return layers.contains(layer);
	}

	public RalvidorLayer layer(int i) {
		return (RalvidorLayer) layers.elementAt(i);
	}

	public void shutdown_application() {
		destroyApp(true);
		notifyDestroyed();
	}

	protected void destroyApp(boolean unconditional) {
		if (!layers.isEmpty())
			layer(0).destroy();
		super.destroyApp(unconditional);
	}

	/**
	 * The key goes to the top layer, then down the stack until a layer returns true. A digit key
	 * without a game action gives its digit.
	 */
	public void handleKey(int type, int keyCode) {
		int key = canvas.getGameAction(keyCode);
		// A digit key reaches the layers as its value, so '7' arrives as 7.
		if (key == 0 && keyCode >= '0' && keyCode <= '9')
			key = keyCode - '0';
		for (int i = layers.size() - 1; i >= 0; i--)
			if (type == 8 ? layer(i).key_up(key, keyCode) : layer(i).key_down(key, keyCode))
				break;
	}

	public void tick(int ms) {
		for (int i = 0; i < layers.size(); i++)
			layer(i).tick(ms);
	}

	public void paint(RalvidorGraphics g) {
		for (int i = 0; i < layers.size(); i++) {
			// The root's back buffer goes first and this class's over it, then every layer bottom
			// to top. An empty stack paints nothing.
			if (i == 0) {
				layer(0).paintBackBuffer(g);
				paintBackBuffer(g);
			}
			layer(i).paint(g);
		}
	}

	/** Paints over the root's back buffer, under the layers. */
	public void paintBackBuffer(RalvidorGraphics g) {
	}
}
