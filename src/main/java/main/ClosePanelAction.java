/*
 * Action that rebuilds the route list of the city screen it was given.
 */
package main;

final class ClosePanelAction implements Action {
   private CityScreen panel;

   ClosePanelAction(CityScreen panel) {
      this.panel = panel;
   }

   public final void run() {
      this.panel.buildRouteList();
   }
}
