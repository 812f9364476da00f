package main;

/**
 * The world the player moves in: its screen and the view's position.
 */
public final class World {
   public static PlayScreen screen;
   /**
    * Static, so there is only one view position at a time.
    */
   public static int cameraX;
   public static int cameraY;
}
