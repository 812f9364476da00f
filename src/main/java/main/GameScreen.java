package main;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameApp;
import main.GameMidlet;

/**
 * Base screen for a card table of slotCount seats; most state is static and shared, and instance
 * points at the screen last activated.
 */
public abstract class GameScreen extends BaseScreen implements StringListener {

	public static GameScreen instance;

	public int scrollX;

	public int scrollY;

	public static boolean inPlay;

	public static boolean inTrade;

	public static boolean inMenu;

	/**
	 * Phase and bank are only shown in paintInfo and compared in matchesState.
	 */
	public static byte phase;
	public static byte bank;
	public static int activeId;
	public static byte playerSlot;
	public static Vector slots = new Vector();
	public static long deadline;
	public static long now;
	public static int stage;
	/**
	 * Counts down once per tick while positive; the local player's right command stays hidden
	 * until it reaches zero.
	 */
	public static int pauseTicks;

	public static int slotCount = 4;
	static {
		// Empty seats until the first room packet, for a table screen shown before it.
		for (int i = 0; i < slotCount; i++) {
			slots.addElement(new City());
		}
	}
	/**
	 * Maps each slot index to an index into positions; rebuilt by updateOrder, so it is only valid
	 * after that has run for the current slots.
	 */
	public static int slotOrder[] = new int[4];
	private static SpeechBubble bubble;

	public int gap = 10;

	public static int cardWidth;
	public static int cardHeight;
	public int selectedId = -1;
	public static MenuCommand cmdSelect;
	public static MenuCommand cmdWait;
	public static MenuCommand cmdCancel;
	public static MenuCommand cmdAct;
	private static MenuCommand cmdInfo;

	public static MenuCommand cmdNone;

	public static Vector curPos = new Vector();
	public static Vector homePos = new Vector();
	private static Image[] images;

	public static Point[] positions;
	public static Vector queue = new Vector();
	public static Image starImage;
	/** The turn limit of the round, in seconds. */
	public static int turnSeconds;
	/** Set while the table waits for the server to go on. */
	public static boolean waiting;
	/** Which kind of table: 2 a plain room, 4 the rummy board, 5 the climbing game. */
	public static int mode;
	/** Whether the client is linked to a table of the server. */
	public static boolean connected;
	/** Whether a menu or a dialog is over the table. */
	public static boolean hasPopup;
	public static boolean hasDialog;

	public GameScreen() {
		super();

		// Runs before the commands are created, so sizes and positions exist before anything can
		// draw.
		onStart();

		// Commands
		cmdSelect = new MenuCommand(Strings.selectText, 0);
		// This command is built but not kept in any field.
		new MenuCommand(Strings.infoText, 1);
		cmdWait =
			new MenuCommand(Strings.waitText, 2);
		cmdCancel = new MenuCommand(Strings.cancelText, 3);
		cmdAct = new MenuCommand(Strings.actText, 4);
		cmdInfo =
			new MenuCommand(Strings.statusPrompt, 5);
		cmdNone = new MenuCommand(Strings.noneText, 6);

	}

	public void activate() {
		GameApp.onScreenChange();
		super.activate();
		// Static helpers such as clearCommands and handleCommand act on instance, so this must be
		// set before they run.
		instance = this;
	}

	/**
	 * Recalculate sizes and positions.
	 */
	public void onStart() {
		// Calculate card size based on screen width
		if (GameApp.screenWidth < 200) {
			cardWidth = 26;
			cardHeight = 32;
		} else {
			cardWidth = 54;
			cardHeight = 72;
		}

		// Scale 2 overrides the width-based sizes above.
		if (Config.scale == 2) {
			cardWidth = 144;
			cardHeight = 194;
		}

		// Seat positions: top, left, bottom, right
		positions = new Point[] {
			new Point(GameApp.centerX, 20 + 23 * Config.scale, 2),
			new Point(13 * Config.scale, GameApp.centerY - 20, 0),
			new Point(GameApp.centerX, GameApp.screenHeight - 28, 2),
			new Point(GameApp.screenWidth - 13 * Config.scale, GameApp.centerY - 20, 1)
		};

		// The camera is centred on every recalculation, so any scroll position is lost.
		centerCamera();

		// Seat placement depends on slotOrder and slots, which only matter while playing or
		// trading.
		if (inPlay || inTrade) {
			placeCards();
		}

		cachedLayout = null;
		if (instance != null && sourceImage != null) {
			invalidate();
		}
	}

	/**
	 * Clears the queue and lays out the cards again.
	 */
	private void resetCards() {
		queue.removeAllElements();
		layoutCards();
		centerCamera();
		InputQueue.getInstance().clear();
	}

	/**
	 * Clears the left and right commands and shows the given text.
	 * 
	 * @param s
	 *            The text to show.
	 */
	public final void showText(String s) {
		// Refresh command menu
		leftCommand = null;
		rightCommand = null;
		GameApp.showText(s, 50);
	}

