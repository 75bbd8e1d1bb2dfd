package com.ralvidor;

import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;
import com.ralvidor.ui.game.GameCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A framed window over the layer stack: an optional title, a message that wraps at the screen
 * width and a list of options given as string ids. It sends its callbacks to the layer that
 * opened it.
 */
public class Window extends RalvidorLayer {

	public static final int BORDER = 3;
	public static final int FRAME_COLOR = 0x103060;
	public static final int BORDER_COLOR = 0xffffff;
	public static final int SELECTION_COLOR = 0x3070c0;

	/* frame size */
	public int w;
	public int h;

	/* content area, under the title */
	public int center_x;
	public int center_y;
	public int center_w;
	public int center_h;

	public int selectedOptionId = -1;
	public boolean closeOnConfirmOption = true;

	/* the first option shown */
	public int top_item;

	public RalvidorLayer background;

	public Font textFont;
	public RalvidorStringBuffer title = new RalvidorStringBuffer();

	public char[] message;
	public int messageLength;
	/* start and length of each message line */
	public int[] lines = new int[0];
	public int lineCount;

	public int[] options;
	public int optionsOffset;
	public int optionCount;
	public int selected;
	public int cancelId;
	public int visibleCount;
	public int visibleOptions;
	public boolean wrap;

	public boolean fit = true;

	public int fromW;
	public int fromH;
	public int transMs;
	public int transTime;
	public boolean hideContent;

	public Window(RalvidorGame maglet) {
		super(maglet);
		textFont = maglet.systemFont;
	}

	public void setTitle(Font font, String text) {
		textFont = font;
		title.clear();
		if (text != null)
			title.append(text);
	}

	public void setTitle(Font font, int stringId) {
		textFont = font;
		title.clear();
		maglet.strings.append_string(stringId, title);
	}

	/** The text breaks at '\n' and wraps at the screen width; null chars give no message. */
	public void setupMessage(Font font, char[] chars, int offset, int length) {
		textFont = font;
		message = chars;
		// Each line takes at least one char, so messageLength lines, at two ints each, is the most
		// needed.
		messageLength = chars == null ? 0 : length;
		lines = new int[2 * messageLength];
		lineCount = 0;
		int end = offset + messageLength;
		for (int start = offset; start < end; ) {
			int i = start;
			int space = -1;
			while (i < end && chars[i] != '\n') {
				if (chars[i] == ' ')
					space = i;
				// The test includes char i and leaves 4 x BORDER, 12 pixels, as pack adds. A line
				// always keeps its first char. Otherwise it breaks at the last space after start,
				// or else just before char i.
				if (i > start && font.get_chars_width(chars, start, i + 1 - start) > maglet.get_width() - 4 * BORDER) {
					if (space > start)
						i = space;
					break;
				}
				i++;
			}
			lines[2 * lineCount] = start;
			lines[2 * lineCount++ + 1] = i - start;
			// A '\n', or the space broken at, is consumed and not carried to the next line.
			start = i < end && (chars[i] == '\n' || chars[i] == ' ') ? i + 1 : i;
		}
	}

	public void setupNoOptions() {
		optionCount = 0;
		selectedOptionId = -1;
	}

	/**
	 * ids is kept, not copied: the caller may rewrite an entry and pack again. A selectedId not
	 * in the list selects the first option.
	 */
	public void setupOptions(int[] ids, int offset, int count, int selectedId, int cancelId, int visibleCount, boolean wrap) {
		options = ids;
		optionsOffset = offset;
		optionCount = count;
		this.cancelId = cancelId;
		this.visibleCount = visibleCount;
		this.wrap = wrap;
		selected = 0;
		top_item = 0;
		setSelection(selectedId);
	}

	public void setSelection(int id) {
		for (int i = 0; i < optionCount; i++)
			if (options[optionsOffset + i] == id)
				selected = i;
		select(selected);
	}

	/**
	 * Keeps top_item so that the selection is in view. Before the first pack, visibleOptions is 0
	 * and only the upward case applies.
	 */
	private void select(int index) {
		selected = index;
		if (optionCount > 0)
			selectedOptionId = options[optionsOffset + selected];
		if (selected < top_item)
			top_item = selected;
		if (visibleOptions > 0 && selected >= top_item + visibleOptions)
			top_item = selected - visibleOptions + 1;
	}

	/** fit sizes the frame to its content, otherwise it fills the screen; never taller than it. */
	public void pack(boolean fit) {
		this.fit = fit;
		int sw = maglet.get_width();
		int sh = maglet.get_height();
		int lh = textFont.line_height;
		int contentW = textFont.get_chars_width(title.chars, 0, title.length);
		for (int i = 0; i < lineCount; i++)
			contentW = Math.max(contentW, textFont.get_chars_width(message, lines[2 * i], lines[2 * i + 1]));
		RalvidorStringBuffer b = RalvidorStringBuffer.global_buffer;
		for (int i = 0; i < optionCount; i++) {
			b.clear();
			maglet.strings.append_string(options[optionsOffset + i], b);
			// 2 x lh leaves room on both sides of an option's text.
			contentW = Math.max(contentW, textFont.get_chars_width(b.chars, 0, b.length) + 2 * lh);
		}
		int titleH = title.length > 0 ? lh : 0;
		int rows = lineCount + Math.min(optionCount, visibleCount);
		w = fit ? Math.min(sw, contentW + 4 * BORDER) : sw;
		h = fit ? Math.min(sh, titleH + rows * lh + 2 * BORDER) : sh;
		center_x = (sw - w) / 2 + BORDER;
		center_y = (sh - h) / 2 + BORDER + titleH;
		center_w = w - 2 * BORDER;
		center_h = h - 2 * BORDER - titleH;
		// Options get the rows left under the message, never more than visibleCount.
		visibleOptions = Math.max(0, Math.min(Math.min(optionCount, visibleCount), center_h / lh - lineCount));
		// Reselecting scrolls the selection into the rows now visible.
		select(selected);
	}

