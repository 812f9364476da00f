package main;

import javax.microedition.lcdui.Graphics;

/**
 * A figure built of regions of an image, each at an offset in tiles.
 */
public final class Animation extends ItemType {
   public short imageIndex;
   public short[] regionIndices;
   public byte[] offsetX;
   public byte[] offsetY;

   /** Draws every part of the figure at the point. */
   public final void drawFrame(Graphics g, int x, int y, int anchor) {
      // regionIndices, offsetX and offsetY are parallel, so both offset arrays must be at least as
      // long as regionIndices.
      for (int i = 0; i < this.regionIndices.length; i++) {
         Region r = ItemTable.regions[this.regionIndices[i]];
         // Offsets are in tiles, e.g. offsetX 2 with a tile size of 16 draws 32 pixels right of x.
         ItemTable.drawTile(g, this.imageIndex, r.x, r.y, r.width, r.height, x + this.offsetX[i] * Config.tileSize, y + this.offsetY[i] * Config.tileSize, anchor, 0);
      }
   }
}
