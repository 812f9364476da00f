package main;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the canvas, connects to the game server named by the Server-Host and
 * Server-Port attributes (localhost and 7707 by default), starts the reader and shows the title
 * screen until the server's packets lead on.
 */
public final class GameMidlet extends MIDlet implements Runnable {
   public static GameMidlet midlet;
   public static GameApp app;
   /** The local user; the room reuses this object for the local seat. */
   public static City player = new City();
   public static int chatMode;

   protected void startApp() {
      // startApp runs again after a pause; once app exists only the display is restored, so the
      // connection and the reader are set up only once.
      if (app != null) {
         Display.getDisplay(this).setCurrent(app);
         return;
      }
      midlet = this;
      app = new GameApp();
      Display.getDisplay(this).setCurrent(app);
      // Handlers are registered before connect starts the reader, so the first packets read
      // already find them.
      GameMessageHandler.registerHandler();
      GameMessageHandler.game = GameBoard.getInstance();
      TitleScreen.enter();
      app.start();
      this.connect();
   }

   private void connect() {
      String host = this.getAppProperty("Server-Host");
      String port = this.getAppProperty("Server-Port");
      try {
         // A missing attribute falls back on its own: with only Server-Host set, the port is still
         // 7707.
         SocketConnection socket = (SocketConnection) Connector.open("socket://" + (host == null ? "localhost" : host) + ":" + (port == null ? "7707" : port));
         PacketSenderBase.output = new DataOutputStream(socket.openOutputStream());
         HandlerRegistry.getInstance().start(new DataInputStream(socket.openInputStream()));
         // Set only after the output stream exists and the reader has started; any failure above
         // leaves it unchanged.
         GameScreen.connected = true;
      } catch (Exception e) {
         Display.getDisplay(this).callSerially(this);
      }
   }

   /** The no-server alert, run after the queued setCurrent(app) so that nothing covers it. */
   public void run() {
      showAlert(Strings.titleNotice, Strings.noServerText);
   }

   public static void showAlert(String title, String message) {
      // Does nothing before startApp has set midlet.
      if (midlet != null) {
         Display.getDisplay(midlet).setCurrent(new Alert(title, message, null, AlertType.INFO), app);
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }
}
