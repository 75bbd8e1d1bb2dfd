/*
 * Appends characters, strings, ints and fixed-point numbers into a char array that doubles when
 * full; clear only resets length, so the array is reused.
 */
package com.ralvidor;

/** A reusable character buffer that grows as needed. */
public class RalvidorStringBuffer {

	/**
	 * Shared scratch buffer; each user clears it before filling it.
	 */
	public static final RalvidorStringBuffer global_buffer = new RalvidorStringBuffer();

	public char[] chars = new char[32];
	public int length;

	public void clear() {
		length = 0;
	}

	public void append(char c) {
		if (length == chars.length) {
			char[] grown = new char[length * 2];
			System.arraycopy(chars, 0, grown, 0, length);
			chars = grown;
		}
		chars[length++] = c;
	}

	public void append(String s) {
		for (int i = 0; i < s.length(); i++)
			append(s.charAt(i));
	}

	public void append(int value) {
		append(Integer.toString(value));
	}

	/**
	 * Appends value, which holds fractionBits fractional bits, with decimals truncated decimals:
	 * (1280, 8, 2) gives "5.00".
	 */
	public void append_fixed_point(int value, int fractionBits, int decimals) {
		int mask = (1 << fractionBits) - 1;
		append(value >> fractionBits);
		append('.');
		int fraction = value & mask;
		for (int i = 0; i < decimals; i++) {
			// For 384 with 8 bits and 2 decimals: fraction 128 times 10 is 1280, digit 5,
			// remainder 0, so "1.50".
			fraction *= 10;
			append((char) ('0' + (fraction >> fractionBits)));
			fraction &= mask;
		}
	}
}
