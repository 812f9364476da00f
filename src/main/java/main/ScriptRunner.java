package main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Builds the scripted menus: the server's menu scripts, the offers of the trader and the slots.
 */
public final class ScriptRunner {
   /**
    * Created on the first getInstance call and kept for the life of the program.
    */
   private static ScriptRunner instance;
   /** The items the player holds (ItemEntry), from the last script. */
   public static Vector items = new Vector();
   /** The slots taken: list 0 for items of type 1, list 1 for type 4. */
   public static Vector[] typeLists = {new Vector(), new Vector()};
   /** The items' details, from the last script. */
   private static Vector infos = new Vector();

   public static ScriptRunner getInstance() {
      if (instance == null) {
         instance = new ScriptRunner();
      }
      return instance;
   }

   /**
    * The entries of the menu shown: ItemButton subtracts their count from the menu's, so the item
    * at index 0 of items, the first item button, sets the header whatever entries come before it.
    */
   public static Vector getItems() {
      return MenuManager.items;
   }

   /** The script's item or the trader's offer with the id, or null. */
   public static ItemInfo findItemInfo(int id) {
      Vector offers = TradeScreen.getInstance().offers;
      // Script items are searched before the trader's offers, so a script item hides an offer with
      // the same id.
      for (int i = 0; i < infos.size() + offers.size(); i++) {
         // Offers follow the script items in one index range: with 3 infos, index 4 is offer 1.
         ItemInfo info = (ItemInfo) (i < infos.size() ? infos.elementAt(i) : offers.elementAt(i - infos.size()));
         if (info.id == id) {
            return info;
         }
      }
      return null;
   }

   /** The offers' menu; choosing one sets the trade (kind 2) or the build selection. */
   public final void showOffers(byte kind, Vector offers) {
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
         entries.addElement(new MenuCommand(Strings.slotsTitle + " " + s.slot, s.type == 4 ? (Action) new SlotAction2(this, s) : new SlotAction1(this, s)));
      }
      GameApp.menu.show(entries, 0);
   }

   /**
    * Runs a menu script of the server (packet 41): the header, the entry count, then per entry
    * its kind, its label and its fields. Kind 0 does nothing; 1 is an item the player holds (byte
    * id, int count, byte type), chosen to close its entry; 2 an offer's icon (byte id, byte mode)
    * that sets the trade or build selection; 3 a slot (byte slot, byte mode 1 or 2).
    */
   public final void run(DataInputStream in) throws IOException {
      String header = in.readUTF();
      // Both lists are emptied before any entry is read, so a script that fails partway leaves
      // only the entries read so far.
      items.removeAllElements();
      infos.removeAllElements();
      Vector entries = new Vector();
      // readByte is signed: a count of 0 or above 127 reads as 0 or less and shows an empty menu.
      for (int n = in.readByte(); n > 0; n--) {
         byte kind = in.readByte();
         String label = in.readUTF();
         if (kind == 1) {
            ItemInfo info = new ItemInfo();
            info.id = in.readByte();
            // The count lies between the id and the type in the packet, so these reads must keep
            // this order.
            items.addElement(new ItemEntry(info.id, in.readInt()));
            info.type = in.readByte();
            info.text = label;
            info.headerId = header;
            infos.addElement(info);
            // The index is fixed here; close removes by index, so every later item's index then
            // shifts down by one.
            entries.addElement(new ItemButton(this, label, new DelayedCloseTask(this, items.size() - 1), items.size() - 1));
         } else if (kind == 2) {
            int id = in.readByte();
            // The id is read before the mode. findItemInfo may find an item read earlier in this
            // script, or return null.
            entries.addElement(new IconButton(this, label, new SetValueAction(this, in.readByte(), new ItemEntry(id, 1)), findItemInfo(id)));
         } else if (kind == 3) {
            Slot slot = new Slot();
            slot.slot = in.readByte();
            // Any mode byte other than 1 takes SlotAction2. These slots keep type and count 0.
            entries.addElement(new MenuCommand(label, in.readByte() == 1 ? (Action) new SlotAction1(this, slot) : new SlotAction2(this, slot)));
         } else {
            entries.addElement(new MenuCommand(label, new NoopAction(this)));
         }
      }
      GameApp.menu.show(entries, 0);
   }

   /** Closes the entry at the index of the items. */
   public static void close(ScriptRunner runner, int index, int arg) {
      // An index out of range still closes the menu.
      if (index >= 0 && index < items.size()) {
         items.removeElementAt(index);
      }
      GameApp.closeMenu();
   }
}
