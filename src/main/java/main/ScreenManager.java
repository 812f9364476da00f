package main;

/**
 * Opens the lobby's screens by id: 0 the routes, 1 the status and 7 the city page, 2 the map,
 * 3 diplomacy, 4 trade, 5 the slots, 6 build, 14 help, 17 records, 18 the settings and 20 the
 * news. The server is asked for each screen's data; the map's data goes to the map's handler.
 */
public final class ScreenManager {
   private static ScreenManager instance;
   /** The settings and the server's menus. */
   public final MenuController menus = new MenuController();

   public static ScreenManager getInstance() {
      if (instance == null) {
         instance = new ScreenManager();
      }
      return instance;
   }

   public final void open(byte id) {
      this.open(id, null);
   }

   /** Opens the screen; title, where given, names what is asked for. */
   public final void open(byte id, String title) {
      if (id == 0) {
         CityScreen.getInstance().openRouteDialog();
      } else if (id == 1 || id == 7) {
         CityScreen.getInstance().initialize();
      } else if (id == 2) {
         // The map handler is registered before the request below is sent, so the map's reply goes
         // to it.
         MapMessageHandler.registerHandler();
         GameMidlet.app.mode = 1;
      } else if (id == 18) {
         this.menus.open();
      }
      // Every id, whether it matched above or not, is sent to the server as one byte after the
      // local setup.
      PacketWriter.getInstance().sendByteValue(id);
   }

   /** Enters a place of the world by its code and level; rand makes the request unique. */
   public final void enter(int code, byte level, int rand) {
      PacketWriter.getInstance().sendIntByteShort(code, level, rand);
   }

   /** Opens the city of a map node, cityId -1 when no city is selected; the world waits on it. */
   public final void openCity(int nodeId, int cityId) {
      // The city id goes first as the int and the node id second as the short.
      PacketWriter.getInstance().sendIdShort(cityId, nodeId);
      World.screen = new PlayScreen();
      // State 5 makes OpenMenuAction send this city id instead of opening the menu.
      World.screen.state = 5;
      World.screen.cityId = cityId;
      CityScreen.getInstance().initialize();
   }

   /** Asks for the region of a map object; the packets that follow are the game's. */
   public final void openRegion(byte type, int position) {
      PacketWriter.getInstance().sendIntBytes(position, type, 0);
      // From this point the game handler takes the incoming packets.
      GameMessageHandler.registerHandler();
   }
}
