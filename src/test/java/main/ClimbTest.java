/*
 * Drives the climbing game through Harness: deal seats a room, switches to the game, deals the
 * codes and waits until the hand turns face up. Each test then sends table plays, toggles cards
 * with keys and checks the center command, the local bubble or the request sent. toggle flips a
 * card's raised state, so toggling a raised card lowers it, and several tests rely on this to
 * change a selection.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The climbing game: the deal, plays and passes, and the combos that beat the table. */
public class ClimbTest {
   private ArrangeScreen screen;

   /** A room, the switch to the climbing game and a deal; first is the player who leads. */
   private void deal(int first, int[] codes) throws Exception {
      Harness.start();
      Harness.packet(1).i(8).u("Bob").i(3000).send();
      Harness.room(new int[] {7, 8, 9, -1}, new String[] {"Ann", "Bob", "Cy", null});
      // Packet 61 with 22 switches to this game, and the local bubble is cleared so myBubble sees
      // only what the test causes.
      Harness.packet(61).b(22).send();
      screen = ArrangeScreen.getInstance();
      GameMidlet.player.bubble = null;
      Harness.Out p = Harness.packet(30).b(1).b(61).i(first).b(30);
      for (int i = 0; i < codes.length; i++) {
         p.b(codes[i]);
      }
      p.send();
      // The deal is animated, so the loop waits up to 150 frames for the first card to turn face
      // up.
      for (int n = 0; n < 150 && ((CardItem) hand().elementAt(0)).faceDown; n++) {
         Harness.frames(1);
      }
      Harness.drain();
   }

   private static final int[] HAND = {9, 1, 5, 20, 21, 40, 2, 24};

   private Vector hand() throws Exception {
      return (Vector) Harness.field(screen, "items");
   }

   /** Raises (or lowers) the cards with the codes. */
   private void toggle(int[] codes) throws Exception {
      for (int i = 0; i < codes.length; i++) {
         // Key 6 steps the cursor at most 12 times toward the code, and key 2 then flips the card
         // under the cursor.
         for (int n = 0; n < 12; n++) {
            int cursor = ((Integer) Harness.field(screen, "cursor")).intValue();
            if (((CardItem) hand().elementAt(cursor)).value == codes[i]) {
               break;
            }
            Harness.key(6);
         }
         Harness.key(2);
      }
   }

   private void tablePlays(int player, int next, int[] codes) throws Exception {
      // The fields are the player who played, whose turn follows, and the codes that become the
      // table's combo.
      Harness.Out p = Harness.packet(31).b(1).b(61).i(player).i(next);
      for (int i = 0; i < codes.length; i++) {
         p.b(codes[i]);
      }
      p.send();
   }

   private String myBubble() {
      if (GameMidlet.player.bubble == null) {
         return null;
      }
      StringBuffer text = new StringBuffer();
      String[] lines = GameMidlet.player.bubble.lines;
      for (int i = 0; i < lines.length; i++) {
         // Joins the bubble's lines with single spaces so a wrapped message compares as a whole.
         text.append(i == 0 ? "" : " ").append(lines[i]);
      }
      return text.toString();
   }

   @Test
   public void theDealShowsTheHandSortedAndFaceUp() throws Exception {
      deal(7, HAND);
      assertSame(screen, GameApp.currentScreen);
      Vector h = hand();
      int[] codes = new int[h.size()];
      for (int i = 0; i < codes.length; i++) {
         CardItem c = (CardItem) h.elementAt(i);
         codes[i] = c.value;
         assertFalse(c.faceDown);
      }
      // HAND sorted by ascending code.
      assertArrayEquals(new int[] {1, 2, 5, 9, 20, 21, 24, 40}, codes);
   }

   @Test
   public void aPairBeatsALowerPairAndIsSent() throws Exception {
      deal(7, HAND);
      // Ann plays the pair 4, 6 and passes the turn to 8, the local player.
      tablePlays(7, 8, new int[] {4, 6});
      toggle(new int[] {20, 21});
      assertSame(GameScreen.cmdAct, screen.centerCommand);
      Harness.soft(1);
      assertArrayEquals(new byte[] {20, 21}, Harness.request(31).payload());
   }

