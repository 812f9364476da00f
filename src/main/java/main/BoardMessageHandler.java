/*
 * Decodes board-game packets and turns each into one call on the GameBoard singleton. These
 * packets are forwarded from GameMessageHandler once enterBoardState has installed this handler as
 * its listener. Every packet begins with two state bytes, and when GameScreen.matchesState rejects
 * them the packet is dropped before its type is looked at. Each case then reads its fields in wire
 * order, and most refresh the app before calling the board. Any read failure is caught and
 * printed, so a malformed packet ends only its own handling.
 */
package main;

import java.util.Vector;

import main.GameApp;

public final class BoardMessageHandler extends PacketSenderBase implements PacketHandler {

    /**
     * Single shared handler, which enterBoardState hands to GameMessageHandler as its listener.
     */
    private static BoardMessageHandler instance = new BoardMessageHandler();

    /**
     * Sets both screens' modes and shows the board. It then makes this handler receive every
     * packet type that GameMessageHandler passes on through its default case.
     */
    public static void enterBoardState() {
        GameScreen.mode = 4;
        TradeScreen.mode = 1;
        ScreenSwitcher.open(1, GameBoard.getInstance());
        GameMessageHandler.instance.listener = instance;
    }

    @Override
    public final void handlePacket(Packet packet) {
        try {
            // Both header bytes are read before the comparison, so the stream sits at the
            // type-specific fields whether or not the state matches.
            if (!GameScreen.matchesState(packet.input().readByte(), packet.input().readByte())) {
                return;
            }
            switch (packet.type) {
                case 20: {
                    byte level = packet.input().readByte();
                    Vector handCards = new Vector();
                    // A level packet carries exactly nine card bytes, followed by two ints.
                    for (int i = 0; i < 9; i++) {
                        byte cardId = packet.input().readByte();
                        CardItem card = new CardItem(cardId);
                        handCards.addElement(card);
                    }
                    int firstValue = packet.input().readInt();
                    int secondValue = packet.input().readInt();
                    GameApp.refresh();
                    GameScreen.clearBackBuffer();
                    GameBoard.getInstance().enterLevel(level, handCards, firstValue, secondValue);
                    break;
                }
                case 21: {
                    int firstValue = packet.input().readInt();
                    int secondValue = packet.input().readInt();
                    byte slot = packet.input().readByte();
                    byte cardIndex = (byte) 0;
                    // The card index byte is present only when a slot is sent; with slot -1 it is
                    // absent and 0 is passed on.
                    if (slot != -1) {
                        cardIndex = packet.input().readByte();
                    }
                    GameApp.refresh();
                    GameBoard.getInstance().onOffer(firstValue, secondValue, slot, cardIndex);
                    break;
                }
                case 49: {
                    int cardId = packet.input().readInt();
                    int sectionIndex = packet.input().readInt();
                    GameBoard.getInstance().onTurn(cardId, sectionIndex);
                    break;
                }
                case 51: {
                    int[] playerScores = new int[4];
                    // The four scores are read in order so that questionTimes starts at the right
                    // offset in the stream.
                    for (int i = 0; i < 4; i++) {
                        playerScores[i] = packet.input().readInt();
                    }

                    int[] questionTimes = new int[4];
                    for (int i = 0; i < 4; i++) {
                        questionTimes[i] = packet.input().readInt();
                    }

                    // Pile slots that receive no byte stay -1.
                    int[][] piles = new int[4][11];
                    for (int pile = 0; pile < 4; pile++) {
                        for (int i = 0; i < 11; i++) {
                            piles[pile][i] = -1;
                        }
                    }
                    int pile = 0;
                    int slot = 0;
                    // -1 moves on to the next pile
                    while (packet.input().available() > 0) {
                        byte impSymbol = packet.input().readByte();
                        if (impSymbol == -1) {
                            // The pile index stops at 3 and the slot index at 10, so extra bytes
                            // overwrite the last slot instead of leaving the arrays. For example,
                            // bytes 5, 7, -1, 2 give pile 0 = {5, 7} and pile 1 = {2}.
                            if (pile < 3) {
                                pile++;
                            }
                            slot = 0;
                        } else {
                            piles[pile][slot] = impSymbol;
                            if (slot < 10) {
                                slot++;
                            }
                        }
                    }
                    GameApp.refresh();
                    GameBoard.getInstance().showResult(questionTimes, piles);
                    break;
                }
                case 62: {
                    byte level = packet.input().readByte();
                    int valueA = packet.input().readInt();
                    int valueB = packet.input().readInt();
                    int valueC = packet.input().readInt();
                    int[][] deck = new int[4][4];
                    int[][] sets = new int[4][3];
                    for (int row = 0; row < 4; row++) {
                        for (int i = 0; i < 4; i++) {
                            deck[row][i] = -1;
                            if (i < 3) {
                                sets[row][i] = -1;
                            }
                        }
                    }
                    int row = 0;
                    int column = 0;
                    // each set ends early on -2 or -1
                    for (int set = 0; set < 4; set++) {
                        byte cardValue;
                        // i < 3 is tested before a byte is read, so a full set of three consumes
                        // no terminator, while a shorter set consumes its -1 or -2. For example,
                        // bytes 4, 5, -1, 1, 2, 3 give set 0 = {4, 5} and set 1 = {1, 2, 3}.
                        for (int i = 0; i < 3 && ((cardValue = packet.input().readByte()) != -2 && cardValue != -1); i++) {
                            sets[set][i] = cardValue;
                        }
                    }
                    while (packet.input().available() > 0) {
                        byte cardValue = packet.input().readByte();
                        // The remaining bytes fill the deck row by row. A -1 starts a new row only
                        // in rows 0 to 2, so in the last row -1 is stored as a card, and the
                        // column index stays at 3 once reached.
                        if (row < 3 && cardValue == -1) {
                            row++;
                            column = 0;
                        } else {
                            deck[row][column] = cardValue;
                            if (column < 3) {
                                column++;
                            }
                        }
                    }
                    GameBoard.getInstance().startLevel(level, valueA, valueB, deck, sets, valueC);
                    break;
                }
                case 63: {
                    byte cardIndex = packet.input().readByte();
                    GameApp.refresh();
                    GameBoard.getInstance().onDrawCard(cardIndex);
                    break;
                }
                case 64: {
                    int playerId = packet.input().readInt();
                    boolean bee = packet.input().readBoolean();
                    byte cardIndex = 0;
                    // The card index is on the wire only for bee results; otherwise 0 is passed.
                    if (bee) {
                        cardIndex = packet.input().readByte();
                    }
                    byte cardValue = packet.input().readByte();
                    GameApp.refresh();
                    GameBoard.getInstance().onTakeResult(bee, cardIndex, playerId, cardValue);
                    break;
                }
                case 65: {
                    int playerId = packet.input().readInt();
                    boolean libBee = packet.input().readBoolean();
                    boolean chkBee = packet.input().readBoolean();
                    int[] cardRows = new int[4];
                    int[] dealtCards = new int[12];
                    // Row values and card bytes follow only when libBee is set; otherwise both
                    // arrays keep their zero entries.
                    if (libBee) {
                        for (int i = 0; i < 4; i++) {
                            cardRows[i] = packet.input().readInt();
                        }
                        for (int i = 0; i < 12; i++) {
                            dealtCards[i] = -1;
                        }
                        int index = 0;
                        // Every byte left in the packet goes into dealtCards in order, and entries
                        // not filled stay -1.
                        while (packet.input().available() > 0) {
                            dealtCards[index] = packet.input().readByte();
                            index++;
                        }
                    }
                    GameApp.refresh();
                    GameBoard.getInstance().applyDeal(libBee, dealtCards, chkBee, playerId);
                    break;
                }
                case 67: {
                    boolean flag2 = packet.input().readBoolean();
                    byte cardIndex = (byte) -1;
                    // Without flag2 there is no index byte, and -1 is passed.
                    if (flag2) {
                        cardIndex = packet.input().readByte();
                    }
                    GameApp.refresh();
                    GameBoard.getInstance().onAttach(flag2, cardIndex);
                    break;
                }
                case 68: {
                    byte cardIndex = packet.input().readByte();
                    GameApp.refresh();
                    GameBoard.getInstance().finishDrag(cardIndex);
                    break;
                }
                case 69: {
                    int cardId = packet.input().readInt();
                    int[] values = new int[4];
                    for (int i = 0; i < 4; i++) {
                        values[i] = packet.input().readInt();
                    }
                    GameBoard.getInstance().focusCard(cardId);
                    break;
                }
                case 70: {
                    packet.input().readInt();
                    GameBoard.getInstance().onFocus();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
