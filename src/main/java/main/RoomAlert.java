package main;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * Tells the player that a table filled up, with the device's alarm sound.
 */
public final class RoomAlert {
   public final void trigger() {
      // No sound is played before the midlet is set, because Display needs it.
      if (GameMidlet.midlet != null) {
         AlertType.ALARM.playSound(Display.getDisplay(GameMidlet.midlet));
      }
   }
}
