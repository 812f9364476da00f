/*
 * Drives the table screen of a four-seat rummy-style card game: the local player's ten hand cards
 * live in slots, while each lane (an index into the seated players) keeps its discards, taken set
 * cards and laid-down meld rows in parallel arrays. Pointer and key input in update raises, lifts
 * and moves hand cards, and the soft-key commands send takes, draws, discards and lay-downs
 * through GameLogic, showing the wait command until a server callback answers. The callbacks
 * change the arrays and start animations that tick moves by halving the remaining distance and
 * paintContents draws. Card values hold the rank as value / 4 and the suit as value % 4, -1 marks
 * an empty card or entry, and a card's group number ties it to an automatic meld or to a set
 * recorded in setSlots.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameApp;
import main.GameMidlet;

/**
 * Game screen of the rummy-style card game.
 * Singleton; holds the local player's 10 hand slots and the table rows of
 * all players.
 */
public final class GameBoard extends GameScreen
{
	private static GameBoard	instance;

	/**
	 * Number of discards counted for each lane: onOffer adds one per discard and onTakeResult
	 * resets it from laneOwners; paintTiles uses it to center seat 0's discard row.
	 */
	private int[]				stackCounts		= new int[4];
	/**
	 * Discard cards of each lane, four places per lane; null marks an empty place, and laneOwners
	 * picks the place the next discard lands in.
	 */
	private CardItem[][]		cells			= new CardItem[4][4];
	/**
	 * Baseline of the hand row, set by initCursors: x is 27 pixels left of the screen center and y
	 * sits bottomMargin above the bottom edge.
	 */
	private Point				cursorPos;
	/**
	 * Current position of a discarded card flying from its seat, or from the local hand, to that
	 * seat's discard row; moved by tick while animating is set.
	 */
	private Point				animPos;

	/**
	 * Indexed by seat number from slotOrder, not by lane; rebuilt by layoutAnchors whenever the
	 * cursors are laid out.
	 */
	public static Point[]		anchorsLeft;
	public static Point[]		anchorsMid;
	public static Point[]		anchorsRight;

	/**
	 * Label point above the hand row; paintContents moves it down and back up by two pixels every
	 * four frames.
	 */
	private Point				labelPos;
	/**
	 * Per hand slot, 0 when the card is raised (chosen for a meld or a discard) and -1 when it
	 * rests; layoutHand lifts raised cards, and removeSlot resets only the index it removes.
	 */
	private int[]				slotLocked		= new int[10];

	/**
	 * Set while a discard flies to its row; update ignores input until tick lands the card.
	 */
	private boolean				animating;
	private CardItem			scratchTile;

	/**
	 * The ten hand places; empty places hold a card of value -1 and are kept after the filled
	 * ones.
	 */
	private CardItem[]			slots			= new CardItem[10];
	/**
	 * One entry per set the local player took, filled in order by onTakeResult: its group is the
	 * number shared by the set's cards in the hand and its value is the taken discard.
	 */
	private CardItem[]			setSlots		= new CardItem[3];
	/**
	 * Laid-down melds of each lane, twelve entries per row, with -1 entries separating one meld
	 * from the next.
	 */
	private int[][]				laneCards		= new int[4][12];
	/**
	 * Taken discards of up to three sets per lane, drawn beside the melds at anchorsRight.
	 */
	private int[][]				laneSets		= new int[4][3];
	/**
	 * Sets taken per lane, used to center the laneSets column.
	 */
	private int[]				laneCounts		= new int[4];
	/**
	 * Number of filled laneCards entries per lane, recounted by applyDeal and used to center the
	 * meld row.
	 */
	private int[]				laneCounts2		= new int[4];
	/**
	 * Cards each lane still held at the end, given by showResult and drawn while revealing.
	 */
	private int[][]				laneTiles		= new int[4][11];
	/**
	 * Count of revealed laneTiles per lane, taken from the first -1 entry.
	 */
	private byte[]				laneFlags		= new byte[4];
	/**
	 * Per lane, the cells place that holds the lane's current discard, as sent with the offer or
	 * the take result.
	 */
	private byte[]				laneOwners		= new byte[4];

	/**
	 * Sets taken by the local player; each new set gets the incremented value as its group number,
	 * so set groups start at 1.
	 */
	private int					setCount;
	/**
	 * Last group number handed out by autoGroup, which restarts it at 3 so its first group is 4;
	 * subtracting 3 gives the count of automatic groups.
	 */
	private int					groupColor;
	private int					dealIndex;
	/**
	 * Player whose discard is animating; the card flies to that player's discard row, and leaves
	 * the local hand when that player is local.
	 */
	private int					targetPlayer;
	/**
	 * Value of the card being discarded or taken, added as the sixth value when a take is checked.
	 */
	private int					heldValue;
	/**
	 * Player whose seat gets the star image.
	 */
	private int					focusPlayer;
	/**
	 * Card lifted out of the hand while rearranging; value -1 means nothing is held, and its gap
	 * stays at selectedSlot.
	 */
	private CardItem			heldTile;

	/**
	 * Slot the held card came from, or -1; commitHeld puts the card back there when a drop fails.
	 */
	private int					heldFrom;

	/**
	 * Set once the game is over; hides the selection arrow and the star and keeps every name
	 * visible.
	 */
	private boolean				revealing;
	/**
	 * Lane index of the winner, chosen by showResult or onFocus.
	 */
	private int					activePlayer;
	private boolean				endFlag;
	/**
	 * Set after the local player lays down melds; a drawn card is then tried against the table row
	 * and sent as an attachment instead of being regrouped in the hand.
	 */
	private boolean				pickupFlag;
	/**
	 * Result per lane from showResult: -1 skips the lane, -2 marks a player who left.
	 */
	private int[]				playerStates	= new int[4];

	/**
	 * Key height of the selected card: 0 lifts it into heldTile, 1 rests, 2 raises it; the up and
	 * down keys move it one step within 0 to 2.
	 */
	private int					dragStep;
	/**
	 * Set while a rearranged set waits for finishDrag; update takes no input meanwhile.
	 */
	private boolean				dragging;
	/**
	 * Set while a drawn card flies from the center to hand slot pickIndex.
	 */
	private boolean				flying;
	/**
	 * Set while a taken discard flies from the discarder's seat to the taker's seat.
	 */
	private boolean				flyingBack;
	private Point				flyPos;
	private CardItem			flyTile;
	private CardItem			backTile;

	/**
	 * Marker colors for group numbers 1 or 4, 2 or 5, and 3 or 6; see paintMarker.
	 */
	private int					colorRun		= 0x073AF8;
	private int					colorSet		= 0x07E4F8;
	private int					colorPair		= 0x07F81E;

	/**
	 * Horizontal step between hand cards; layoutHand recomputes it on touch screens so the cards
	 * fit.
	 */
	private static int			tileWidth		= 12;
	/**
	 * Step between table cards, at most a quarter card wide.
	 */
	private static int			tileSpacing		= 12;

	private MenuCommand			mainMenu;
	private MenuCommand			placeMenu;
	private MenuCommand			recallMenu;

	/**
	 * Center x of the first hand card, from layoutHand.
	 */
	private int					handX;
	/**
	 * Pointer gesture state: 0 idle, 1 after a downward drag on a raised card, 2 while a lifted
	 * card is dragged sideways.
	 */
	private int					pressState		= 0;

	/**
	 * Set while the pointer holds the hand.
	 */
	private boolean				holding			= false;
	/**
	 * Kind of rearrangement waiting for finishDrag: -2 none, -1 a set card moved out of its set,
	 * any other value the former group of a card joined to a set.
	 */
	private int					pendingKind		= -2;

	/**
	 * Frame counter for the label bob, counting 1 to 8.
	 */
	private int					blinkTicks;
	private CardItem			drawTile		= null;
	/**
	 * Raised cards sent with a take, up to five and padded with -1; onTakeResult reads them back
	 * to form the new set.
	 */
	private int[]				dealtValues		= new int[5];
	/**
	 * Hand slot the drawn card flies to.
	 */
	private int					pickIndex		= 0;

	/** The hand slot under the cursor. */
	private int					selectedSlot;
	private int					syncState;
	private boolean				timerHidden;
	/** When the current turn began and how long it lasts, in seconds. */
	private long				turnStart;
	private int					turnTimeout;
	/**
	 * Seconds since turnStart, recomputed each tick and shown as the countdown.
	 */
	private int					elapsed;
	/** Shown once the game has ended; it clears the table for the next game. */
	private MenuCommand			endCommand		= new MenuCommand(Strings.endText, 50);

	/** Return the GameBoard singleton; lazily constructed on first access. */
	public static GameBoard getInstance()
	{
		if (instance == null)
			instance = new GameBoard();
		return instance;
	}

	/** Resets the board state and delegates back to the parent GameScreen. */
	public final void reset()
	{
		initState();
		super.reset();
	}

