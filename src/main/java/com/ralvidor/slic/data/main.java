package com.ralvidor.slic.data;

/** Sprite and sequence IDs. */
public final class main
{
	/** ID for "bubble" sprite. */
	public static final int SPR_BUBBLE = 1;
	/**
	 * Sequence IDs index within their own sprite, so each sprite's first sequence is 0.
	 */
	public static final int SPR_BUBBLE_SEQ_BUBBLE = 0;

	/** ID for "yellow" sprite. */
	public static final int SPR_YELLOW= 2;
	public static final int SPR_YELLOW_SEQ_EXPLODE = 0;

	/** ID for "bubble2" sprite. */
	public static final int SPR_BUBBLE2 = 3;
	public static final int SPR_BUBBLE2_SEQ_BUBBLE2 = 0;
	
	/** ID for "cursor" sprite. */
	public static final int SPR_CURSOR = 4;
	public static final int SPR_CURSOR_SEQ_CURSOR = 0;
}
