/*
 * Runs the title screen: it loads the title image, text plate and music over its init steps, draws
 * the centred title, and either shows a boxed press-any-key prompt or opens the shared menu
 * window. Menu selections reach window_confirm_option, which switches on menuMode and either
 * rebuilds the menu through showMenu or opens a system window. The reply to that system window
 * comes back through the same callback and is routed by systemMessageMode, so that field must be
 * set before each system window is shown. showMenu remembers the mode it opened last, and uses it
 * to keep the previous selection when the same menu is reopened and to pick the opening
 * transition.
 */
package com.ralvidor.kahuna;

import com.ralvidor.K;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.Window;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;
import com.ralvidor.ui.RalvidorImage;

public class MainMenuLayer extends RalvidorLayer {

	/**
	 * Releases the title music that init step 4 set on the shared game object.
	 */
	public void destroy() {
		maglet.releaseMusic();
	}

	/**
	 * Menu modes choose which item list showMenu builds and how window_confirm_option reads a
	 * selected option id; NONE means no menu has opened since show.
	 */
	public static final int MENU_MODE_NONE = 0;
	public static final int MENU_MODE_MAIN = 1;
	public static final int MENU_MODE_INSTRUCTIONS = 2;
	public static final int MENU_MODE_EXTRA = 3;
	public static final int MENU_MODE_BUY_MORE_GAMES = 11;
	
	String url;
	String buySetup;

	/**
	 * Message modes record what the system window is asking, so the reply in window_confirm_option
	 * can be routed; MESSAGE is plain information with no follow-up.
	 */
	public static final int MESSAGE_MODE_MESSAGE               = 0;
	public static final int MESSAGE_MODE_CONFIRM_OVERWRITE     = 1;
	public static final int MESSAGE_MODE_CONFIRM_EXIT          = 2;
	public static final int MESSAGE_MODE_CONFIRM_BUY           = 11;
	public static final int MESSAGE_MODE_SOUND_PROMPT = 12;
	
	public int menuMode;
	/**
	 * Reused item buffers handed to the menu window: main holds at most eight entries when both
	 * resume and buy appear, instructions fills nine of ten, and extra fills two.
	 */
	public int[] menuItems;
	public int[] instructionsItems;
	public int[] extraItems;

	/**
	 * Position of the volume label inside extraItems, set by showMenu in EXTRA mode, so a volume
	 * change can overwrite that entry in place.
	 */
	public int volumeMenuItemIndex;
	public int audioModeMenuItemIndex;
	public int systemMessageMode;

	public RalvidorImage title;
	public RalvidorImage textPlate;

	public MainMenuLayer(RalvidorGame maglet) {
		super(maglet);
		if (menuMode != MENU_MODE_NONE)
			left_softkey_label = " Back";
		menuItems = new int[8];
		instructionsItems = new int[10];
		extraItems = new int[6];
	}

	/**
	 * Six steps are reported, but the switch in init acts only on steps 0, 2, 3 and 4.
	 */
	public int getNumberOfInitSteps() {
		return 6;
	}

	public void init(int step) {		
		switch (step) {
		case 0:
			maglet.helpWindow.setTitle(maglet.systemFont, null);
			maglet.helpWindow.setupNoOptions();			
			break;
		case 2:
			// paintBackBuffer reads the size of title and paint reads textPlate, so both must be
			// loaded before either one draws.
			title = RalvidorGame.loadRalvidorImage(K.title);
			break;
		case 3:
			textPlate = RalvidorGame.loadRalvidorImage(K.textPlate);
			break;
		case 4:
			maglet.setMusic(K.titleMusic);

			break;
		}
	}

	public void show() {
		// Resetting menuMode makes the next showMenu treat the menu as freshly opened, so it takes
		// the default selection and transition type 2 instead of the switch transition.
		menuMode = MENU_MODE_NONE;
		// While pressAnyKey is set, the menu stays closed until key_down dismisses the prompt.
		if (!maglet.pressAnyKey) 
			showMenu(MENU_MODE_MAIN);
		
		maglet.playMusic();
	}

