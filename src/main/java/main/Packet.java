package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One packet of the game protocol, framed the same way both ways: a type byte, the payload
 * length as an unsigned short, then the payload.
 */
public final class Packet {
   public byte type;
   private byte[] payload;
   /**
    * in is set only for packets that arrived; buffer and out are set only for packets being
    * written.
    */
   private DataInputStream in;
   private ByteArrayOutputStream buffer;
   private DataOutputStream out;

   /** A packet to be written. */
   public Packet(byte type) {
      this.type = type;
      this.buffer = new ByteArrayOutputStream();
      this.out = new DataOutputStream(this.buffer);
   }

   /** A packet that arrived. */
   public Packet(byte type, byte[] payload) {
      this.type = type;
      this.payload = payload;
      this.in = new DataInputStream(new ByteArrayInputStream(payload));
   }

   public final DataInputStream input() {
      return this.in;
   }

   public final DataOutputStream out() {
      return this.out;
   }

   public final byte[] payload() {
      // An arrived packet returns its own payload; a written one returns a copy of what has been
      // written so far.
      return this.payload != null ? this.payload : this.buffer.toByteArray();
   }

   public static Packet read(DataInputStream in) throws IOException {
      byte type = in.readByte();
      // The length is unsigned, from 0 to 65535; a length of 0 gives an empty payload.
      byte[] data = new byte[in.readUnsignedShort()];
      in.readFully(data);
      return new Packet(type, data);
   }

   public final void write(DataOutputStream stream) throws IOException {
      byte[] data = this.payload();
      stream.writeByte(this.type);
      // writeShort keeps the low 16 bits, so a payload over 65535 bytes gets a wrapped length.
      stream.writeShort(data.length);
      stream.write(data);
      // Flushed so the packet leaves at once instead of waiting in a buffered stream.
      stream.flush();
   }
}
