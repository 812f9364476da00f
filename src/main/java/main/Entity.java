package main;

/**
 * Something placed on a screen at a position.
 */
public class Entity {
   /**
    * Public so that screens and subclasses move it directly.
    */
   public int posX;
   public int posY;
}
