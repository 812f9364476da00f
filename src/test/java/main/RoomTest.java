/*
 * Checks the card room: seats built from the server's room data, changes made by later packets,
 * and the commands the local player sends from the room menu and chat. Every test starts alike:
 * start, lobby action 3, local player 8 named Bob, then seats 7, 8, 9 and an empty one. Room state
 * lives in statics on `GameScreen` and `GameMidlet`, so a test that changes a flag shared by later
 * tests puts it back.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The card room: seats from the server's packets, and the player's room commands. */
public class RoomTest {

   @Before
   public void enterRoom() throws Exception {
      Harness.start();
      // Action 3 of packet 61 shows the game-title screen, as the mode tests check.
      Harness.packet(61).b(3).send();
      Harness.packet(1).i(8).u("Bob").i(3000).send();
      Harness.room(new int[] {7, 8, 9, -1}, new String[] {"Ann", "Bob", "Cy", null});
      Harness.drain();
   }

   @Test
   public void roomPacketsSeatAndUpdateThePlayers() throws Exception {
      assertTrue(GameApp.currentScreen instanceof GameScreen);
      // The seat for id 8 is the very object held as the local player, not a separate card.
      assertSame(GameMidlet.player, GameScreen.findCard(8));
      assertTrue(GameScreen.findCard(7).flagged);
      // The empty fourth seat is filled by a `City` with id -1.
      assertEquals(-1, ((City) GameScreen.slots.elementAt(3)).id);
      assertEquals(2, GameScreen.slotOrder[1]);

      // Packet 12 adds player 10, Dee; packet 16 sets a ready flag; packet 9 with 1 shows a chat
      // bubble and with 2 clears one.
      Harness.packet(12).b(3).i(10).u("Dee").i(100).b(0).i(4).s(1).send();
      assertEquals("Dee", GameScreen.findCard(10).name);
      Harness.packet(16).i(9).z(true).send();
      assertTrue(GameScreen.findCard(9).ready);
      Harness.packet(9).b(1).b(61).i(9).u("hi").send();
      assertNotNull(GameScreen.findCard(9).bubble);
      Harness.packet(9).b(2).b(61).i(7).u("dropped").send();
      assertNull(GameScreen.findCard(7).bubble);
      // Packet 52 for the local player leaves the gold at 2250.
      Harness.packet(52).b(1).b(61).i(8).i(250).u("+250").send();
      assertEquals(2250, GameMidlet.player.getGold());
      // Packet 14 and packet 19 each remove the given player's seat.
      Harness.packet(14).i(10).i(0).send();
      assertNull(GameScreen.findCard(10));
      Harness.packet(19).b(1).b(61).i(9).send();
      assertNull(GameScreen.findCard(9));
   }

   @Test
   public void readyTogglesAndIsSent() throws Exception {
      Harness.soft(0);
      // Bob starts not ready, so the ready entry sends 16 with byte 1.
      Harness.choose(Strings.readyText);
      Packet p = Harness.request(16);
      assertEquals(1, p.input().readByte());
   }

   @Test
   public void theOwnerEndsOnlyWhenEveryOtherPlayerIsReady() throws Exception {
      // Reseating puts Bob first, as owner, with only Ann then marked ready.
      Harness.room(new int[] {8, 7, 9, -1}, new String[] {"Bob", "Ann", "Cy", null});
      Harness.packet(16).i(7).z(true).send();
      Harness.soft(0);
      Harness.choose(Strings.endText);
      assertEquals(Strings.notReadyText, GameApp.dialog.text);
      // Key 5 dismisses the not-ready dialog before Cy becomes ready and the end is retried.
      Harness.key(5);
      Harness.packet(16).i(9).z(true).send();
      Harness.soft(0);
      Harness.choose(Strings.endText);
      // With every other player ready, the end entry sends request 20.
      assertEquals(20, Harness.request().type);
      // The owner counts as ready; the next tests start with Bob not ready.
      Harness.packet(16).i(8).z(false).send();
   }

