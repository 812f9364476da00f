package main;

/**
 * A point with the anchor of what is drawn there; frame is the speed of a drifting sprite.
 */
public final class Point {
   public int x;
   public int y;
   public int anchor;
   /**
    * Neither constructor sets frame, so it starts at 0.
    */
   public int frame;

   public Point() {
   }

   public Point(int x, int y, int anchor) {
      this.x = x;
      this.y = y;
      this.anchor = anchor;
   }
}
