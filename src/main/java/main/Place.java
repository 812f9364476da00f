package main;

/**
 * A named actor: a player's seat, or a place of the map.
 */
public class Place extends Actor {
   /** The anchor that centres a drawing on its point. */
   public static int anchorCenter = 3;
   /**
    * Starts empty, so a place whose name is never read joins into text as nothing.
    */
   public String name = "";
}
