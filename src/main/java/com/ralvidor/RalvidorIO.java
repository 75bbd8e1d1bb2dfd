/*
 * Reads and writes unsigned little-endian integers at offset + pointer in a bound array, each byte
 * advancing pointer; bind must come first and resets pointer to 0.
 */
package com.ralvidor;

/** Little-endian reads and writes over a bound byte array. */
public class RalvidorIO {

	public byte[] data;
	public int offset;
	public int pointer;

	public void bind(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		pointer = 0;
	}

	public void set_pointer(int p) {
		pointer = p;
	}

	public int read_u8() {
		return data[offset + pointer++] & 0xff;
	}

	public int read_u16() {
		// Java evaluates the left read first, so bytes 0x34, 0x12 give 0x1234.
		return read_u8() | read_u8() << 8;
	}

	public long read_u32() {
		return read_u16() | (long) read_u16() << 16;
	}

	public void write_u8(int v) {
		data[offset + pointer++] = (byte) v;
	}

	public void write_u16(int v) {
		write_u8(v);
		write_u8(v >> 8);
	}

	public void write_u32(long v) {
		write_u16((int) v);
		write_u16((int) (v >> 16));
	}
}
