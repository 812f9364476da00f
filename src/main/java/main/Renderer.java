package main;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers of the card tables: the arrows beside a card that moves, and filled boxes.
 */
public final class Renderer {
   public static Sprite arrowSprite;

   public static void fillBox(int x, int y, int w, int h, int color, Graphics g) {
      g.setColor(color);
      g.fillRect(x, y, w, h);
   }

   static {
      ResourceLoader.load(Strings.imagesBundle);
      // Each side is 10 times Config.scale; at scale 2 the sprite is 20 by 20.
      arrowSprite = Sprite.create("mv", 10 * Config.scale, 10 * Config.scale);
      ResourceLoader.release();
   }
}
