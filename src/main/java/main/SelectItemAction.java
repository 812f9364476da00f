/*
 * Opens the region for the map object selected on MapScreen. It first pauses the app and records
 * the object's value and the given layout type in CityScreen's static fields.
 */
package main;

import main.GameApp;

final class SelectItemAction implements Action {

    private final byte type;

    SelectItemAction(HandlerRegistry registry, byte type) {
        this.type = type;
    }

    public final void run() {
        MapObject obj = (MapObject) MapScreen.getInstance().objects.elementAt(MapScreen.getInstance().selectedIndex);
        GameApp.pause();
        CityScreen.regionCell = obj.value;
        CityScreen.regionLayout = type;
        ScreenManager.getInstance().openRegion(type, obj.value);
    }
}