   @Test
   public void aSingleAgainstAPairIsRefused() throws Exception {
      deal(7, HAND);
      tablePlays(7, 8, new int[] {4, 6});
      toggle(new int[] {40});
      Harness.soft(1);
      assertEquals(Strings.invalidPlayText, myBubble());
   }

   @Test
   public void theFirstPlayMustHoldTheLowestCard() throws Exception {
      // Player 8 leads and holds 0, the lowest card, so 9 alone is refused; toggling 9 and 0 then
      // lowers 9 and raises 0.
      deal(8, new int[] {9, 0, 5, 20});
      toggle(new int[] {9});
      Harness.soft(1);
      assertEquals(Strings.needLowestText, myBubble());
      toggle(new int[] {9, 0});
      Harness.soft(1);
      assertArrayEquals(new byte[] {0}, Harness.request(31).payload());
   }

   @Test
   public void passAsksFirstThenSends() throws Exception {
      deal(8, HAND);
      // Soft key 2 asks for confirmation, and request 32 is sent only after fire answers.
      Harness.soft(2);
      Harness.key(5);
      assertEquals(32, Harness.request().type);
   }

   @Test
   public void anotherPlayersPlayPassCardsAndRewardShowOnTheTable() throws Exception {
      deal(7, HAND);
      tablePlays(7, 9, new int[] {4, 6});
      assertEquals(2, ((Vector) Harness.field(screen, "playedCards")).size());
      // Cy passes and the turn returns to Ann, which leaves the table empty.
      Harness.packet(32).b(1).b(61).i(9).i(7).z(true).send();
      assertEquals(Strings.passLabel, GameScreen.findCard(9).bubble.lines[0]);
      Harness.frames(2);
      assertTrue(Harness.bubbleX(9) > GameApp.centerX);
      assertEquals(0, ((Vector) Harness.field(screen, "playedCards")).size());
      Harness.packet(33).b(1).b(61).i(9).b(7).b(3).send();
      // Two cards are revealed while the hand's size stays the same.
      assertEquals(2, ((Vector) Harness.field(screen, "revealedCards")).size());
      assertEquals(HAND.length, hand().size());
      Harness.packet(34).b(1).b(61).i(9).b(0).i(100).i(2).send();
      // Cy sat in the room's third seat with 1000 * 3 gold, and the packet adds 100 and sets 2
      // points.
      assertEquals(1000 * 3 + 100, GameScreen.findCard(9).getGold());
      assertEquals(2, GameScreen.findCard(9).points);
   }

   @Test
   public void aTapOnACardChoosesIt() throws Exception {
      deal(8, HAND);
      CardItem card = (CardItem) hand().elementAt(2);
      Harness.tap(card);
      assertTrue(card.selected);
      // The last card is wider than the spacing: a tap on its right part chooses it.
      CardItem last = (CardItem) hand().elementAt(hand().size() - 1);
      // Taps two pixels inside the last card's right edge and 20 above its y.
      Harness.tap(last.x + ArrangeScreen.cardWidth / 2 - 2, last.y - 20);
      assertTrue(last.selected);
   }

   @Test
   public void onlyASelectionThatFormsAComboIsOfferedForPlay() throws Exception {
      deal(8, HAND);
      // 1, 5, 9 is a combo; lowering 5 leaves 1, 9, which is none; toggling 9, 1, 20, 21 lowers 1
      // and 9 and raises the pair 20, 21.
      toggle(new int[] {1, 5, 9});
      assertSame(GameScreen.cmdAct, screen.centerCommand);
      toggle(new int[] {5});
      assertNull(screen.centerCommand);
      toggle(new int[] {9, 1, 20, 21});
      assertSame(GameScreen.cmdAct, screen.centerCommand);
   }

   @Test
   public void aPlayMustMatchTheTablesComboAndLengthWithAHigherTop() throws Exception {
      deal(7, HAND);
      // The table holds three cards, so a pair is refused; lowering 20 and 21 and raising 1, 5, 9
      // gives a three-card play, which is sent.
      tablePlays(7, 8, new int[] {0, 4, 8});
      toggle(new int[] {20, 21});
      Harness.soft(1);
      assertEquals(Strings.invalidPlayText, myBubble());
      toggle(new int[] {20, 21, 1, 5, 9});
      Harness.soft(1);
      assertArrayEquals(new byte[] {1, 5, 9}, Harness.request(31).payload());
   }
}