   @Test
   public void leavingKeepsTheLocalPlayerForTheNextRoom() throws Exception {
      Harness.soft(0);
      Harness.choose(Strings.leaveText);
      // After leaving, the server's removal of id 8 leaves the local player's name intact, and a
      // new room seats Bob again.
      Harness.packet(14).i(8).i(0).send();
      assertEquals("Bob", GameMidlet.player.name);
      Harness.room(new int[] {7, 9, 8, -1}, new String[] {"Ann", "Cy", "Bob", null});
      assertEquals(2, GameScreen.slotOrder[2]);
   }

   @Test
   public void chatSendsTypedTextAndIgnoresABlankLine() throws Exception {
      // Key 0 opens chat; the blank line sends nothing, so the first request seen is the type-55
      // one with the typed text, which also shows as Bob's bubble.
      Harness.key(0);
      GameApp.input.setText("   ");
      GameApp.input.submit();
      Harness.key(0);
      GameApp.input.setText("good luck");
      GameApp.input.submit();
      Packet p = Harness.request();
      assertEquals(55, p.type);
      assertEquals("good luck", p.input().readUTF());
      assertNotNull(GameMidlet.player.bubble);
   }

   @Test
   public void aNegativeNumberKeepsTheInputOpen() throws Exception {
      Harness.soft(0);
      Harness.choose(Strings.moreLabel);
      Harness.choose(Strings.numberOptionText);
      GameApp.input.setText("-3");
      // The negative number is refused and the input stays open, so the second submit sends 12 as
      // request 100.
      GameApp.input.submit();
      GameApp.input.setText("12");
      GameApp.input.submit();
      Packet p = Harness.request();
      assertEquals(100, p.type);
      assertEquals(12, p.input().readInt());
   }

   @Test
   public void theMenuReachesTheTableCommands() throws Exception {
      Harness.soft(0);
      // Target sends 234 with Ann's id 7; the second option sends 218 with short 1; players sends
      // 235 with Cy's id 9.
      Harness.choose(Strings.targetText);
      Harness.choose("Ann");
      Packet p = Harness.request();
      assertEquals((byte) 234, p.type);
      assertEquals(7, p.input().readInt());
      Harness.soft(0);
      Harness.choose(Strings.moreLabel);
      Harness.choose(Strings.optionsText);
      Harness.choose(Strings.optionNames[1]);
      assertEquals(1, Harness.request((byte) 218).input().readShort());
      Harness.soft(0);
      Harness.choose(Strings.playersText);
      Harness.choose("Cy");
      assertEquals(9, Harness.request((byte) 235).input().readInt());
      Harness.soft(0);
      Harness.choose(Strings.moreLabel);
      Harness.choose(Strings.textOptionText);
      GameApp.input.setText("note");
      GameApp.input.submit();
      // The text option sends request 101 and shows the sent dialog, dismissed by key 5.
      assertEquals("note", Harness.request(101).input().readUTF());
      assertEquals(Strings.sentText, GameApp.dialog.text);
      Harness.key(5);
      Harness.soft(0);
      Harness.choose(Strings.infoText);
      // The info page lists each player with gold formatted with commas; soft key 2 leaves it
      // before the leave entry sends 14 and returns to the menu.
      assertSame(InfoScreen.getInstance(), GameApp.currentScreen);
      assertEquals("Ann: 1,000", InfoScreen.getInstance().lines.elementAt(0));
      Harness.soft(2);
      Harness.soft(0);
      Harness.choose(Strings.leaveText);
      assertEquals(14, Harness.request().type);
      assertSame(MenuScreen.instance, GameApp.currentScreen);
   }

   @Test
   public void aKickOfTheLocalPlayerShowsTheNoticeThenTheMenu() throws Exception {
      // Kicking another player only removes their seat; kicking the local player 8 shows the
      // notice, and key 5 then opens the menu.
      Harness.packet(11).b(1).b(61).i(9).send();
      assertNull(GameScreen.findCard(9));
      assertFalse(GameApp.currentScreen == MenuScreen.instance);
      Harness.packet(11).b(1).b(61).i(8).send();
      assertEquals(Strings.titleNotice, GameApp.dialog.text);
      Harness.key(5);
      assertSame(MenuScreen.instance, GameApp.currentScreen);
   }
}
