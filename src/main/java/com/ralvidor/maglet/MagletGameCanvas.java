/*
 * Forwards key presses, releases and repeats from the canvas to the shared Maglet instance as
 * events, after the superclass handles each key first.
 */
package com.ralvidor.maglet;

import com.ralvidor.ui.RalvidorGraphics;
import com.ralvidor.ui.game.GameCanvas;

import javax.microedition.lcdui.Graphics;

public class MagletGameCanvas extends GameCanvas {

	private Maglet theMaglet;
	private Object processEventMutex;
	private boolean firstPaint = true;
	private RalvidorGraphics mg;
	private boolean previousKeyDown = false;
	
	public MagletGameCanvas() {
		theMaglet = Maglet.getInstance();
		processEventMutex = Maglet.processEventMutex;
	}
	
	public Graphics getGraphics() {
		return super.getGraphics();
	}
	
	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		// Posts type 9 with the key code as the first integer, -1 and null as the other
		// parameters, at priority 8. Release and repeat differ only in type.
		theMaglet.postEvent(9, keyCode, -1, null, 8);
	}
	
	public void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
		theMaglet.postEvent(8, keyCode, -1, null, 8);
	}
	
	public void keyRepeated(int keyCode) {
		super.keyRepeated(keyCode);
		theMaglet.postEvent(10, keyCode, -1, null, 8);
	}
	
}