	public void paintBackBuffer(RalvidorGraphics g) {
		int w = maglet.get_width();
		int h = maglet.get_height();
		// Centres the title; when it is wider than the screen, x goes negative (w 240, image 260
		// gives x -10) and the image is cropped equally on both sides.
		int x = (w - title.getWidth()) / 2;
		int y = (h - title.getHeight()) / 2;
		title.draw(g, x, y);
	}

	public void paint(RalvidorGraphics g) {
		int w = maglet.get_width();
		int h = maglet.get_height();
		
		if (maglet.pressAnyKey) {
			RalvidorStringBuffer b = RalvidorStringBuffer.global_buffer;
			b.clear();
			maglet.strings.append_string(82, b);
			int width = maglet.systemFont.get_chars_width(b.chars, 0, b.length);						
			int x = (w - width) / 2;
			// The prompt's text line sits two font lines above the bottom edge.
			int y = (h - 2 * maglet.systemFont.line_height);						
            int cellWidth = textPlate.getWidth() / 3;
            int cellHeight = textPlate.getHeight();
            // The middle cells cover the text width rounded up to whole cells, e.g. 50 px of text
            // with 16 px cells gives 3 remainder 2, so 4 cells (64 px).
            int count = width / cellWidth;
            if (width % cellWidth > 0)
            	count++;
            // plate: left cap, repeated middle cells, right cap around the text
            int px = x - cellWidth;
            // Moves left by half the overhang so the text stays centred on the cells; with 64 px
            // of cells for 50 px of text, px shifts 7 px further.
            px -= (count * cellWidth - width) / 2;
            int py = y - (cellHeight - maglet.systemFont.line_height) / 2;
            // textPlate is a strip of three equal cells, and source x 0, cellWidth and 2 *
            // cellWidth pick the left cap, the middle cell and the right cap.
            textPlate.drawRegion(g, px, py, cellWidth, cellHeight, 0, 0);
            px += cellWidth;
            for (int i = 0; i < count; i++)            	    
            {
                textPlate.drawRegion(g, px, py, cellWidth, cellHeight, cellWidth, 0);
                px += cellWidth;
            }
            textPlate.drawRegion(g, px, py, cellWidth, cellHeight, cellWidth * 2, 0);
						
			// The text is painted after the plate so that it is drawn on top of it.
			maglet.systemFont.paint_chars(g, b.chars, 0, b.length, x, y);
		}
	}

	public boolean tick(int msElapsed) {
		return maglet.tickBubbles(msElapsed);
	}

	public boolean key_up(int key, int rawkey) {
		return false;
	}

	public boolean key_down(int key, int rawkey) {
		if (maglet.pressAnyKey) {
			// Any key clears the prompt and opens the main menu; once the flag is cleared, later
			// keys do nothing here.
			showMenu(MENU_MODE_MAIN);
			maglet.pressAnyKey = false;
		}
		return false;
	}

	public void sizeChange() {
	}

