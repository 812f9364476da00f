package main;

/**
 * The answer to the music question: one that starts with y turns the music on.
 */
final class ToggleListener implements StringListener {
   ToggleListener(MenuController owner) {
   }

   public final void accept(String value) {
      // Spaces and case are ignored: " Yes" turns the music on, and empty text turns it off.
      MenuController.musicEnabled = value.trim().toLowerCase().startsWith("y");
   }
}
