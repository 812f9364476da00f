package main;

/**
 * Sizes that the screens draw by: the art's scale, the text line heights and the tile size.
 */
public final class Config {
   /**
    * Multiplier for drawn art; City's figure size scales with it.
    */
   public static int scale = 1;
   /**
    * Line heights in pixels for the normal and small text.
    */
   public static byte lineHeight = 14;
   public static byte smallLineHeight = 12;
   /** How far below the top seat's name the turn timer is drawn. */
   public static int timerOffset = 14;
   /** Map regions are given in tiles of this many pixels. */
   public static int tileSize = 8;
}
