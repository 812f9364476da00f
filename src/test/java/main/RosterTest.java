/*
 * Checks the roster screen built from packet 42 and the menu scripts of packet 41. The roster
 * helper writes a step count, the step cells, then two places, and expects the roster to become
 * current. Walk and claim checks show the player at cell times 24 pixels. Script state in
 * `ScriptRunner` persists across scripts and tests, which is why `typeLists[0]` is emptied before
 * the item scripts.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The roster's walk and places, and the server's scripted menus. */
public class RosterTest {

   /** Packet 42: the steps (col, row), then Inn (id 31) at cell 5, 6 and Mill (32) at 2, 3. */
   private Roster roster(int[] steps) throws Exception {
      Harness.start();
      // The count is half the array's length because each step takes a column and a row.
      Harness.Out p = Harness.packet(42).b(steps.length / 2);
      for (int i = 0; i < steps.length; i++) {
         p.b(steps[i]);
      }
      p.b(2).i(31).u("Inn").b(5).b(6).i(32).u("Mill").b(2).b(3).send();
      Roster r = Roster.getInstance();
      assertSame(r, GameApp.currentScreen);
      return r;
   }

   @Test
   public void theWalkTakesEachStepAndAStepWithNoCellOnlyAdvances() throws Exception {
      // Steps (1, 2), (4, 1) and (-1, -1); soft key 1 starts the walk, and six frames reach index
      // 3.
      Roster r = roster(new int[] {1, 2, 4, 1, -1, -1});
      Harness.soft(1);
      Harness.frames(6);
      assertEquals(3, Roster.index(r));
      // The -1 step moves nothing, so the player stays on cell (4, 1): x 96, y 24, with the camera
      // target 96 minus the centre.
      assertEquals(4 * 24, GameMidlet.player.posX);
      assertEquals(1 * 24, GameMidlet.player.posY);
      assertEquals(4 * 24 - GameApp.centerX, Camera.getInstance().targetX);
      assertEquals(4, Roster.getX(r));
   }

   @Test
   public void aPlaceIsWalkedToThenContinueOpensItsShopAndClaim() throws Exception {
      Roster r = roster(new int[0]);
      Harness.soft(0);
      Harness.choose("Mill");
      // Choosing Mill moves the player to cell (2, 3), which is 48, 72 in pixels, and turns the
      // centre command into continue.
      assertEquals(2 * 24, GameMidlet.player.posX);
      assertEquals(3 * 24, GameMidlet.player.posY);
      assertEquals(Strings.continueLabel, r.centerCommand.label);
      Harness.soft(1);
      assertEquals("Mill", r.title);

      Harness.soft(0);
      Harness.choose(Strings.claimLabel);
      // Claim sends the pixel position as two shorts on 54, then the place id 32 on 58.
      Packet p = Harness.request(54);
      assertEquals(2 * 24, p.input().readShort());
      assertEquals(3 * 24, p.input().readShort());
      assertEquals(32, Harness.request(58).input().readInt());

      Harness.soft(0);
      // The shop opens the place screen and sends 235 with id 32; two backs return to the roster
      // titled with the place.
      Harness.choose(Strings.shopLabel);
      assertSame(PlaceScreen.getInstance(), GameApp.currentScreen);
      assertEquals(32, Harness.request((byte) 235).input().readInt());
      Harness.soft(2);
      Harness.soft(2);
      assertEquals(Strings.rosterTitle + " Mill", r.title);
   }

   /** Packet 41, a menu script; entries are written by the caller. */
   private Harness.Out script(String header, int entries) throws Exception {
      return Harness.packet(41).u(header).b(entries);
   }

   @Test
   public void anItemScriptShowsWhatRemainsOfTheFirstItemAndChoosingOneClosesIt() throws Exception {
      Harness.start();
      // Emptying the first type list keeps items from earlier tests out of the remaining count.
      ScriptRunner.typeLists[0].removeAllElements();
      script("Pack", 2).b(1).u("Rope").b(1).i(3).b(1).b(1).u("Lamp").b(2).i(2).b(4).send();
      assertTrue(MenuManager.visible);
      // The header shows the remaining count of the first item, Rope's 3.
      assertEquals(Strings.remainingText + 3, Harness.field(GameApp.menu, "header"));

      // Choosing None closes the menu; choosing Slot 5 makes 5 the dialog's selected slot.
      script("Slots", 2).b(3).u("Slot 5").b(5).b(1).b(0).u("None").send();
      Harness.choose("None");
      assertFalse(MenuManager.visible);
      script("Slots", 1).b(3).u("Slot 5").b(5).b(1).send();
      Harness.choose("Slot 5");
      assertEquals(5, SlotDialog.getInstance().selected.slot);

      script("Pack", 2).b(1).u("Rope").b(1).i(3).b(1).b(1).u("Lamp").b(2).i(2).b(4).send();
      // The same script a second time shows 2 remaining; choosing Lamp leaves one item and closes
      // the menu.
      assertEquals(Strings.remainingText + 2, Harness.field(GameApp.menu, "header"));
      Harness.choose("Lamp");
      assertEquals(1, ScriptRunner.items.size());
      assertFalse(MenuManager.visible);
   }

   @Test
   public void theFirstItemAfterOtherEntriesSetsTheHeader() throws Exception {
      Harness.start();
      ScriptRunner.typeLists[0].removeAllElements();
      script("Mixed", 3).b(0).u("Intro").b(1).u("Rope").b(1).i(3).b(1).b(1).u("Torch").b(2).i(2).b(1).send();
      // Intro is not an item, so two key-8 moves pass it, and the header still comes from Rope,
      // the first item.
      Harness.key(8);
      Harness.key(8);
      assertEquals(Strings.remainingText + 3, Harness.field(GameApp.menu, "header"));
   }

   @Test
   public void anOffersIconSetsTheTradeOrTheBuildSelection() throws Exception {
      Harness.start();
      Harness.packet(7).b(2).b(6).b(0x11).b(1).i(70).send();
      // Both entries carry 6 and differ in the next byte, 2 or 9; the chosen one decides whether
      // the trade or the build selection becomes 6.
      script("Buy", 2).b(2).u("Hat").b(6).b(2).b(2).u("Wall").b(6).b(9).send();
      Harness.choose("Hat");
      assertEquals(6, TradeScreen.selectedId);
      script("Buy", 2).b(2).u("Hat").b(6).b(2).b(2).u("Wall").b(6).b(9).send();
      Harness.choose("Wall");
      assertEquals(6, BuildScreen.selectedId);
   }
}
