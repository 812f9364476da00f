package main;

/**
 * One slot of the player's slot list: its number, the type of what it holds and how many.
 */
public final class Slot {
   public byte slot;
   /**
    * Slots built by menu scripts set only slot; type and count stay 0.
    */
   public byte type;
   public byte count;
}