	public void window_confirm_option(Window window, int top_item, int active_item, int active_option_id) {
		if (window == maglet.menuWindow) {			
			// Stored before acting so showMenu can restore this selection when the same menu is
			// rebuilt.
			maglet.lastSelectionId = maglet.menuWindow.selectedOptionId;
			switch (menuMode) {
			case MENU_MODE_MAIN:
				switch (maglet.menuWindow.selectedOptionId) {
				case 32:
					maglet.systemWindow.setTitle(maglet.systemFont, null);
					systemMessageMode = MESSAGE_MODE_CONFIRM_EXIT;
					// The reply comes back to this method through the systemWindow branch as
					// CONFIRM_EXIT.
					maglet.showSystemConfirmation(51, this);
					break;
				case 36: // resume
					// loadMethod 1 resumes from the save, while the two new-game entries below set
					// it to 0.
					maglet.loadMethod = 1;
					maglet.changeRootLayer(RalvidorGame.ROOT_GAME);
					break;
				case 39:
					systemMessageMode = MESSAGE_MODE_MESSAGE;
					maglet.showSystemMessage(9, this, 39);
					break;
				case 41:
					// Options 41 and 42 differ only in gameMode; when a save exists an overwrite
					// confirmation comes first, and otherwise level selection opens at once.
					maglet.loadMethod = 0;
					maglet.gameMode = 0;
					if (resumable()) {
						maglet.systemWindow.setTitle(maglet.systemFont, null);
						systemMessageMode = MESSAGE_MODE_CONFIRM_OVERWRITE;
						maglet.showSystemConfirmation(50, this);
					}
					else
						maglet.levelSelectWindow.open(this);
					break;
				case 42:
					maglet.loadMethod = 0;
					maglet.gameMode = 1;
					if (resumable()) {
						maglet.systemWindow.setTitle(maglet.systemFont, null);
						systemMessageMode = MESSAGE_MODE_CONFIRM_OVERWRITE;
						maglet.showSystemConfirmation(50, this);
					}
					else
						maglet.levelSelectWindow.open(this);
					break;
				case 43: // extra
					showMenu(MENU_MODE_EXTRA);
					break;
				case 47: // instructions
					showMenu(MENU_MODE_INSTRUCTIONS);
					break;
				case 95: // buy more games
					maglet.systemWindow.setTitle(maglet.systemFont, "Buy more games");
					systemMessageMode = MESSAGE_MODE_CONFIRM_BUY;
					maglet.showSystemConfirmation("Are you sure?\n This will exit application.", this);
					break;
				}
				break;
			case MENU_MODE_INSTRUCTIONS:
				switch (maglet.menuWindow.selectedOptionId) {
				// Each instruction entry opens the string whose id is one less than its option id,
				// in a plain message that needs no reply.
				case 12:
					systemMessageMode = MESSAGE_MODE_MESSAGE;
					maglet.showSystemMessage(11, this, 12);
					break;
				case 14:
					systemMessageMode = MESSAGE_MODE_MESSAGE;
					maglet.showSystemMessage(13, this, 14);
					break;
				case 16:
					systemMessageMode = MESSAGE_MODE_MESSAGE;
					maglet.showSystemMessage(15, this, 16);
					break;
				case 18:
					systemMessageMode = MESSAGE_MODE_MESSAGE;
					maglet.showSystemMessage(17, this, 18);
					break;
				case 20:
					systemMessageMode = MESSAGE_MODE_MESSAGE;
					maglet.showSystemMessage(19, this, 20);
					break;
				case 22:
					systemMessageMode = MESSAGE_MODE_MESSAGE;
					maglet.showSystemMessage(21, this, 22);
					break;
				case 24:
					systemMessageMode = MESSAGE_MODE_MESSAGE;
					maglet.showSystemMessage(23, this, 24);
					break;
				case 33: // back
					showMenu(MENU_MODE_MAIN);
					// Reselects the Instructions entry, overriding the default selection that
					// showMenu picked on the mode change.
					maglet.menuWindow.setSelection(47);
					break;
				case 83:
					systemMessageMode = MESSAGE_MODE_MESSAGE;
					maglet.systemWindow.setTitle(maglet.systemFont, null);
					// This message is built from string 8 followed by the parsed text "Right",
					// instead of a single stored string id.
					maglet.genericWindowBuffer.clear();
					maglet.strings.append_string(8, maglet.genericWindowBuffer);
					maglet.parseAppendString(maglet.genericWindowBuffer, "Right");
					maglet.showSystemMessage(maglet.genericWindowBuffer.chars, 0, maglet.genericWindowBuffer.length, this);
					break;
				}
				break;
			case MENU_MODE_EXTRA: 
				switch (maglet.menuWindow.selectedOptionId) {
					case 33: // back
						showMenu(MENU_MODE_MAIN);
						maglet.menuWindow.setSelection(43);
						break;
					// volume labels
	          		case 55:
	          		case 56:
	          		case 57:
	          		case 58:
	          		case 59:
	          			maglet.cycleVolume();
	          			extraItems[volumeMenuItemIndex] = maglet.getVolumeLabelId();
	          			if (menuMode == MENU_MODE_EXTRA)
	          				maglet.menuWindow.pack(true);
	          			break;
	          	}
			}
		}
		if (window == maglet.systemWindow) {
			switch (systemMessageMode) {
			case MESSAGE_MODE_CONFIRM_OVERWRITE:
				// Only option 48 goes on to level selection; any other answer leaves the menu as
				// it was.
				if (maglet.systemWindow.selectedOptionId == 48)
					maglet.levelSelectWindow.open(this);
				break;
			case MESSAGE_MODE_CONFIRM_EXIT:
				if (maglet.systemWindow.selectedOptionId == 48)
				{
					maglet.shutdown_application();
				}
				break;
			case MESSAGE_MODE_CONFIRM_BUY:
				if (maglet.systemWindow.selectedOptionId == 48)
				{
					try {
                        // If reading the property or opening the URL throws, the exception is
                        // ignored and the call after the block still ends the application.
                        url = maglet.getAppProperty("C2M-URL-en-GB");
                        maglet.platformRequest(url);
                        maglet.notifyDestroyed();
                    } catch (Exception ex) {}
					maglet.notifyDestroyed();
				}
				break;
			case MESSAGE_MODE_MESSAGE:
				break;
			}
		}		
	}
	
