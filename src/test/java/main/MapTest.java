/*
 * Exercises the map screen end to end: each test starts the game, opens the map, expects a type-60
 * request with the single byte 2, then drains before acting. Tests then drive keys, taps, drags,
 * soft keys and menu choices, and read the map's static camera fields by reflection to see where
 * the view is heading. The army-form test presses the form's commands by reflection on the LCDUI
 * `Displayable`. Order inside each test matters, because selection, camera position and open menus
 * carry from one step to the next.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** The map: its data packets build it, the keys and fire choose a place, its menu runs its cases. */
public class MapTest {
   /**
    * Set in `showMap` before every test and refreshed each time, since `MapScreen.getInstance()`
    * is read after the map is entered.
    */
   private MapScreen map;

   @Before
   public void showMap() throws Exception {
      Harness.start();
      Harness.map();
      // The map is fetched with request 60 carrying byte 2, the same payload the main menu's map
      // entry sends in the menus tests.
      assertArrayEquals(new byte[] {2}, Harness.request(60).payload());
      map = MapScreen.getInstance();
      Harness.drain();
   }

   /**
    * `getInt(null)` works only for a static field whose type widens to int; an instance field or
    * an unknown name makes reflection throw, failing the test.
    */
   private int camera(String name) throws Exception {
      java.lang.reflect.Field f = MapScreen.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.getInt(null);
   }

   @Test
   public void theDataBuildsTheMapAndKeysAndFireChooseAPlace() throws Exception {
      assertSame(map, GameApp.currentScreen);
      // The setup data gives three objects; the third is Fort at cell 29, 29, and selection starts
      // on the first.
      assertEquals(3, map.objects.size());
      MapObject fort = (MapObject) map.objects.elementAt(2);
      assertEquals("Fort", fort.label);
      assertEquals(29, fort.col);
      assertEquals(29, fort.row);
      assertEquals(0, map.selectedIndex);

      // Key 4 from index 0 lands on index 2, the last of three, so stepping back wraps; key 6 from
      // 2 then wraps forward to 0, and key 8 steps to 1.
      Harness.key(4);
      assertEquals(2, map.selectedIndex);
      // Forty frames let the camera settle on its target; both coordinates end positive because
      // Fort lies well away from the map's origin.
      Harness.frames(40);
      assertEquals(camera("targetX"), camera("cameraX"));
      assertTrue(camera("cameraX") > 0 && camera("cameraY") > 0);
      Harness.key(6);
      assertEquals(0, map.selectedIndex);
      Harness.key(8);
      assertEquals(1, map.selectedIndex);

      // Fire on the selected place sends request 179; its int and byte are read in that order, as
      // they were written.
      Harness.key(5);
      Packet p = Harness.request((byte) 179);
      assertEquals(45, p.input().readInt());
      assertEquals(2, p.input().readByte());
      assertSame(GameMessageHandler.instance, HandlerRegistry.getInstance().handler);
   }

   @Test
   public void aTapOnTheSelectedPlaceAsksForIt() throws Exception {
      Harness.key(8);
      Harness.frames(40);
      MapObject mine = (MapObject) map.objects.elementAt(1);
      // `tileSize` is stored as a Byte and the offsets as Integers. Screen position is cell times
      // tile size, minus the camera, plus the offset: column 3 with size 16, camera 20 and offset
      // 0 gives x 3·16 + 8 − 20 = 36.
      int size = ((Byte) Harness.field(map, "tileSize")).intValue();
      // Just above the place's tile, inside its hit box.
      Harness.tap(mine.col * size + size / 2 - camera("cameraX") + ((Integer) Harness.field(map, "offsetX")).intValue(),
            mine.row * size - 2 - camera("cameraY") + ((Integer) Harness.field(map, "offsetY")).intValue());
      // A tap on the already selected place sends the same request 179 that the fire key sends.
      assertEquals(45, Harness.request((byte) 179).input().readInt());
   }

