/*
 * Checks Score records. With file record stores, saved records load at the next start. A five-byte
 * slot 0 loads as empty records. Each field of a record is stored apart from the others, and the
 * level and percent counts follow the recorded levels.
 */
package com.ralvidor.kahuna;

import static com.ralvidor.Phone.*;
import static org.junit.Assert.*;

import com.ralvidor.Phone;
import com.ralvidor.RalvidorGame;

import org.junit.Test;

public class ScoreTest {

	@Test
	public void recordsLoadAtStartAndSurviveARestart() throws Exception {
		// File-backed stores let slot 0 outlive start(). The finally block restores memory stores,
		// so later tests begin with no records.
		Phone.rms = "file";
		try {
			RalvidorGame game = start();
			game.score.setScore(3, 1, 1234);
			game.score.setTiki(3, 1, 55);
			assertTrue(game.score.save(game.fileSystem, 0));
			game = start();
			assertEquals(1234, game.score.getScore(3, 1));
			assertEquals(55, game.score.getTiki(3, 1));

			game.fileSystem.save(0, new byte[] { 1, 1, 1, 1, 1 }, 0, 5);
			game = start();
			assertEquals(0, game.score.getScore(3, 1));
			// Deletes the slot so the file store holds no record afterwards.
			game.fileSystem.delete(0);
		} finally {
			Phone.rms = "memory";
		}
	}

	@Test
	public void fieldsStayApartAndCountsFollowTheRecords() throws Exception {
		start();
		Score score = new Score();
		// Values at the edge of each field, a 32-bit score and time and a 15-bit tiki, show that
		// setting one field leaves the others intact. The bonus flag also survives a tiki change,
		// and the reverse holds too.
		score.setScore(9, 0, 0xfedcba98L);
		score.setAverage(9, 0, 200);
		score.setTiki(9, 0, 0x7fff);
		score.setFoundBonusWord(9, 0, true);
		score.setTime(9, 0, 0x89abcdefL);
		assertEquals(0xfedcba98L, score.getScore(9, 0));
		assertEquals(200, score.getAverage(9, 0));
		assertEquals(0x7fff, score.getTiki(9, 0));
		assertTrue(score.foundBonusWord(9, 0));
		assertEquals(0x89abcdefL, score.getTime(9, 0));
		score.setTiki(9, 0, 5);
		assertTrue(score.foundBonusWord(9, 0));
		score.setFoundBonusWord(9, 0, false);
		assertEquals(5, score.getTiki(9, 0));
		assertEquals(0, score.getScore(0, 1));
		assertEquals(0, score.getScore(8, 0));
		assertEquals(0, score.getTime(8, 0));

		// Only level 9 in mode 0 is recorded, so the furthest level is 9 there and -1 in mode 1.
		// The percent counts records over ten levels in two modes: 1 of 20 is 5, and 8 of 20 is
		// 40.
		assertEquals(9, score.getFurthestLevelCompleted(0));
		assertEquals(-1, score.getFurthestLevelCompleted(1));
		assertEquals(5, score.getPercentCompleted());
		assertEquals(2, score.getNumberOfFreedFishes());
		assertEquals(3, score.getNumberOfLevelTillFreeingNextFish());
		for (int level = 0; level < 7; level++)
			score.setScore(level, 1, 1);
		assertEquals(40, score.getPercentCompleted());
		assertEquals(4, score.getNumberOfFreedFishes());
		assertEquals(2, score.getNumberOfLevelTillFreeingNextFish());
		for (int level = 0; level < 10; level++) {
			score.setScore(level, 0, 1);
			score.setScore(level, 1, 1);
		}
		assertEquals(8, score.getNumberOfFreedFishes());
		assertEquals(0, score.getNumberOfLevelTillFreeingNextFish());
	}
}
