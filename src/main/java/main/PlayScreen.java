package main;

/**
 * The world's screen while a city is being chosen: state 5 once one is, with its id.
 */
public final class PlayScreen {
   public int state;
   /**
    * This is -1 until openCity sets it; OpenMenuAction sends it while state is 5.
    */
   public int cityId = -1;
}
