/*
 * Action that passes its slot to the slot dialog's selectSlot with choice 1.
 */
package main;

final class SlotAction1 implements Action {
   private final Slot target;

   SlotAction1(ScriptRunner owner, Slot slot) {
      this.target = slot;
   }

   public final void run() {
      SlotDialog.getInstance().selectSlot(this.target, 1);
   }
}