	public void showMenu(int menuMode) {
		// The current window size is read before closing, so the switch transition can start from
		// it.
		int width = maglet.menuWindow.w;
		int height = maglet.menuWindow.h;
		if (maglet.is_layer_visible(maglet.menuWindow)) {
			maglet.menuWindow._close();
		}
		
		int id = -1;
		int itemIndex = 0;
		boolean resumable = false;
		switch (menuMode) {
		case MENU_MODE_MAIN:
			resumable = resumable();
			// Reopening the mode already shown keeps lastSelectionId; entering it from another
			// mode starts on resume when a save exists, otherwise on the first new-game entry.
			if (menuMode == this.menuMode)
				id = maglet.lastSelectionId;
			else
				id = resumable ? 36 : 41;
			maglet.menuWindow.setTitle(maglet.systemFont, null);
			if (resumable)
				menuItems[itemIndex++] = 36;
			menuItems[itemIndex++] = 41;
			menuItems[itemIndex++] = 42;
			// The buy entry is added only when C2M-BuySetup contains "menu" and the URL is longer
			// than two characters; any exception while reading or checking them just leaves it
			// out.
			try {
				url = maglet.getAppProperty("C2M-URL-en-GB");
				buySetup = maglet.getAppProperty("C2M-BuySetup");
				if (buySetup.indexOf("menu")>=0 && url.length() > 2)
				  menuItems[itemIndex++] = 95;
			} catch (Exception e) {
				
			}
			menuItems[itemIndex++] = 47;
			menuItems[itemIndex++] = 43;
			menuItems[itemIndex++] = 39;
			menuItems[itemIndex++] = 32;
			
			maglet.menuWindow.setupOptions(menuItems, 0, itemIndex, id, 32, itemIndex, true);			
			break;
		case MENU_MODE_INSTRUCTIONS:
			if (menuMode == this.menuMode)
				id = maglet.lastSelectionId;
			else
				id = -1;
			maglet.menuWindow.setTitle(maglet.systemFont, 47);
			instructionsItems[itemIndex++] = 12;
			// A fresh instructions menu therefore starts on 12; once id is set, the later checks
			// change nothing.
			if (id == -1) id = 12;
			instructionsItems[itemIndex++] = 14;
			if (id == -1) id = 14;
			instructionsItems[itemIndex++] = 16;
			if (id == -1) id = 16;
			instructionsItems[itemIndex++] = 18;
			if (id == -1) id = 18;
			instructionsItems[itemIndex++] = 20;
			if (id == -1) id = 20;
			instructionsItems[itemIndex++] = 22;
			if (id == -1) id = 22;
			instructionsItems[itemIndex++] = 24;
			if (id == -1) id = 24;						
			instructionsItems[itemIndex++] = 83;
			if (id == -1) id = 83;						
			instructionsItems[itemIndex++] = 33;
			if (id == -1) id = 33;
			maglet.menuWindow.setupOptions(instructionsItems, 0, itemIndex, id, 33, itemIndex, false);			
			break;
		case MENU_MODE_EXTRA:
			if (menuMode == this.menuMode)
				id = maglet.lastSelectionId;
			else
				id = 40;
			maglet.menuWindow.setTitle(maglet.systemFont, 43);	
			volumeMenuItemIndex = itemIndex;
			extraItems[itemIndex++] = maglet.getVolumeLabelId();
			extraItems[itemIndex++] = 33;
			maglet.menuWindow.setupOptions(extraItems, 0, itemIndex, id, 33, itemIndex, true);			
			break;
		case MENU_MODE_BUY_MORE_GAMES:
			maglet.menuWindow.setTitle(maglet.systemFont, "Are you sure? This will exit application.");
			break;
		default:
			break;
		}
		maglet.menuWindow.setupMessage(maglet.systemFont, null, 0, 0);
		maglet.menuWindow.pack(K.windowPackPolicy);
		// The window stays open after a selection, because every choice either rebuilds it through
		// showMenu or opens another window over it.
		maglet.menuWindow.closeOnConfirmOption = false;
		// this.menuMode still holds the previous mode here, which is why it is updated only after
		// the window opens.
		if (this.menuMode == MENU_MODE_NONE)
			maglet.menuWindow.setupTransition(2, 500, 0, 0, true);
		else
			maglet.menuWindow.setupTransition(1, 500, width, height, false);
		maglet.menuWindow.open(this);
		this.menuMode = menuMode;
	} 