	/** initializes state. */
	private void initState()
	{
		// Each hand place and set place gets a fresh empty card, and no card stays raised.
		for (int i = 0; i < 10; i++)
		{
			slots[i] = new CardItem((byte) (-1), true);
			slotLocked[i] = -1;
			if (i < 3)
				setSlots[i] = new CardItem((byte) (-1), true);
		}
		// A new array starts every discard place at null.
		cells = new CardItem[4][4];
		selectedSlot = 0;
		heldValue = -1;
		animPos = new Point();
		// The discard animation starts from the hand row position.
		animPos.x = cursorPos.x;
		animPos.y = cursorPos.y;
		animating = false;
		// Every lane's melds, set cards and revealed cards go back to -1 and its counters to zero.
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				if (j < 3)
					laneSets[i][j] = -1;
			}
			for (int j = 0; j < 12; j++)
			{
				laneCards[i][j] = -1;
				if (j < 11)
					laneTiles[i][j] = -1;
			}
			playerStates[i] = -1;
			stackCounts[i] = 0;
			laneCounts[i] = 0;
			laneCounts2[i] = 0;
			laneFlags[i] = 0;
			laneOwners[i] = 0;
		}
		setCount = 0;
		// autoGroup increments before use, so 3 makes the first automatic group 4.
		groupColor = 3;
		dealIndex = 0;
		heldTile = new CardItem((byte) (-1), true);
		heldFrom = -1;
		// Cards start at rest, one step below raised.
		dragStep = 1;
		revealing = false;
		activePlayer = -1;
		endFlag = false;
		pickupFlag = false;
		pendingKind = -2;
		dragging = false;
		focusPlayer = -1;
		flying = false;
		flyingBack = false;
		// Drawn cards fly from the screen center; anchor 3 centers the point both ways.
		flyPos = new Point(GameApp.centerX, GameApp.centerY, 3);
		flyTile = new CardItem((byte) (-1), true);
		backTile = new CardItem((byte) (-1), true);
	}

	/** Lays out the board when the screen is shown. */
	public final void onStart()
	{
		// initCursors recomputes the layout for the current screen size; the hand is laid out only
		// during a game.
		super.onStart();
		initCursors();
		if (inPlay)
			layoutHand(false);
		flyPos = new Point(GameApp.centerX, GameApp.centerY, 3);
	}

	/** Places the hand row and the selection cursor relative to the screen. */
	private void initCursors()
	{
		cursorPos = new Point();
		labelPos = new Point();
		cursorPos.x = GameApp.centerX - 27;
		cursorPos.y = GameApp.screenHeight - GameApp.bottomMargin;
		// The label sits 24 pixels left of the hand and 4 pixels above the card tops.
		labelPos.x = cursorPos.x - 24;
		labelPos.y = cursorPos.y - cardHeight / 2 - 4;
		GameApp.input.reset();
		// layoutAnchors reads cursorPos.y for the local seat, so it has to follow the cursor
		// setup.
		layoutAnchors();
	}

	/**
	 * Sets the anchors of each seat from its position: the name (left), the discards between the
	 * seat and the table's middle (mid) and the laid-down melds beside those (right), or above
	 * them for the local seat, whose row is centered to stay on the screen.
	 */
	private void layoutAnchors()
	{
		anchorsLeft = new Point[4];
		anchorsMid = new Point[4];
		anchorsRight = new Point[4];
		for (int seat = 0; seat < 4; seat++)
		{
			Point p = positions[seat];
			anchorsLeft[seat] = new Point(p.x, p.y, p.anchor);
			// Seat 2 puts its discards one card height plus 4 pixels above the hand; other seats
			// use the halfway point to the center, e.g. seat y 20 with centerY 160 gives 90.
			int midY = seat == 2 ? cursorPos.y - cardHeight - 4 : (p.y + GameApp.centerY) / 2;
			anchorsMid[seat] = new Point((p.x + GameApp.centerX) / 2, midY, p.anchor);
			// Seat 2 stacks its melds a card height higher, seat 0 shifts them two card widths
			// right, and odd seats put them a card height lower.
			if (seat == 2)
				anchorsRight[seat] = new Point(anchorsMid[seat].x, midY - cardHeight, p.anchor);
			else if (seat % 2 == 0)
				anchorsRight[seat] = new Point(anchorsMid[seat].x + cardWidth * 2, midY, p.anchor);
			else
				anchorsRight[seat] = new Point(anchorsMid[seat].x, midY + cardHeight, p.anchor);
		}
	}

	/** Handles menu command. */
	public final void handleCommand(int cmd)
	{
		// Commands 30, 31 and 32 are the take, draw and lay-down entries made in the constructor;
		// every path, including the early returns, passes cmd on to the parent handler.
		switch (cmd)
		{
		case 30:
		{
			// A running drag is dropped and a held card returned first, so slots hold the real
			// hand before the raised cards are read.
			flushPending();
			commitHeld();
			for (int i = 0; i < dealtValues.length; i++)
				dealtValues[i] = -1;
			int count = 0;
			// Raised cards are collected in slot order; a sixth one stops with a message, since
			// the check holds at most five hand cards plus the discard.
			for (int i = 0; i < 10; i++)
			{
				if (slotLocked[i] != 0)
					continue;
				if (count == 5)
				{
					GameApp.showMessage(Strings.tooManyCards);
					super.handleCommand(cmd);
					return;
				}
				dealtValues[count++] = slots[i].value;
			}
			// At least two hand cards are needed, which with the discard makes three, the least a
			// run or set accepts.
			if (count < 2)
			{
				GameApp.showMessage(Strings.tooFewCards);
				break;
			}
			int[] sortedValues = new int[6];
			for (int i = 0; i < 5; i++)
			{
				if (dealtValues[i] != -1)
					sortedValues[i] = dealtValues[i];
				else
					sortedValues[i] = -1;
			}
			// The discard fills the sixth place; e.g. raised 8 and 12 (ranks 2 and 3 of suit 0)
			// with discard 16 make a run.
			sortedValues[5] = heldValue;
			int meldType = -1;
			if (isRun(sortedValues))
				meldType = 1;
			// isSet is checked second, so a set wins if both tests held; both checks also sort
			// sortedValues in place.
			if (isSet(sortedValues))
				meldType = 0;
			if (meldType == -1)
			{
				GameApp.showMessage(Strings.invalidMeld);
				break;
			}
			// Each chosen card is located in the hand and must be allowed to leave its group;
			// canPlay may also ungroup its former partners, and the discard value, not being in
			// the hand, finds no slot.
			for (int i = 0; i < sortedValues.length; i++)
			{
				if (sortedValues[i] == -1)
					continue;
				for (int j = 0; j < 10; j++)
				{
					if (sortedValues[i] != slots[j].value)
						continue;
					if (!canPlay(j))
					{
						GameApp.showMessage(Strings.invalidMeld);
						super.handleCommand(cmd);
						return;
					}
					break;
				}
			}
			clearMenu();
			showWaiting();
			// No slots change here; the cards move into a set only when onTakeResult reports
			// success.
			GameLogic.getInstance().sendTake(dealtValues, (byte) meldType);
			break;
		}
		case 31:
			requestDraw();
			break;
		case 32:
		{
			flushPending();
			// Only the player whose turn it is may lay down.
			if (GameMidlet.player.id != selectedId)
			{
				GameApp.showMessage(Strings.notYourTurn);
				break;
			}
			commitHeld();
			byte suit = -1;
			int[] pickups = new int[12];
			for (int i = 0; i < 10; i++)
			{
				if (slots[i].group == 0 || (suit != -1 && suit != slots[i].group))
				{
					pickups[i] = -1;
				} else
				{
					suit = slots[i].group;
					pickups[i] = slots[i].value;
				}
			}
			clearMenu();
			showWaiting();
			// The slots array itself is passed, with each card's group telling the melds apart;
			// the hand changes only when applyDeal answers.
			GameLogic.getInstance().sendLayDown(slots);
			break;
		}
		default:
			break;
		}
		super.handleCommand(cmd);
	}

	/** Constructs initial game state, menus and required resources. */
	public GameBoard()
	{
		// initState runs first so the slot arrays exist; the three commands carry the ids
		// handleCommand switches on.
		initState();
		mainMenu = new MenuCommand(Strings.takeLabel, 30);
		placeMenu = new MenuCommand(Strings.drawLabel, 31);
		recallMenu = new MenuCommand(Strings.layDownLabel, 32);
		GameApp.input.reset();
	}

	/** Waits for the server's answer: the wait command holds the hand meanwhile. */
	private void showWaiting()
	{
		// update returns at once while cmdWait is the left command, so the hand stays frozen until
		// a callback sets another menu.
		leftCommand = cmdWait;
		rightCommand = null;
	}

	/** Shows the commands 30 and 31 on the soft keys. */
	private void setMainMenu()
	{
		leftCommand = mainMenu;
		rightCommand = placeMenu;
	}

	/** Shows the discard command. */
	private void setPlaceMenu()
	{
		leftCommand = cmdAct;
		rightCommand = null;
	}

	/** Clears active pointers. */
	private void clearMenu()
	{
		leftCommand = null;
		rightCommand = null;
	}

	/** Shows the lay-down command. */
	private void setRecallMenu()
	{
		leftCommand = recallMenu;
		rightCommand = null;
	}

	/** Shows the command used once the game has ended. */
	private void setIdleMenu()
	{
		leftCommand = endCommand;
		rightCommand = null;
	}

	public final void resume()
	{
		// Clearing revealing before reset lets the next game show the cursor and star again.
		revealing = false;
		reset();
		super.resume();
	}

	/** Puts the held tile back into the slot it was taken from. */
	private void commitHeld()
	{
		// Acts only when a card is held and its origin is known: the card or gap under the
		// selection is taken out, a gap is opened at heldFrom and the held card fills it. Example:
		// a card lifted from 2 with its gap moved to 5 gives removeSlot(5), insertGap(2), and the
		// card is back in slot 2.
		if (heldFrom != -1 && heldTile.value != -1)
		{
			if (GameApp.touchScreen)
			{
				removeSlot(selectedSlot);
				insertGap(heldFrom);
				slots[heldFrom] = heldTile;
				heldTile = new CardItem((byte) (-1), true);
			} else
			{
				removeSlot(selectedSlot);
				insertGap(heldFrom);
				slots[heldFrom] = heldTile;
				heldTile = new CardItem((byte) (-1), true);
			}
		}
	}

	/** clears slot. */
	private void clearSlot(int index)
	{
		// A fresh empty card is used, so changing this place later cannot alter a card object that
		// moved to another slot, heldTile or setSlots.
		slots[index] = new CardItem((byte) (-1), true);
	}

	/** Ends a running drag and drops the held tile at the selected slot. */
	private void flushPending()
	{
		// Only a sideways drag (pressState 2) is ended; the held card is dropped through placeHeld
		// and the selected slot is lowered.
		if (holding && pressState == 2)
		{
			pressState = 0;
			holding = false;
			if (heldTile.value != -1)
				placeHeld();
			slotLocked[selectedSlot] = -1;
			GameApp.pointerDragged = false;
		}
	}

	/** Raises the selected card one step; a held tile is dropped at the selected slot. */
	private void tapSlot()
	{
		// The taken card of a laid-down set cannot be raised.
		for (int i = 0; i < 3; i++)
			if (setSlots[i].value == slots[selectedSlot].value && setSlots[i].value != -1)
				return;

		// After the step up any held card is dropped, and reaching step 2 marks the selected card
		// raised.
		if (dragStep < 2)
			dragStep++;
		if (dragStep > 0 && heldTile.value != -1)
			placeHeld();
		if (dragStep == 2)
			slotLocked[selectedSlot] = 0;
	}

	/** Handles pointer and key input on the hand row. */
	public final void update()
	{
		super.update();
		// No input while a rearrangement or a server answer is awaited, while a discard flies,
		// while watching or outside play.
		if (dragging || inTrade || !inPlay || leftCommand == cmdWait || animating)
			return;

		// The first free slot equals the number of hand cards, 10 when full; it sizes the touch
		// area.
		int tileCount = findEmptySlot();
		if (tileCount == -1)
			tileCount = 10;
		// With a card held, any press only starts a hold and is consumed, so the hand-area test
		// below skips it.
		if (GameApp.pointerPressed && heldTile.value != -1)
		{
			GameApp.pointerPressed = false;
			holding = true;
		}
		// The hand area starts half a card left of handX and 20 pixels above the card tops,
		// spanning one tileWidth per card.
		if (GameApp.pointerPressed && GameApp.isInside(handX - cardWidth / 2, cursorPos.y - cardHeight / 2 - 20, tileCount * tileWidth,
				cardHeight))
		{
			GameApp.pointerPressed = false;
			if (heldTile.value != -1)
			{
				tapSlot();
				holding = false;
				return;
			}
			int lastFilled = findEmptySlot();
			if (lastFilled == -1)
				lastFilled = 9;
			else
				lastFilled--;
			// Tapped slot from the pointer x: handX 100, cardWidth 40 and tileWidth 20 put x 125
			// in slot (125 - 80) / 20 = 2; a tap past the last card keeps the old selection.
			int tappedIndex = (GameApp.pointerX - (handX - cardWidth / 2)) / tileWidth;
			holding = true;
			if (tappedIndex <= lastFilled)
				selectedSlot = tappedIndex;
		}
		if (holding)
		{
			int dx = GameApp.dragDx();
			int dy = GameApp.dragDy();
			if (GameApp.pointerDragged)
			{
				int pointerSlot = (GameApp.pointerX - (handX - cardWidth / 2)) / tileWidth;
				// Dragging more than 10 pixels down marks key 2 as pressed, and on a raised card
				// arms pressState 1 so a later upward drag marks key 8.
				if (pressState != 2 && dy > 10)
				{
					GameApp.keyFlags[2] = true;
					if (slotLocked[selectedSlot] != -1)
						pressState = 1;
				} else if (pressState != 2 && dy < -10)
				{
					if (pressState == 1)
					{
						holding = false;
						pressState = 0;
						GameApp.keyFlags[8] = true;
					}
				} else if (MathUtil.abs(dx) > 10)
				{
					if (pressState != 2)
					{
						for (int i = 0; i < 3; i++)
							if (setSlots[i].value == slots[selectedSlot].value)
								return;
						heldTile = slots[selectedSlot];
						clearSlot(selectedSlot);
						heldFrom = selectedSlot;
					}
					pressState = 2;
					// Moving left stops at slot 0, moving right at the last card.
					if (selectedSlot - pointerSlot > 0)
					{
						if (heldTile.value != -1)
						{
							if (pointerSlot >= 0)
							{
								slots[selectedSlot] = slots[pointerSlot];
								clearSlot(pointerSlot);
								selectedSlot = pointerSlot;
							}
						}
					} else
					{
						int lastSlot = findEmptySlot();
						if (lastSlot == -1)
							lastSlot = 9;
						else
							lastSlot--;
						if (heldTile.value != -1)
						{
							if (pointerSlot <= lastSlot)
							{
								slots[selectedSlot] = slots[pointerSlot];
								clearSlot(pointerSlot);
								selectedSlot = pointerSlot;
							}
						}
					}
				}
				// During a drag the cards jump to their places instead of sliding.
				layoutHand(true);
			}
			// On release a held card is dropped; a tap that moved at most 10 pixels toggles the
			// selected card between resting and raised.
			if (GameApp.pointerReleased)
			{
				if (heldTile.value != -1)
				{
					flushPending();
				} else if (MathUtil.abs(dx) <= 10 && MathUtil.abs(dy) <= 10)
				{
					if (dragStep == 1)
					{
						dragStep = 2;
						slotLocked[selectedSlot] = 0;
					} else if (dragStep == 2)
					{
						dragStep = 1;
						slotLocked[selectedSlot] = -1;
					}
				}
				layoutHand(false);
			}
		}
		// Key 2 raises and key 8 lowers, lifting the card at step 0 and leaving its gap at the
		// selection; keys 4 and 6 move the selection, carrying the gap by moving the neighbour
		// card across it and wrapping at either end.
		if (GameApp.isKeyPressed(2))
		{
			tapSlot();
			layoutHand(false);
		} else if (GameApp.isKeyPressed(8))
		{
			if (dragStep > 0)
				--dragStep;
			if (dragStep < 2)
				slotLocked[selectedSlot] = -1;
			if (dragStep == 0 && heldTile.value == -1)
			{
				for (int i = 0; i < 3; i++)
					if (setSlots[i].value == slots[selectedSlot].value)
						return;
				heldTile = slots[selectedSlot];
				clearSlot(selectedSlot);
				heldFrom = selectedSlot;
			}
			layoutHand(false);
		} else if (GameApp.isKeyPressed(4))
		{
			int lastFilled = findEmptySlot();
			if (lastFilled == -1)
				lastFilled = 9;
			else
				lastFilled--;
			if (heldTile.value != -1)
			{
				if (selectedSlot > 0)
				{
					slots[selectedSlot] = slots[selectedSlot - 1];
					clearSlot(selectedSlot - 1);
				} else
				{
					// At slot 0 the gap is closed and the selection wraps to the last card.
					removeSlot(0);
				}
			}
			if (selectedSlot > 0)
				selectedSlot--;
			else
				selectedSlot = lastFilled;
			layoutHand(false);
		} else if (GameApp.isKeyPressed(6))
		{
			int lastFilled = findEmptySlot();
			if (lastFilled == -1)
				lastFilled = 9;
			else
				lastFilled--;
			if (heldTile.value != -1)
			{
				if (selectedSlot < lastFilled)
				{
					slots[selectedSlot] = slots[selectedSlot + 1];
					clearSlot(selectedSlot + 1);
				} else
				{
					// At the last card a gap opens at slot 0, shifting the hand right, and the
					// selection wraps to 0.
					insertGap(0);
				}
			}
			if (selectedSlot < lastFilled)
				selectedSlot++;
			else
				selectedSlot = 0;
			layoutHand(false);
		}
	}

	/** Advances the card animations and handles the turn timer. */
	public final void tick()
	{
		int slotIdx;
		super.tick();
		if (inPlay || inTrade)
		{

			if (inPlay && inPlay && slots != null)
				for (int i = slots.length - 1; i >= 0; i--)
				{
					// Each hand card moves one step toward its target; when step returns -1 the
					// card stops being drawn as a blank.
					int step = slots[i].step();
					if (step == -1)
					{
						slots[i].dealing = false;
					}
				}

			// The discard closes half the remaining distance each tick, e.g. from 40 toward 100 it
			// goes 70, 85, 92, and lands once within one pixel on both axes.
			if (animating
					&& (slotIdx = indexOfCard(targetPlayer)) != -1)
			{
				int seat = slotOrder[slotIdx];
				int x = anchorsMid[seat].x;
				int y = anchorsMid[seat].y;
				animPos.x += (x - animPos.x) / 2;
				animPos.y += (y - animPos.y) / 2;
				if (Math.abs(x - animPos.x) <= 1
						&& Math.abs(y - animPos.y) <= 1)
				{
					int gIdx = indexOfCard(targetPlayer);
					// The card lands in the lane's cells place chosen by laneOwners; for a local
					// discarder the first hand card of that value leaves the hand.
					cells[gIdx][laneOwners[gIdx]] = new CardItem(
							(byte) heldValue, true);
					if (targetPlayer == GameMidlet.player.id)
					{
						for (int j = 0; j < 10; j++)
						{
							if (slots[j].value != heldValue)
								continue;
							removeSlot(j);
							break;
						}
						// If the selection fell on an empty place it moves to the last card.
						if (slots[selectedSlot].value == -1)
							selectedSlot = findEmptySlot() - 1;
					}
					animating = false;
					// Raised marks are cleared for the next turn.
					clearPending();
				}
				layoutHand(false);
			}
			if (flying)
			{
				int x = cursorPos.x;
				int y = cursorPos.y;
				x += pickIndex * tileWidth;
				flyPos.x += (x - flyPos.x) / 2;
				flyPos.y += (y - flyPos.y) / 2;
				// Arrival is tested on half the remaining distance, so the card lands once within
				// about three pixels.
				if (Math.abs((x - flyPos.x) / 2) <= 1
						&& Math.abs((y - flyPos.y) / 2) <= 1)
				{
					slots[pickIndex] = flyTile;
					// Three discards in the local row bring the lay-down command, otherwise the
					// discard command, but only on the local player's turn.
					if (findFreeSlot(cells[playerSlot]) == 3)
					{
						if (GameMidlet.player.id == selectedId)
							setRecallMenu();
					} else if (GameMidlet.player.id == selectedId)
						setPlaceMenu();
					if (pickupFlag)
					{
						// With melds laid down, the drawn card is checked against each meld of the
						// local table row in turn, and the first that still forms a run or set is
						// sent as an attachment.
						byte power = slots[pickIndex].value;
						int[] sortedValues = new int[6];
						for (int i = 0; i < 5; i++)
							sortedValues[i] = -1;
						int count = 0;
						for (int i = 0; i < 12; i++)
						{
							if (laneCards[playerSlot][i] != -1)
								sortedValues[count++] = laneCards[playerSlot][i];
							else
							{
								count = 0;
								sortedValues[5] = power;
								sortInts(sortedValues);
								if (isRun(sortedValues) || isSet(sortedValues))
								{
									flushPending();
									GameLogic.getInstance().sendAttach(
											sortedValues);
									break;
								}
								for (int j = 0; j < 6; j++)
								{
									sortedValues[j] = -1;
								}
							}
						}
					} else
					{
						// Otherwise the hand is regrouped with the new card.
						clearGroupColors();
						autoGroup();
					}
					pickIndex = 0;
					flying = false;
					flyPos = new Point(GameApp.centerX, GameApp.centerY, 3);
					layoutHand(false);
				}
			}
			if (flyingBack)
			{
				// The taken card slides halfway toward the current player's seat each tick and
				// stops when a step is at most one pixel.
				int gIdx = indexOfCard(selectedId);
				int stepX = (positions[slotOrder[gIdx]].x - backTile.x) / 2;
				int stepY = (positions[slotOrder[gIdx]].y - backTile.y) / 2;
				backTile.x += stepX;
				backTile.y += stepY;
				if (Math.abs(stepX) <= 1 && Math.abs(stepY) <= 1)
					flyingBack = false;
			}
			// When the turn time runs out, the shown commands decide the automatic move: take and
			// draw lead to a draw, discard throws the highest ungrouped card, and lay-down fires
			// its command.
			elapsed = (int) (GameApp.now() - turnStart);
			if (turnTimeout - elapsed < 0)
			{
				if (leftCommand == mainMenu && rightCommand == placeMenu)
				{
					requestDraw();
					clearMenu();
				} else if (leftCommand == cmdAct)
				{
					// time is up: discard the highest ungrouped card
					int target = 0;
					for (int i = 1; i < 10; i++)
						if (slots[i].group == 0 && slots[i].value > slots[target].value)
							target = i;
					commitHeld();
					showWaiting();
					GameLogic.getInstance().sendDiscard(
							slots[target].value);
				} else if (leftCommand == recallMenu)
				{
					commitHeld();
					recallMenu.fire();
				}
			}
		} else
		{
			updateWaitCommands();
		}
	}

	/** Recomputes the hand layout; with instant set the cards jump to their places. */
	private void layoutHand(boolean instant)
	{
		// Spacing and handX are recomputed only for a sliding layout; the instant layout used
		// while dragging keeps them.
		if (!instant)
		{
			int freeCount = findEmptySlot();
			if (freeCount == -1)
				freeCount = 10;
			if (GameApp.touchScreen && inPlay && freeCount != 0)
			{
				// On touch screens the cards share the width minus half a card, capped at two
				// thirds of a card: width 240 and cardWidth 40 with ten cards give (240 - 20) / 10
				// = 22, below the cap 26.
				tileWidth = (GameApp.screenWidth - cardWidth / 2)
						/ freeCount;
				if (tileWidth > cardWidth / 3 << 1)
					tileWidth = cardWidth / 3 << 1;
			}
			tileSpacing = tileWidth;
			if (tileSpacing > cardWidth / 4)
				tileSpacing = cardWidth / 4;
			// The row is centered on tileWidth per card plus the last card's uncovered part; with
			// the numbers above handX = ((240 - 238) >> 1) + 20 = 21, and never less than half a
			// card.
			handX = ((GameApp.screenWidth - (tileWidth * freeCount + (cardWidth - tileWidth))) >> 1)
					+ cardWidth / 2;
			if (handX < cardWidth / 2)
				handX = cardWidth / 2;
		}
		for (int i = 0; i < 10; i++)
		{
			// Raised cards sit 10 pixels per size level higher.
			int offset = 0;
			if (slotLocked[i] == 0)
				offset = 10 * (GameApp.sizeLevel + 1);
			slots[i].targetX = handX + i * tileWidth;
			slots[i].targetY = cursorPos.y - offset;
			if (instant)
			{
				slots[i].x = slots[i].targetX;
				slots[i].y = slots[i].targetY;
			}
		}
	}

	/** Drops the held tile at the selected slot, regrouping or sending a rearranged set. */
	private void placeHeld()
	{
		// blockColor is the taken card of the laid-down set the held card belongs to, or -1 for a
		// free card.
		int blockColor = -1;
		for (int i = 0; i < 3; i++)
			if (heldTile.group == setSlots[i].group)
				blockColor = setSlots[i].value;
		slots[selectedSlot] = heldTile;
		if (blockColor != -1)
		{

			// A set card is put in place just for canPlay's check; if its set could not spare it,
			// it goes back to its origin.
			if (!canPlay(selectedSlot))
			{
				heldTile = slots[selectedSlot];
				clearSlot(selectedSlot);
				commitHeld();
				return;
			}
			clearSlot(selectedSlot);
		}
		// Dropped next to a card of its own group, the card simply stays there.
		if (heldTile.group != 0
				&& (selectedSlot > 0
						&& slots[selectedSlot - 1].group == heldTile.group || selectedSlot < 9
						&& slots[selectedSlot + 1].group == heldTile.group))
		{
			slots[selectedSlot] = heldTile;
			heldTile = new CardItem((byte) (-1), true);
			return;
		}
		// A set card dropped elsewhere leaves its set: the rest of the set is sent to the server,
		// and finishDrag completes the move.
		if (blockColor != -1 && heldTile.group != 0)
		{
			if (blockColor != -1)
			{
				pendingKind = -1;
				if (heldFrom != selectedSlot)
					submitSet(heldTile, blockColor);
			}
			return;
		}
		// Dropped just before a set's card, the held card joins that set if the set plus this card
		// is still a run or set; its former group is kept in pendingKind in case of refusal.
		if (selectedSlot < 9)
		{
			for (int si = 0; si < 3; si++)
			{
				if (setSlots[si].group != 0
						&& slots[selectedSlot + 1].group == setSlots[si].group)
				{
					int[] temp = new int[10];
					boolean used = false;
					for (int i = 0; i < 10; i++)
					{
						if (slots[i].group == setSlots[si].group)
							temp[i] = slots[i].value;
						else
						{
							temp[i] = -1;
							if (!used)
							{
								used = true;
								temp[i] = heldTile.value;
							}
						}
					}
					int[] sorted = sortInts(temp);
					if (!isSet(sorted) && !isRun(sorted))
					{

						commitHeld();
						return;
					}
					pendingKind = heldTile.group;
					heldTile.group = setSlots[si].group;
					slots[selectedSlot] = heldTile;
					if (heldFrom != selectedSlot)
						submitSet(setSlots[si],
								setSlots[si].value);
					return;
				}
			}
		}
		// Free cards may only go left of the first empty place or set card; dropped there they
		// lose their group and the hand is regrouped, otherwise they go back.
		int rightEdge = -1;
		for (int i = 0; i < 10; i++)
		{
			if (slots[i].value == -1)
			{
				rightEdge = i;
				break;
			}
			if (isInSet(slots[i].group))
			{
				rightEdge = i;
				break;
			}
		}
		if (selectedSlot < rightEdge || rightEdge == -1)
		{
			slots[selectedSlot] = heldTile;
			heldTile = new CardItem((byte) (-1), true);
			if (heldFrom != selectedSlot)
			{
				slots[selectedSlot].group = 0;
				clearGroupColors();
				autoGroup();
			}
		} else
		{
			commitHeld();
		}
	}

	/** Sends the cards of the given group, split around the given card, as a rearranged set. */
	private void submitSet(CardItem card, int kind)
	{
		// dragging stays set until finishDrag, so no input arrives meanwhile.
		flushPending();
		dragging = true;
		int[] result = new int[5];
		for (int i = 0; i < 5; i++)
			result[i] = -1;
		int[] allSet = new int[6];
		for (int i = 0; i < 6; i++)
			allSet[i] = -1;
		int cnt = 0;
		// All hand cards of the card's group are gathered, at most six.
		for (int i = 0; i < 10; i++)
		{
			if (slots[i].group != card.group)
				continue;
			allSet[cnt] = slots[i].value;
			cnt++;
		}
		// A six-card group is sorted and split into halves of three: the half holding kind stays
		// in the set and moves to the hand's end, the other half is ungrouped. E.g. kind at sorted
		// index 4 keeps indices 3 to 5.
		if (allSet[5] != -1)
		{
			sortInts(allSet);
			int kindIdx = 0;
			for (int i = 0; i < allSet.length; i++)
			{
				if (allSet[i] == kind)
					kindIdx = i;
			}
			cnt = 0;
			if (kindIdx < 3)
			{
				for (int i = 0; i < allSet.length; i++)
				{
					if (i > 2)
					{
						for (int j = 0; j < 10; j++)
						{
							if (allSet[i] != slots[j].value)
								continue;
							slots[j].group = 0;
						}
						continue;
					}
					result[cnt] = allSet[i];
					cnt++;
					for (int j = 0; j < 10; j++)
					{
						if (allSet[i] == slots[j].value)
						{
							// The kept card is taken out, closing its gap, and put back in the
							// first empty place.
							CardItem offScreen = slots[j];
							removeSlot(j);
							slots[findEmptySlot()] = offScreen;
						}
					}
				}
			} else
			{
				for (int i = 0; i < allSet.length; i++)
				{
					if (i < 3)
					{
						for (int j = 0; j < 10; j++)
						{
							if (allSet[i] != slots[j].value)
								continue;
							slots[j].group = 0;
						}
						continue;
					}
					result[cnt] = allSet[i];
					cnt++;
					for (int j = 0; j < 10; j++)
					{
						if (allSet[i] == slots[j].value)
						{
							CardItem offScreen = slots[j];
							removeSlot(j);
							slots[findEmptySlot()] = offScreen;
						}
					}
				}
			}
		} else
		{
			// Smaller groups are sent whole.
			cnt = 0;
			for (int i = 0; i < 10; i++)
			{
				if (slots[i].group == card.group)
				{
					result[cnt] = slots[i].value;
					cnt++;
				}
			}
		}
		sortInts(result);
		GameLogic.getInstance().sendRearrange(result, kind);
	}

	/** Applies the server's answer to a rearranged set; a non-zero result puts the held tile back. */
	public final void finishDrag(byte result)
	{
		flushPending();
		dragging = false;
		// Result 0 is acceptance: a card moved out of its set stays ungrouped at the selection, a
		// card joined to a set only clears heldTile, and the hand is regrouped when the card
		// changed place.
		if (result == 0)
		{
			if (pendingKind == -1)
			{
				slots[selectedSlot] = heldTile;
				slots[selectedSlot].group = 0;
				heldTile = new CardItem((byte) (-1), true);
				if (heldFrom != selectedSlot)
				{
					clearGroupColors();
					autoGroup();
				}
				heldFrom = -1;
			} else if (pendingKind >= 0)
			{

				heldTile = new CardItem((byte) (-1), true);
				if (heldFrom != selectedSlot)
				{
					slots[selectedSlot].group = 0;
					clearGroupColors();
					autoGroup();
				}
			}
		} else
		{
			// A refusal empties the selected place and returns the held card to heldFrom; a card
			// that had joined a set gets its former group back.
			if (pendingKind == -1)
			{
				clearSlot(selectedSlot);
				commitHeld();
			} else if (pendingKind >= 0)
			{
				clearSlot(selectedSlot);
				commitHeld();
				slots[heldFrom].group = (byte) pendingKind;
			}
		}
		// -2 marks no rearrangement pending.
		pendingKind = -2;
		layoutHand(false);
	}

	/** insert gap. */
	private void insertGap(int i)
	{
		// Slots i to 8 move right by one, the card in slot 9 is lost, and slot i becomes empty.
		for (int x = 9; x > i; x--)
			slots[x] = slots[x - 1];
		clearSlot(i);
	}

	/** removes slot. */
	private void removeSlot(int i)
	{
		// Slots after i move left by one and slot 9 becomes empty; only the raised mark of slot i
		// is reset, the others keep their indices.
		for (int x = i; x < 9; x++)
			slots[x] = slots[x + 1];
		clearSlot(9);
		slotLocked[i] = -1;
	}

	public final void paint(Graphics g)
	{
		// The parent's painting goes on top of the board.
		paintContents(g);
		super.paint(g);
	}

	public final void paintSlots(Graphics g)
	{
		City city;
		int scale = Config.scale;
		// During play and while watching the figures are drawn unscaled.
		if (inPlay || inTrade)
			scale = 1;
		for (int i = 0; i < slotCount; i++)
		{
			if ((city = (City) GameScreen.slots.elementAt(i)).id == -1)
				continue;
			// During play the local player's own figure is skipped; its overlay and owner mark are
			// still drawn.
			if (city.id != GameMidlet.player.id
					|| !inPlay)
				city.paint(g, city.posX * scale, city.posY * scale);
			city.paintOverlay(g, city.posX * scale, city.posY * scale, false);
			// The owner mark sits 50 pixels per scale step plus 10 per extra step above the
			// figure; scale 2 gives 110 pixels.
			paintOwner(g, city.posX * scale, city.posY * scale - 50 * scale - 10
					* (scale - 1), 3, city);
		}
	}

	/** paints contents. */
	public final void paintContents(Graphics g)
	{
		super.paintContents(g);
		paintSlots(g);
		long timeLeft;
		int theY;
		// The countdown shows only while seconds remain and the seat anchors exist.
		if (inPlay && !timerHidden
				&& (timeLeft = turnTimeout - elapsed) > 0 && anchorsLeft != null
				&& anchorsLeft[0] != null)
			GameApp.timerFont.drawString(g, timeLeft + "",
					GameApp.centerX, anchorsLeft[0].y
							+ Config.timerOffset + 10, 2);
		if (inPlay)
		{
			paintNames(g);
			paintTiles(g);
			if (flying)
			{
				flyTile.x = flyPos.x;
				flyTile.y = flyPos.y;
				if (GameApp.screenWidth > 176)
					flyTile.draw(g);
				else
					flyTile.drawSmall(g, false);
			}
			if (flyingBack)
			{

				if (GameApp.screenWidth > 176)
					backTile.draw(g);
				else
					backTile.drawSmall(g, false);
			}
			if (animating)
			{
				CardItem movingCard = new CardItem((byte) heldValue, true);
				movingCard.x = animPos.x;
				movingCard.y = animPos.y;
				if (GameApp.screenWidth > 176)
					movingCard.draw(g);
				else
					movingCard.drawSmall(g, false);
			}
			// The selection arrow bobs with blinkTicks: down two pixels at tick 4, back at tick 8.
			if (selectedSlot != -1 && !inTrade && !revealing)
			{
				if (blinkTicks == 4)
					labelPos.y += 2;
				if (blinkTicks == 8)
				{
					labelPos.y -= 2;
					blinkTicks = 0;
				}
				blinkTicks++;
				theY = 0;
				// The arrow rises with a raised card and drops 10 pixels while a card is held.
				if (slotLocked[selectedSlot] == 0)
					theY = 10 * (GameApp.sizeLevel + 1);
				if (heldTile.value != -1)
					theY = -10;
				if (slots[selectedSlot] != null)
					MapScreen.getInstance().arrowSprite
							.draw(
									0,
									handX - cardWidth
											/ 2 + selectedSlot * tileWidth
											+ MapScreen.getInstance().arrowSprite.width
											/ 2, cursorPos.y - cardHeight
											/ 2 - 4 - theY, 0, 33, g);
			}
			if (!revealing)
			{
				// The star marks focusPlayer's seat.
				int good = indexOfCard(focusPlayer);
				g.drawImage(starImage, anchorsLeft[slotOrder[good]].x,
						anchorsLeft[slotOrder[good]].y - 8, 3);
			}
		}
		paintAnims(g);
	}

	/** Draws the player names; the current player's name blinks. */
	private void paintNames(Graphics g)
	{
		City city;
		for (int i = 0; i < 4; i++)
		{
			// Screens narrower than 160 pixels show only the current player's name.
			if ((city = (City) GameScreen.slots.elementAt(i)).id == -1
					|| GameApp.screenWidth < 160 && city.id != selectedId)
				continue;
			int good = indexOfCard(selectedId);
			// The current player's name is hidden in 6 of every 20 frames to blink, except at the
			// game end.
			if (i != good || GameApp.frameCount % 20 > 5 && i == good || revealing)
				GameApp.nameFont.drawString(g, city.name,
						anchorsLeft[slotOrder[i]].x, anchorsLeft[slotOrder[i]].y,
						anchorsLeft[slotOrder[i]].anchor);
		}
	}

	/** Draws the table cards of all players and the local hand. */
	private void paintTiles(Graphics g)
	{
		City city;

		scratchTile = new CardItem((byte) (-1), true);

		// vertical rows are spread wider on large screens
		int si = tileSpacing > 12 || GameApp.screenWidth <= 200 ? tileSpacing : 20;

		CardItem hold;
		// Only this discard loop depends on revealing; the loops below run in every state.
		if (!revealing)
			for (int j = 0; j < 4; j++)
			{
				if ((city = (City) GameScreen.slots.elementAt(j)) == null || city.id == -1)
					continue;
				// keeper is the number of discards in the lane: the first null place, or 3 when
				// all four are filled.
				int keeper = 3;
				if (cells[j] != null)
					for (int n = 0; n < 4; n++)
						if (cells[j][n] == null)
						{
							keeper = n;
							break;
						}
				// Seats 1 and 3 stack discards vertically, 2 * si apart and centered: with keeper
				// 3 and si 10 the offsets are -30, -10 and 10.
				if (slotOrder[j] != 0
						&& slotOrder[j] != 2)
				{

					for (int n = 0; n < 4
							&& cells[j][n] != null; n++)
					{

						cells[j][n].x = anchorsMid[slotOrder[j]].x;
						cells[j][n].y = anchorsMid[slotOrder[j]].y
								+ (n * si << 1)
								- ((keeper * si) << 1) / 2;
						if (GameApp.screenWidth > 176)
							cells[j][n].draw(g);
						else
							cells[j][n].drawSmall(g, true);
					}
				} else
				{

						// Seats 0 and 2 spread discards horizontally, tileSpacing apart and
						// centered on the anchor; on large screens seat 0 is drawn right to left
						// instead, centered by stackCounts.
						for (int n = 0; n < 4 && (cells[j] != null && cells[j][n] != null); n++)
						{
							cells[j][n].x = anchorsMid[slotOrder[j]]
									.x
									+ n
									* tileSpacing
									- ((keeper * tileSpacing + (cardWidth - tileSpacing)) / 2)
									+ cardWidth / 2;
							cells[j][n].y = anchorsMid[slotOrder[j]].y;
							if (slotOrder[j] == 2)
							{
								if (GameApp.screenWidth > 176)
								{
									if (n >= 3 || cells[j][n + 1] == null)
									{
										cells[j][n].draw(g);
									} else
									{
										if (tileWidth > 13)
										{

											cells[j][n].draw(g);
										} else
										{

											cells[j][n].draw(g);
										}
									}
								} else
									cells[j][n].drawSmall(g, false);
							} else if (GameApp.screenWidth > 176)
							{
								cells[j][n].x = anchorsMid[slotOrder[j]]
										.x
										- n
										* tileSpacing
										+ ((stackCounts[j] * tileSpacing + (cardWidth - tileSpacing)) / 2)
										- cardWidth / 2;

								cells[j][n].draw(g);
							} else
								cells[j][n].drawSmall(g, false);
						}
				}
			}

			// The cards left in each hand at the end are drawn the same way, counted by laneFlags.
			for (int j = 0; j < 4; j++)
			{
				if ((city = (City) GameScreen.slots.elementAt(j)) == null || city.id == -1)
					continue;
				if (slotOrder[j] == 1 || slotOrder[j] == 3)
				{
					for (int n = 0; n < 11; n++)
					{
						if (laneTiles[j][n] == -1)
							break;
						scratchTile = new CardItem(
								(byte) laneTiles[j][n], true);
						scratchTile.x = anchorsMid[slotOrder[j]].x;
						scratchTile.y = anchorsMid[slotOrder[j]].y
								+ n
								* (si << 1) - laneFlags[j] * (si << 1) / 2;
						if (GameApp.screenWidth > 176)
							scratchTile.draw(g);
						else
							scratchTile.drawSmall(g, true);
					}
				}
				if (slotOrder[j] == 0)
				{
					for (int n = 0; n < 11; n++)
					{
						if (laneTiles[j][n] == -1)
							break;
						scratchTile = new CardItem(
								(byte) laneTiles[j][n], true);
						scratchTile.x = anchorsMid[slotOrder[j]].x
								- n
								* tileSpacing
								+ ((laneFlags[j] * tileSpacing + (cardWidth - tileSpacing)) / 2)
								- cardWidth / 2;
						scratchTile.y = anchorsMid[slotOrder[j]].y;
						if (GameApp.screenWidth > 176)
							scratchTile.draw(g);
						else
						{
							scratchTile.x = anchorsMid[slotOrder[j]].x
									+ n
									* tileSpacing
									- ((laneFlags[j] * tileSpacing + (cardWidth - tileSpacing)) / 2)
									+ cardWidth / 2;
							scratchTile.drawSmall(g, false);
						}
					}
				}
			}

			// Taken set cards of seats 0 and 1, marked as group 1.
			for (int j = 0; j < 4; j++)
			{
				if ((city = (City) GameScreen.slots.elementAt(j)) == null || city.id == -1)
					continue;
				if (slotOrder[j] == 1)
				{
					for (int n = 0; n < 3; n++)
					{
						if (laneSets[j][n] == -1)
							break;
						CardItem bench = new CardItem(
								(byte) laneSets[j][n], true);
						bench.x = anchorsRight[slotOrder[j]].x;
						bench.y = anchorsRight[slotOrder[j]].y
								+ n
								* (si << 1) - laneCounts[j] * (si << 1) / 2;
						bench.group = 1;
						if (GameApp.screenWidth > 176)
							bench.draw(g);
						else
							bench.drawSmall(g, true);
						paintMarker(1, bench.x, bench.y, g);
					}
				} else if (slotOrder[j] == 0)
				{
					for (int n = 0; n < 3; n++)
					{
						if (laneSets[j][n] == -1)
							break;
						CardItem bench = new CardItem(
								(byte) laneSets[j][n], true);
						bench.y = anchorsRight[slotOrder[j]].y;
						bench.x = anchorsRight[slotOrder[j]].x
								- n
								* tileSpacing
								+ ((laneCounts[j] * tileSpacing + (cardWidth - tileSpacing)) / 2)
								- cardWidth / 2;
						bench.group = 1;
						if (GameApp.screenWidth > 176)
							bench.draw(g);
						else
							bench.drawSmall(g, false);
						paintMarker(1, bench.x, bench.y, g);
					}
				}
			}

			// Laid-down meld rows of seats 0 and 1; the -1 separators leave gaps, and a row whose
			// first entry is -1 is skipped.
			for (int j = 0; j < 4; j++)
			{
				if (slotOrder[j] == 1)
				{
					for (int n = 0; n < 12; n++)
					{
						if (laneCards[j][0] == -1)
							break;
						if (laneCards[j][n] == -1)
							continue;
						scratchTile = new CardItem(
								(byte) laneCards[j][n], true);
						scratchTile.x = anchorsRight[slotOrder[j]].x;
						scratchTile.y = anchorsRight[slotOrder[j]].y
								+ n
								* (si << 1) - laneCounts2[j] * (si << 1) / 2;
						if (GameApp.screenWidth > 176)
							scratchTile.draw(g);
						else
							scratchTile.drawSmall(g, true);
					}
				} else if (slotOrder[j] == 0)
				{
					if (laneCards[j][0] == -1)
						continue;
					for (int n = 0; n < 12; n++)
					{
						if (laneCards[j][n] == -1)
							continue;
						scratchTile = new CardItem(
								(byte) laneCards[j][n], true);
						scratchTile.x = anchorsRight[slotOrder[j]].x - n
								* tileSpacing
								+ ((laneCounts2[j] * tileSpacing + (cardWidth - tileSpacing)) / 2)
								- cardWidth / 2;
						scratchTile.y = anchorsRight[slotOrder[j]].y;
						if (GameApp.screenWidth > 176)
							scratchTile.draw(g);
						else
							scratchTile.drawSmall(g, false);
					}
				}
			}

				// Seat 3's taken set cards.
				for (int j = 0; j < 4; j++)
				{
					if ((city = (City) GameScreen.slots.elementAt(j)) == null || city.id == -1)
						continue;
					if (slotOrder[j] != 3)
						continue;
					for (int n = 0; n < 3; n++)
					{
						if (laneSets[j][n] == -1)
							break;
						hold = new CardItem(
								(byte) laneSets[j][n], true);
						hold.group = 1;
						hold.x = anchorsRight[slotOrder[j]].x;
						hold.y = anchorsRight[slotOrder[j]].y
								+ n
								* (si << 1) - laneCounts[j] * (si << 1) / 2;
						if (GameApp.screenWidth > 176)
							hold.draw(g);
						else
							hold.drawSmall(g, true);
						paintMarker(1, hold.x, hold.y, g);
					}
				}

				// Seat 3's meld row.
				for (int j = 0; j < 4; j++)
				{
					if ((city = (City) GameScreen.slots.elementAt(j)) == null || city.id == -1)
						continue;
					if (slotOrder[j] != 3)
						continue;
					for (int n = 0; n < 12; n++)
					{
						if (laneCards[j][0] == -1)
							break;
						if (laneCards[j][n] == -1)
							continue;
						scratchTile = new CardItem(
								(byte) laneCards[j][n], true);
						scratchTile.y = anchorsRight[slotOrder[j]].y
								+ n
								* (si << 1) - laneCounts2[j] * (si << 1) / 2;
						scratchTile.x = anchorsRight[slotOrder[j]].x;
						if (GameApp.screenWidth > 176)
							scratchTile.draw(g);
						else
							scratchTile.drawSmall(g, true);
					}
				}

				// The local seat 2's meld row runs left to right.
				for (int j = 0; j < 4; j++)
				{
					if (slotOrder[j] != 2)
						continue;
					for (int n = 0; n < 12; n++)
					{
						if (laneCards[j][0] == -1)
							break;
						if (laneCards[j][n] == -1)
							continue;
						scratchTile = new CardItem(
								(byte) laneCards[j][n], true);
						scratchTile.x = anchorsRight[slotOrder[j]].x
								+ n
								* tileSpacing
								- ((laneCounts2[j] * tileSpacing + (cardWidth - tileSpacing)) / 2)
								+ cardWidth / 2;
						scratchTile.y = anchorsRight[slotOrder[j]].y;
						if (GameApp.screenWidth > 176)
						{
							if (n >= 11 || laneCards[j][n + 1] == -1)
							{
								scratchTile.draw(g);
							} else
							{
								if (tileWidth > 13)
								{

									scratchTile.draw(g);
								} else
								{

									scratchTile.draw(g);
								}
							}
						} else
							scratchTile.drawSmall(g, false);
					}
				}

				// Hand cards are drawn left to right, so each card covers part of the previous
				// one.
				for (int i = 0; i < 10; i++)
				{
					int raise = 0;
					if (slots[i] != null && slots[i].value != -1)
					{
						if (slotLocked[i] == 0)
							raise = 5;
						// a card that is still being dealt is drawn as a blank tile
						drawTile = new CardItem((byte) (-1), true);
						drawTile.x = slots[i].x;
						drawTile.y = slots[i].y;
						if (!slots[i].dealing)
							drawTile = slots[i];
						if (GameApp.screenWidth > 176)
						{
							// A card followed by another and neither raised nor selected is drawn
							// partly: just its edge when cards are 14 pixels apart or closer and
							// the next card has settled, otherwise the overlapped form.
							if (raise == 0 && i < 9 && slots[i + 1].value != -1 && i != selectedSlot)
							{
								if (tileWidth <= 14 && slots[i + 1].x == slots[i + 1].targetX)
									drawTile.drawEdge(g);
								else
									drawTile.drawOverlapped(g);
							} else
								drawTile.draw(g);
						} else
							drawTile.drawSmall(g, false);
						if (slots[i].group != 0)
							paintMarker(slots[i].group, slots[i].x, slots[i].y, g);
					}
					// The held card hovers at its gap, 5 pixels up while the pointer holds it and
					// 10 down otherwise, with two arrows blinking in 3 of every 10 frames at scale
					// 1.
					if (i == selectedSlot && heldTile.value != -1)
					{
						heldTile.x = handX + selectedSlot * tileWidth;
						heldTile.y = cursorPos.y + (holding ? -5 : 10);
						if (GameApp.screenWidth > 176)
						{
							if (selectedSlot < 9 && slots[selectedSlot + 1].value != -1 && !GameApp.touchScreen)
								heldTile.drawEdge(g);
							else
								heldTile.draw(g);
						} else
							heldTile.drawSmall(g, false);
						if (GameApp.frameCount % 10 > 6 && Config.scale == 1)
						{
							Renderer.arrowSprite.draw(0, heldTile.x - 40, heldTile.y - 30, 0, g);
							Renderer.arrowSprite.draw(0, heldTile.x - 10, heldTile.y - 30, 3, g);
						}
					}
				}
	}

	/** Draws a small colored bar under a tile to show its group. */
	private void paintMarker(int group, int cx, int cy, Graphics g)
	{
		// Group numbers 1 to 3 (sets, from setCount) and 4 to 6 (automatic groups) share three
		// colors; other numbers draw black.
		int color = 0;
		switch (group)
		{
		case 1:
		case 4:
			color = colorRun;
			break;
		case 2:
		case 5:
			color = colorSet;
			break;
		case 3:
		case 6:
			color = colorPair;
			break;
		default:
			break;
		}
		g.setColor(color);
		// The bar is 7 by 2 pixels, 2 in from the card's left edge and 22 below its top.
		g.fillRect(cx - cardWidth / 2 + 2, cy - cardHeight / 2
				+ 22, 7, 2);
	}

	/** Groups the hand: marks runs and sets of three from the left, then joins single cards to a neighbouring group where that still forms a meld. */
	private void autoGroup()
	{
		groupColor = 3;
		// First pass: windows of three slots from the left; the scan stops at the first set card
		// or a window holding a grouped card, and a window forming a meld becomes a group that the
		// scan jumps past.
		for (int start = 0; start < 8; start++)
		{
			if (isInSet(slots[start].group))
				break;

			int[] sortedValues = new int[6];
			for (int i = 0; i < 6; i++)
				sortedValues[i] = -1;

			int n = 0;
			for (n = 0; n < 3; n++)
			{
				if (slots[start + n].group != 0)
					break;
				sortedValues[n] = slots[start + n].value;
			}
			if (n < 3)
				break;

			if (isRun(sortedValues) || isSet(sortedValues))
			{

					groupColor++;

				for (int i = 0; i < 3; i++)
					slots[start + i].group = (byte) groupColor;
					start += 2;

			}
		}

		// Second pass: each free card may join the group to its left or right if that group plus
		// the card is still a meld.
		for (int index = 0; index < 10; index++)
		{
			if (isInSet(slots[index].group) || slots[index].group != 0
					|| slots[index].value == -1)
				continue;
				int g2 = index;

			if (slots[g2].group != 0
					|| slots[g2].value == -1)
				continue;
			int left = 0;
			int right = 0;

			if (g2 > 0
					&& slots[g2 - 1].group != 0 && slots[g2 - 1].value != -1)
			{
				int values[] = new int[10];

				for (int i = 0; i < 10; i++)
					if (slots[i].group == slots[g2 - 1].group)
					{
						values[i] = slots[i].value;
						// Each candidate group is scored by the sum of its ranks plus one, e.g.
						// ranks 2, 3 and 4 score 3 + 4 + 5 = 12; a failing meld scores 0.
						left += values[i] / 4 + 1;
					} else
						values[i] = -1;

					values = sortInts(values);
					values[9] = slots[g2].value;
					values = sortInts(values);

				if (!isRun(values) && !isSet(values))
					left = 0;
			}
			// The right group is tried only when it differs from the left one.
			if (g2 < 9 && (g2 == 0 || g2 != 0
					&& slots[g2 + 1].group != slots[g2 - 1].group)
					&& slots[g2 + 1].group != 0
					&& slots[g2 + 1].value != -1)
			{
				int values[] = new int[10];

				for (int i = 0; i < 10; i++)
					if (slots[i].group == slots[g2 + 1].group)
					{
						values[i] = slots[i].value;
						right += values[i] / 4 + 1;
					} else
						values[i] = -1;
					values = sortInts(values);
					values[9] = slots[g2].value;
					values = sortInts(values);

				if (!isRun(values) && !isSet(values))
					right = 0;
			}

			// The higher score wins; a tie with a positive score goes left, and zero on both sides
			// leaves the card free.
			if (left < right)
				slots[g2].group = slots[g2 + 1].group;
			else if (left > 0)
				slots[g2].group = slots[g2 - 1].group;
		}
		// Three melds counting taken sets and automatic groups bring the lay-down command.
		if ((setCount + (groupColor - 3)) == 3)
			leftCommand = recallMenu;
	}

	/** Removes the group colors from the hand up to the first laid-down set. */
	private void clearGroupColors()
	{
			// groupColor drops once for each change of group number met, undoing autoGroup's
			// count; the first set card and everything after it keep their groups.
			int lastGroup = 0;
		for (int i = 0; i < 10; i++)
		{
			if (isInSet(slots[i].group))
				break;
			if (slots[i].group != 0
					&& lastGroup != slots[i].group)
			{
				lastGroup = slots[i].group;
				groupColor--;
			}
			slots[i].group = 0;
		}
	}

	/** Indicates whether the given group color belongs to one of the laid-down sets. */
	private boolean isInSet(int blockColor)
	{
		// Set places fill in order, so the first one with group 0 ends the search; group 0 itself
		// never matches.
		for (int i = 0; i < 3; i++)
		{
			if (setSlots[i].group == 0)
				return false;
			if (setSlots[i].group == blockColor)
				return true;
		}
		return false;
	}

	/** Starts a new round: fills the hand slots from the dealt cards and groups them. */
	public final void enterLevel(byte timeout, Vector cards, int player, int focus)
	{
		// initCursors runs before initState, which copies the new cursor position into animPos.
		super.beginRound(player, timeout);
		initCursors();
		initState();
		turnStart = GameApp.now();
		this.selectedId = player;
		targetPlayer = this.selectedId;
		turnTimeout = timeout;
		focusPlayer = focus;
		inPlay = true;
		int count = cards.size();
		// Cards start at the screen center marked as dealing, so they slide out blank to their
		// places.
		for (int i = 0; i < count; i++)
		{
			CardItem src = (CardItem) cards.elementAt(i);
			slots[i] = new CardItem(src.value, true);
			slots[i].x = GameApp.centerX;
			slots[i].y = GameApp.centerY;
			slots[i].dealing = true;
		}
		// The hand is sorted by value before grouping.
		sortSlots(slots);
		autoGroup();

		// Only the player to move keeps commands.
		if (this.selectedId != GameMidlet.player.id)
			clearMenu();
		placeCards();
		layoutHand(false);
	}

	/** Discards the single raised card, if it may leave its group. */
	public final void confirm()
	{
		flushPending();
		super.confirm();
		commitHeld();

		int locked = -1;
		int lockCount = 0;

		// Counts raised cards; exactly one may be discarded.
		for (int i = 0; i < 10; i++)
		{
			if (slotLocked[i] != 0)
				continue;
			lockCount++;
			locked = i;
		}

		if (lockCount > 1)
		{
			GameApp.showMessage(Strings.selectOnlyOne);
			return;
		}

		if (locked == -1)
		{
			GameApp.showMessage(Strings.selectOneCard);
			return;
		}

		// A grouped card needs canPlay's consent, which may ungroup other cards while it checks.
		if (slots[locked].group != 0 && (!canPlay(locked)))
		{
			GameApp.showMessage(Strings.cannotDiscard);
		} else
		{
			clearMenu();
			showWaiting();
			GameLogic.getInstance().sendDiscard(
					slots[locked].value);
		}
	}

	/** Starts the animation of a card discarded by a player and hands the turn to the given player. */
	public final void onOffer(int player, int targetPlayer, int tId, byte status)
	{
		// tId -1 means the discard was refused; the discard command is offered again.
		if (tId == -1)
		{
			setPlaceMenu();
			GameApp.showMessage(Strings.cannotTake);
			return;
		}
		if (player == GameMidlet.player.id)
			flushPending();
		clearMenu();
		turnStart = GameApp.now();
		int lane = indexOfCard(targetPlayer);
		if (lane == -1)
			return;
		// The card starts from the discarder's seat, or from the selected hand slot when the local
		// player discarded.
		animPos.x = positions[slotOrder[lane]].x;
		if (targetPlayer == GameMidlet.player.id)
			animPos.x = cursorPos.x + selectedSlot * tileWidth;
		if (player == GameMidlet.player.id)
		{
			// If the local player moves next and the local discard row is not full, take and draw
			// are offered and the hand is regrouped.
			if (findFreeSlot(cells[playerSlot]) != -1 && findFreeSlot(cells[playerSlot]) <= 3)
				setMainMenu();
			clearGroupColors();
			autoGroup();
		}

		animPos.y = positions[slotOrder[lane]].y;
		heldValue = tId;
		selectedId = player;
		this.targetPlayer = targetPlayer;
		// status picks the cells place the card lands in; selectedId now names the player to move.
		laneOwners[lane] = status;
		animating = true;
		stackCounts[lane]++;
	}

	/** Hands the turn to the given player. */
	public final void onTurn(int player, int focus)
	{
		// Unknown players are ignored.
		int owner = indexOfCard(player);
		if (owner == -1)
			return;
		focusPlayer = focus;
		// Commands appear only when the turn passes to the local player from someone else.
		if (player == GameMidlet.player.id && this.selectedId != player)
		{
			setMainMenu();
			layoutHand(false);
		}
		this.selectedId = player;
		turnStart = GameApp.now();
	}

	private void clearPending()
	{
		for (int i = 0; i < slotLocked.length; i++)
			slotLocked[i] = -1;
	}

	/** Applies laid-down melds: adds the cards to the player's table row and removes them from the local hand. */
	public final void applyDeal(boolean ok, int[] cards, boolean gameOver,
			int t)
	{
		int lane = indexOfCard(t);

		if (!ok)
		{
			GameApp.showMessage(Strings.cannotLayDown);
			return;
		}
		if (t == GameMidlet.player.id)
			flushPending();
		clearPending();
		endFlag = gameOver;
		// the new melds start at the second of two consecutive free entries
		int start = 1;
		// Trace: an empty row gives start 0 at once; with [5, 6, 7, -1, -1, ...] the first -1 at 3
		// sets the flag and the second at 4 gives start 4, leaving one separator.
		for (int i = 0; i < laneCards[lane].length; i++)
		{
			if (laneCards[lane][i] == -1)
			{
				if (start == 1)
				{
					start = i;
					break;
				}
				start = 1;
			} else
				start = 0;
		}
		// -1 entries in cards are skipped, leaving the row's -1 entries as meld separators.
		for (int i = start; i < cards.length; i++)
		{
			if (cards[i - start] == -1)
				continue;
			laneCards[lane][i] = cards[i - start];

		}
		// For the local player the laid cards leave the hand, the hand is re-sorted, and later
		// drawn cards are tried as attachments.
		if (GameMidlet.player.id == t)
		{
			pickupFlag = true;
			for (int i = 0; i < 10; i++)
			{
				for (int j = 0; j < cards.length; j++)
				{
					if (slots[i].value != cards[j])
						continue;
					clearSlot(i);
					break;
				}
			}

			setPlaceMenu();
			slots = sortSlots(slots);
			if (slots[selectedSlot].value == -1)
				selectedSlot = findEmptySlot() - 1;
			layoutHand(false);
		}

		if (endFlag)
		{
			revealing = true;
			setIdleMenu();
		}
		// The filled entries are recounted to center the row.
		laneCounts2[lane] = 0;
		for (int i = 0; i < laneCards[lane].length; i++)
		{
			if (laneCards[lane][i] != -1)
			{
				laneCounts2[lane]++;

			}
		}
	}

	/** Shows the end of the game: the lowest non-negative score wins. */
	public final void showResult(int[] results, int[][] laneTiles)
	{
		flushPending();
		// The first lane with the lowest non-negative result below 1000 wins; ties keep the
		// earlier lane.
		int bestScore = 1000;
		for (int i = 0; i < 4; i++)
		{
			if (results[i] >= 0 && results[i] < bestScore)
			{
				bestScore = results[i];
				activePlayer = i;
			}
			playerStates[i] = results[i];
		}
		// The revealed hands array is kept as given and each row is counted up to its first -1.
		this.laneTiles = laneTiles;
		for (int i = 0; i < 4; i++)
			laneFlags[i] = (byte) indexOfEmpty(laneTiles[i]);
		revealing = true;
		setIdleMenu();
		for (int i = 0; i < 4; i++)
		{
			City city;
			// Each seated player with a result gets a bubble saying left, won or lost, and is no
			// longer ready.
			if ((city = (City) GameScreen.slots.elementAt(i)) == null
					|| city.id == -1 || playerStates[i] == -1)
				continue;
			if (playerStates[i] == -2)
				addBubble(city.id, Strings.resultLeft);
			else if (i == activePlayer)
				addBubble(city.id, Strings.resultWin);
			else
				addBubble(city.id, Strings.resultLose);
			city.ready = false;

		}
		GameMidlet.player.ready = false;
		layoutHand(false);
	}

	/** Ends the game with the local player as winner. */
	public final void onFocus()
	{
		revealing = true;
		setIdleMenu();

		// While watching there is no local seat to name as winner.
		if (!inTrade)
		{
			activePlayer = playerSlot;
			addBubble(
					((City) GameScreen.slots.elementAt(activePlayer)).id,
					Strings.resultWin);

		}
		inPlay = true;
	}

	/** Ends the game with the given player as winner. */
	public final void focusCard(int target)
	{
		revealing = true;
		setIdleMenu();
		activePlayer = target;
		endFlag = true;
		addBubble(activePlayer, Strings.resultSpecialWin);
		addBubble(targetPlayer, Strings.resultSpecialLose);
	}

	/** Checks whether the card in the given slot may leave its group; ungroups the cards that no longer form a meld. */
	private boolean canPlay(int slot)
	{
		// setIndex is the laid-down set containing the slot's card, or -1.
		int setIndex = -1;
		for (int i = 0; i < 3; i++)
		{
			if (setSlots[i].group == 0)
				continue;
			if (setSlots[i].group == slots[slot].group)
			{
				setIndex = i;
				break;
			}
		}
		if (setIndex == -1)
		{
			// A free group: if its other resting cards no longer form a meld, the whole group is
			// ungrouped; the card may leave either way.
			if (slots[slot].group != 0)
			{
					int[] sv = new int[10];
				for (int i = 0; i < 10; i++)
					if (slots[i].group != slots[slot].group
							|| slotLocked[i] != -1 || i == slot)
						sv[i] = -1;
					else
						sv[i] = slots[i].value;
				sv = sortInts(sv);
				if (!isRun(sv) && !isSet(sv))
				{
					for (int i = 0; i < 10; i++)
						if (i != slot
								&& slots[i].group == slots[slot].group)
							slots[i].group = 0;
					slots[slot].group = 0;

				}
				return true;
			} else
				return true;
		} else
		{

			int[] sv = new int[10];
			// Set card: the other resting cards of the set are sorted, j finds the taken card, and
			// h ends the longest prefix where each card shares the previous rank or is the next
			// rank of the same suit.
			for (int i = 0; i < 10; i++)
				if (slots[i].group != setSlots[setIndex].group
						|| slotLocked[i] != -1 || i == slot)
					sv[i] = -1;
				else
					sv[i] = slots[i].value;

			sv = sortInts(sv);
			int j = -1;
			int h = 0;
			for (int i = 0; i < 10; i++)
			{
				if (sv[i] != setSlots[setIndex].value)
					continue;
				j = i;
			}
			// E.g. set 8, 12, 16, 20 with taken card 20 losing 8: the rest 12, 16, 20 gives h = 2
			// and j = 2, so the card may leave.
			for (int i = 0; i < 9 && sv[i + 1] != -1; i++)
				if (sv[i + 1] / 4 == sv[i] / 4
						|| (sv[i + 1] / 4 - sv[i] / 4 == 1 && sv[i] % 4 == sv[i + 1] % 4))
					h = i + 1;
				else
					break;
			// A prefix of three or more that excludes the taken card refuses; otherwise the cards
			// after the prefix are ungrouped.
			if (j > h && h > 1)
			{

				return false;
			} else if (h > 1)
			{
				for (int i = h + 1; i < 10; i++)
				{
					for (int k = 0; k < 10; k++)
					{
						if (sv[i] != slots[k].value)
							continue;
						slots[k].group = 0;
					}
				}

				return true;
			} else
			{

					// A prefix shorter than three is split off and ungrouped if the rest still
					// forms a meld; otherwise the card may not leave.
					int[] head = new int[3];
				for (int i = 0; i < 3; i++)
					head[i] = -1;
				for (int i = 0; i <= h; i++)
				{
					head[i] = sv[i];
					sv[i] = -1;
				}
				sv = sortInts(sv);
				if (!isRun(sv) && !isSet(sv))
				{

					return false;
				}
					for (int i = 0; i < 3; i++)
					{
						for (int k = 0; k < 10; k++)
						{
							if (head[i] != slots[k].value)
								continue;
							slots[k].group = 0;
						}
					}

					return true;

			}
		}
	}

	/** Applies the answer to taking the discarded card with a meld; on success the meld is laid down. */
	public final void onTakeResult(boolean ok, int count, int focus, byte owner)
	{
		int lane;
		// Result of the current player's take.
		if ((lane = indexOfCard(selectedId)) == -1)
			return;
		if (selectedId == GameMidlet.player.id)
			flushPending();
		if (ok)
		{
			// The taken discard flies from the discarder's seat to the taker's seat.
			flyingBack = true;
			backTile = new CardItem((byte) heldValue, true);
			int from = indexOfCard(targetPlayer);
			backTile.x = positions[slotOrder[from]].x;
			backTile.y = positions[slotOrder[from]].y;
			int targetLane;
			if ((targetLane = indexOfCard(targetPlayer)) != -1)
			{
				// The focus lane's current discard moves to the discarder's place unless they are
				// the same lane, then is cleared; focus and laneOwners take the new values and the
				// counts follow them.
				int focusLane = indexOfCard(this.focusPlayer);
				if (targetLane != focusLane)
					cells[targetLane][laneOwners[targetLane]] = cells[focusLane][laneOwners[focusLane]];
				cells[focusLane][laneOwners[focusLane]] = null;
				this.focusPlayer = focus;
				laneOwners[focusLane] = owner;
				stackCounts[lane] = laneOwners[lane];
				stackCounts[focusLane] = laneOwners[focusLane];
			}
			laneCounts[lane]++;
			if (selectedId == GameMidlet.player.id)
			{
				// Local take: the next set number goes to the raised cards, which move to the end
				// of the hand together with the taken card, and the taken card is recorded in the
				// first free set place.
				setCount++;
				if (findFreeSlot(cells[playerSlot]) == 3)
					setRecallMenu();
				else
					setPlaceMenu();
				for (int i = count - 1; i >= 0; i--)
				{
					for (int j = 0; j < 10; j++)
					{
						if (slots[j].value == dealtValues[i])
						{
							slots[j].group = (byte) setCount;
							// The card is copied to the first empty place before its old place is
							// removed, so the copy shifts left by one with the rest.
							slots[findEmptySlot()] = slots[j];
							removeSlot(j);
						}
					}
				}
				int free = findEmptySlot();
				slots[free] = new CardItem((byte) heldValue, true);
				slots[free].group = (byte) setCount;
				for (int i = 0; i < 3; i++)
				{
					if (setSlots[i].value == -1)
					{
						setSlots[i] = slots[free];
						break;
					}
				}
				// Free cards in front of the sets are regrouped.
				clearGroupColors();
				autoGroup();
			}
			// The taken card joins the lane's set column.
			laneSets[lane][indexOfEmpty(laneSets[lane])] = heldValue;
			clearPending();
		} else if (selectedId == GameMidlet.player.id)
		{
			// On refusal the local player gets take and draw back.
			GameApp.showMessage(Strings.invalidMeld);
			setMainMenu();
		}
		// Only the players involved lay out the hand again.
		if (GameMidlet.player.id == selectedId || GameMidlet.player.id == targetPlayer)
			layoutHand(false);
	}

	/** Sends request 63 to the server. */
	private void requestDraw()
	{
		// The hand is settled and commands are locked before asking; errors from sending are
		// ignored and flush is called anyway.
		flushPending();
		commitHeld();
		clearMenu();
		showWaiting();
		GameLogic logic = GameLogic.getInstance();
		try
		{
			logic.sendCommand((byte) 63);
		} catch (Exception e)
		{
		}
		logic.flush();
	}

	/** Starts the animation of a newly received card flying into the hand. */
	public final void onDrawCard(int card)
	{
		flushPending();
		int target = -1;
		// The new card goes to the first empty place, or in front of the first set card after
		// shifting the hand right by one, which drops slot 9.
		for (int i = 0; i < 10; i++)
		{
			if (slots[i].value == -1)
			{
				target = i;
				break;
			}
			if (isInSet(slots[i].group))
			{
				// make room in front of the laid-down sets
				for (int j = 9; j > i; j--)
					slots[j] = slots[j - 1];
				target = i;
				break;
			}
		}
		pickIndex = target;
		// tick moves flyTile and places it on arrival.
		flying = true;
		flyTile = new CardItem((byte) card, true);
	}

	/** Adds a card to a meld on the current player's table row. */
	public final void onAttach(boolean attached, byte card)
	{
		int target;
		if ((target = indexOfCard(selectedId)) == -1)
			return;
		if (selectedId == GameMidlet.player.id)
			flushPending();
		if (attached)
		{
			if (GameMidlet.player.id == selectedId)
			{
				// Locally the attached card leaves the hand; the search stops at the first empty
				// place.
				for (int i = 0; i < 10
						&& slots[i].value != -1; i++)
					if (card == slots[i].value)
					{
						clearSlot(i);
						break;
					}
				layoutHand(false);
			}

			int count = 1;
			int[] sortedValues = new int[6];
			for (int i = 0; i < 6; i++)
				sortedValues[i] = -1;
			// Runs through the current player's table row meld by meld, where melds are separated
			// by -1 entries. At each separator, the collected meld plus the card is checked. If it
			// still forms a meld, the row is shifted right by one and the card is put in at the
			// separator's position, in the first meld that it fits only.
			for (int i = 0; i < laneCards[target].length; i++)
			{
				if (laneCards[target][i] == -1)
				{
					count = 1;
					sortedValues[5] = card;
					sortedValues = sortInts(sortedValues);
					if (isRun(sortedValues)
							|| isSet(sortedValues))
					{
						for (int j = 11; j > i; j--)
						{
							if (j - 1 >= 0)
								laneCards[target][j] = laneCards[target][j - 1];
						}
						laneCards[target][i] = card;
						break;
					}
					for (int j = 0; j < 6; j++)
						sortedValues[j] = -1;
				} else
				{

					// Cards of the current meld fill sortedValues from index 0.
					sortedValues[count - 1] = laneCards[target][i];
					count++;
				}

			}
		}
	}

	/** Returns the first free hand slot, ignoring the slot under a held tile, or -1. */
	private int findEmptySlot()
	{
		for (int i = 0; i < 10; i++)
		{
			// The held card's gap at selectedSlot does not count as free; the result doubles as
			// the card count.
			if ((heldTile.value == -1 || i != selectedSlot) && slots[i].value == -1)
				return i;
		}
		return -1;
	}

	/** Returns the index of the first null entry, or -1. */
	private static int findFreeSlot(CardItem[] items)
	{
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] == null)
				return i;
		}
		return -1;
	}

	/** Returns the index of the first -1 entry, or -1. */
	private static int indexOfEmpty(int[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] == -1)
				return i;
		}
		return -1;
	}

	public final void onEnterWith(byte status, byte timeout, int player, int count, Vector entries)
	{
		super.onEnterWith(status, timeout, player, count, entries);
		GameMidlet.player.ready = false;
		syncState = 0;
	}

	/** Sorts the values in place, ascending, with the -1 entries moved to the end. */
	private static int[] sortInts(int[] values)
	{
		// Example: [5, -1, 2] becomes [2, -1, 5] and then [2, 5, -1]; the array passed in is
		// changed and returned.
		for (int i = 0; i < values.length - 1; i++)
		{
			for (int j = i + 1; j < values.length; j++)
			{
				int current = values[i];
				if (values[j] != -1 && (current > values[j] || current == -1))
				{
					values[i] = values[j];
					values[j] = current;
				}
			}
		}
		return values;
	}

	/** Sorts the cards in place by value, with the empty cards moved to the end. */
	private static CardItem[] sortSlots(CardItem[] items)
	{
		for (int i = 0; i < items.length - 1; i++)
		{
			for (int j = i + 1; j < items.length; j++)
			{
				CardItem current = items[i];
				// Every entry must be non-null; ordering by value keeps equal ranks together, as
				// rank is value / 4.
				if (items[j].value != -1 && (current.value > items[j].value || current.value == -1))
				{
					items[i] = items[j];
					items[j] = current;
				}
			}
		}
		return items;
	}

	/** Tells whether the values form a run of at least three cards of one suit. */
	private boolean isRun(int[] values)
	{
		int[] sorted = sortInts(values);
		int links = 0;
		// Each neighbour pair must be one rank apart (value / 4) in the same suit (value % 4);
		// duplicates fail. Example 8, 12, 16 gives two links, a run; fewer than three cards give
		// at most one link and fail. The caller's array is sorted in place.
		for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++)
		{
			if (sorted[i] - sorted[i + 1] == 0 || sorted[i + 1] / 4 - sorted[i] / 4 != 1
					|| sorted[i] % 4 - sorted[i + 1] % 4 != 0)
				return false;
			links++;
		}
		return links > 1;
	}

	/** Tells whether the values form a set of at least three different cards of one rank. */
	private boolean isSet(int[] values)
	{
		int[] sorted = sortInts(values);
		int links = 0;
		for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++)
		{
			// Neighbours must share the rank and differ in value, e.g. 8, 9, 10.
			if (sorted[i] / 4 - sorted[i + 1] / 4 != 0 || sorted[i] - sorted[i + 1] == 0)
				return false;
			links++;
		}
		return links > 1;
	}

	/** Restores a game already in progress while watching it. */
	public final void startLevel(int timeout, int startPlayer, int target,
			int[][] playerCards, int[][] sets, int focus)
	{
		// Watching: the table is rebuilt from the server's arrays.
		initState();
		inTrade = true;
		turnStart = GameApp.now();
		for (int i = 0; i < playerCards.length; i++)
		{
			for (int j = 0; j < sets[i].length; j++)
			{
				// Discards of each lane are copied for as many places as that lane's sets row is
				// long.
				if (playerCards[i][j] != -1)
					cells[i][j] = new CardItem(
							(byte) playerCards[i][j], true);
			}
		}
		// The sets array is used directly, so later writes to laneSets change it.
		this.laneSets = sets;
		turnTimeout = timeout;
		selectedId = startPlayer;
		targetPlayer = target;
		focusPlayer = focus;
		inPlay = true;
		// Entries of the local seat's discards, sets, melds and revealed cards are marked empty.
		for (int i = 0; i < 4; i++)
			cells[playerSlot][i] = null;
		for (int j = 0; j < 3; j++)
			this.laneSets[playerSlot][j] = -1;
		for (int j = 0; j < this.laneCards.length; j++)
			this.laneCards[playerSlot][j] = -1;
		for (int j = 0; j < laneTiles.length; j++)
			laneTiles[playerSlot][j] = -1;

		placeCards();
		GameApp.refresh();
		if (GameApp.touchScreen)
		{
			// Spacing assumes ten cards: width 240 and cardWidth 40 give 22.
			tileWidth = (GameApp.screenWidth - cardWidth / 2) / 10;
			if (tileWidth > cardWidth / 3 << 1)
				tileWidth = cardWidth / 3 << 1;
		}
	}
}
