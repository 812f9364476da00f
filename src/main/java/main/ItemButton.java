/*
 * Menu command tied to one entry of the runner's item list, fetched by index at construction. It
 * draws that item's info offset by half a menu cell. When run while the menu is visible and its
 * index equals the item count minus the list size, it resets the menu and sets the header, first
 * to the item's header and then to a remaining-count text.
 */
package main;

import javax.microedition.lcdui.Graphics;

final class ItemButton extends MenuCommand {
   private ItemEntry item;
   private final int index;

   ItemButton(ScriptRunner owner, String label, Action action, int index) {
      super(label, action);
      this.index = index;
      ItemEntry itm = (ItemEntry)ScriptRunner.items.elementAt(index);
      this.item = itm;
   }

   public final void draw(Graphics graphics, int x, int y) {
      ItemInfo itm = ScriptRunner.findItemInfo(this.item.id);
      itm.draw(graphics, x + MenuManager.itemWidth / 2, y + MenuManager.itemWidth / 2, 0, 3);
   }

   public final void run() {
      if (MenuManager.visible && this.index == MenuManager.itemCount - ScriptRunner.getItems().size()) {
         MenuManager.reset();
         ItemInfo head = ScriptRunner.findItemInfo(this.item.id);
         MenuManager.setHeader(head.headerId);
         head = ScriptRunner.findItemInfo(this.item.id);
         int cnt = this.item.count;
         // Type 4 items subtract the size of the second type list and type 1 items the first;
         // other types show the raw count.
         if (head.type == 4) {
            cnt -= ScriptRunner.typeLists[1].size();
         } else if (head.type == 1) {
            cnt -= ScriptRunner.typeLists[0].size();
         }

         MenuManager.setHeader(new StringBuffer(String.valueOf(Strings.remainingText)).append(cnt).toString());
      }

   }
}
