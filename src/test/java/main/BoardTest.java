/*
 * Drives the rummy board end to end through Harness: each test starts the program, seats a room,
 * switches to the board and deals nine codes. It then sends server packets, presses keys and soft
 * keys, and checks requests, dialogs, bubbles and private board fields. The helpers run in order:
 * deal first, then discardToMe to give the local player, 8, a turn, then raise and a soft key. ids
 * and names are fields so a test can reseat the room before it calls deal.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rummy board: the deal, the player's requests and the server's answers, the meld rules. */
public class BoardTest {
   private GameBoard board;
   /**
    * Seats for Harness.room, where -1 marks an empty fourth seat whose null name is never written.
    */
   private int[] ids = {7, 8, 9, -1};
   private String[] names = {"Ann", "Bob", "Cy", null};

   /** A room, the switch to the board and a deal of the nine codes; turn is whose turn it is. */
   private void deal(int turn, int timeout, int[] codes) throws Exception {
      Harness.start();
      // Packet 1 with id 8 and Bob makes Bob the local player, so a turn of 8 is the player's own.
      Harness.packet(1).i(8).u("Bob").i(3000).send();
      Harness.room(ids, names);
      // Packet 61 with 7 switches to the rummy board, where ClimbTest sends 22.
      Harness.packet(61).b(7).send();
      board = GameBoard.getInstance();
      Harness.Out p = Harness.packet(20).b(1).b(61).b(timeout);
      for (int i = 0; i < codes.length; i++) {
         p.b(codes[i]);
      }
      // Twenty frames let the deal settle, and drain drops the requests it caused so later request
      // calls see only the test's own.
      p.i(turn).i(turn).send();
      Harness.frames(20);
      Harness.drain();
   }

   /**
    * The nine codes in the order the board sorts them into the hand's slots.
    */
   private static final int[] HAND = {0, 4, 8, 20, 21, 22, 33, 40, 44};

   /** Ann (7) discards the card; the turn passes to the local player. */
   private void discardToMe(int card) throws Exception {
      Harness.packet(21).b(1).b(61).i(8).i(7).b(card).b(0).send();
      Harness.frames(20);
   }

   private CardItem[] hand() throws Exception {
      return (CardItem[]) Harness.field(board, "slots");
   }

   /** Raises the cards of the hand slots, moving the cursor to each. */
   private void raise(int[] slots) throws Exception {
      for (int i = 0; i < slots.length; i++) {
         // Key 6 steps the cursor, and the 12-step cap ends the loop even if the slot is never
         // reached, after which key 2 raises whatever card is under the cursor.
         for (int n = 0; n < 12 && ((Integer) Harness.field(board, "selectedSlot")).intValue() != slots[i]; n++) {
            Harness.key(6);
         }
         Harness.key(2);
      }
   }

   private String message() throws Exception {
      // Reads the open dialog's text and dismisses the dialog with fire, so the next soft key does
      // not land on it.
      String text = GameApp.dialog == null ? null : GameApp.dialog.text;
      if (text != null) {
         Harness.key(5);
      }
      return text;
   }

   @Test
   public void theDealShowsTheHandGroupedIntoMelds() throws Exception {
      // The deal arrives shuffled, but the hand must come out as HAND, with 0, 4 and 8 in group 4,
      // 20, 21 and 22 in group 5, and the last three in group 0.
      deal(7, 30, new int[] {44, 0, 20, 4, 33, 21, 8, 40, 22});
      assertSame(board, GameApp.currentScreen);
      CardItem[] h = hand();
      int[] values = new int[9];
      int[] groups = new int[9];
      for (int i = 0; i < 9; i++) {
         values[i] = h[i].value;
         groups[i] = h[i].group;
      }
      assertArrayEquals(HAND, values);
      assertArrayEquals(new int[] {4, 4, 4, 5, 5, 5, 0, 0, 0}, groups);
      // Turn 7 belongs to Ann, so the left command stays empty until her discard.
      assertNull(board.leftCommand);
      discardToMe(12);
      assertEquals(Strings.takeLabel, board.leftCommand.label);
      assertEquals(Strings.drawLabel, board.rightCommand.label);
   }

