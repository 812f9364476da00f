package main;

/**
 * The first screen: the game's title until the server's packets lead on; continue opens the menu.
 */
public final class TitleScreen {
   private static BaseScreen screen;

   public static void enter() {
      // Built once; later calls reuse it, so the title and its line are added only once.
      if (screen == null) {
         screen = new BaseScreen() {
            public void handleCommand(int id) {
               // Every command opens the menu, whatever its id.
               MenuScreen.open(0);
            }
         };
         screen.title = Strings.gameTitle;
         screen.lines.addElement(Strings.titleText);
         screen.centerCommand = new MenuCommand(Strings.continueLabel, 0);
      }
      screen.activate();
   }
}
