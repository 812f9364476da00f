package main;

/**
 * Asks the server for the extra item's screen.
 */
final class ExtraItemAction implements Action {
   private final ExtraItem item;

   /**
    * The factory is not kept; only the item's id is sent.
    */
   ExtraItemAction(ScreenFactory factory, ExtraItem item) {
      this.item = item;
   }

   public final void run() {
      PacketWriter.getInstance().sendId(this.item.id);
   }
}