	public boolean resumable() {
		// A saved game counts as resumable exactly when the board's save slot exists.
		return maglet.fileSystem.exists(BoardLayer.SAVE_SLOT);
	}


	public void window_key_up (Window window, int key, int rawKey) {
		
		if (window == maglet.menuWindow) {
			// Key 7 opens the help text for the selected option in the help window.
			switch (key) {
				case 7:
					{
						// show the help text for the selected option
						int id = -1;
						switch (maglet.menuWindow.selectedOptionId) {
		          		case 32:
		          			id = 105;
		          			break;
		          		case 33: // back
		          			id = 112;
		          			break;
		          		case 36: // resume
		          			id = 106;
		          			break;
		          		case 39:
		          			id = 107;
		          			break;
		          		case 41:
		          			id = 111;
		          			break;
		          		case 42:
		          			id = 110;
		          			break;
		          		case 43: // extra
		          			id = 108;
		          			break;
		          		case 47: // instructions
		          			id = 109;
		          			break;
		          		case 55:
		          		case 56:
		          		case 57:
		          		case 58:
		          		case 59:
		          			id = 114;
		          			break;
		          		case 63:
		          		case 64:
		          		case 65:
		          			id = 113;
	          				break;
		          		case 95: // buy more games
		          			id = 120;
		          			break;
		          		}
						// Options with no help text, such as the instruction entries, leave id at
						// -1 and open nothing.
						if (id != - 1) {
							RalvidorStringBuffer buffer = maglet.helpWindowBuffer;
							buffer.clear();
							maglet.strings.append_string(id, buffer);
							maglet.helpWindow.setupMessage(maglet.systemFont, buffer.chars, 0, buffer.length);
							maglet.helpWindow.open(this);
						}
					}
					break;
			}
		}
	}

}
