package main;

/**
 * The page of a place; back returns to the screen before.
 */
public final class PlaceScreen extends BaseScreen {
   private static PlaceScreen instance;
   /**
    * This is -1 until show sets it, which happens before the server is asked.
    */
   public int placeId = -1;

   private PlaceScreen() {
      this.title = Strings.placeTitle;
      this.rightCommand = new MenuCommand(Strings.backLabel, 0);
   }

   public static PlaceScreen getInstance() {
      if (instance == null) {
         instance = new PlaceScreen();
      }
      return instance;
   }

   /** Shows the place and asks the server for what it offers. */
   public final void show(int id) {
      this.placeId = id;
      this.lines.removeAllElements();
      this.lines.addElement(Strings.placeTitle + " " + id);
      PacketWriter.getInstance().sendId(id);
      // Opened over the current screen, so back in handleCommand returns to that screen.
      this.openOver();
   }

   public final void handleCommand(int id) {
      this.returnBack();
   }
}
