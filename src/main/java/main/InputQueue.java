package main;

import java.util.Vector;

/**
 * Keys pressed between two frames; each frame turns them into the key flags.
 */
public final class InputQueue {
   private static InputQueue instance;
   private final Vector keys = new Vector();

   public static InputQueue getInstance() {
      if (instance == null) {
         instance = new InputQueue();
      }
      return instance;
   }

   public final void add(int key) {
      // Boxed, since a Vector holds only objects.
      this.keys.addElement(new Integer(key));
   }

   /** Sets the flag of the first key waiting; the rest wait for the next frames. */
   public final void drain(boolean[] flags) {
      // One key per frame, so quick presses are not merged into one frame.
      if (this.keys.size() > 0) {
         // The key is an index into flags and must lie within its length.
         flags[((Integer) this.keys.elementAt(0)).intValue()] = true;
         this.keys.removeElementAt(0);
      }
   }

   public final void clear() {
      this.keys.removeAllElements();
   }
}
