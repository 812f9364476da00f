/*
 * Drives the city screen's menu, the main menu opened from it, and menus sent by the server,
 * checking the request each choice produces. Helpers reach the city page from the lobby (packet 61
 * action 5, then the city entry) or from the map's back entry, and open the main menu with soft
 * key 0. Later tests show that what a choice does depends on earlier steps: the main menu does not
 * open on a city page reached from the map, and route requests send the player's id as it stands
 * at send time.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.Test;

/** The menus and the city screens: the main menu, the city's actions, the server's menus. */
public class MenusTest {

   /** The city page, opened from the lobby's menu. */
   private void city() throws Exception {
      // Action 5 of packet 61 shows the lobby menu at page 0, as the mode tests check; the city
      // entry then opens the city page.
      Harness.packet(61).b(5).send();
      Harness.choose(Strings.menuCity);
      Harness.drain();
      assertSame(CityScreen.getInstance(), GameApp.currentScreen);
   }

   /** The main menu, from the city's menu. */
   private void mainMenu() throws Exception {
      Harness.soft(0);
      Harness.choose(Strings.menuText);
   }

   @Test
   public void theMainMenuEntriesOpenTheirScreens() throws Exception {
      Harness.start();
      // Packet 4 with id 9 and label "Extra" adds an entry to the main menu; choosing it sends
      // request 235 with 9.
      Harness.packet(4).i(9).u("Extra").send();
      city();
      // Parallel arrays: records, help and news each send request 60 with their screen byte, 17,
      // 14 and 20.
      String[] labels = {Strings.menuRecords, Strings.menuHelp, Strings.menuNews};
      int[] screens = {17, 14, 20};
      for (int i = 0; i < 3; i++) {
         mainMenu();
         Harness.choose(labels[i]);
         assertArrayEquals(new byte[] {(byte) screens[i]}, Harness.request(60).payload());
      }
      mainMenu();
      Harness.choose(Strings.menuStatus);
      // Status sends byte 1, route byte 0 plus a submenu, and the map entry byte 2, which also
      // installs `MapMessageHandler`.
      assertArrayEquals(new byte[] {1}, Harness.request(60).payload());
      mainMenu();
      Harness.choose("Extra");
      assertEquals(9, Harness.request((byte) 235).input().readInt());
      mainMenu();
      Harness.choose(Strings.menuRoute);
      assertArrayEquals(new byte[] {0}, Harness.request(60).payload());
      assertTrue(MenuManager.visible);
      GameApp.closeMenu();
      mainMenu();
      Harness.choose(Strings.mapLabel);
      assertArrayEquals(new byte[] {2}, Harness.request(60).payload());
      assertTrue(HandlerRegistry.getInstance().handler instanceof MapMessageHandler);
   }

   /** From the map: its menu's back opens the city page. */
   private void mapToCity() throws Exception {
      Harness.soft(0);
      Harness.choose(Strings.menuBack);
      assertSame(CityScreen.getInstance(), GameApp.currentScreen);
   }

   @Test
   public void theMainMenuIsOnlyForTheLobbyAndSendsTheCityOnceOneIsChosen() throws Exception {
      Harness.start();
      // Packet 1 sets the local player to id 8, named Bob, before the map is entered.
      Harness.packet(1).i(8).u("Bob").i(3000).send();
      Harness.map();
      mapToCity();
      mainMenu();
      // On a city page reached from the map, the main menu entry leaves no menu showing.
      assertFalse(MenuManager.visible);

      // Reset and then the city entry return to the lobby flow, where the main menu works again.
      Harness.soft(0);
      Harness.choose(Strings.resetText);
      Harness.choose(Strings.menuCity);
      mainMenu();
      Harness.choose(Strings.menuRoute);
      Harness.choose(Strings.routeLabel + " Mine");
      // The route request 59 carries the player id 8 and then a short 2.
      Packet p = Harness.request(59);
      assertEquals(8, p.input().readInt());
      assertEquals(2, p.input().readShort());
      mainMenu();
      // Once a route city has been chosen, opening the main menu sends request 89.
      assertArrayEquals(new byte[] {0, 0, 0, 0, 8}, Harness.request(89).payload());
   }

