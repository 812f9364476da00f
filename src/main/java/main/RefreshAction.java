/*
 * Action that calls goBack on the city screen it holds.
 */
package main;

final class RefreshAction implements Action {
   private CityScreen panel;

   RefreshAction(CityScreen panel) {
      this.panel = panel;
   }

   public final void run() {
      this.panel.goBack();
   }
}
