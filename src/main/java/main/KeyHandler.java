package main;

/**
 * Keys of a table that no command takes: key 0 opens the chat input.
 */
public final class KeyHandler {
   private static KeyHandler instance;

   public static KeyHandler getInstance() {
      if (instance == null) {
         instance = new KeyHandler();
      }
      return instance;
   }

   public final void keyPressed(int key, StringListener listener) {
      // Any other key does nothing.
      if (key == 0) {
         GameApp.prompt(Strings.chatPrompt, listener);
      }
   }
}
