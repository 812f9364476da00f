package main;

/**
 * A holding of the player: what a request at a cell is made for.
 */
public final class Holding {
   public int id;

   /**
    * The id is kept as given, with no range check.
    */
   public Holding(int id) {
      this.id = id;
   }
}