   @Test
   public void aTapAwayAndAFlingMoveTheViewAlongTheirOwnAxes() throws Exception {
      Harness.frames(40);
      int x = camera("cameraX");
      int y = camera("cameraY");
      // A tap on empty ground retargets the camera so the tapped point becomes the centre: with
      // the camera at 100 and a centre of 120, a tap at 170 sets the target to 150.
      Harness.tap(170, 120);
      assertEquals(x + 170 - GameApp.centerX, camera("targetX"));
      assertEquals(y + 120 - GameApp.centerY, camera("targetY"));
      Harness.frames(40);
      // A quick drag to the left flings the view on to the right only.
      y = camera("cameraY");
      // Press, wait four frames, drag 40 pixels left in one frame, release, then give the fling
      // twenty frames of momentum.
      GameApp.instance.pointerPressed(100, 100);
      Harness.frames(4);
      GameApp.instance.pointerDragged(60, 100);
      Harness.frames(1);
      GameApp.instance.pointerReleased(60, 100);
      Harness.frames(20);
      // The view must pass the tap's target by more than the 40 dragged pixels, so it kept moving
      // after release; Y stays put because the drag had no vertical part.
      assertTrue(camera("cameraX") > x + 170 - GameApp.centerX + 40);
      assertEquals(y, camera("cameraY"));
   }

   @Test
   public void theMenuEntriesDoTheirCases() throws Exception {
      // Soft key 0 reopens the map's menu before every choice; build and diplomacy each send
      // request 60 with their own byte, while trade opens a further menu that is closed by hand.
      Harness.soft(0);
      Harness.choose(Strings.menuBuild);
      assertArrayEquals(new byte[] {6}, Harness.request(60).payload());
      Harness.soft(0);
      Harness.choose(Strings.menuDiplomacy);
      assertArrayEquals(new byte[] {3}, Harness.request(60).payload());
      Harness.soft(0);
      Harness.choose(Strings.menuTrade);
      assertTrue(MenuManager.visible);
      GameApp.closeMenu();

      // A one-element array lets the anonymous `Action` set a flag the test can read, since a
      // captured local must be final.
      final boolean[] ran = new boolean[1];
      TaskQueue.getInstance().add(new Action() {
         public void run() {
            ran[0] = true;
         }
      });
      Harness.soft(0);
      // Choosing the city entry runs the task queued just before.
      Harness.choose(Strings.menuCity);
      assertTrue(ran[0]);

      Harness.soft(0);
      Harness.choose(Strings.menuBack);
      assertSame(CityScreen.getInstance(), GameApp.currentScreen);
   }

   /** Presses the form's command with the label. */
   private void formCommand(String label) throws Exception {
      Displayable form = Display.getDisplay(GameMidlet.midlet).getCurrent();
      // `getCommands` and `getCommandListener` are looked up as declared methods of `Displayable`
      // and made accessible; `getDeclaredMethod` throws if the LCDUI in use lacks either.
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      commands.setAccessible(true);
      listener.setAccessible(true);
      Vector all = (Vector) commands.invoke(form);
      // Every command whose label matches is fired, not only the first, each with the form as its
      // source.
      for (int i = 0; i < all.size(); i++) {
         Command c = (Command) all.elementAt(i);
         if (c.getLabel().equals(label)) {
            ((CommandListener) listener.invoke(form)).commandAction(c, form);
         }
      }
      // Two frames let the app act on the command before the caller checks the result.
      Harness.frames(2);
   }

   @Test
   public void theArmyFormSendsWhatWasTypedAndNothingWhenCancelled() throws Exception {
      Harness.soft(0);
      Harness.choose(Strings.menuArmy);
      Form form = (Form) Display.getDisplay(GameMidlet.midlet).getCurrent();
      ((TextField) form.get(0)).setString("5551");
      formCommand(Strings.okLabel);
      // The payload is 1, the text length, then its characters, so an empty field gives 1, 0;
      // afterwards the map is current again.
      assertArrayEquals(new byte[] {1, 4, '5', '5', '5', '1'}, Harness.request(84).payload());
      assertSame(map, GameApp.currentScreen);

      Harness.soft(0);
      Harness.choose(Strings.menuArmy);
      formCommand(Strings.okLabel);
      assertArrayEquals(new byte[] {1, 0}, Harness.request(84).payload());

      Harness.soft(0);
      Harness.choose(Strings.menuArmy);
      // Cancel sends nothing on 84, so after a forced sync the next request is the sync's type 85.
      formCommand(Strings.cancelLabel);
      PacketWriter.getInstance().sendSync();
      assertEquals(85, Harness.request().type);
   }

   @Test
   public void pendingDialogsShowWhenTheMapIsEntered() throws Exception {
      // Packet 5 with byte 1 leaves a dialog pending; the `finally` sends byte 0 so the pending
      // flag does not reach later tests even when the assertion fails.
      Harness.packet(5).b(1).send();
      try {
         map.activate();
         assertNotNull(GameApp.dialog);
      } finally {
         Harness.packet(5).b(0).send();
      }
   }
}
