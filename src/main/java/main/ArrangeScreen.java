/*
 * Shows the local player's hand of cards, lets the player select and reorder cards by keys or
 * touch, and sends a play or a pass through GameLogic. Round events come in through open,
 * receiveItems, showMessage and setAvailable. They replace the played pile, set whose turn it is
 * (selectedId) and restart the turn deadline. Each frame, update reads input, and tick steps card
 * animations, handles the deadline and chooses the soft-key commands. layoutHand sets the target
 * positions that CardItem.step moves cards toward, and paint draws seats, pile, hand and preview.
 * The hand (items), cursor, movingIndex and the selected codes and combo are shared by all of
 * these.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameApp;

public final class ArrangeScreen extends GameScreen
{
	/**
	 * Single shared screen, created on the first getInstance call.
	 */
	private static ArrangeScreen instance;

	/**
	 * Cards of the last play, drawn in the middle of the table; onStart sets it to null, and open,
	 * receiveItems and showMessage replace it.
	 */
	private Vector playedCards;

	/**
	 * Codes of the last play; confirm checks the new selection against them with ItemCodec.beats.
	 */
	private byte[] playedCodes;

	/**
	 * ItemCodec.comboType of playedCodes, or -1 when nothing has been played.
	 */
	private byte playedCombo;

	/**
	 * Cards that setAvailable lays out in a row at mid-screen; paintPreview draws them.
	 */
	private Vector revealedCards;

	/**
	 * Sorted codes of the selected hand cards, rebuilt by toggleSelected and setSelected; confirm
	 * sends these.
	 */
	private byte[] selectedCodes;

	/**
	 * Combo type of selectedCodes, -1 when they form no combination; tick offers the act command
	 * only when this is not -1.
	 */
	private byte selectedCombo;

	/**
	 * The local hand as CardItem objects; open sorts it by code, and moving a card changes its
	 * order.
	 */
	private Vector items;

	/**
	 * Command code 21, which handleCommand turns into a pass confirmation dialog.
	 */
	private MenuCommand passCommand;

	/**
	 * Command code 20, which handleCommand uses to end a card move.
	 */
	private MenuCommand cancelMoveCommand;

	/**
	 * True while the played cards fly to the pile; tick steps them, and paintContents sets this
	 * flag.
	 */
	private boolean animatingPlay = false;

	/**
	 * Card size in pixels, set by updateLayout from the screen width and scale.
	 */
	static int cardWidth;

	static int cardHeight;

	/**
	 * Index of the card being moved, or -1; while it is set, moveCursor swaps cards instead of
	 * moving the cursor.
	 */
	private int movingIndex = -1;

	/**
	 * Target x of the first card; each later card sits cardSpacing further right.
	 */
	private int handX;

	/**
	 * Target y of unselected cards: the bar height above the bottom of the view.
	 */
	private int handY;

	/**
	 * Set on a press; the first horizontal drag after it makes the touched card the moving card,
	 * and then clears it.
	 */
	private boolean dragArmed = false;

	/**
	 * True from a press inside the hand until its release.
	 */
	private boolean touching = false;

	private int touchIndex = 0;

	// Set when the local player holds card code 0 and has to include it in the first play.
	private boolean mustPlayLowest = false;

	/**
	 * When false, open never sets mustPlayLowest, so confirm skips the lowest-card check.
	 */
	public boolean enforceLowestCard = true;

	/** Set when the seats changed and the table has to be drawn again. */
	public boolean dirty;

	/** The card under the cursor, or -1. */
	private int cursor = -1;

	/** Pixels between the left edges of two cards of the hand. */
	private int cardSpacing = 12;


    public static ArrangeScreen getInstance()
    {
        if(instance == null)
			return instance = new ArrangeScreen();
        else
            return instance;
    }

	/**
	 * Clears the pile, the selection and the turn owner (selectedId -1) before the base reset;
	 * resume calls this.
	 */
	public final void reset()
	{
		playedCards = new Vector();
		playedCombo = -1;
		playedCodes = new byte[0];
		cursor = -1;
		selectedCodes = new byte[0];
		selectedCombo = -1;
		selectedId = -1;
		revealedCards = new Vector();
		super.reset();
	}

	/**
	 * Exchange sort in ascending CardItem.value order, done in place; for example, values 5,2,7
	 * become 2,5,7.
	 */
	private static void sortByCode(Vector vector)
	{
		int size = vector.size();
		for(int i = 0; i < size - 1; i++)
		{
			for(int j = i + 1; j < size; j++)
			{
				CardItem first = (CardItem)vector.elementAt(i);
				CardItem second = (CardItem)vector.elementAt(j);
				if(first.value > second.value)
				{
					Object swapped = vector.elementAt(j);
					vector.setElementAt(vector.elementAt(i), j);
					vector.setElementAt(swapped, i);
				}
			}
		}
	}

	/**
	 * Code 20 ends a move, code 21 opens a dialog whose confirm code is 70, and code 70 passes;
	 * the base handler then sees every code.
	 */
	public final void handleCommand(int i)
	{
		switch(i)
		{
			default:
				break;

			case 20:
				movingIndex = -1;
				break;

			case 21:
				GameApp.showDialog(Strings.passConfirmText, 70);
				break;

			case 70:
				selectedId = -1;
                // A pass gives up the duty to lead with code 0.
                mustPlayLowest = false;
				GameLogic.getInstance().pass();
				break;
		}

		super.handleCommand(i);
	}

	public ArrangeScreen()
	{
		cancelMoveCommand = new MenuCommand(Strings.cancelLabel, 20);
		passCommand = new MenuCommand(Strings.passLabel, 21);
		updateLayout();
	}

	/**
	 * Widths under 150 get 26x32 cards and others 54x72; Config.scale 2 overrides both with
	 * 144x194.
	 */
	private void updateLayout()
	{
		handY = GameApp.viewHeight - GameApp.barHeight;
		if(GameApp.screenWidth < 150)
		{
			cardWidth = 26;
			cardHeight = 32;
		} else
		{
			cardWidth = 54;
			cardHeight = 72;
		}
		if(Config.scale == 2)
		{
			cardWidth = 144;
			cardHeight = 194;
		}
	}

	public final void onStart()
	{
		super.onStart();
		updateLayout();
		if(GameScreen.inPlay)
			layoutHand(false);
		// With no pile, tick and paintContents skip it until the next round event.
		playedCards = null;
	}

	public final void resume()
	{
		reset();
		super.resume();
	}

	public final void update()
	{
		super.update();
		if(GameScreen.inPlay)
		{
			int size = items == null ? 0 : items.size();
			if(items != null && size > 0)
			{
				// The hit box starts at the left edge of the first card, spans every card and
				// begins 30 pixels above the cards, so raised selected cards can be hit.
				if(GameApp.pointerPressed && GameApp.isInside(handX - cardWidth / 2, handY - cardHeight / 2 - 30, cardSpacing * (size - 1) + cardWidth, cardHeight + 15))
				{
					touching = true;
					// Clears the press flag so the same press is not handled again.
					GameApp.pointerPressed = false;
					// Example: with the hand's left edge at 10 and spacing 12, a press at x 45
					// gives (45 - 10) / 12 = 2.
					touchIndex = (GameApp.pressX - (handX - cardWidth / 2)) / cardSpacing;
					// The last card is wider than the spacing, so its right part gives a larger index.
					if(touchIndex >= size)
						touchIndex = size - 1;
					dragArmed = true;
					cursor = touchIndex;
				}
				if(touching)
				{
					int dx = GameApp.dragDx();
					int dy = GameApp.dragDy();
					if(GameApp.pointerDragged)
					{
						// Vertical drags past 10 pixels select or unselect; dragging up selects
						// and dragging down unselects.
						if(dy > 10)
							setSelected(true);
						else
						if(dy < -10)
							setSelected(false);
						else
						if(MathUtil.abs(dx) > 10)
						{
							// Only the first horizontal drag after a press turns the cursor card
							// into the moving card.
							if(dragArmed)
								movingIndex = cursor;
							dragArmed = false;
							// This index comes from the live pointer x and can fall outside the
							// hand; only the non-moving path clamps it.
							int index = (GameApp.pointerX - (handX - cardWidth / 2)) / cardSpacing;
							if(cursor != index)
							{
								// While moving, the card shifts one place toward the pointer per
								// frame. The return skips clamping because moveCursor has already
								// laid the hand out.
								if(movingIndex != -1)
								{
									if(index < movingIndex)
										moveCursor(-1);
									else
									if(index > movingIndex)
										moveCursor(1);
									cursor = movingIndex;
									dragArmed = true;
									return;
								}
								dragArmed = false;
							}
							cursor = index;
							if(cursor < 0)
								cursor = 0;
							if(cursor >= items.size())
								cursor = items.size() - 1;
							// true snaps the cards to their new places instead of animating them.
							layoutHand(true);
						}
					}
					if(GameApp.pointerReleased)
					{
						touching = false;
						movingIndex = -1;
						// A release within 10 pixels in both directions counts as a tap and
						// toggles the card under the cursor.
						if(MathUtil.abs(dx) <= 10 && MathUtil.abs(dy) <= 10)
							setSelected(!((CardItem)items.elementAt(cursor)).selected);
					}
				}
			}
			// Key 6 steps the cursor, or the moving card, one place toward the end of the hand;
			// key 4 steps it toward the start.
			if(GameApp.isKeyPressed(6))
				moveCursor(1);
			else
			if(GameApp.isKeyPressed(4))
				moveCursor(-1);
			// Key 2 ends an active move; otherwise it toggles the card under the cursor.
			if(GameApp.isKeyPressed(2))
			{
				if(movingIndex != -1)
				{
					movingIndex = -1;
					layoutHand(true);
					return;
				}
				toggleSelected();
				layoutHand(true);
			}
			// Key 8 unselects a selected card; on an unselected card it starts moving that card.
			if(GameApp.isKeyPressed(8))
			{
				CardItem card = (CardItem)items.elementAt(cursor);
				if(card.selected)
				{
					toggleSelected();
					layoutHand(true);
					return;
				}
				movingIndex = cursor;
				layoutHand(true);
			}
		}
	}

	public final void tick()
	{
		super.tick();
        if (GameScreen.inPlay)
		{
            if (items != null && items.size() > 0)
			{
				// Goes from the last card down and stops at the first card whose step returns 1,
				// so lower cards wait. A step result of -1 turns the card face up.
				for (int i = items.size() - 1; i >= 0;)
				{
					CardItem card = (CardItem) items.elementAt(i);
					int state;
					if((state = card.step()) == 1) {
						break;
					}
					if(state == -1)
						card.faceDown = false;
					i--;
				}

			}
        }
		// A deadline of 0 means no timer is running.
		if(GameScreen.deadline != 0L)
			if((GameScreen.now = System.currentTimeMillis()) > GameScreen.deadline)
			{
				// When the local player's time runs out, the turn is passed automatically.
				if(selectedId == GameMidlet.player.id)
				{
					GameLogic.getInstance().pass();
					selectedId = -1;
				}
				GameScreen.deadline = 0L;
			}
		// Outside play and trade, the cursor, move and commands are dropped.
		if(!GameScreen.inPlay && !GameScreen.inTrade)
		{
            resetView();
			rightCommand = null;
		} else
		if(movingIndex != -1)
		{
			leftCommand = null;
			rightCommand = null;
			centerCommand = cancelMoveCommand;
		} else
		{
			if(GameScreen.waiting)
			{
				leftCommand = null;
				centerCommand = GameScreen.cmdWait;
				rightCommand = null;
			} else
			if(selectedId == GameMidlet.player.id)
			{
				rightCommand = passCommand;
				if(collectSelected().length > 0)
				{
					if(selectedCombo != -1)
						centerCommand = GameScreen.cmdAct;
					else
						centerCommand = null;
				} else
				{
					centerCommand = null;
				}
			} else
			{
				rightCommand = null;
				centerCommand = null;
			}
			// Steps each played card; the animation ends when the last card's step returns 0.
			if(playedCards != null && animatingPlay) {
				for(int k = 0; k < playedCards.size(); k++)
				{
					CardItem played = (CardItem)playedCards.elementAt(k);
					if(played != null)
					{
						int state = played.step();
						if(k == playedCards.size() - 1 && state == 0)
							animatingPlay = false;
					}
				}
			}
		}
	}

	/**
	 * Drops what a round left: the cursor, a card being moved and the play command.
	 */
	private void resetView()
	{
		cursor = -1;
		movingIndex = -1;
		centerCommand = null;
	}

	/**
	 * false recomputes spacing and handX from the hand size before setting targets; true keeps the
	 * spacing and snaps each card onto its target.
	 */
	private void layoutHand(boolean flag)
	{
		if(items.size() > 0 && !flag)
		{
			// Example without touch, width 176, 10 cards of width 54: spacing (176 - 60) / 10 + 1
			// = 12, and handX ((176 - 162) >> 1) + 27 = 34.
			int maxSpacing = 12;
			if(GameApp.touchScreen)
			{
				// On touch screens, the spacing fills the width but is capped at two thirds of a
				// card, because the division binds before the shift. Example: (176 - 27) / 10 =
				// 14.
				maxSpacing = (GameApp.screenWidth - cardWidth / 2) / items.size();
				if(maxSpacing > cardWidth / 3 << 1)
					maxSpacing = cardWidth / 3 << 1;
			}
			cardSpacing = (GameApp.screenWidth - 60) / items.size() + 1;
			if(cardSpacing > maxSpacing)
				cardSpacing = maxSpacing;
			if(cardSpacing < 9)
				cardSpacing = 9;
			if(GameApp.touchScreen)
				cardSpacing = maxSpacing;
			handX = (GameApp.screenWidth - (cardSpacing * items.size() + (cardWidth - cardSpacing)) >> 1) + cardWidth / 2;
			if(handX < cardWidth / 2)
				handX = cardWidth / 2;
		}
		int size = items.size();
		int left = handX;
		for(int j = 0; j < size; j++)
		{
			CardItem card = (CardItem)items.elementAt(j);
			int top = handY;
			if(card.selected)
				top += -8 * (GameApp.sizeLevel + 1);
			card.targetX = left;
			card.targetY = top;
			// The distance is measured before the moving card's offset is added to its target.
			card.distance = MathUtil.distance(card.x, card.y, card.targetX, card.targetY);
			// Without touch, the moving card drops by the same amount so it stands out.
			if(j == movingIndex && !GameApp.touchScreen)
				card.targetY += 8 * (GameApp.sizeLevel + 1);
			left += cardSpacing;
			if(flag)
			{
				card.x = card.targetX;
				card.y = card.targetY;
			}
		}

	}

	public final void paint(Graphics graphics)
	{
		paintContents(graphics);
		// The base screen paints over the contents.
		super.paint(graphics);
	}

	public final void paintUnits(Graphics graphics)
	{
		int i = Config.scale;
		// During play or trade, seat positions are used unscaled; otherwise they are multiplied by
		// Config.scale.
		if(GameScreen.inPlay || GameScreen.inTrade)
			i = 1;
		for(int j = 0; j < GameScreen.slotCount; j++)
		{
			City city = (City)GameScreen.slots.elementAt(j);
			if(city.id == -1)
				continue;
			// During play, the local seat is skipped because its hand is drawn by paintQueue.
			if(city.id != GameMidlet.player.id || !GameScreen.inPlay)
				city.paint(graphics, city.posX * i, city.posY * i);
			city.paintOverlay(graphics, city.posX * i, city.posY * i, false);
			// The owner label sits 50 units above the seat, plus 10 more pixels for each scale
			// step above 1.
			GameScreen.paintOwner(graphics, city.posX * i, (city.posY - 50) * i - 10 * (i - 1), 3, city);
		}

	}

	public final void paintContents(Graphics graphics)
	{
		super.paintContents(graphics);
		if(GameScreen.inPlay || GameScreen.inTrade)
		{
			if(playedCards != null && playedCards.size() != 0)
			{
				paintPending(graphics);
				// When no animation runs, the pile is also drawn into the back buffer, and the
				// flag is set so that tick steps the cards.
				if(!animatingPlay)
				{
					paintPending(BaseScreen.backBuffer.getGraphics());
					animatingPlay = true;
				}
			}
		}
		paintUnits(graphics);
		if(GameScreen.inPlay || GameScreen.inTrade)
		{
			// slotOrder maps each of the four seats to a screen position; names at position 2 move
			// up 100 pixels, and those at 1 and 3 move 10 pixels left and right.
			for(int i = 0; i < 4; i++)
			{
				City city = (City)GameScreen.slots.elementAt(i);
				if(city.id == -1)
					continue;
				int offsetX = 0;
				int offsetY = 0;
				if(GameScreen.slotOrder[i] == 2)
					offsetY = -100;
				if(GameScreen.slotOrder[i] == 1)
					offsetX = -10;
				else
				if(GameScreen.slotOrder[i] == 3)
					offsetX = 10;
				if(GameApp.screenWidth > 160)
					GameApp.nameFont.drawString(graphics, city.title, GameScreen.positions[GameScreen.slotOrder[i]].x + offsetX, GameScreen.positions[GameScreen.slotOrder[i]].y + 5 + offsetY, GameScreen.positions[GameScreen.slotOrder[i]].anchor);
				// A timer box marks the seat whose turn it is, except while the wait command is
				// shown.
				if(city.id == selectedId && centerCommand != GameScreen.cmdWait)
				{
					String s = "";
					if(GameScreen.deadline != 0L)
					{
						// now is before the deadline, so the difference is negative and its
						// negation is the number of seconds left; 12.5 seconds early shows 12.
						long elapsed = (GameScreen.now - GameScreen.deadline) / 1000L;
						s = s + -elapsed;
					}
					int boxX = GameScreen.positions[GameScreen.slotOrder[i]].x;
					int boxY = GameScreen.positions[GameScreen.slotOrder[i]].y + 13 * Config.scale;
					// At position 2, the box sits above the hand.
					if(GameScreen.slotOrder[i] == 2)
						boxY = handY - cardHeight / 2 - 20 * Config.scale;
					Renderer.fillBox(boxX - 10 * Config.scale, boxY, 20 * Config.scale, Config.lineHeight, 16776365, graphics);
					graphics.setColor(332544);
					graphics.drawRect(boxX - 10 * Config.scale, boxY, 20 * Config.scale, Config.lineHeight);
					GameApp.textFont.drawString(graphics, s, boxX, boxY + 1, 2);
				}
			}

		}
		if(GameScreen.inPlay)
			paintQueue(graphics);
		if(GameScreen.inPlay || GameScreen.inTrade)
			paintPreview(graphics);
		GameScreen.paintAnims(graphics);
		GameApp.paintPopups(graphics);
	}

	private void paintQueue(Graphics graphics)
	{
		if(GameScreen.inPlay && items != null && items.size() > 0)
		{
			int size = items.size();
			int cursorX = 0;
			int cursorY = 0;
			for(int k = 0; k < size; k++)
			{
				CardItem card = (CardItem)items.elementAt(k);
				// Face-down cards are drawn through a code -1 card placed at their position.
				CardItem shown = new CardItem((byte)-1, false);
				shown.x = card.x;
				shown.y = card.y;
				if(!card.faceDown)
					shown = (CardItem)items.elementAt(k);
				if(GameApp.screenWidth < 150)
				{
					shown.drawSmall(graphics, false);
				} else
				if(k != size - 1 && k != movingIndex && !card.selected && k != movingIndex - 1 && (shown == null || !shown.selected))
				{
					// The edge-only drawing is used only when spacing is 14 or less and the card
					// is at rest.
					if(cardSpacing <= 14 && shown.x == shown.targetX && shown.y == shown.targetY)
						shown.drawEdge(graphics);
					else
						shown.drawOverlapped(graphics);
				} else
				{
					shown.draw(graphics);
				}
				if(k == cursor)
				{
					// The cursor arrow bobs 2 pixels, spending half of each 10-frame cycle raised.
					cursorY = shown.y - cardHeight / 2 - 2 + (GameApp.frameCount % 10 > 4 ? 2 : 0);
					cursorX = shown.x - cardWidth / 2 + 5 * Config.scale;
				}
				// Move arrows blink in 3 of every 10 frames, and only at scale 1.
				if(k == movingIndex && GameApp.frameCount % 10 > 6 && Config.scale == 1)
				{
					Renderer.arrowSprite.draw(0, card.x - 40, card.y - 30, 0, graphics);
					Renderer.arrowSprite.draw(0, card.x - 10, card.y - 30, 3, graphics);
				}
			}

			MapScreen.getInstance().arrowSprite.draw(0, cursorX, cursorY, 0, 33, graphics);
		}
	}

	private void paintPreview(Graphics graphics)
	{
		if(revealedCards != null && revealedCards.size() != 0)
		{
			int size = revealedCards.size();
			int spacing;
			// Spacing is capped at 12; example: 5 cards on width 176 give 116 / 5 + 1 = 24, which
			// becomes 12.
			if((spacing = (GameApp.screenWidth - 60) / size + 1) > 12)
				spacing = 12;
			int left = GameApp.centerX - (spacing * size >> 1) + 6;
			int top = (GameApp.screenHeight + GameApp.barHeight) / 2;
			for(int k1 = 0; k1 < size; k1++)
			{
				CardItem card = (CardItem)revealedCards.elementAt(k1);
				card.x = left;
				card.y = top;
				left += spacing * Config.scale;
				if(GameApp.screenWidth < 150)
				{
					card.drawSmall(graphics, false);
				} else
				{
					if(k1 == size - 1)
						card.draw(graphics);
					else card.drawEdge(graphics);
				}
			}

		}
	}

	private void paintPending(Graphics graphics)
	{
		int size = playedCards.size();
		for(int k = 0; k < size; k++)
		{
			CardItem card = (CardItem)playedCards.elementAt(k);
			if(GameApp.screenWidth < 150)
			{
				card.drawSmall(graphics, false);
				continue;
			}
			// Only the top card of the pile is drawn whole; the others show their edge.
			if(k == size - 1)
				card.draw(graphics);
            else
                card.drawEdge(graphics);
        }
	}

	/**
	 * Starts a round: seat i moves first, each turn lasts the given seconds, and vector is the
	 * dealt hand.
	 */
	public final void open(int i, byte seconds, Vector vector)
	{
		BaseScreen.clearBackBuffer();
		updateLayout();
		super.beginRound(i, seconds);
		GameScreen.inPlay = true;
		mustPlayLowest = false;
		// The hand is searched for code 0 only when the local player leads.
		if(enforceLowestCard && i == GameMidlet.player.id)
		{
			for(int j = 0; j < vector.size(); j++)
			{
				CardItem card;
				if((card = (CardItem)vector.elementAt(j)).value != 0)
					continue;
				mustPlayLowest = true;
				break;
			}

		}
		revealedCards = null;
		playedCards = new Vector();
		playedCombo = -1;
		playedCodes = new byte[0];
		GameScreen.waiting = false;
		items = vector;
		sortByCode(items);
		for(int k = 0; k < items.size(); k++)
		{
			CardItem card = (CardItem)items.elementAt(k);
			card.x = GameApp.centerX;
			card.y = (GameApp.screenHeight + GameApp.barHeight) / 2;
			// Every card starts face down at the table centre; tick flips each one as its step
			// returns -1.
			card.faceDown = true;
		}

		for(int l = 0; l < GameScreen.slotCount; l++)
		{
			GameScreen.slots.elementAt(l);
		}

		GameScreen.turnSeconds = seconds;
		// seconds * 1000 is computed as an int before it is added to the long time.
		GameScreen.deadline = System.currentTimeMillis() + seconds * 1000;
		if(i == GameMidlet.player.id)
			rightCommand = passCommand;
		Place place = GameScreen.findCard(i);
		GameScreen.showBubble(place.name + Strings.dealtSuffix, 20, place.id);
		playedCombo = -1;
		playedCodes = new byte[0];
		cursor = 2;
		selectedId = i;
		refreshCommands();
		// false recomputes the layout without snapping, so the cards animate out from the centre.
		layoutHand(false);
	}

	/**
	 * i is the seat that played (-1 for none), codes are the cards it played, and j is the seat
	 * whose turn follows.
	 */
	public final void receiveItems(int i, byte[] codes, int j)
	{
		mustPlayLowest = false;
		if(i != -1)
		{
			int k = GameScreen.indexOfCard(i);
			int l = GameScreen.slotOrder[k];
			int startX = 0;
			int startY = 0;
			// The played cards fly in from that seat's screen edge: 0 top, 1 left, 2 bottom (the
			// local hand), 3 right.
			switch(l)
			{
				case 0:
					startX = GameApp.centerX;
					startY = -27;
					break;

				case 2:
					startX = GameApp.centerX;
					startY = GameApp.screenHeight + GameApp.barHeight - 20;
					// The loop runs from the last card down and overwrites the start point on each
					// match, so the lowest-index matching card wins.
					for(int l1 = items.size() - 1; l1 >= 0; l1--)
					{
						CardItem card = (CardItem)items.elementAt(l1);
						for(int l2 = 0; l2 < codes.length; l2++)
						{
							if(card.value != codes[l2])
								continue;
							startX = card.x;
							startY = card.y;
							break;
						}

					}

					break;

				case 1:
					startX = -10;
					startY = (GameApp.screenHeight + GameApp.barHeight) / 2 - 20;
					break;

				case 3:
					startX = GameApp.screenWidth + 10;
					startY = (GameApp.screenHeight + GameApp.barHeight) / 2 - 20;
					break;
			}
			// The pile lands with a random jitter of 0 to 19 pixels in x and 0 to 24 in y.
			int targetX = GameApp.centerX + MathUtil.random.nextInt(20);
			int targetY = GameApp.centerY - 20 * Config.scale + MathUtil.random.nextInt(25);
			if(GameApp.screenWidth < 150)
				targetY += 20;
			int length = codes.length;
			int spacing;
			if((spacing = (GameApp.screenWidth - 60) / length + 1) > 12)
				spacing = 12;
			int offset = (spacing * length >> 1) + 6;
			animatingPlay = true;
			playedCards = new Vector();
			playedCodes = codes;
			for(int k4 = 0; k4 < length; k4++)
			{
				CardItem card = new CardItem(codes[k4]);
				card.x = startX + k4 * cardSpacing;
				card.y = startY;
				// offset shrinks by spacing * scale for each card, so each card lands one spacing
				// further right than the one before.
				card.targetX = targetX - offset;
				card.targetY = targetY;
				offset -= spacing * Config.scale;
				playedCards.addElement(card);
			}

			playedCombo = ItemCodec.comboType(playedCodes);
		}
		if(i == GameMidlet.player.id)
		{
			// The local player's played cards leave the hand, and the hand is laid out again.
			removeMatching(codes);
			cursor = 0;
			layoutHand(false);
		}
		selectedId = j;
		if(selectedId == GameMidlet.player.id)
			if(collectSelected().length == 0)
				rightCommand = passCommand;
			else
				rightCommand = GameScreen.cmdAct;
		else
			rightCommand = null;
		// A turn length of 0 falls back to 30 seconds.
		if(GameScreen.turnSeconds == 0)
			GameScreen.turnSeconds = 30;
		GameScreen.deadline = System.currentTimeMillis() + GameScreen.turnSeconds * 1000;
	}

	/**
	 * Announces that seat i passed and gives the turn to seat j; event true also clears the pile
	 * and the back buffer.
	 */
	public final void showMessage(int i, int j, boolean event)
	{
		if(event)
			BaseScreen.clearBackBuffer();
		Place place = GameScreen.findCard(i);
		String s = null;
		if(place.name.equals(""))
			s = Strings.passText;
		else
			s = Strings.passLabel;
		GameScreen.showBubble(s, 60, place.id);
		selectedId = j;
		if(event)
		{
			playedCards = new Vector();
			playedCombo = -1;
			playedCodes = new byte[0];
		}
		if(selectedId == GameMidlet.player.id)
			if(collectSelected().length == 0)
				rightCommand = passCommand;
			else
				rightCommand = GameScreen.cmdAct;
		else
			rightCommand = null;
		GameScreen.deadline = System.currentTimeMillis() + GameScreen.turnSeconds * 1000;
	}

	/**
	 * Shows the given codes sorted in the preview row; for the local seat, the hand is emptied.
	 */
	public final void setAvailable(int i, byte codes[])
	{
		Place place = GameScreen.findCard(i);
		ItemCodec.sort(codes);
		revealedCards = new Vector();
		for(int j = 0; j < codes.length; j++)
			revealedCards.addElement(new CardItem(codes[j]));

		if(place != null && place.id == GameMidlet.player.id && items != null)
			items.removeAllElements();
	}

	/**
	 * Adds the deltas to the seat's points and gold; points floor at 0, so 5 with -8 gives 0. The
	 * bubble shows a one-based rank.
	 */
	public static void applyReward(int i, byte rank, int goldDelta, int pointsDelta)
	{
		City city = GameScreen.findCard(i);
		if(city != null)
		{
			city.ready = false;
			int points = city.points + pointsDelta;
			if(points < 0)
				points = 0;
			city.setPoints(points);
			city.setGold(city.getGold() + goldDelta);
			if(city.id == GameMidlet.player.id)
				GameMidlet.player.setGold(city.getGold());
		}
		GameScreen.addBubble(i, Strings.rankPrefix + (rank + 1));
	}

	public static void requestRefresh()
	{
		// tick then shows the wait command until a round event clears this flag.
		GameScreen.waiting = true;
	}

	public final void showTitle(String s)
	{
		GameScreen.showBubble(s, 100, GameMidlet.player.id);
		selectedId = GameMidlet.player.id;
	}

	public static void clearActive(boolean dummy)
	{
		BaseScreen.clearBackBuffer();
		GameScreen.inPlay = false;
	}

	/**
	 * Without a move, the cursor wraps at both ends (the last card plus 1 goes to 0). With a move,
	 * the card swaps with its neighbour and stops at the ends.
	 */
	private void moveCursor(int i)
	{
		if(movingIndex == -1)
		{
			cursor += i;
			if(cursor >= items.size())
				cursor = 0;
			if(cursor < 0)
			{
				cursor = items.size() - 1;
				return;
			}
		} else
		{
			if(movingIndex + i >= 0 && movingIndex + i < items.size())
			{
				CardItem card = (CardItem)items.elementAt(movingIndex + i);
				items.setElementAt(items.elementAt(movingIndex), movingIndex + i);
				items.setElementAt(card, movingIndex);
				movingIndex += i;
				cursor = movingIndex;
			}
			layoutHand(true);
		}
	}

	private void toggleSelected()
	{
		((CardItem)items.elementAt(cursor)).selected = ((CardItem)items.elementAt(cursor)).selected ? false : true;
		selectedCodes = collectSelected();
		selectedCombo = ItemCodec.comboType(selectedCodes);
		if(selectedCombo != -1)
			GameScreen.showBubble(Strings.comboNames[selectedCombo], 10, -1);
		layoutHand(false);
	}

	private void setSelected(boolean flag)
	{
		((CardItem)items.elementAt(cursor)).selected = flag;
		selectedCodes = collectSelected();
		selectedCombo = ItemCodec.comboType(selectedCodes);
		layoutHand(false);
	}

	private void removeMatching(byte[] codes)
	{
		// Goes backwards so that removing a card does not shift the cards still to be checked.
		for(int i = items.size(); --i >= 0;)
		{
			CardItem card = (CardItem)items.elementAt(i);
			for(int j = 0; j < codes.length; j++)
					if(card.value == codes[j])
						items.removeElementAt(i);

		}
	}

	/**
	 * Returns the codes of the selected cards, sorted by ItemCodec.sort; the array is empty when
	 * nothing is selected.
	 */
	private byte[] collectSelected()
	{
		Vector vector = new Vector();
		int j = items.size();
		for(int i = 0; i < j; i++)
		{
			CardItem card;
			if((card = (CardItem)items.elementAt(i)).selected)
				vector.addElement(card);
		}

		byte codes[] = new byte[vector.size()];
		int k = codes.length;
		for(int i = 0; i < k; i++)
			codes[i] = ((CardItem)vector.elementAt(i)).value;

		ItemCodec.sort(codes);
		return codes;
	}

	protected final void confirm()
	{
		super.confirm();
		// While the lowest-card duty holds, the selection must include code 0 or the play is
		// refused.
		if(mustPlayLowest)
		{
			boolean found = false;
			for(int j = 0; j < selectedCodes.length; j++)
				if(selectedCodes[j] == 0)
					found = true;

			if(!found)
			{
				GameScreen.addBubble(GameMidlet.player.id, Strings.needLowestText);
				return;
			}
			mustPlayLowest = false;
		}
		// With an empty pile, no comparison is made; otherwise the selection has to beat the last
		// play.
		if(playedCards != null && playedCards.size() != 0 && !ItemCodec.beats(selectedCodes, selectedCombo, playedCodes, playedCombo))
		{
			GameScreen.addBubble(GameMidlet.player.id, Strings.invalidPlayText);
			return;
		}
		GameLogic.getInstance().play(selectedCodes);
		// Clearing the turn makes tick drop the pass and act commands.
		selectedId = -1;
		rightCommand = null;
	}

	static 
	{
		// Seeds the shared random once at class load; receiveItems uses it for pile jitter.
		MathUtil.random.setSeed(System.currentTimeMillis());
	}
}
