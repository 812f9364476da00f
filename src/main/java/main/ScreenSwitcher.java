package main;

import java.util.Vector;

/**
 * Switches the table screen, and shows the player's slot list that the server sends.
 */
public final class ScreenSwitcher extends BaseScreen {
   private static ScreenSwitcher instance;
   public Vector items = new Vector();

   private ScreenSwitcher() {
      this.title = Strings.slotsTitle;
      this.leftCommand = new MenuCommand(Strings.selectText, 1);
      this.rightCommand = new MenuCommand(Strings.backLabel, 0);
   }

   public static ScreenSwitcher getInstance() {
      if (instance == null) {
         instance = new ScreenSwitcher();
      }
      return instance;
   }

   /** Makes the table screen current and the one that the game packets go to; the lobby is left. */
   public static void open(int page, GameScreen screen) {
      // The game packets are routed to this screen before it is activated.
      GameMessageHandler.game = screen;
      // Mode 1 also makes OpenMenuAction do nothing while the table is shown.
      GameMidlet.app.mode = 1;
      screen.activate();
   }

   public final void setItems(Vector items) {
      // The vector is kept, not copied, so refresh lists whatever it holds at that moment.
      this.items = items;
   }

   /** Shows the slot list; choose opens the menu that picks a slot. */
   public final void refresh() {
      this.lines.removeAllElements();
      for (int i = 0; i < this.items.size(); i++) {
         Slot s = (Slot) this.items.elementAt(i);
         // Each line shows the slot, type and count, for example "2: 5 x3".
         this.lines.addElement(s.slot + ": " + s.type + " x" + s.count);
      }
      // The screen is opened over the current one only once; a later refresh just replaces the
      // lines.
      if (GameApp.currentScreen != this) {
         this.openOver();
      }
   }

   public final void handleCommand(int id) {
      if (id == 1) {
         ScriptRunner.getInstance().showSlots(this.items);
      } else {
         this.returnBack();
      }
   }
}
