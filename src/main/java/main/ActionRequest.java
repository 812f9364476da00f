package main;

/**
 * A request of the world: its kind, the position in pixels, a count and the holding it is for.
 */
public final class ActionRequest {
   public final int kind;
   public final int x;
   public final int y;
   public final int count;
   public final int holdingId;

   /**
    * Every field is final, so a request never changes once built; x and y are in pixels.
    */
   public ActionRequest(int kind, int x, int y, int count, int holdingId) {
      this.kind = kind;
      this.x = x;
      this.y = y;
      this.count = count;
      this.holdingId = holdingId;
   }
}
