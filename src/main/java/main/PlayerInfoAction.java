package main;

/**
 * Asks the server for a player's details.
 */
final class PlayerInfoAction implements Action {
   private final City player;

   PlayerInfoAction(City player) {
      this.player = player;
   }

   public final void run() {
      // Uses packet type 235, the same as PlaceScreen.show, carrying the player's id.
      PacketWriter.getInstance().sendId(this.player.id);
   }
}
