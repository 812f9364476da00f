package main;

import java.util.Vector;

/**
 * Makes the commands of the main menu and shows it.
 */
public final class ScreenFactory {
   private static ScreenFactory instance;

   public static ScreenFactory getInstance() {
      if (instance == null) {
         instance = new ScreenFactory();
      }
      return instance;
   }

   /** A command that opens the screen with the given id. */
   public final MenuCommand createCommand(String label, int id, int screen) {
      // The command runs a ScreenAction for screen; id only tells the commands apart, so news is
      // id 3 but opens screen 20.
      MenuCommand c = new MenuCommand(label, new ScreenAction(MenuScreen.instance, (byte) screen));
      c.id = id;
      return c;
   }

   public final void show(Vector commands) {
      GameApp.menu.show(commands, 0);
   }
}
