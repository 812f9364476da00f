package main;

/**
 * A menu entry that hands its command id to the screen's soft-key route.
 */
final class CommandAction implements Action {
   private final BaseScreen screen;
   private final int id;

   CommandAction(BaseScreen screen, int id) {
      this.screen = screen;
      this.id = id;
   }

   /**
    * Takes the same path as a soft key, so the screen handles both alike.
    */
   public final void run() {
      this.screen.handleCommand(this.id);
   }
}
