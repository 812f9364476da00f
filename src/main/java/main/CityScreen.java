package main;

import java.util.Vector;

/**
 * The player's city: its page of text, its menu (the routes between the map's places, the map's
 * item types, the slots, the main menu, back and reset) and the map button that the menus share.
 */
public final class CityScreen extends BaseScreen {
   private static CityScreen instance;
   public static Vector extraItems = new Vector();
   public static int regionCell;
   public static int regionLayout;
   /** The player's city once the server has named the player, or null. */
   public static City selectedCity;
   public MenuCommand mapButton;

   private CityScreen() {
      this.mapButton = new MenuCommand(Strings.mapLabel, new ScreenAction(MenuScreen.instance, (byte) 2));
      this.leftCommand = new MenuCommand(Strings.menuText, 0);
      this.rightCommand = new MenuCommand(Strings.backLabel, new RefreshAction(this));
   }

   public static CityScreen getInstance() {
      if (instance == null) {
         instance = new CityScreen();
      }
      return instance;
   }

   /** Shows the city's page over the screen it came from. */
   public final void initialize() {
      // An id of -1 means the server has not named the player yet.
      selectedCity = GameMidlet.player.id != -1 ? GameMidlet.player : null;
      this.show(Strings.menuCity, GameMidlet.player.name);
   }

   /** The map's objects, the nodes of the routes; none before a map came. */
   private static Vector mapObjects() {
      // Null before any map arrives. An empty vector stands in, so the callers loop over nothing.
      Vector objects = MapScreen.getInstance().objects;
      return objects != null ? objects : new Vector();
   }

   private void show(String title, String line) {
      this.title = title;
      // Replaces the whole page with the single line.
      this.lines.removeAllElements();
      this.lines.addElement(line);
      this.openOver();
   }

   public final void showWelcome() {
      this.show(Strings.menuCity, Strings.welcomeText);
   }

   /** The page of an item type. */
   public final void showDetail(int id) {
      this.show(Strings.detailTitle, Strings.detailTitle + " " + id);
   }

   /** The trade routes: one entry a node, and one that lists them again. */
   public final void openRouteDialog() {
      Vector entries = new Vector();
      Vector objects = mapObjects();
      for (int i = 0; i < objects.size(); i++) {
         MapObject o = (MapObject) objects.elementAt(i);
         // Each entry selects the node with that object's id.
         entries.addElement(new MenuCommand(Strings.routeLabel + " " + o.label, new SelectNodeAction(this, new MapNode(o.id))));
      }
      entries.addElement(new MenuCommand(Strings.refreshText, new ClosePanelAction(this)));
      GameApp.menu.show(entries, 0);
   }

   /** Lists the routes on the city's page. */
   public final void buildRouteList() {
      this.title = Strings.menuRoute;
      this.lines.removeAllElements();
      Vector objects = mapObjects();
      for (int i = 0; i < objects.size(); i++) {
         this.lines.addElement(Strings.routeLabel + " " + ((MapObject) objects.elementAt(i)).label);
      }
      // show replaces the lines with one empty line, so the list is built again after it.
      if (GameApp.currentScreen != this) {
         this.show(Strings.menuRoute, "");
         this.buildRouteList();
      }
   }

   /** 0 opens the city's menu. */
   public final void handleCommand(int id) {
      Vector entries = new Vector();
      entries.addElement(new MenuCommand(Strings.menuRoute, new ClosePanelAction(this)));
      Vector objects = mapObjects();
      // Several objects can share an item type, so each type is listed only once. Unknown types,
      // which come back null, are skipped.
      Vector listed = new Vector();
      for (int i = 0; i < objects.size(); i++) {
         ItemType type = ItemTable.getItem(((MapObject) objects.elementAt(i)).item);
         if (type != null && !listed.contains(type)) {
            listed.addElement(type);
            entries.addElement(new MenuCommand(Strings.detailTitle + " " + type.id, new ReturnAction(this, type)));
         }
      }
      // One entry is added for each slot the screen switcher holds, after the item types.
      Vector slots = ScreenSwitcher.getInstance().items;
      for (int i = 0; i < slots.size(); i++) {
         Slot s = (Slot) slots.elementAt(i);
         entries.addElement(new MenuCommand(Strings.slotsTitle + " " + s.slot, new SelectItemAction2(this, s.slot)));
      }
      entries.addElement(new MenuCommand(Strings.menuText, new OpenMenuAction(this)));
      // The same button object built in the constructor, shared by both menus.
      entries.addElement(this.mapButton);
      entries.addElement(new MenuCommand(Strings.resetText, new ResetAction(this)));
      GameApp.menu.show(entries, 0);
   }

   /** Returns to the screen the city was opened from. */
   public final void goBack() {
      // With no screen to return to, it falls back to the main menu.
      if (this.back != null) {
         this.returnBack();
      } else {
         returnToMenu();
      }
   }

   public static void returnToMenu() {
      MenuScreen.open(0);
   }
}
