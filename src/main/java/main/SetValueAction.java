/*
 * Action that stores its entry's id as the trade screen's selection when mode is 2, and as the
 * build screen's selection for any other mode.
 */
package main;

final class SetValueAction implements Action {
   private final byte mode;
   private final ItemEntry entry;

   SetValueAction(ScriptRunner owner, byte mode, ItemEntry entry) {
      this.mode = mode;
      this.entry = entry;
   }

   public final void run() {
      if (this.mode == 2) {
         TradeScreen.selectedId = this.entry.id;
      } else {
         BuildScreen.selectedId = this.entry.id;
      }

   }
}