	/**
	 * On the next open the frame grows over ms from fromW x fromH (type 1) or from nothing
	 * (type 2); hideContent keeps the contents hidden until it ends.
	 */
	public void setupTransition(int type, int ms, int fromW, int fromH, boolean hideContent) {
		this.fromW = type == 1 ? fromW : 0;
		this.fromH = type == 1 ? fromH : 0;
		transMs = ms;
		this.hideContent = hideContent;
	}

	public boolean isTransiting() {
		return transTime < transMs;
	}

	public void open(RalvidorLayer background) {
		this.background = background;
		// Packs with the last fit used, so a window once packed to fill the screen stays so.
		pack(fit);
		transTime = 0;
		maglet.layers.addElement(this);
	}

	public void _close() {
		maglet.layers.removeElement(this);
	}

	public void close() {
		_close();
	}

	public boolean tick(int ms) {
		if (!isTransiting())
			return false;
		transTime += ms;
		// Setting transMs to 0 ends the transition. The next open has none unless setupTransition
		// is called again.
		if (transTime >= transMs)
			transMs = 0;
		return true;
	}

	public void paint(RalvidorGraphics rg) {
		Graphics g = rg.g;
		int sw = maglet.get_width();
		int sh = maglet.get_height();
		int fw = w;
		int fh = h;
		if (isTransiting()) {
			// Only reached while transTime < transMs, so transMs is above 0 here.
			fw = fromW + (w - fromW) * transTime / transMs;
			fh = fromH + (h - fromH) * transTime / transMs;
		}
		int x = (sw - fw) / 2;
		int y = (sh - fh) / 2;
		g.setColor(FRAME_COLOR);
		g.fillRect(x, y, fw, fh);
		g.setColor(BORDER_COLOR);
		g.drawRect(x, y, fw - 1, fh - 1);
		if (isTransiting() && hideContent)
			return;
		// Text is clipped to the frame, and the clip is reset to the screen afterwards.
		g.setClip(x, y, fw, fh);
		int lh = textFont.line_height;
		// The title sits in the row above center_y.
		paintCentered(rg, title.chars, 0, title.length, center_y - (title.length > 0 ? lh : 0));
		for (int i = 0; i < lineCount; i++)
			paintCentered(rg, message, lines[2 * i], lines[2 * i + 1], center_y + i * lh);
		RalvidorStringBuffer b = RalvidorStringBuffer.global_buffer;
		for (int i = 0; i < visibleOptions; i++) {
			int y_i = center_y + (lineCount + i) * lh;
			if (top_item + i == selected) {
				g.setColor(SELECTION_COLOR);
				g.fillRect(center_x, y_i, center_w, lh);
			}
			b.clear();
			maglet.strings.append_string(options[optionsOffset + top_item + i], b);
			paintCentered(rg, b.chars, 0, b.length, y_i);
		}
		g.setClip(0, 0, sw, sh);
	}

	private void paintCentered(RalvidorGraphics g, char[] chars, int offset, int length, int y) {
		textFont.paint_chars(g, chars, offset, length, center_x + (center_w - textFont.get_chars_width(chars, offset, length)) / 2, y);
	}

	/**
	 * UP/DOWN move the selection; FIRE or the left soft key confirms it, the right soft key or
	 * back confirms the cancel option. With no options FIRE or a soft key closes the window.
	 */
	public boolean key_down(int key, int rawkey) {
		boolean confirm = key == Canvas.FIRE || key == GameCanvas.SOFTKEY_LEFT;
		boolean cancel = key == GameCanvas.SOFTKEY_RIGHT || key == GameCanvas.SOFTKEY_BACK;
		if (optionCount == 0) {
			if (confirm || cancel)
				close();
		} else if (key == Canvas.UP || key == Canvas.DOWN) {
			int next = selected + (key == Canvas.UP ? -1 : 1);
			// With wrap, UP on the first option goes to the last. Without it, the ends stop the
			// move.
			if (wrap)
				next = (next + optionCount) % optionCount;
			if (next >= 0 && next < optionCount)
				select(next);
		} else if (confirm || cancel) {
			// A cancelId not in the list leaves the current selection.
			if (cancel)
				setSelection(cancelId);
			// The opener gets the selected option's id, whether confirmed or cancelled.
			background.window_confirm_option(this, top_item, selected, selectedOptionId);
			if (closeOnConfirmOption)
				close();
		}
		return true;
	}

	public boolean key_up(int key, int rawkey) {
		background.window_key_up(this, key, rawkey);
		return true;
	}
}
