/*
 * Keeps one fixed-size record for every level in every game mode in a single flat byte array, and
 * saves or loads it to a file slot as a whole. Each getter and setter binds the io reader taken
 * from the game object to the array, seeks to the record of (level, mode) plus a field offset, and
 * reads or writes that one field. Because io is not owned here, it is rebound before every access
 * rather than trusting its previous position. The completion summaries treat a level as completed
 * when its score is above zero.
 */
package com.ralvidor.kahuna;

import com.ralvidor.K;
import com.ralvidor.RalvidorFileIO;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorIO;

import java.io.IOException;

public class Score {

	public byte[] data;

	/**
	 * Record layout: 4-byte score, 1-byte average, 2 bytes shared by tiki count and bonus flag,
	 * then a 4-byte time, totalling 11.
	 */
	public static final int BYTES_PER_LEVEL 	= 11;

	public static final int OFFSET_SCORE 		= 0;						// DWord
	public static final int OFFSET_AVG 			= 4;						// Byte
	public static final int OFFSET_TIKI_AND_BONUS = 5;				// Word
	public static final int OFFSET_TIME 		= 7;						// DWord

	public static final int MASK_TIKI       = 0x7fff;
	public static final int MASK_BONUS      = 0x8000;

  RalvidorIO io;

	public Score() {
		io = RalvidorGame.maglet.io;
		data = new byte[K.numberOfLevel * K.modeCount * BYTES_PER_LEVEL];
  }

	public boolean save(RalvidorFileIO f, int slot) {
		try {
      f.save(slot, data, 0, K.numberOfLevel * K.modeCount * BYTES_PER_LEVEL);
      return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	public boolean load(RalvidorFileIO f, int slot) {
		// A read of any other length clears every record and returns false, so the array is never
		// left partly loaded.
		int read = f.load(slot, data, 0);
		if (read != K.numberOfLevel * K.modeCount * BYTES_PER_LEVEL) {
			reset();
			return false;
		}
		return true;
	}

	public void reset() {
		for (int i = 0; i < K.numberOfLevel * K.modeCount * BYTES_PER_LEVEL; i++)
			data[i] = 0;
	}


  public long  getScore(int level, int mode) {
    io.bind(data, 0, data.length);
    // Records run level by level within a mode, e.g. with 10 levels, level 3 of mode 1 is record
    // 13, which starts at byte 143.
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_SCORE);
    return io.read_u32();
  }

  public int getAverage(int level, int mode) {
    io.bind(data, 0, data.length);
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_AVG);
    return io.read_u8();
  }

  public int getTiki(int level, int mode) {
    io.bind(data, 0, data.length);
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_TIKI_AND_BONUS);
    // The mask drops the top bit, which holds the bonus flag.
    return io.read_u16() & MASK_TIKI;
  }

  public boolean foundBonusWord(int level, int mode) {
    io.bind(data, 0, data.length);
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_TIKI_AND_BONUS);
    long t = io.read_u32();
    return (t & MASK_BONUS) != 0;
  }

  public long  getTime(int level, int mode) {
    io.bind(data, 0, data.length);
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_TIME);
    return io.read_u32();
  }

  public void setScore(int level, int mode, long value) {
    io.bind(data, 0, data.length);
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_SCORE);
    io.write_u32(value);
  }

  public void setAverage(int level, int mode, int value) {
    io.bind(data, 0, data.length);
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_AVG);
    io.write_u8(value);
  }

  public void setTiki(int level, int mode, int value) {
    // 16 bits: low 15 bits for tiki, top bit for bonus word status
    boolean b = foundBonusWord(level, mode);
    io.bind(data, 0, data.length);
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_TIKI_AND_BONUS);
    io.write_u16(value | (b ? MASK_BONUS : 0));
  }

  public void setFoundBonusWord(int level, int mode, boolean value) {
    // getTiki already strips the bonus bit, so false clears the flag and true sets it, while the
    // tiki count stays as it was.
    int t = getTiki(level, mode);
    io.bind(data, 0, data.length);
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_TIKI_AND_BONUS);
    io.write_u16(t | (value ? MASK_BONUS : 0));
  }

  public void setTime(int level, int mode, long value) {
    io.bind(data, 0, data.length);
    io.set_pointer((level + K.numberOfLevel * mode) * BYTES_PER_LEVEL + OFFSET_TIME);
    io.write_u32(value);
  }

	public boolean isCompleted(int level, int mode) {
    return getScore(level, mode) > 0;
  }
	
	public int getCompletedCount() {
		int count = 0;
		for (int i = 0; i < K.modeCount; i++)
			for (int j = 0; j < K.numberOfLevel; j++)
        if (isCompleted(j, i)) count++;
    return count;
	}
	
	public int getPercentCompleted() {
		// Integer percent rounded down, e.g. 7 of 30 records gives 23.
		return 100 * getCompletedCount() / (K.numberOfLevel * K.modeCount);
	}
	
	public int getFurthestLevelCompleted(int mode) {
		// Scans from the last level downward and returns -1 when nothing in this mode is
		// completed.
		for (int i = K.numberOfLevel - 1; i >= 0; i--)
			if (isCompleted(i, mode))
				return i;
		return -1;
	}
	
	public int getNumberOfFreedFishes() {
		// Two fish are free from the start and the rest are spread over the completion percent,
		// rounded down: 12 fish at 23 % gives 2 + 10 * 23 / 100 = 4.
		return 2 + (K.numberOfFish - 2) * getPercentCompleted() / 100;
	}

	/**
	 * Levels still to complete before getNumberOfFreedFishes next rises; 0 when all fish are free.
	 */
	public int getNumberOfLevelTillFreeingNextFish() {
		// Tries one more completion at a time with the same formula until the count rises; with 30
		// records, 12 fish and 7 done (4 fish), 8 gives 26 % and still 4, and 9 gives 30 % and 5,
		// so it returns 2.
		int records = K.numberOfLevel * K.modeCount;
		int completed = getCompletedCount();
		for (int more = 1; completed + more <= records; more++)
			if (2 + (K.numberOfFish - 2) * (100 * (completed + more) / records) / 100 > getNumberOfFreedFishes())
				return more;
		return 0;
	}
	
	public int getTotalScore(int mode) {
		int score = 0;
		for (int i = 0; i < K.numberOfLevel; i++)
			score += getScore(i, mode);
		return score;
	}
	
	public int getTotalAvg(int mode) {
		int avg = 0;
		for (int i = 0; i < K.numberOfLevel; i++)
		{
			avg += getAverage(i, mode);
		}	
		// Divides by every level, completed or not, and rounds down.
		return avg / K.numberOfLevel;
	}

}
