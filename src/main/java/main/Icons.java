/*
 * Draws one square icon cut from a strip whose cell size is the strip's height; the strip loads on
 * first draw and stays cached.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The small icons, cells of one strip image, drawn by their id.
 */
public final class Icons {
   private static Image strip;

   public static void draw(Graphics g, int id, int x, int y, int anchor) {
      if (strip == null) {
         ResourceLoader.load(Strings.imagesBundle);
         strip = ResourceLoader.loadImage("ic");
         ResourceLoader.release();
      }
      int size = strip.getHeight();
      // Negative ids or ids past the strip's end draw nothing.
      if (id < 0 || (id + 1) * size > strip.getWidth()) {
         return;
      }
      g.drawRegion(strip, id * size, 0, size, size, 0, x, y, anchor);
   }
}
