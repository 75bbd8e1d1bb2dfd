package com.ralvidor.maglet;

import com.ralvidor.ui.RalvidorGraphics;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet and its game thread: each frame handles the queued events in priority order, ticks
 * and paints while holding processEventMutex, then flushes. destroyApp ends the loop.
 */
public class Maglet extends MIDlet implements Runnable {

	public static final int FRAME_MS = 40;

	private static Maglet instance;
	/**
	 * Public so tests can hold it; whoever holds it keeps the game thread from starting its next
	 * frame.
	 */
	public static Object processEventMutex = new Object();

	public MagletGameCanvas canvas;
	private boolean running;

	public Maglet() {
		instance = this;
	}

	public static Maglet getInstance() {
		return instance;
	}

	public void postEvent(int type, int paramInt1, int paramInt2, Object paramObj, int priority) {
		Event.add(type, paramInt1, paramInt2, paramObj, priority, 0);
	}

	protected void startApp() {
		// startApp runs again after every pause; the null check keeps a second game thread and a
		// fresh queue from being made.
		if (canvas == null) {
			// Sized once; EventTest shows that a full queue drops new events, so keys past 64
			// waiting are lost.
			Event.initPriorityQueue(64);
			canvas = new MagletGameCanvas();
			startGame();
			running = true;
			new Thread(this).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
	}

	public void run() {
		RalvidorGraphics g = new RalvidorGraphics(canvas.getGraphics());
		long last = System.currentTimeMillis();
		while (true) {
			synchronized (processEventMutex) {
				// Checked on every event, so a destroyApp mid-batch stops handling at once and the
				// return below skips tick and paint.
				while (running && !Event.isEmpty()) {
					Event event = Event.remove();
					handleKey(event.type, event.paramInt1);
				}
				if (!running)
					return;
				long now = System.currentTimeMillis();
				// Real time since the last frame, sleep and flush included, so it is FRAME_MS or
				// more, never a fixed step.
				tick((int) (now - last));
				last = now;
				paint(g);
			}
			// Outside the mutex: a host may block here for good once the MIDlet has ended.
			canvas.flush();
			try {
				// A fixed sleep after the work, so one frame takes 40 ms plus the frame's own
				// time.
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Called once the canvas exists, before the game thread starts. */
	protected void startGame() {
	}

	/** type 9 key pressed, 8 key released, 10 key repeated. */
	public void handleKey(int type, int keyCode) {
	}

	public void tick(int ms) {
	}

	public void paint(RalvidorGraphics g) {
	}
}