   @Test
   public void takeSendsTheRaisedCardsThatFormAMeldWithTheDiscard() throws Exception {
      deal(7, 30, HAND);
      discardToMe(23);
      // Slots 3 and 4 hold 20 and 21, which form a meld with the discard 23.
      raise(new int[] {3, 4});
      Harness.soft(0);
      Packet p = Harness.request(64);
      // The request carries 0 followed by the raised codes.
      assertArrayEquals(new byte[] {0, 20, 21}, p.payload());
      Harness.packet(64).b(1).b(61).i(8).z(true).b(2).b(23).send();
      CardItem[] h = hand();
      // The taken card goes to the tenth slot, index 9, as group 1.
      assertEquals(23, h[9].value);
      assertEquals(1, h[9].group);
      assertSame(GameScreen.cmdAct, board.leftCommand);
   }

   @Test
   public void takeRefusesTooFewCardsAndCardsThatMakeNoMeld() throws Exception {
      deal(7, 30, HAND);
      discardToMe(13);
      // Only one card, 4, is raised, below the minimum of two.
      raise(new int[] {1});
      Harness.soft(0);
      assertEquals(Strings.tooFewCards, message());
      // Now 4 and 8 are raised, but with 13 they make no meld.
      raise(new int[] {2});
      Harness.soft(0);
      assertEquals(Strings.invalidMeld, message());
   }

   @Test
   public void drawAsksForACardAndDiscardNeedsOneRaisedCard() throws Exception {
      deal(7, 30, HAND);
      discardToMe(12);
      Harness.soft(2);
      assertEquals(63, Harness.request().type);
      Harness.packet(63).b(1).b(61).b(50).send();
      Harness.frames(20);
      assertEquals(50, hand()[9].value);
      assertSame(GameScreen.cmdAct, board.leftCommand);
      Harness.soft(0);
      assertEquals(Strings.selectOneCard, message());
      raise(new int[] {6, 7});
      Harness.soft(0);
      assertEquals(Strings.selectOnlyOne, message());
      // Key 8 leaves only 33 of slots 6 and 7 raised, so the discard request carries just that
      // code.
      Harness.key(8);
      Harness.soft(0);
      assertArrayEquals(new byte[] {33}, Harness.request(21).payload());
   }

   @Test
   public void threeMeldsOfferLayDownItsAnswerTakesThemFromTheHandAndAnAttachFitsOneMeld() throws Exception {
      // 8-12-16, 21-22-23 and 36-40-44 make three melds on the local player's turn, so lay down is
      // offered at once.
      deal(8, 30, new int[] {8, 12, 16, 21, 22, 23, 36, 40, 44});
      assertEquals(Strings.layDownLabel, board.leftCommand.label);
      Harness.soft(0);
      Packet p = Harness.request(65);
      assertEquals(18, p.payload().length);
      // The answer lists the laid cards with -1 between melds, and after they leave the hand 36
      // moves to slot 0.
      Harness.packet(65).b(1).b(61).i(8).z(true).z(false).i(0).i(0).i(0).i(0).b(8).b(12).b(16).b(-1).b(21).b(22).b(23).send();
      assertEquals(36, hand()[0].value);
      // 7S completes the run 4S-6S and the set of sevens; it goes into the first of them only.
      Harness.packet(67).b(1).b(61).z(true).b(20).send();
      int[] row = ((int[][]) Harness.field(board, "laneCards"))[1];
      // Row 1 keeps -1 after each meld, and 20 follows 16 rather than 23.
      assertArrayEquals(new int[] {8, 12, 16, 20, -1, 21, 22, 23, -1}, Arrays.copyOf(row, 9));
   }

   /** The board's pixels around the point, as the program paints it. */
   private int[] pixels(Point at) {
      // Paints under the lock that key and soft also take.
      Image image = Image.createImage(GameApp.screenWidth, GameApp.screenHeight);
      synchronized (GameApp.class) {
         board.paint(image.getGraphics());
      }
      int[] rgb = new int[24 * 40];
      // The 24 by 40 block spans 12 pixels left and right of the point and 20 above and below it.
      image.getRGB(rgb, 0, 24, at.x - 12, at.y - 20, 24, 40);
      return rgb;
   }

