package main;

/**
 * A node of the trade routes.
 */
public final class MapNode {
   public int id;

   /**
    * Stores the given id as is; any int is accepted.
    */
   public MapNode(int id) {
      this.id = id;
   }
}
