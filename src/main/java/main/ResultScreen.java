package main;

/**
 * The end of a game: each seated player's name, gold and points; continue leads back to the menu.
 */
public final class ResultScreen extends BaseScreen {
   private static ResultScreen instance;

   private ResultScreen() {
      this.title = Strings.resultTitle;
      this.centerCommand = new MenuCommand(Strings.continueLabel, 0);
   }

   public static void open() {
      if (instance == null) {
         instance = new ResultScreen();
      }
      // The lines are cleared first because the same screen instance is reused for every result.
      instance.lines.removeAllElements();
      // A null slot list gives an empty result, and slots whose id is -1 are left out.
      for (int i = 0; GameScreen.slots != null && i < GameScreen.slots.size(); i++) {
         City c = (City) GameScreen.slots.elementAt(i);
         if (c.id != -1) {
            instance.lines.addElement(c.name + ": " + c.statusText + " " + c.title);
         }
      }
      instance.activate();
   }

   public final void handleCommand(int id) {
      MenuScreen.open(0);
   }
}
