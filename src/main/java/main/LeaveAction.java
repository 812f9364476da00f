package main;

/**
 * Leaves the table: tells the server and returns to the menu.
 */
final class LeaveAction implements Action {
   private final GameScreen screen;

   LeaveAction(GameScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      // The server is told first; then play ends and menu 0 opens.
      GameLogic.getInstance().leave();
      GameScreen.inPlay = false;
      MenuScreen.open(0);
   }
}
