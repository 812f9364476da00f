/*
 * Action that passes its slot to the slot dialog's selectSlot with choice 2.
 */
package main;

final class SlotAction2 implements Action {
   private final Slot target;

   SlotAction2(ScriptRunner owner, Slot slot) {
      this.target = slot;
   }

   public final void run() {
      SlotDialog.getInstance().selectSlot(this.target, 2);
   }
}
