package main;

import javax.microedition.lcdui.Graphics;

/**
 * An item offered for trade: its id, the two nibbles of its grade, whether it can be used and is
 * equipped, its value and the value's text.
 */
public final class ItemInfo {
   public byte id;
   public byte low;
   public byte high;
   public boolean usable;
   public boolean equipped;
   public int value;
   public String text = "";
   public String headerId;
   public int type;

   /** Draws the item's icon at the point, with its text to the right. */
   public final void draw(Graphics g, int x, int y, int transform, int anchor) {
      Icons.draw(g, this.id, x, y, anchor);
      // Equipped items are drawn yellow, others white.
      g.setColor(this.equipped ? 0xFFFF00 : 0xFFFFFF);
      // The text starts one itemWidth to the right. With anchor 3 it is raised half a line to
      // centre on y.
      GameApp.textFont.drawString(g, this.text, x + MenuManager.itemWidth, y - (anchor == 3 ? GameApp.textFont.getHeight() / 2 : 0), 0);
   }
}
