package main;

/**
 * Sends the server's menu choice back: the menu's id, its kind and the chosen index.
 */
final class MenuChoiceAction implements Action {
   private final int menu;
   private final byte kind;
   private final int index;

   MenuChoiceAction(MenuController owner, int menu, byte kind, int index) {
      this.menu = menu;
      this.kind = kind;
      this.index = index;
   }

   /**
    * Sends the three values fixed at creation, each time the entry runs.
    */
   public final void run() {
      PacketWriter.getInstance().sendIntBytes(this.menu, this.kind, this.index);
   }
}
