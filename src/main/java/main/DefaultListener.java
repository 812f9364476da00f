package main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Takes the climbing game's packets while ArrangeScreen is the table. Each starts with the two
 * sender bytes, and a packet whose bytes fail the check is dropped.
 */
public final class DefaultListener implements PacketHandler {
   public static DefaultListener instance;

   public final void handlePacket(Packet packet) {
      try {
         DataInputStream in = packet.input();
         if (!GameScreen.matchesState(in.readByte(), in.readByte())) {
            return;
         }
         ArrangeScreen screen = ArrangeScreen.getInstance();
         switch (packet.type) {
            case 30: {
               // A deal: the first player, the turn limit in seconds, then the hand's codes.
               int first = in.readInt();
               byte seconds = in.readByte();
               // readCodes takes every remaining byte, so the codes must come last. An empty rest
               // gives an empty hand.
               byte[] codes = readCodes(in);
               Vector hand = new Vector();
               for (int i = 0; i < codes.length; i++) {
                  hand.addElement(new CardItem(codes[i]));
               }
               screen.open(first, seconds, hand);
               break;
            }
            case 31: {
               // A play: who played, who is next, then the codes played.
               int player = in.readInt();
               int next = in.readInt();
               screen.receiveItems(player, readCodes(in), next);
               break;
            }
            case 32: {
               // A pass: who passed, who is next, and whether the table is cleared for a new lead.
               int player = in.readInt();
               int next = in.readInt();
               // Arguments are evaluated left to right, so the boolean is read after both ints.
               screen.showMessage(player, next, in.readBoolean());
               break;
            }
            case 33: {
               int player = in.readInt();
               screen.setAvailable(player, readCodes(in));
               break;
            }
            case 34: {
               int player = in.readInt();
               byte rank = in.readByte();
               int gold = in.readInt();
               // The last int is read as the call's final argument, after gold.
               ArrangeScreen.applyReward(player, rank, gold, in.readInt());
               break;
            }
            case 35:
               ArrangeScreen.requestRefresh();
               break;
            case 36:
               screen.showTitle(in.readUTF());
               break;
         }
         // Runs for every type that passes the check, unknown types included, but not for dropped
         // packets.
         GameApp.refresh();
      } catch (IOException e) {
         // Only I/O failures are caught here; other exceptions reach the caller.
         e.printStackTrace();
      }
   }

   /** The rest of the packet, one code a byte. */
   private static byte[] readCodes(DataInputStream in) throws IOException {
      // available() is taken as the number of bytes left in this packet.
      byte[] codes = new byte[in.available()];
      in.readFully(codes);
      return codes;
   }
}
