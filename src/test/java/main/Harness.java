package main;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs the MIDlet once, headless in MicroEmulator, against a server played by the tests: they send
 * packets, read the requests and press keys.
 */
final class Harness {
   private static DataOutputStream toClient;
   private static DataInputStream fromClient;
   private static Socket socket;

   /** Starts the program (once) and drops the requests that are still unread. */
   static synchronized void start() throws Exception {
      // Socket is null only before the first call. Later calls just close the dialog and menu and
      // register the game's handler again.
      if (socket == null) {
         // Port 0 picks a free port. The JAD passes it as Server-Port, so the program connects
         // back here.
         ServerSocket server = new ServerSocket(0);
         File jad = File.createTempFile("harness", ".jad");
         FileWriter w = new FileWriter(jad);
         w.write("MIDlet-1: T, , main.GameMidlet\nMIDlet-Name: T\nMIDlet-Vendor: T\nMIDlet-Version: 1.0\n"
               + "Server-Host: localhost\nServer-Port: " + server.getLocalPort() + "\n");
         w.close();
         org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "main.GameMidlet"});
         socket = server.accept();
         // After 3 seconds with nothing to read, request() throws instead of hanging.
         socket.setSoTimeout(3000);
         toClient = new DataOutputStream(socket.getOutputStream());
         fromClient = new DataInputStream(socket.getInputStream());
      }
      // Calls into the program take the same lock as key() and soft().
      synchronized (GameApp.class) {
         GameApp.closeDialog();
         GameApp.closeMenu();
         GameMessageHandler.registerHandler();
      }
      frames(2);
      drain();
   }

   /** A packet to send; its fields are written to out(). */
   static final class Out {
      final int type;
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      final DataOutputStream out = new DataOutputStream(bytes);

      Out(int type) {
         this.type = type;
      }

      Out b(int v) throws IOException {
         out.writeByte(v);
         return this;
      }

      Out s(int v) throws IOException {
         out.writeShort(v);
         return this;
      }

      Out i(int v) throws IOException {
         out.writeInt(v);
         return this;
      }

      Out z(boolean v) throws IOException {
         out.writeBoolean(v);
         return this;
      }

      Out u(String v) throws IOException {
         out.writeUTF(v);
         return this;
      }

      Out raw(byte[] v) throws IOException {
         out.write(v);
         return this;
      }

      /** Sends the packet and waits until the program has handled it. */
      void send() throws Exception {
         // The type is cut to a byte, so 179 goes out as -77. request(int) compares with (byte)
         // type for the same reason.
         new Packet((byte) type, bytes.toByteArray()).write(toClient);
         // There is no reply to wait for. The sleep and three frames give the reader thread and
         // the game loop time to handle the packet.
         Thread.sleep(30);
         frames(3);
      }
   }

   static Out packet(int type) {
      return new Out(type);
   }

   /** The next request of the program. */
   static Packet request() throws IOException {
      return Packet.read(fromClient);
   }

   /** The next request of the given type; the others before it are skipped. */
   static Packet request(int type) throws IOException {
      Packet p;
      // Each skipped request is lost. If the type never comes, the socket timeout ends the wait
      // with an exception.
      do {
         p = request();
      } while (p.type != (byte) type);
      return p;
   }

   /** Drops the requests sent so far. */
   static void drain() throws Exception {
      // available() counts only bytes already buffered. The sleep lets requests in flight arrive
      // first, and one sent later survives.
      Thread.sleep(30);
      while (fromClient.available() > 0) {
         request();
      }
   }

   /** Presses a key: 0 to 9, or 2, 4, 6, 8 and 5 for the arrows and fire. */
   static void key(int k) throws Exception {
      synchronized (GameApp.class) {
         // KEY_NUM0 is 48, so k from 0 to 9 gives the codes of the characters '0' to '9'.
         GameApp.instance.key(javax.microedition.lcdui.Canvas.KEY_NUM0 + k);
      }
      frames(2);
   }

   /** Taps the screen at the point: a press, a frame for the screen to take it, and the release. */
   static void tap(int x, int y) throws Exception {
      GameApp.instance.pointerPressed(x, y);
      frames(2);
      GameApp.instance.pointerReleased(x, y);
      frames(3);
   }

   /** Taps the card a little right of its left edge, where no other card lies over it. */
   static void tap(CardItem card) throws Exception {
      // Card.x is the card's centre, so this lands one pixel inside the left edge.
      tap(card.x - GameScreen.cardWidth / 2 + 1, card.y - 20);
   }

   /** Presses the left (0), center (1) or right (2) soft key. */
   static void soft(int which) throws Exception {
      synchronized (GameApp.class) {
         GameApp.softKey(which);
      }
      frames(2);
   }

   /** Moves the menu's selection to the entry with the label and runs it. */
   static void choose(String label) throws Exception {
      // Checks itemCount + 1 selections with key 8 between them. A label that never shows up while
      // the menu is visible fails the test.
      for (int i = 0; i <= MenuManager.itemCount; i++) {
         MenuCommand c = MenuManager.selectedCommand();
         if (MenuManager.visible && c != null && label.equals(c.label)) {
            key(5);
            return;
         }
         key(8);
      }
      throw new AssertionError("no menu entry " + label);
   }

   /** Waits until the game loop has run n more frames. */
   static void frames(int n) throws InterruptedException {
      // Gives up after 5 seconds without failing if the loop stops counting frames.
      int end = GameApp.frameCount + n;
      long deadline = System.currentTimeMillis() + 5000;
      while (GameApp.frameCount < end && System.currentTimeMillis() < deadline) {
         Thread.sleep(5);
      }
   }

   /**
    * Opens the map from the menu and sends its data: a 30 by 30 map with Port at cell 0, Mine at
    * 45 and Fort at 899, all drawn with sprite 77 (none; the map's sprite 3 is the default).
    */
   static void map() throws Exception {
      packet(61).b(5).send();
      choose(Strings.mapLabel);
      ByteArrayOutputStream layout = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(layout);
      out.writeShort(1);
      out.writeShort(2);
      // 900 cells, one zero byte each, for the 30 by 30 map.
      out.writeShort(900);
      out.write(new byte[900]);
      byte[] png = hex("89504e470d0a1a0a0000000d4948445200000020000000100802000000f862ea0e0000001d49444154789c6388eab1a1296218b560d482510b462d18b56028580000c912441f46f8a1790000000049454e44ae426082");
      packet(-41).s(1).s(1).s(png.length).raw(png).send();
      packet(-16).s(1).b(0).b(0).b(2).b(2).send();
      packet(-40).s(1).s(5).s(1).b(1).s(0).b(0).b(0).send();
      packet(-15).s(1).s(3).s(1).s(0).s(5).send();
      packet(-37).raw(layout.toByteArray()).send();
      String[] labels = {"Port", "Mine", "Fort"};
      for (int i = 0; i < 3; i++) {
         // The length 4 fits each label's four characters.
         packet(-14).s(i + 1).s(77).s(4).raw(labels[i].getBytes()).send();
      }
      // Objects at cells 0, 45 (row 1, col 15) and 899, then columns, rows, picture, layout and
      // sprite ids.
      packet(-11).b(2).s(1).s(0).s(2).s(45).s(30).s(30).s(1).s(2).s(3).b(1).s(3).s(899).i(0).send();
   }

   static byte[] hex(String s) {
      byte[] b = new byte[s.length() / 2];
      for (int i = 0; i < b.length; i++) {
         // Two hex digits make one byte: "ff" is 255 and is stored as -1. An odd last digit is
         // ignored.
         b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
      }
      return b;
   }

   /** A private field of the program's object, for what no screen shows. */
   static Object field(Object owner, String name) throws Exception {
      // getDeclaredField looks only in the object's own class, not in its superclasses.
      java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
   }

   /** Where the player's bubble is drawn across the screen. */
   static int bubbleX(int player) throws Exception {
      return ((Integer) field(GameScreen.findCard(player).bubble, "posX")).intValue();
   }

   /** A room: packet 8 with the sender bytes 1 and 61, the first seat's player as owner, and the seats. */
   static void room(int[] ids, String[] names) throws Exception {
      // The first seat's id is written twice before the seats.
      Out p = packet(8).b(1).b(61).i(ids[0]).i(ids[0]);
      for (int i = 0; i < ids.length; i++) {
         p.i(ids[i]);
         // An empty seat (-1) is written as its id alone. A filled seat gets 1000, 2000 or 3000
         // gold by position.
         if (ids[i] != -1) {
            p.u(names[i]).i(1000 * (i + 1)).b(0).i(4).z(false).s(1);
         }
      }
      p.send();
   }
}
