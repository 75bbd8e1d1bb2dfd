package com.ralvidor.kahuna;

import com.ralvidor.K;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.Window;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.game.GameCanvas;

import javax.microedition.lcdui.Canvas;

/**
 * Shows "Level N". LEFT/RIGHT choose among the open levels of the game mode: the first, and up to
 * one past the furthest completed. FIRE starts the level; the back soft key closes the window.
 */
public class LevelSelectWindow extends Window {

	public int level;
	public RalvidorStringBuffer text = new RalvidorStringBuffer();

	public LevelSelectWindow(RalvidorGame maglet) {
		super(maglet);
	}

	public void open(RalvidorLayer background) {
		// Each open starts from level 0, shown as "Level 1".
		level = 0;
		showLevel();
		super.open(background);
	}

	private void showLevel() {
		text.clear();
		text.append("Level ");
		text.append(level + 1);
		setupMessage(maglet.systemFont, text.chars, 0, text.length);
		pack(true);
	}

	public boolean key_down(int key, int rawkey) {
		// Level 0 is always open. The last choice never passes numberOfLevel - 1, level 9.
		int last = Math.min(maglet.score.getFurthestLevelCompleted(maglet.gameMode) + 1, K.numberOfLevel - 1);
		if (key == Canvas.LEFT && level > 0)
			level--;
		else if (key == Canvas.RIGHT && level < last)
			level++;
		else if (key == Canvas.FIRE) {
			maglet.level = level;
			// The new root clears the stack, and this window with it.
			maglet.changeRootLayer(RalvidorGame.ROOT_GAME);
			return true;
		} else if (key == GameCanvas.SOFTKEY_RIGHT || key == GameCanvas.SOFTKEY_BACK) {
			close();
			return true;
		}
		// Any other key just redraws. pack runs again because the text width may change.
		showLevel();
		return true;
	}
}
