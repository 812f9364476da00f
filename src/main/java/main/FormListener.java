/*
 * Handles the commands of the map's text form: OK sends the field's text to the server as bytes;
 * then either command puts the canvas back on the display and makes the map screen current again.
 */
package main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * The map's text form: OK sends what was typed, cancel sends nothing; both return to the map.
 */
final class FormListener implements CommandListener {
   private final MapScreen screen;
   private final Command ok;
   private final TextField field;

   FormListener(MapScreen screen, Command ok, TextField field) {
      this.screen = screen;
      this.ok = ok;
      this.field = field;
   }

   public final void commandAction(Command c, Displayable d) {
      // Takes the class lock that step, paint and the canvas's key and pointer handlers hold, so
      // the send and the screen change never land in the middle of a frame.
      synchronized (GameApp.class) {
         if (c == this.ok) {
            PacketWriter.getInstance().sendBytes(true, this.field.getString().getBytes());
         }
         Display.getDisplay(GameMidlet.midlet).setCurrent(GameApp.instance);
         this.screen.activate();
      }
   }
}
