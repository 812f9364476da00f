/*
 * Shows a prompt with a toggle listener on the first open and an alert on later ones. showMenu
 * hides any open menu and clears input, then lists one command per label, each carrying the given
 * values and its label index for its choice action.
 */
package main;

import java.util.Vector;

import main.GameApp;

public final class MenuController {
   private boolean initialized = false;
   public static boolean musicEnabled;

   public final void open() {
      if (!this.initialized) {
         GameApp.prompt(Strings.promptText, new ToggleListener(this));
      } else {
         GameApp.showMessage(Strings.alertText);
      }

      this.initialized = true;
   }

   public final void showMenu(int i, byte j, String[] k, short[] id) {
      if (GameApp.menu.visible || GameApp.menu.dirty) {
         GameApp.menu.visible = false;
         GameApp.menu.dirty = false;
      }

      GameApp.resetInput();
      Vector commands = new Vector();

      for(int idx = 0; idx < k.length; ++idx) {
         commands.addElement(new MenuCommand(k[idx], new MenuChoiceAction(this, i, j, idx)));
      }

      GameApp.menu.show(commands, 0, id);
   }
}
