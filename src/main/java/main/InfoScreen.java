/*
 * Fills a text screen with one name and status line per occupied seat, and any command returns to
 * the table screen it was opened from.
 */
package main;

/**
 * Lists the players at the table with their gold; back returns to the table.
 */
public final class InfoScreen extends BaseScreen {
   private static InfoScreen instance;

   public static InfoScreen getInstance() {
      if (instance == null) {
         instance = new InfoScreen();
      }
      return instance;
   }

   public final void open(GameScreen from) {
      this.back = from;
      this.title = Strings.infoText;
      this.lines.removeAllElements();
      for (int i = 0; i < GameScreen.slotCount; i++) {
         City c = (City) GameScreen.slots.elementAt(i);
         // Seats with id -1 are empty and get no line.
         if (c.id != -1) {
            this.lines.addElement(c.name + ": " + c.statusText);
         }
      }
      this.rightCommand = new MenuCommand(Strings.backLabel, 0);
      this.activate();
   }

   public final void handleCommand(int id) {
      this.returnBack();
   }
}
