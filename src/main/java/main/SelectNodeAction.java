/*
 * Opens the city view for a map node, passing the selected city's id, or -1 when no city is
 * selected.
 */
package main;

final class SelectNodeAction implements Action {

    private final MapNode node;

    SelectNodeAction(CityScreen screen, MapNode node) {
        this.node = node;
    }

    public final void run() {
        if (CityScreen.selectedCity != null) {
            ScreenManager.getInstance().openCity(node.id, CityScreen.selectedCity.id);
        } else {
            ScreenManager.getInstance().openCity(node.id, -1);
        }
    }
}
