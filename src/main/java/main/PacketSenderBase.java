package main;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes outgoing packets: beginPacket starts one, the put methods and stream.out() add its
 * fields, endPacket sends it on the connection.
 */
public abstract class PacketSenderBase {
   /** The connection to the game server, set once it is open. */
   public static DataOutputStream output;
   /**
    * This is the packet being built; beginPacket replaces it, so only one packet is built at a
    * time.
    */
   protected Packet stream;

   protected final void beginPacket(byte type) {
      this.stream = new Packet(type);
   }

   protected final void putByte(byte value) {
      // The writes go to an in-memory ByteArrayOutputStream, so the IOException is ignored here.
      try {
         this.stream.out().writeByte(value);
      } catch (IOException e) {
      }
   }

   protected final void putShort(short value) {
      try {
         this.stream.out().writeShort(value);
      } catch (IOException e) {
      }
   }

   protected final void putInt(int value) {
      try {
         this.stream.out().writeInt(value);
      } catch (IOException e) {
      }
   }

   protected final void putString(String value) {
      try {
         this.stream.out().writeUTF(value);
      } catch (IOException e) {
      }
   }

   protected final void endPacket() {
      send(this.stream);
   }

   /**
    * Synchronized on the class so packets sent from different threads are not interleaved on the
    * stream.
    */
   public static synchronized void send(Packet packet) {
      // Until the connection is open, packets are dropped without notice.
      if (output == null) {
         return;
      }
      try {
         packet.write(output);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