	protected void endTurn() {
		// Assumes the local player is seated; findCard returns null otherwise and the state check
		// would throw.
		City player = findCard(GameMidlet.player.id);
		if (player.state == 1) {
			return;
		}

		boolean held;
		// held is true when the local slot was not ready, so the request flips the ready state and
		// pauses the wait label for 100 ticks.
		if (held = !((City) slots.elementAt(playerSlot)).ready) {
			pauseTicks = 100;
		}

		clearCommands();
		GameApp.closeMenu();
		// The menu is closed and commands cleared before sending, so a second press cannot be
		// issued from the same menu.
		GameLogic.getInstance().sendReady(held);
	}

	/**
	 * Puts the empty command on the right and clears the center command.
	 */
	public static void clearCommands() {
		instance.rightCommand = cmdNone;
		instance.centerCommand = null;
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void confirm() {
	};

	/**
	 * If every other seated player is ready, leaves the screen and notifies
	 * the server; otherwise shows a message.
	 */
	private static void checkEnd() {
		if (inPlay) {
			return;
		}

		// Despite the names, humans counts other seated players who are ready and bots those who
		// are not.
		int humans = 0;
		int bots = 0;

		for (int i = 0; i < slotCount; i++) {
			City c = (City) slots.elementAt(i);
			// The local player and empty seats (id -1) are left out of the check.
			if (c.id == GameMidlet.player.id || c.id == -1) {
				continue;
			}

			if (c.ready) {
				humans++;
			} else {
				bots++;
			}
		}

		// Ending needs at least one other seated player and all of them ready; with no other
		// players a message is shown instead.
		if (humans == 0 || bots > 0) {
			GameApp.showMessage(Strings.notReadyText);
			return;
		}

		if (instance instanceof GameBoard) {
			instance.rightCommand = cmdNone;
			instance.centerCommand = null;
		} else {
			GameApp.closeMenu();
		}

		invalidate();

		GameLogic logic = GameLogic.getInstance();
		try {
			// Command byte 20 is sent best effort; a send failure is ignored and the client
			// disconnects either way.
			logic.sendCommand((byte) 20);
		} catch (IOException e) {
		}
		logic.disconnect();
	}

	/**
	 * Executes the commands of the in-game submenus.
	 * 
	 * @param eventNumber
	 *            The command to respond to.
	 */
	public final void onCommand(int eventNumber) {
		switch (eventNumber) {

			case 1: {
				Vector items = new Vector();

				MenuCommand numberItem = new MenuCommand(Strings.numberOptionText, 10);
				MenuCommand optionsItem = new MenuCommand(Strings.optionsText, 11);
				MenuCommand textItem = new MenuCommand(Strings.textOptionText, 12);

				items.addElement(numberItem);

				// Options only on map 61
				if (bank == 61) {
					items.addElement(optionsItem);
				}

				items.addElement(textItem);

				GameApp.menu.show(items, 0);
				break;
			}

			case 2: {
				showTargetMenu();
				break;
			}

			case 3: {
				showCardNames();
				break;
			}

			case 4: {
				InfoScreen.getInstance().open(instance);
				break;
			}

			case 5: {
				Action action = new LeaveAction(this);

				// Ask for confirmation only while in play
				if (!inPlay || inTrade || inMenu) {
					action.run();
					break;
				}

				GameApp.showDialog(Strings.leaveConfirmText, action);

				break;
			}

			case 10: {
				// Input id 100 is handled in handleCommand as a number; 101 below as free text.
				GameApp.input.show(Strings.numberPrompt, 100, 1);
				break;
			}

			case 12: {
				GameApp.input.show(Strings.textOptionText, 101, 3);
				break;
			}

			case 11: {
				showOptions();
				break;
			}
		}
	}

	/**
	 * Stops the timer and resets the play status.
	 */
	protected void reset() {
		now = 0;
		deadline = 0;

		inPlay = false;
		inTrade = false;
		inMenu = false;
	}

	/**
	 * Centers the game camera.
	 */
	public static void centerCamera() {
		// Centres the map: for example a map 400 pixels high at scale 1 on a 320 pixel screen
		// gives y = (400 - 320) / 2 = 40. A map smaller than the screen gives a negative offset.
		Camera.getInstance().y = Camera.getInstance().targetY = (GameMap.rows * GameMap.tileSize * Config.scale - GameApp.screenHeight) / 2;
		Camera.getInstance().targetX = Camera.getInstance().x = (GameMap.columns * GameMap.tileSize * Config.scale - GameApp.screenWidth) / 2;
	}

	/**
	 * Loads the given board and places the cards again.
	 * 
	 * @param conf
	 *            The board index.
	 */
	public final void restartLevel(int conf) {
		curPos.removeAllElements();
		homePos.removeAllElements();

		// Board files are numbered from one, so the zero-based index is raised by one.
		GameMap.load(conf + 1);
		centerCamera();
		layoutCards();
		placeCard(GameMidlet.player.id);
	}

	/**
	 * Puts a card into a slot and lays out the cards again.
	 * 
	 * @param s
	 *            The slot index.
	 * @param c
	 *            The card to add.
	 */
	public final void setCard(int s, City c) {
		// updateOrder must run after the slot changes, since placeCards reads slotOrder.
		slots.setElementAt(c, s);
		updateOrder();

		if (!inPlay && !inTrade) {
			layoutCards();
			placeCard(c.id);
		} else {
			placeCards();
		}
	}

	/**
	 * Moves the player's card to its home position.
	 * 
	 * @param playerID
	 *            The player whose card to place.
	 */
	private static void placeCard(int playerID) {
		// Ignores ids with no seated card; otherwise homePos must hold an entry for the returned
		// slot index.
		City p = findCard(playerID);
		if (p != null) {
			int slot = indexOfCard(playerID);
			// homePos is cleared in restartLevel before this call, so it must be refilled in
			// between or elementAt throws.
			Point pos = (Point) homePos.elementAt(slotOrder[slot]);

			p.posX = pos.x;
			p.posY = pos.y;
			p.state = 1;
		}
	}

	/**
	 * Lays out the cards again, centers the camera and refreshes the screen.
	 */
	public void resume() {
		layoutCards();
		centerCamera();
		invalidate();
	}

	/**
	 * Lays out a grid of cards.
	 */
	private static void layoutCards() {
		// curPos must hold at least slotCount positions, one per slot.
		for (int i = 0; i < slotCount; i++) {
			City card = (City) slots.elementAt(i);
			Point pos = (Point) curPos.elementAt(slotOrder[i]);

			// Change card position
			card.moveTo(pos.x, pos.y);

			// Lift the active or ready card
			if (card.id == activeId || card.ready) {
				// Only cards in state 0 are lifted eight pixels; other states keep their offset.
				if (card.state == 0) {
					card.offsetY = -8;
					card.setAnimation((byte) 2);
				}
			}

			// Rotates every other card.
			if (TradeScreen.mode == 2 && i % 2 == 1
				|| TradeScreen.mode != 2 && i % 2 == 0) {
				card.facing = 0;
				card.shownFacing = 0;
			} else {
				card.shownFacing = card.facing = Actor.flippedFacing;
			}
		}
	}

	/**
	 * Runs the application logic.
	 */
	public void update() {
		super.update();
	}

	public void tick() {
		if (pauseTicks > 0) {
			pauseTicks--;
		}

		if (!inPlay) {
			leftCommand = cmdSelect;
			Camera.getInstance().update();
		}

		for (int i = 0; i < slotCount; i++) {
			City card = (City) slots.elementAt(i);

			if (card.id == -1) {
				continue;
			}

			card.tick();

			// Outside play, trade and cancel mode, the lift below is refreshed every tick to
			// follow activeId and ready.
			if (inPlay || inTrade || rightCommand == cmdCancel) {
				continue;
			}

			// A card is lifted only if it is active or ready and in state 0 or 2; otherwise it is
			// lowered and state 2 drops back to animation 0.
			if ((card.id != activeId && !card.ready)
				|| (card.state != 0 && card.state != 2)) {
				card.offsetY = 0;

				if (card.state == 2) {
					card.setAnimation((byte) 0);
				}
			} else {
				card.setAnimation((byte) 2);
				card.offsetY = -8;
			}
		}

		// Updates the status bubble
		if (bubble != null && bubble.tick()) {
			bubble = null;
		}
	}

	/**
	 * Sets the command slots for the current state.
	 */
	public final void refreshCommands() {
		if (!inPlay) {
			updateWaitCommands();
		} else {
			if (selectedId == GameMidlet.player.id) {
				rightCommand = cmdAct;
			} else {
				rightCommand = null;
			}

			centerCommand = null;
			leftCommand = cmdSelect;

			// A deadline of 0 means no timer is running; once the clock passes it, the timer is
			// switched off.
			if (deadline != 0) {
				now = System.currentTimeMillis();

				// Clock ran all the way down
				if (now > deadline) {
					deadline = 0;
				}
			}
		}
	}

	/**
	 * Sets the right command outside of play and blinks its label.
	 */
	public final void updateWaitCommands() {
		if (activeId == GameMidlet.player.id) {
			// cmdNone, set by clearCommands after sending ready, is kept so the wait command does
			// not come back.
			if (rightCommand != cmdNone) {
				rightCommand = cmdWait;
				cmdWait.label =
					Strings.waitText;
			}

			boolean clear = true;
			// clear stays true only when every seat is filled and every other player is ready.
			for (int i = 0; i < slotCount; i++) {
				City c = (City) slots.elementAt(i);

				// Empty slot
				if (c.id == -1) {
					clear = false;
				} else if (c.id != GameMidlet.player.id && !c.ready) {
					clear = false;
				}
			}

			// All seats taken and ready
			if (clear) {
				// Blink
				if (GameApp.frameCount % 10 > 7) {
					cmdWait.label = "";
				}
			}
		} else {
			if (!inTrade) {
				rightCommand = cmdInfo;
				cmdInfo.label =
					Strings.statusPrompt;

				for (int i = 0; i < slotCount; i++) {
					City b = (City) slots.elementAt(i);
					if (b.id == GameMidlet.player.id) {
						if (!b.ready) {
							// Blink
							if (GameApp.frameCount % 10 > 7) {
								cmdInfo.label = "";
							}
						} else {
							cmdInfo.label =
								Strings.waitingText;

							// After the local player sends ready, the info command stays hidden
							// until pauseTicks counts down.
							if (pauseTicks == 0) {
								rightCommand = cmdInfo;
							} else {
								rightCommand = null;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Processes a client-side selection.
	 * 
	 * @param id
	 *            The card that was selected.
	 */
	public final void onSelect(int id) {
		KeyHandler.getInstance().keyPressed(id, this);
		super.onSelect(id);
	}

	/**
	 * Draws all onscreen objects.
	 */
	public void paint(Graphics g) {
		if (bubble != null) {
			bubble.draw(g);
		}

		super.paint(g);

		GameMap.paint(g);
	}

	/**
	 * Draws the cards around the center point. Cards are scaled for the local
	 * zoom level.
	 * 
	 * @param g
	 *            The graphics object to use.
	 */
	public void paintSlots(Graphics g) {
		// No scaling while in play or trading
		int zoom = Config.scale;
		// Cards are painted in unscaled coordinates while playing or trading, as placeCards sets
		// them from positions.
		if (inPlay || inTrade) {
			zoom = 1;
		}

		for (int i = 0; i < slotCount; i++) {
			City card = (City) slots.elementAt(i);

			if (card.id == -1) {
				continue;
			}

			int x = card.posX * zoom;
			int y = card.posY * zoom;

			card.paint(g, x, y);

			// Draw the owner icons
			paintOwner(g,
				x,
				(card.posY - 50) * zoom - 10 * (zoom - 1)
					- (inPlay || GameMap.selection != -1 ? 0 : 10 * Config.scale),
				3,
				card);

			card.paintOverlay(g, x, y, false);
		}
	}

	/**
	 * Draws the bubbles of all seated players.
	 * 
	 * @param g
	 *            The graphics object to draw to.
	 */
	public static void paintAnims(Graphics g) {
		for (int i = 0; i < slots.size(); i++) {
			Actor bl = (City) slots.elementAt(i);
			if (bl.id == -1 || bl.bubble == null) {
				continue;
			}

			bl.bubble.draw(g);
		}
	}

	/**
	 * Paints anything that is not scrolled with the camera, such as labels.
	 * 
	 * @param g
	 *            The graphics object to use.
	 */
	public void paintContents(Graphics g) {
		GameApp.prepareGraphics(g);

		// The clip covers the command bar too, so the fill below clears it as well.
		g.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight + GameApp.barHeight);

		if (inPlay || inTrade) {
			paintBackground(g);
			return;
		}

		GameApp.prepareGraphics(g);
		g.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight + GameApp.barHeight);

		g.setColor(0x000000);
		g.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight + GameApp.barHeight);

		// From here coordinates are in map space; paintInfo adds the camera offset back to draw at
		// screen centre.
		g.translate(-Camera.getInstance().x, -Camera.getInstance().y);

		GameMap.paint(g);

		// Only on wider displays
		if (GameApp.screenWidth > 150) {
			paintInfo(g);
		}
	}

	/**
	 * Paints information in large fonts, such as phase and score.
	 */
	public final void paintInfo(Graphics g) {
		GameApp.titleFont.drawString(g,
			RoomInfo.title,
			Camera.getInstance().x + GameApp.centerX,
			Camera.getInstance().y + GameApp.centerY - Config.lineHeight - Config.lineHeight / 2 - 5,
			2);

		GameApp.titleFont.drawString(g, "P: "
			+ phase + " - B: " + bank,
			Camera.getInstance().x + GameApp.centerX,
			Camera.getInstance().y + GameApp.centerY - Config.lineHeight / 2 - 5,
			2);

		GameApp.smallFont.drawString(g, score
			+ Strings.scoreSuffix, Camera.getInstance().x + GameApp.centerX,
			Camera.getInstance().y + GameApp.centerY + -5 + Config.lineHeight / 2,
			2);

		paintAnims(g);
	}

	/**
	 * Displays an icon next to the card to denote the active and the ready
	 * players.
	 * 
	 * @param g
	 *            The graphics object to use.
	 * @param x
	 *            The x-coordinate at which to draw.
	 * @param y
	 *            The y-coordinate at which to draw.
	 * @param anchor
	 *            Not used; the icons are always centered.
	 * @param card
	 *            The card whose owner to check.
	 */
	public static void paintOwner(Graphics g,
		int x,
		int y,
		int anchor,
		City card) {
		// Owner icons are hidden during play; images must have been loaded by onEnterWith first.
		if (inPlay) {
			return;
		}

		// City is the active one
		if (card.id == activeId) {
			g.drawImage(images[1], x, y, 3);
		} else if (card.ready) {
			g.drawImage(images[0], x, y, 3);
		}
	}

	/**
	 * Draws the labels of each card.
	 * 
	 * @param g The graphics object to use.
	 */
	public final void paintLabels(Graphics g) {
		int offset = 10;

		// Touch layouts pull the labels 15 pixels up, from +10 to -5.
		if (GameApp.touchScreen) {
			offset = -5;
		}

		for (int i = 0; i < slotCount; i++) {
			City card = (City) slots.elementAt(i);

			if (card.id == -1) {
				continue;
			}

			String bottomLabel = "";

			// Remaining seconds of the selected player
			if (card.id == selectedId
				&& deadline != 0) {
				// now is behind deadline while time remains, so negating gives seconds left; for
				// example 7000 ms before the deadline shows 7.
				long time = (now - deadline) / 1000;
				bottomLabel += -time;
			}

			int leftXOffset =
				GameApp.nameFont.stringWidth(card.name)
					+ 3;

			int iconX = 0;

			// The local player's labels sit just above the command bar; others are drawn at the
			// top of the screen.
			if (GameMidlet.player.id == card.id) {
				GameApp.timerFont.drawString(g,
					bottomLabel,
					GameApp.centerX
						- leftXOffset,
					GameApp.viewHeight
						- GameApp.barHeight
						- GameApp.timerFont.getHeight()
						+ offset,
					1);

				int labelY =
					GameApp.viewHeight
						- GameApp.barHeight
						- Config.lineHeight
						+ offset;

				iconX = 0;
				if (card.iconId != -1) {
					iconX = 6 * Config.scale;
					Icons.draw(g,
						card.iconId,
						GameApp.centerX
							- GameApp.nameFont.stringWidth(card.name)
							/ 2
							- iconX,
						labelY,
						0);
				}

				GameApp.nameFont.drawString(g,
					card.name,
					GameApp.centerX
						+ iconX,
					labelY,
					2);

				GameApp.smallFont.drawString(g,
					card.statusText,
					GameApp.centerX
						+ leftXOffset,
					GameApp.viewHeight
						- GameApp.barHeight
						- Config.smallLineHeight
						+ offset,
					0);

				if (card.bubble != null) {
					card.bubble.setPosition(GameApp.centerX, GameApp.screenHeight - 35);
					card.bubble.draw(g);
				}
			} else {
				GameApp.timerFont.drawString(g,
					bottomLabel,
					GameApp.centerX
						- leftXOffset,
					2,
					1);

				iconX = 0;
				if (card.iconId != -1) {
					iconX = 6 * Config.scale;
					Icons.draw(g,
						card.iconId,
						GameApp.centerX
							- GameApp.nameFont.stringWidth(card.name)
							/ 2
							- iconX,
						3,
						0);
				}

				GameApp.nameFont.drawString(g,
					card.name,
					GameApp.centerX
						+ iconX,
					2,
					2);

				GameApp.smallFont.drawString(g,
					card.statusText,
					GameApp.centerX
						+ GameApp.nameFont.stringWidth(card.name)
						+ 3,
					6,
					0);

				if (card.bubble != null) {
					card.bubble.setPosition(GameApp.centerX, 4 + card.bubble.height);
					card.bubble.draw(g);
				}
			}
		}
	}

	public void handleCommand(int cmd) {
		switch (cmd) {
			case 0: {
				Vector iconMenu = new Vector();

				MenuCommand resetItem = new MenuCommand(Strings.resetText, new CommandAction(this, 1));

				MenuCommand endItem = new MenuCommand(Strings.endText, new CommandAction(this, 2));

				// Count occupied slots
				int cardCount = 0;
				for (int i = 0; i < slotCount; i++) {
					if (((City) slots.elementAt(i)).id != -1) {
						cardCount++;
					}
				}

				// Reset and end are offered only to the active local player outside play; end also
				// needs at least two seated players.
				if (activeId == GameMidlet.player.id && !inPlay) {
					iconMenu.addElement(resetItem);

					if (cardCount > 1) {
						iconMenu.addElement(endItem);
					}
				}

				if (cardCount > 1) {
					iconMenu.addElement(new MenuCommand(Strings.refreshText, new CommandAction(this, 3)));
				}

				iconMenu.addElement(new MenuCommand(Strings.confirmText, new CommandAction(this, 4)));

				iconMenu.addElement(new MenuCommand(Strings.readyText, new CommandAction(this, 5)));

				// The entries below are the table's own menu: they go to onCommand.
				iconMenu.addElement(new MenuCommand(Strings.moreLabel, 1));
				iconMenu.addElement(new MenuCommand(Strings.targetText, 2));
				iconMenu.addElement(new MenuCommand(Strings.playersText, 3));
				iconMenu.addElement(new MenuCommand(Strings.infoText, 4));
				iconMenu.addElement(new MenuCommand(Strings.leaveText, 5));

				GameApp.menu.show(iconMenu, 0);
				break;
			}

			case 1: {
				instance.resetCards();
				break;
			}

			case 2: {
				checkEnd();
				break;
			}

			case 3: {
				instance.resume();
				break;
			}

			case 4: {
				instance.confirm();
				break;
			}

			case 5: {
				instance.endTurn();
				break;
			}

			// Do nothing
			case 6: {
				break;
			}

			case 50: {
				// resume runs first, then resetCards clears the queue and lays the cards out again
				// before play flags are cleared.
				resume();

				resetCards();

				inPlay = false;
				selectedId = -1;
				stage = 0;

				break;
			}

			case 100: {
				int fee;
				try {
					String sFee = GameApp.input.getText();
					fee = Integer.parseInt(sFee);

					// Negative numbers keep the dialog open and send nothing; text that does not
					// parse is also ignored and leaves it open.
					if (fee < 0) {
						break;
					}

					GameApp.closeDialog();
					GameLogic.getInstance().sendNumber(fee);
				} catch (Exception e) {
				}
				break;
			}

			case 101: {
				GameLogic.getInstance().sendInput(GameApp.input.getText());

				GameApp.showMessage(Strings.sentText);
				break;
			}
		}
	}

	/**
	 * Shows a special options menu.
	 */
	private void showOptions() {
		Vector menu = new Vector();

		// Exactly three options; optionNames must hold at least three entries.
		for (int i = 0; i < 3; i++) {
			MenuCommand option = new MenuCommand(Strings.optionNames[i],
				new OptionAction(this, i));

			menu.addElement(option);
		}

		GameApp.menu.show(menu, 0);
	}

	/**
	 * Displays a menu of targets.
	 */
	private void showTargetMenu() {
		Vector icons = new Vector();

		for (int i = 0; i < slotCount; i++) {
			City card = (City) slots.elementAt(i);

			// Skip player's card and empty cards
			if (card.id == GameMidlet.player.id || card.id == -1) {
				continue;
			}

			MenuCommand opponentIcon = new MenuCommand(card.name,
				new TargetAction(this, card));

			icons.addElement(opponentIcon);
		}

		GameApp.menu.show(icons, 0);
	}

	/**
	 * Shows a selector for non-player cards.
	 */
	private static void showCardNames() {
		Vector icons = new Vector();

		for (int i = 0; i < slotCount; i++) {
			City card = (City) slots.elementAt(i);

			// Skip player's card and empty cards
			if (card.id == GameMidlet.player.id || card.id == -1) {
				continue;
			}

			MenuCommand opponentIcon = new MenuCommand(card.name,
				new PlayerInfoAction(card));

			icons.addElement(opponentIcon);
		}

		GameApp.menu.show(icons, 0);
	}

	/**
	 * Empties the slot of the given player; the local player (GameMidlet.player) is left as it is.
	 * 
	 * @param id
	 *            The player to remove.
	 */
	public final void removeCard(int id) {
		City cardToRemove = GameScreen.findCard(id);
		if (cardToRemove != null && cardToRemove != GameMidlet.player) {
			// Show status text
			showBubble(cardToRemove.name
				+ Strings.leftText,
				30,
				cardToRemove.id);

			// The City object stays in its slot and is marked empty with id -1, so slots
			// always keeps slotCount entries.
			cardToRemove.id = -1;
			cardToRemove.setName("");
			cardToRemove.setGold(0);
			cardToRemove.ready = false;
		}

		// The seat order is rebuilt even when no card matched the id.
		updateOrder();

		if (inPlay || inTrade) {
			placeCards();
		}
	}

	/**
	 * Sets the active player and marks it ready.
	 * 
	 * @param id
	 *            The active player.
	 */
	public static void setOwner(int id) {
		activeId = id;

		City card = findCard(id);
		if (card != null) {
			// The active player always counts as ready.
			card.ready = true;
		}
	}

	/**
	 * Initializes the display for the game.
	 * 
	 * @param newPhase
	 *            The phase.
	 * @param newBank
	 *            The bank.
	 * @param newActiveId
	 *            The active player.
	 * @param newScore
	 *            The score.
	 * @param newSlots
	 *            The players of the slots.
	 */
	public void onEnterWith(byte newPhase,
		byte newBank,
		int newActiveId,
		int newScore,
		Vector newSlots) {
		// Load the icons once
		if (images == null) {
			ResourceLoader.load(Strings.lobbyImages);
			images = new Image[2];
			images[0] = ResourceLoader.loadImage("ready");
			images[1] = ResourceLoader.loadImage("owner");
			starImage = ResourceLoader.loadImage("star");

			ResourceLoader.release();
		}

		phase = newPhase;
		bank = newBank;

		score = newScore;

		// Flush current slots
		if (slots != null) {
			// The old vector is emptied before the new one is taken, so anything still holding it
			// sees no players.
			slots.removeAllElements();
		}
		slots = newSlots;

		setOwner(newActiveId);

		// The loop stops at the local player's slot, so slots after it keep their facing and
		// animation; playerSlot keeps its old value if the local player is not seated.
		for (int i = 0; i < slotCount; i++) {
			City c = (City) slots.elementAt(i);
			c.shownFacing = 0;

			c.setAnimation((byte) 2);

			// Reapplies each card's own state to its display.
			c.applyState(c.state);

			// Remember the local player's slot
			if (c.id == GameMidlet.player.id) {
				playerSlot = (byte) i;
				break;
			}
		}

		// Recalculate order
		updateOrder();

		if (slotCount > 2) {
			GameApp.roomAlert.trigger();
		}

	}

	/**
	 * Starts a round: the given player's turn, with the seats placed at the table. The turn limit
	 * is in seconds; each table keeps its own timer.
	 */
	public void beginRound(int player, byte seconds) {
		inPlay = true;
		inTrade = false;
		selectedId = player;
		placeCards();
	}

	/**
	 * Sets the room's status, the line under its title.
	 */
	public final void setStatus(int status) {
		stage = status;
		RoomInfo.title = Strings.roomTitle + " " + status;
	}

	/**
	 * Shows a change of a player's gold at the seat.
	 */
	public final void applyDelta(int playerId, int delta) {
		showEffect(playerId, delta);
	}

	/**
	 * Clears the ready flag of every slot.
	 */
	public static void clearSelections() {
		for (int i = 0; i < slotCount; i++) {
			City c = (City) slots.elementAt(i);

			c.ready = false;
		}
	}

	private static int score;

	/**
	 * Sets the score and clears the ready flags.
	 * 
	 * @param newScore
	 *            The score.
	 */
	public final void setTurn(int newScore) {
		score = newScore;

		clearSelections();
	}

	/**
	 * Sets whether the specified player is ready.
	 * 
	 * @param id
	 *            The player ID.
	 * @param hold
	 *            True if ready.
	 */
	public static void setHeld(int id, boolean hold) {
		City card = findCard(id);
		if (card != null) {
			card.ready = hold;

			if (hold) {
				card.offsetY = -8;
				card.setAnimation((byte) 2);
			} else {
				card.offsetY = 0;
				card.setAnimation((byte) 0);
			}
		}
	}

	/**
	 * Sends a chat message and shows it above the local player.
	 * 
	 * @param text
	 *            The message to send.
	 */
	public final void accept(String text) {
		// Ignore blank messages
		if (text.trim().equals("")) {
			return;
		}

		// Send message to server
		PacketWriter.getInstance().sendChat(text);

		addBubble(GameMidlet.player.id, text);
	}

	/**
	 * Adds a status text above a card. If the card has an existing display,
	 * then it is replaced with the new text.
	 * 
	 * @param playerId
	 *            The player's ID.
	 * @param text
	 *            The text to post.
	 */
	public static void addBubble(int playerId, String text) {
		City card = findCard(playerId);

		// Only the user id of bounds is used; its adjusted position does not reach showBubble.
		City bounds = new City();
		if (card == null) {
			return;
		}

		bounds.posX = card.posX;
		bounds.posY = card.posY;
		bounds.id = card.id;

		if (bounds.id != -1) {
			if (inPlay && TradeScreen.mode == 0) {
				bounds.posX = GameApp.centerX;
				if (bounds.id != GameMidlet.player.id) {
					bounds.posY = 30;
				} else {
					bounds.posY = GameApp.screenHeight - 40;
				}
			}
			showBubble(text, 50, bounds.id);
		}
	}

	/**
	 * Plays an animation at the specified player's card.
	 * 
	 * @param playerID
	 *            The player.
	 * @param animID
	 *            The ID for the animation to display.
	 */
	public static void showEffect(int playerID, int animID) {
		// Do not display anything
		if (animID == 0) {
			return;
		}

		// Outside play the effect goes to the seat position; this assumes the player is seated, as
		// index -1 would throw.
		if (!inPlay) {
			// Determine destination
			int slot = GameScreen.indexOfCard(playerID);

			GameApp.playEffect(animID,
				positions[slotOrder[slot]].x,
				positions[slotOrder[slot]].y,
				-1, -1);
			return;
		}

		Entity card = findCard(playerID);

		// In play this assumes the player is seated, as a null card would throw.
		GameApp.playEffect(animID, card.posX, card.posY, -1, -1);
	}

	/**
	 * Returns whether the current phase and bank match the given ones.
	 * 
	 * @param newPhase
	 *            The phase.
	 * @param newBank
	 *            The bank.
	 */
	public static boolean matchesState(byte newPhase, byte newBank) {
		if (phase != newPhase
			|| bank != newBank) {
			return false;
		}
		return true;
	}

	public void onResize(int w, int h) {
		updateOrder();
	}

	/**
	 * Does nothing.
	 */
	public void onTouch(int x, byte y, byte w, int h) {}

	/**
	 * Shows a bubble over a player's card, or a general bubble when the
	 * player id is -1. An existing bubble gets the new text.
	 * 
	 * @param text
	 *            The text to display.
	 * @param duration
	 *            The duration to display.
	 * @param playerId
	 *            The id of the player to show the bubble over.
	 */
	public static void showBubble(String text,
		int duration,
		int playerId) {
		if (playerId == -1) {
			if (bubble == null) {
				bubble = new SpeechBubble(duration, text, (byte) 0);
				bubble.setPosition(GameApp.centerX, GameApp.centerY - 20);
			} else {
				bubble.setText(duration, text);
			}
		} else {
			// Every slot with a matching id gets the bubble; an existing bubble keeps its position
			// and only takes the new text and duration.
			for (int i = 0; i < slots.size(); i++) {
				Actor bl = (Actor) slots.elementAt(i);
				if (bl.id == playerId) {
					if (bl.bubble == null) {
						bl.bubble = new SpeechBubble(duration, text, (byte) 0);
						bl.bubble.setPosition(bl.posX, bl.posY - 45);
					} else {
						bl.bubble.setText(duration, text);
					}
				}
			}
		}
	}

	/**
	 * Recalculates the seat order of each card slot.
	 */
	public void updateOrder() {
		int humans = 0;
		int lastHuman = 0;

		for (int i = 0; i < slotCount; i++) {
			City c = (City) slots.elementAt(i);

			// Every card's animation is reset to 0, which also clears the lifted look until the
			// next tick or layout.
			c.setAnimation((byte) 0);

			if (c.id != -1) {
				humans++;

				if (c.id != GameMidlet.player.id) {
					lastHuman = i;
				}
			}
		}

		// The local player takes seat 2
		int slotValue = 2;
		int newOrder[] = new int[slotCount];

		// With two players they face each other
		if (humans != 2) {
			for (int i = playerSlot; i < playerSlot + slotCount; i++) {
				int slot = i;
				if (slot > slotCount - 1) {
					slot -= slotCount;
				}
				newOrder[slot] = slotValue;

				slotValue++;
				if (slotValue >= slotCount) {
					slotValue = 0;
				}
			}
		} else {
			// With exactly two players the local player takes seat 2 and the other seated player
			// seat 0, opposite; the remaining slots stay 0.
			newOrder[playerSlot] = 2;
			newOrder[lastHuman] = 0;
		}

		slotOrder = newOrder;
	}

	/**
	 * Returns the card for the given ID.
	 * 
	 * @param id
	 *            The card ID.
	 * @return Card for the given ID.
	 */
	public static City findCard(int id) {
		for (int i = 0; i < slotCount; i++) {
			City card = (City) slots.elementAt(i);

			if (card.id == id) {
				return card;
			}
		}
		return null;
	}

	/**
	 * Returns the slot index for the given card.
	 * 
	 * @param id
	 *            The card ID.
	 * @return Zero-based index.
	 */
	public static int indexOfCard(int id) {
		for (int i = 0; i < slotCount; i++) {
			City card = (City) slots.elementAt(i);

			if (card.id == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Places cards in their currently assigned slots.
	 */
	public void placeCards() {
		// Seat positions are screen coordinates, so the camera is reset to the origin first.
		Camera.getInstance().setPosition(0, 0);

		for (int i = 0; i < slotCount; i++) {
			City card = (City) slots.elementAt(i);

			if (card.id == -1) {
				continue;
			}

			card.offsetY = 0;

			card.setAnimation((byte) 0);

			card.applyState(card.state);

			// Set position
			card.homeX = card.posX =
				positions[slotOrder[i]].x;
			card.homeY = card.posY =
				positions[slotOrder[i]].y;

			// Set direction
			if (slotOrder[i] == 2 || slotOrder[i] == 3) {
				card.shownFacing = card.facing =
					Actor.flippedFacing;
			} else {
				card.facing = 0;
				card.shownFacing = 0;
			}
		}
	}

}
