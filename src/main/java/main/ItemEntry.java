package main;

/**
 * An item the player holds: its id and how many.
 */
public final class ItemEntry {
   public int id;
   /**
    * ItemButton subtracts the placed ones from this to show what remains.
    */
   public int count;

   public ItemEntry(int id, int count) {
      this.id = id;
      this.count = count;
   }
}
