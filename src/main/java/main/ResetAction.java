/*
 * Action that calls CityScreen.returnToMenu when run.
 */
package main;

final class ResetAction implements Action {
   private CityScreen panel;

   ResetAction(CityScreen panel) {
      this.panel = panel;
   }

   public final void run() {
      CityScreen.returnToMenu();
   }
}
