package main;

/**
 * Opens the lobby's screens by id: 1 the map, 2 the city, 3 diplomacy, 4 trade, 5 the slots and
 * 6 build. The server is asked for the screen's data; the map's data goes to the map's handler.
 */
public final class ScreenManager {
   private static ScreenManager instance;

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
      if (id == 1) {
         MapMessageHandler.registerHandler();
      } else if (id == 2) {
         CityScreen.getInstance().initialize();
      }
      PacketWriter.getInstance().sendByteValue(id);
   }

   /** Enters a place of the world by its code and level; rand makes the request unique. */
   public final void enter(int code, byte level, int rand) {
      PacketWriter.getInstance().sendIntByteShort(code, level, rand);
   }

   /** Opens the city of a map node; cityId is -1 when no city is selected. */
   public final void openCity(int nodeId, int cityId) {
      PacketWriter.getInstance().sendIdShort(cityId, nodeId);
      CityScreen.getInstance().initialize();
   }

   /** Asks for the region of a map object; the packets that follow are the game's. */
   public final void openRegion(byte type, int position) {
      PacketWriter.getInstance().sendIntBytes(position, type, 0);
      GameMessageHandler.registerHandler();
   }
}
