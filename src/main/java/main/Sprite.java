package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into frames of the same size, numbered row by row.
 */
public final class Sprite {
   private final Image image;
   public final int width;
   public final int height;

   public Sprite(Image image, int width, int height) {
      this.image = image;
      this.width = width;
      this.height = height;
   }

   /** The sprite of the named image of the loaded bundle. */
   public static Sprite create(String name, int width, int height) {
      return new Sprite(ResourceLoader.loadImage(name), width, height);
   }

   public final void draw(int frame, int x, int y, int transform, Graphics g) {
      this.draw(frame, x, y, transform, 0, g);
   }

   public final void draw(int frame, int x, int y, int transform, int anchor, Graphics g) {
      // The floor of 1 keeps an image smaller than a frame from giving a count of 0 and a division
      // by zero below.
      int columns = Math.max(1, this.image.getWidth() / this.width);
      int count = columns * Math.max(1, this.image.getHeight() / this.height);
      // The frame counts as an unsigned byte, then wraps: with 4 frames, -1 becomes 255 and so
      // frame 3.
      int f = (frame & 0xFF) % count;
      // With 3 columns, frame 4 is row 1, column 1.
      g.drawRegion(this.image, f % columns * this.width, f / columns * this.height, this.width, this.height, transform, x, y, anchor);
   }
}
