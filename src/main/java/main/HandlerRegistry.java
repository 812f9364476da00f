package main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds the handler that takes the server's packets. Its reader thread reads packets from the
 * connection; the game loop hands them to the handler, one frame at a time.
 */
public final class HandlerRegistry implements Runnable {
   private static HandlerRegistry instance;
   public PacketHandler handler;
   /**
    * Filled by the reader thread and drained by the game loop. Vector's methods are synchronized,
    * so each single add or remove is atomic.
    */
   private final Vector arrived = new Vector();
   private DataInputStream input;

   public static HandlerRegistry getInstance() {
      if (instance == null) {
         instance = new HandlerRegistry();
      }
      return instance;
   }

   /** Starts reading packets from the connection. */
   public final void start(DataInputStream in) {
      this.input = in;
      // Each call starts another reader thread on the given stream.
      new Thread(this).start();
   }

   public final void run() {
      try {
         while (true) {
            // The loop ends only when a read throws; that marks the game as no longer connected.
            this.arrived.addElement(Packet.read(this.input));
         }
      } catch (IOException e) {
         GameScreen.connected = false;
      }
   }

   /**
    * The packets of every part: 2 an alert (title and text), 3 a place to enter (code, level and
    * label), offered as a menu entry, 4 an extra entry of the main menu (id and label), 5 the count
    * of dialogs waiting for the map.
    */
   private void handleOwn(Packet packet) {
      try {
         if (packet.type == 2) {
            new ShowDialogAction(this, packet.input().readUTF(), packet.input().readUTF()).run();
         } else if (packet.type == 4) {
            CityScreen.extraItems.addElement(new ExtraItem(packet.input().readInt(), packet.input().readUTF()));
         } else if (packet.type == 5) {
            MapScreen.pendingCount = packet.input().readByte();
         } else {
            int code = packet.input().readInt();
            byte level = packet.input().readByte();
            Vector entries = new Vector();
            entries.addElement(new MenuCommand(packet.input().readUTF(), new SendCommandAction(this, code, level)));
            GameApp.menu.show(entries, 0);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /** The map's select command: it opens the region of the selected object. */
   public final MenuCommand selectCommand(byte type) {
      return new MenuCommand(Strings.selectText, new SelectItemAction(this, type));
   }

   /** Hands the packets that arrived to the handler; the app stops waiting. */
   public final void dispatch() {
      while (this.arrived.size() > 0) {
         // Oldest first, so packets are handled in the order they arrived. Each is removed before
         // handling, so it is handled once.
         Packet packet = (Packet) this.arrived.elementAt(0);
         this.arrived.removeElementAt(0);
         if (GameMidlet.app != null) {
            // Any arriving packet clears busy, whoever handles it.
            GameMidlet.app.busy = false;
         }
         // Types 2 to 5 are handled here whatever handler is set. Other types are dropped while no
         // handler is set.
         if (packet.type >= 2 && packet.type <= 5) {
            this.handleOwn(packet);
         } else if (this.handler != null) {
            this.handler.handlePacket(packet);
         }
      }
   }
}