   @Test
   public void theLeftSeatsMeldsShowWhenTheTopSeatHasNone() throws Exception {
      ids = new int[] {8, 7, 9, 10};
      names = new String[] {"Bob", "Ann", "Cy", "Dee"};
      deal(7, 30, HAND);
      // Dee (10) sits at the left, after Cy at the top in the seat list.
      assertEquals(1, GameScreen.slotOrder[3]);
      assertEquals(0, GameScreen.slotOrder[2]);
      // The pixels change after Dee's lay-down, which shows her melds were drawn at that anchor.
      int[] before = pixels(GameBoard.anchorsRight[1]);
      Harness.packet(65).b(1).b(61).i(10).z(true).z(false).i(0).i(0).i(0).i(0).b(12).b(16).b(20).send();
      assertFalse(Arrays.equals(before, pixels(GameBoard.anchorsRight[1])));
   }

   @Test
   public void theResultShowsWinLoseAndLeft() throws Exception {
      deal(7, 30, HAND);
      // Afterwards Ann, 7, shows a win, Bob, 8, shows left, and Cy, 9, shows a loss.
      Harness.packet(51).b(1).b(61).i(0).i(0).i(0).i(0).i(3).i(-2).i(10).i(-1).send();
      assertEquals(Strings.resultWin, GameScreen.findCard(7).bubble.lines[0]);
      assertEquals(Strings.resultLeft, GameScreen.findCard(8).bubble.lines[0]);
      assertEquals(Strings.resultLose, GameScreen.findCard(9).bubble.lines[0]);
      // Each bubble stays over its seat: Ann's at the left, Cy's at the right.
      Harness.frames(2);
      assertTrue(Harness.bubbleX(7) < GameApp.centerX && Harness.bubbleX(9) > GameApp.centerX);
   }

   @Test
   public void aTapOnACardRaisesIt() throws Exception {
      deal(7, 30, HAND);
      discardToMe(12);
      Harness.tap(hand()[3]);
      assertEquals(3, ((Integer) Harness.field(board, "selectedSlot")).intValue());
      assertEquals(0, ((int[]) Harness.field(board, "slotLocked"))[3]);
   }

   @Test
   public void aPickedUpCardMovesAlongTheHand() throws Exception {
      deal(7, 30, HAND);
      discardToMe(12);
      // Slot 7 holds 40; after the keys it sits in slot 5, and 22 is pushed from slot 5 to slot 6.
      raise(new int[] {7});
      Harness.key(8);
      Harness.key(8);
      Harness.key(4);
      Harness.key(4);
      Harness.key(2);
      Harness.frames(5);
      CardItem[] h = hand();
      assertEquals(40, h[5].value);
      assertEquals(22, h[6].value);
   }

   @Test
   public void aWatcherSeesTheGameInProgress() throws Exception {
      deal(7, 30, HAND);
      // After the watcher's packet 62, inTrade is set and the first cell holds 16.
      Harness.packet(62).b(1).b(61).b(30).i(7).i(9).i(7).b(12).b(-1).b(-1).b(-1).b(-1).b(16).b(17).send();
      assertTrue(GameScreen.inTrade);
      CardItem[][] cells = (CardItem[][]) Harness.field(board, "cells");
      assertEquals(16, cells[0][0].value);
   }

   @Test
   public void whenTheTurnTimerRunsOutTheBoardDrawsThenDiscardsOnce() throws Exception {
      // The timeout is 1, and the 2100 ms wait lets the timer run out before the frames.
      deal(7, 1, HAND);
      discardToMe(12);
      Thread.sleep(2100);
      Harness.frames(3);
      assertEquals(63, Harness.request().type);
      Harness.packet(63).b(1).b(61).b(50).send();
      Harness.frames(20);
      // The board discards the card it has just drawn.
      assertArrayEquals(new byte[] {50}, Harness.request(21).payload());
      // The sync request, 85, comes straight after that discard, so no second discard was sent.
      PacketWriter.getInstance().sendSync();
      assertEquals(85, Harness.request().type);
   }

   @Test
   public void aCardOfALaidDownMeldCannotBeDiscarded() throws Exception {
      deal(7, 30, HAND);
      discardToMe(23);
      raise(new int[] {3, 4});
      Harness.soft(0);
      Harness.packet(64).b(1).b(61).i(8).z(true).b(2).b(23).send();
      Harness.drain();
      CardItem[] h = hand();
      int at = 0;
      // The take has reordered the hand, so the test searches for 21's slot.
      while (h[at].value != 21) {
         at++;
      }
      raise(new int[] {at});
      Harness.soft(0);
      assertEquals(Strings.cannotDiscard, message());
      // After the refusal the act command stays, so another card can be chosen.
      assertTrue(board.leftCommand == GameScreen.cmdAct);
   }
}
