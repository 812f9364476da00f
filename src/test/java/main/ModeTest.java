/*
 * Checks how packet 61's action byte selects a screen, and how packets 6 and 7 build the slot list
 * and the trade offers. `switchTo` clears the shown text first, so `assertDone` proves each switch
 * sets the done text again; each such switch is followed by a type-85 request. Actions 3, 1, 5, 7,
 * 22 and 21 each lead to their own screen or page, while action 9 changes neither the screen nor
 * the text.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Packet 61 switches the screens; 6 and 7 bring the slot list and the trade offers. */
public class ModeTest {

   private void switchTo(int action) throws Exception {
      // Clearing the text stops the done text of the previous switch from satisfying the next
      // `assertDone`.
      GameApp.showText(null, 0);
      Harness.packet(61).b(action).send();
   }

   private void assertDone() throws Exception {
      assertEquals(Strings.titleDone, Harness.field(GameApp.instance, "text"));
      // Type 85 is also what `sendSync` produces in the other tests.
      assertEquals(85, Harness.request().type);
   }

   @Test
   public void eachListedActionShowsItsScreenAndTheDoneText() throws Exception {
      Harness.start();
      switchTo(3);
      assertEquals(Strings.gameTitle, GameApp.currentScreen.title);
      assertDone();
      switchTo(1);
      assertSame(MenuScreen.instance, GameApp.currentScreen);
      assertEquals(1, ((Integer) Harness.field(MenuScreen.instance, "page")).intValue());
      assertDone();
      switchTo(5);
      assertEquals(0, ((Integer) Harness.field(MenuScreen.instance, "page")).intValue());
      assertDone();
      // Action 7 opens the board, so seats are filled first; the board installs
      // `BoardMessageHandler`, and action 22 restores `DefaultListener`.
      Harness.room(new int[] {7, 8, 9, -1}, new String[] {"Ann", "Bob", "Cy", null});
      switchTo(7);
      assertSame(GameBoard.getInstance(), GameApp.currentScreen);
      assertTrue(GameMessageHandler.instance.listener instanceof BoardMessageHandler);
      assertDone();
      switchTo(22);
      assertSame(ArrangeScreen.getInstance(), GameApp.currentScreen);
      assertSame(DefaultListener.instance, GameMessageHandler.instance.listener);
      assertDone();
      switchTo(21);
      assertEquals(Strings.resultTitle, GameApp.currentScreen.title);
      assertDone();
   }

   @Test
   public void anUnlistedActionChangesNothing() throws Exception {
      Harness.start();
      switchTo(5);
      // Draining after action 5 keeps its own type-85 request from being taken as output of action
      // 9.
      Harness.drain();
      BaseScreen before = GameApp.currentScreen;
      switchTo(9);
      assertSame(before, GameApp.currentScreen);
      assertEquals(null, Harness.field(GameApp.instance, "text"));
      // Action 9 queues nothing, so the first request after a forced sync is the sync's type 85.
      PacketWriter.getInstance().sendSync();
      assertEquals(85, Harness.request().type);
   }

   @Test
   public void theSlotListAndTheOffersShowAndChoosingAnOfferSetsTheSelection() throws Exception {
      Harness.start();
      // Two slot entries become lines of the form position, colon, value, then x and a count.
      Harness.packet(6).b(1).b(1).b(0).b(3).b(2).b(4).b(0).b(1).send();
      assertSame(ScreenSwitcher.getInstance(), GameApp.currentScreen);
      assertEquals("1: 1 x3", ScreenSwitcher.getInstance().lines.elementAt(0));
      assertEquals("2: 4 x1", ScreenSwitcher.getInstance().lines.elementAt(1));

      // The second offer's 250000 is shown with thousands commas plus the suffix.
      Harness.packet(7).b(2).b(1).b(0x35).b(1).i(1500).b(2).b(0x12).b(2).i(250000).send();
      TradeScreen trade = TradeScreen.getInstance();
      assertSame(trade, GameApp.currentScreen);
      ItemInfo second = (ItemInfo) trade.offers.elementAt(1);
      assertEquals("250,000" + Strings.suffix, second.text);
      ItemInfo first = (ItemInfo) trade.offers.elementAt(0);
      // Low 5 and high 3 match the low and high four bits of the first offer's byte 0x35.
      assertEquals(5, first.low);
      assertEquals(3, first.high);
      assertTrue(first.usable && !first.equipped && second.equipped);
      Harness.soft(0);
      Harness.choose("250,000" + Strings.suffix);
      // Choosing the second offer stores its id 2 as the trade selection.
      assertEquals(2, TradeScreen.selectedId);

      // A packet 7 starting with 6 titles the screen with the build label, and the chosen line
      // gains a "> " mark with the offer's id 3.
      Harness.packet(7).b(6).b(3).b(0x11).b(0).i(10).send();
      Harness.soft(0);
      Harness.choose("10" + Strings.suffix);
      assertEquals(Strings.menuBuild, trade.title);
      assertEquals("> 3: 10" + Strings.suffix, trade.lines.elementAt(0));
   }
}
