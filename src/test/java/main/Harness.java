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
      if (socket == null) {
         ServerSocket server = new ServerSocket(0);
         File jad = File.createTempFile("harness", ".jad");
         FileWriter w = new FileWriter(jad);
         w.write("MIDlet-1: T, , main.GameMidlet\nMIDlet-Name: T\nMIDlet-Vendor: T\nMIDlet-Version: 1.0\n"
               + "Server-Host: localhost\nServer-Port: " + server.getLocalPort() + "\n");
         w.close();
         org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "main.GameMidlet"});
         socket = server.accept();
         socket.setSoTimeout(3000);
         toClient = new DataOutputStream(socket.getOutputStream());
         fromClient = new DataInputStream(socket.getInputStream());
      }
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
         new Packet((byte) type, bytes.toByteArray()).write(toClient);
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
      do {
         p = request();
      } while (p.type != (byte) type);
      return p;
   }

   /** Drops the requests sent so far. */
   static void drain() throws Exception {
      Thread.sleep(30);
      while (fromClient.available() > 0) {
         request();
      }
   }

   /** Presses a key: 0 to 9, or 2, 4, 6, 8 and 5 for the arrows and fire. */
   static void key(int k) throws Exception {
      synchronized (GameApp.class) {
         GameApp.instance.key(javax.microedition.lcdui.Canvas.KEY_NUM0 + k);
      }
      frames(2);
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
      for (int i = 0; i <= MenuManager.itemCount; i++) {
         Command2 c = MenuManager.selectedCommand();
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
      int end = GameApp.frameCount + n;
      long deadline = System.currentTimeMillis() + 5000;
      while (GameApp.frameCount < end && System.currentTimeMillis() < deadline) {
         Thread.sleep(5);
      }
   }

   /** A private field of the program's object, for what no screen shows. */
   static Object field(Object owner, String name) throws Exception {
      java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
   }

   /** A room of the given kind: packet 8 with the sender bytes 1 and 61, owner 7 and the seats. */
   static void room(int[] ids, String[] names) throws Exception {
      Out p = packet(8).b(1).b(61).i(ids[0]).i(ids[0]);
      for (int i = 0; i < ids.length; i++) {
         p.i(ids[i]);
         if (ids[i] != -1) {
            p.u(names[i]).i(1000 * (i + 1)).b(0).i(4).z(false).s(1);
         }
      }
      p.send();
   }
}
