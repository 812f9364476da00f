package main;

/**
 * An entity with an id that can speak: its speech bubble shows over it.
 */
public class Actor extends Entity {
   /** The facing of a figure that is drawn mirrored. */
   public static int flippedFacing = 1;
   /**
    * -1 until an id is set; the screens skip seats whose id is -1.
    */
   public int id = -1;
   public SpeechBubble bubble;
}
