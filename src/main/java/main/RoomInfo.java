package main;

/**
 * The title of the room the player is in.
 */
public final class RoomInfo {
   /**
    * Starts empty, not null, so it can be joined into text directly.
    */
   public static String title = "";
}
