package main;

/**
 * Takes the packets that the reader hands on while it is the registered handler.
 */
public interface PacketHandler {
   /**
    * Called once per packet, with its payload ready to read through input().
    */
   void handlePacket(Packet packet);
}
