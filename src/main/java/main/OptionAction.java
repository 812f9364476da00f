package main;

/**
 * Sends the chosen option of the table's options menu.
 */
final class OptionAction implements Action {
   private final GameScreen screen;
   private final int option;

   OptionAction(GameScreen screen, int option) {
      this.screen = screen;
      this.option = option;
   }

   public final void run() {
      // The option goes out as a 16-bit short in a packet of type 218; values outside the short
      // range wrap.
      PacketWriter.getInstance().sendShortValue((short) this.option);
   }
}
