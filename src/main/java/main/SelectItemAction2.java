/*
 * Action that sends the value 1 with its slot number through the packet writer, then closes the
 * menu.
 */
package main;

import main.GameApp;

final class SelectItemAction2 implements Action {
   private final int slot;

   SelectItemAction2(CityScreen owner, int slot) {
      this.slot = slot;
   }

   public final void run() {
      PacketWriter.getInstance().sendByteInt(1, this.slot);
      GameApp.closeMenu();
   }
}
