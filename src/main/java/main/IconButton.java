/*
 * Menu command that draws itself as its item icon at the given point, keeping the parent command's
 * label and action.
 */
package main;

import javax.microedition.lcdui.Graphics;

final class IconButton extends MenuCommand {
   private final ItemInfo icon;

   IconButton(ScriptRunner owner, String label, Action action, ItemInfo icon) {
      super(label, action);
      this.icon = icon;
   }

   public final void draw(Graphics graphics, int x, int y) {
      this.icon.draw(graphics, x, y, 0, 3);
   }
}
