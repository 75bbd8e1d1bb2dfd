package com.ralvidor.kahuna;

import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.pykegame.RalvidorLayer;

/** The game round, root layer 3. */
public class BoardLayer extends RalvidorLayer {

	public Board board;
	public int timeSpent;
	public boolean foundBonusWord;
	public RalvidorStringBuffer[] wordHistory;
	public int wordHistoryLength;

	public BoardLayer(RalvidorGame maglet) {
		super(maglet);
	}
}