   @Test
   public void theCityActionsListGoBackResetAndSendTheSlot() throws Exception {
      Harness.start();
      // Setting the id to -1 here makes the later route request carry -1, showing the id is read
      // when the request is built.
      GameMidlet.player.id = -1;
      Harness.map();
      mapToCity();
      Harness.soft(0);
      Harness.choose(Strings.menuRoute);
      // Without a lobby, the route entry lists routes as lines of the city page, the first being
      // Port.
      assertEquals(Strings.routeLabel + " Port", CityScreen.getInstance().lines.elementAt(0));
      Harness.soft(0);
      Harness.choose(Strings.resetText);
      assertSame(MenuScreen.instance, GameApp.currentScreen);

      // Packet 6 brings the slot list; soft key 2 leaves it before the city page is reopened.
      Harness.packet(6).b(4).b(1).b(0).b(2).send();
      Harness.soft(2);
      Harness.soft(0);
      Harness.choose(Strings.menuCity);
      Harness.soft(0);
      Harness.choose(Strings.slotsTitle + " 4");
      // Choosing slot 4 sends request 188 and closes the menu.
      assertArrayEquals(new byte[] {1, 0, 0, 0, 4}, Harness.request((byte) 188).payload());
      assertFalse(MenuManager.visible);
      mainMenu();
      Harness.choose(Strings.menuRoute);
      Harness.choose(Strings.routeLabel + " Fort");
      assertEquals(-1, Harness.request(59).input().readInt());
      Harness.soft(2);
      assertSame(MenuScreen.instance, GameApp.currentScreen);
   }

   @Test
   public void anItemTypeShowsItsPageAndHidesTheMenu() throws Exception {
      Harness.start();
      Harness.map();
      // Packet -15 adds item type 77 to the city menu; choosing it titles the page with the detail
      // label and hides the menu.
      Harness.packet(-15).s(1).s(77).s(1).s(0).s(5).send();
      mapToCity();
      Harness.soft(0);
      Harness.choose(Strings.detailTitle + " 77");
      assertEquals(Strings.detailTitle, CityScreen.getInstance().title);
      assertFalse(MenuManager.visible);
   }

   @Test
   public void theSettingsPromptFirstThenShowTheAlert() throws Exception {
      Harness.start();
      city();
      mainMenu();
      Harness.choose(Strings.menuSettings);
      // The first settings choice opens a prompt, and "yes" turns music on; the next settings
      // choice shows the alert text instead of prompting.
      GameApp.input.setText("yes");
      GameApp.input.submit();
      assertTrue(MenuController.musicEnabled);
      mainMenu();
      Harness.choose(Strings.menuSettings);
      assertEquals(Strings.alertText, GameApp.dialog.text);
   }

   @Test
   public void aServerMenuSendsTheChoiceBackWithItsIndex() throws Exception {
      Harness.start();
      // Packet 40 carries a menu id 5, a byte 2, an entry count 2, then each entry's label and
      // short.
      Harness.packet(40).i(5).b(2).b(2).u("North").s(0).u("South").s(1).send();
      Harness.choose("South");
      // Choosing South sends 179 with the id 5, the byte 2 and then 1.
      assertArrayEquals(new byte[] {0, 0, 0, 5, 2, 1}, Harness.request((byte) 179).payload());
   }

   @Test
   public void anAlertShowsAndAPlaceToEnterIsSentWithAFreshValue() throws Exception {
      Harness.start();
      Harness.packet(2).u("Note").u("Hello").send();
      assertTrue(Display.getDisplay(GameMidlet.midlet).getCurrent() instanceof Alert);
      // The alert from packet 2 is dismissed by putting the game canvas back, so the next choice
      // reaches the game.
      Display.getDisplay(GameMidlet.midlet).setCurrent(GameApp.instance);
      Harness.packet(3).i(12).b(3).u("Cave").send();
      Harness.choose("Cave");
      // Choosing the place from packet 3 sends request 178 with the packet's int 12 and byte 3.
      Packet p = Harness.request((byte) 178);
      assertEquals(12, p.input().readInt());
      assertEquals(3, p.input().readByte());
   }
}
