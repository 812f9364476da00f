package main;

/**
 * Chooses slots: mode 1 takes one for an item of type 1, mode 2 for type 4.
 */
public final class SlotDialog {
   private static SlotDialog instance;
   public Slot selected;

   public static SlotDialog getInstance() {
      if (instance == null) {
         instance = new SlotDialog();
      }
      return instance;
   }

   public final void selectSlot(Slot slot, int mode) {
      this.selected = slot;
      // Mode must be 1 or 2, or the index throws. Selecting a slot again adds it again.
      ScriptRunner.typeLists[mode - 1].addElement(slot);
      GameApp.showText(Strings.slotsTitle + " " + slot.slot);
   }
}
