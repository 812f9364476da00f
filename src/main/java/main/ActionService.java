package main;

/**
 * Sends the world's requests to the server.
 */
public final class ActionService {
   private static ActionService instance;

   /**
    * Creates the single instance on first call; there is no locking, so first use belongs on one
    * thread.
    */
   public static ActionService getInstance() {
      if (instance == null) {
         instance = new ActionService();
      }
      return instance;
   }

   /** The request as the action packet: x and y, the kind, then the holding and the count. */
   public final void submit(ActionRequest request) {
      // The position packet always goes out before the id packet, and both carry the kind.
      PacketWriter.getInstance().sendActionShorts(request.x, request.y, request.kind);
      PacketWriter.getInstance().sendIdShortByte(request.holdingId, request.count, request.kind);
   }
}
