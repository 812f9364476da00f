package main;

import java.util.Vector;

/**
 * Builds the scripted menus: the offers of the trader, the slots, the items the player holds.
 */
public final class ScriptRunner {
   private static ScriptRunner instance;
   /** The items the player holds (ItemEntry). */
   public static Vector items = new Vector();
   /** The slots taken: list 0 for items of type 1, list 1 for type 4. */
   public static Vector[] typeLists = {new Vector(), new Vector()};
   private static Vector infos = new Vector();

   public static ScriptRunner getInstance() {
      if (instance == null) {
         instance = new ScriptRunner();
      }
      return instance;
   }

   public static Vector getItems() {
      return items;
   }

   /** The offer or item with the id, or null. */
   public static ItemInfo findItemInfo(int id) {
      for (int i = 0; i < infos.size(); i++) {
         ItemInfo info = (ItemInfo) infos.elementAt(i);
         if (info.id == id) {
            return info;
         }
      }
      return null;
   }

   /** The offers' menu; choosing one sets the trade (kind 2) or the build selection. */
   public final void showOffers(byte kind, Vector offers) {
      infos = offers;
      Vector entries = new Vector();
      for (int i = 0; i < offers.size(); i++) {
         ItemInfo info = (ItemInfo) offers.elementAt(i);
         entries.addElement(new IconButton(this, info.text, new SetValueAction(this, kind, new ItemEntry(info.id, 1)), info));
      }
      GameApp.menu.show(entries, 0);
   }

   /** The slots' menu; choosing one selects it in the slot dialog. */
   public final void showSlots(Vector slots) {
      Vector entries = new Vector();
      for (int i = 0; i < slots.size(); i++) {
         Slot s = (Slot) slots.elementAt(i);
         entries.addElement(new Command2(Strings.slotsTitle + " " + s.slot, s.type == 4 ? (Action) new SlotAction2(this, s) : new SlotAction1(this, s)));
      }
      GameApp.menu.show(entries, 0);
   }

   /** Closes the entry at the index of the items. */
   public static void close(ScriptRunner runner, int index, int arg) {
      if (index >= 0 && index < items.size()) {
         items.removeElementAt(index);
      }
      GameApp.closeMenu();
   }
}
