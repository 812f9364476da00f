/*
 * Action that clears input, opens the city screen's detail view for its item type's id, then hides
 * the menu manager.
 */
package main;

import main.GameApp;

final class ReturnAction implements Action {
   private final ItemType page;

   ReturnAction(CityScreen panel, ItemType itemType) {
      this.page = itemType;
   }

   public final void run() {
      GameApp.resetInput();
      CityScreen.getInstance().showDetail(this.page.id);
      MenuManager.getInstance().hide();
   }
}
