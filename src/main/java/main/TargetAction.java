package main;

/**
 * Sends the player chosen as the target.
 */
final class TargetAction implements Action {
   private final GameScreen screen;
   private final City target;

   TargetAction(GameScreen screen, City target) {
      // The screen is kept, but run uses only the target's id.
      this.screen = screen;
      this.target = target;
   }

   public final void run() {
      PacketWriter.getInstance().sendTargetId(this.target.id);
   }
}
