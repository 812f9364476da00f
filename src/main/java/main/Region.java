package main;

/**
 * A rectangle of an image, in tiles.
 */
public final class Region {
   public int x;
   public int y;
   /**
    * width and height count tiles, like x and y.
    */
   public int width;
   public int height;
}
