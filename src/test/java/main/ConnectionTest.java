/*
 * Checks that the writer's framing and the reader's agree: a chat packet the program sends is read
 * off the socket and written straight back, and the handler must receive the same type and UTF
 * text.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The server link: packets both ways in the one framing. */
public class ConnectionTest {

   @Test
   public void aWrittenPacketReachesTheRegisteredHandlerThroughTheReader() throws Exception {
      Harness.start();
      final Packet[] got = new Packet[1];
      final String[] text = new String[1];
      // The game's handler is swapped for a recorder and restored in finally, so later tests still
      // reach the game's handler.
      PacketHandler saved = HandlerRegistry.getInstance().handler;
      HandlerRegistry.getInstance().handler = new PacketHandler() {
         public void handlePacket(Packet p) {
            got[0] = p;
            try {
               text[0] = p.input().readUTF();
            } catch (java.io.IOException e) {
               throw new RuntimeException(e);
            }
         }
      };
      try {
         GameMidlet.chatMode = 0;
         PacketWriter.getInstance().sendChat("hello there");
         Packet sent = Harness.request(55);
         // Type and payload are echoed unchanged, so a mismatch between the two framings shows as
         // a wrong type or text.
         Harness.packet(sent.type).raw(sent.payload()).send();
         assertEquals(55, got[0].type);
         assertEquals("hello there", text[0]);
      } finally {
         HandlerRegistry.getInstance().handler = saved;
      }
   }
}
