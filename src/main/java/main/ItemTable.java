package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map's data, loaded from the server's blobs (formats in the README): the images, the
 * regions, the figures and sprites drawn from them, the tile layouts and the object definitions.
 * Items are kept by id.
 */
public final class ItemTable {
   /**
    * Images, figures and sprites share this one array, indexed by id. A later entry with the same
    * id replaces the earlier one.
    */
   private static ItemType[] items = new ItemType[0];
   public static Region[] regions = new Region[0];
   private static Hashtable layouts = new Hashtable();
   private static Hashtable objects = new Hashtable();

   /** Makes room for ids below size. */
   public static void initialize(short size) {
      // The array only grows; existing entries are copied across.
      if (items.length < size) {
         ItemType[] grown = new ItemType[size];
         System.arraycopy(items, 0, grown, 0, items.length);
         items = grown;
      }
   }

   public static ItemType getItem(short id) {
      // An id that is negative or out of range gives null rather than throwing.
      return id >= 0 && id < items.length ? items[id] : null;
   }

   private static void put(ItemType item) {
      initialize((short) (item.id + 1));
      items[item.id] = item;
   }

   /** -41: count (short), then per image its id (short), length (short) and PNG bytes. */
   public static void loadEntries(byte[] data) throws IOException {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      // A zero or negative count reads nothing.
      for (int n = in.readShort(); n > 0; n--) {
         ItemType item = new ItemType();
         item.id = in.readShort();
         // The length is unsigned, so an image can take up to 65535 bytes.
         byte[] png = new byte[in.readUnsignedShort()];
         in.readFully(png);
         item.image = Image.createImage(png, 0, png.length);
         put(item);
      }
   }

   /**
    * -40: count (short), then per figure its id, image id (shorts), part count (byte) and per part
    * its region index (short) and x and y offsets in tiles (bytes).
    */
   public static void loadDefinitions(byte[] data) throws IOException {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      for (int n = in.readShort(); n > 0; n--) {
         Animation a = new Animation();
         a.id = in.readShort();
         a.imageIndex = in.readShort();
         // The part count is a signed byte.
         int parts = in.readByte();
         a.regionIndices = new short[parts];
         a.offsetX = new byte[parts];
         a.offsetY = new byte[parts];
         for (int i = 0; i < parts; i++) {
            a.regionIndices[i] = in.readShort();
            a.offsetX[i] = in.readByte();
            a.offsetY[i] = in.readByte();
         }
         put(a);
      }
   }

   /** -37: count (short), then per layout its id and length (shorts) and one tile index a byte. */
   public static void loadLayouts(byte[] data) throws IOException {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      for (int n = in.readShort(); n > 0; n--) {
         short id = in.readShort();
         byte[] tiles = new byte[in.readShort()];
         in.readFully(tiles);
         // Layouts have their own ids, apart from the item ids. An equal id replaces the earlier
         // layout.
         layouts.put(new Integer(id), tiles);
      }
   }

   /** -16: count (short), then per region its x, y, width and height in tiles (bytes). */
   public static void loadTiles(byte[] data) throws IOException {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      // Each -16 blob replaces all regions. A region's index is its position in the blob.
      regions = new Region[in.readShort()];
      for (int i = 0; i < regions.length; i++) {
         Region r = new Region();
         // Signed bytes, so a region can reach at most tile 127.
         r.x = in.readByte();
         r.y = in.readByte();
         r.width = in.readByte();
         r.height = in.readByte();
         regions[i] = r;
      }
   }

   /**
    * -15: count (short), then per sprite its id, image id, action id and figure id (shorts); the
    * action id names the region drawn whole when it is the figure's first.
    */
   public static void loadSprites(byte[] data) throws IOException {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      for (int n = in.readShort(); n > 0; n--) {
         SpriteTile s = new SpriteTile();
         s.id = in.readShort();
         s.imageIndex = in.readShort();
         s.actionId = in.readShort();
         s.animationId = in.readShort();
         put(s);
      }
   }

   /** Keeps an object's definition by its id. */
   public static void addObject(MapObject object) {
      // An equal id replaces the earlier definition.
      objects.put(new Integer(object.id), object);
   }

   /**
    * Builds the map: the objects of the list at their cells, with the item and label of their
    * definitions (the sprite for those without), the layout's tiles and the picture's tiles; then
    * shows it.
    */
   public static void applyLayout(Vector list, short columns, short rows, short picture, short structure, short sprite) {
      Vector placed = new Vector();
      for (int i = 0; i < list.size(); i++) {
         MapObject o = (MapObject) list.elementAt(i);
         MapObject def = (MapObject) objects.get(new Integer(o.id));
         // Value is a row-major cell index: value 23 with 10 columns gives column 3, row 2.
         o.col = o.value % columns;
         o.row = o.value / columns;
         // An object without a definition takes the sprite, an empty label and extra -1.
         o.item = def != null ? def.value : sprite;
         // Decoded with the platform's default encoding.
         o.label = def != null ? new String(def.data) : "";
         o.extra = def != null ? def.extra : -1;
         placed.addElement(o);
      }
      byte[] tiles = (byte[]) layouts.get(new Integer(structure));
      // With no layout for the structure, every tile is index 0.
      if (tiles == null) {
         tiles = new byte[columns * rows];
      }
      // With scale 2 a tile is 32 pixels.
      int size = 16 * Config.scale;
      ItemType image = getItem(picture);
      // With no picture, a blank image one tile in size stands in.
      Sprite tileset = new Sprite(image != null ? image.image : Image.createImage(size, size), size, size);
      MapScreen map = MapScreen.getInstance();
      // Columns and structure are passed as bytes, so they must stay within 127.
      map.setupMap(tileset, tiles, placed, (byte) columns, size, HandlerRegistry.getInstance().selectCommand((byte) structure));
      map.activate();
   }

   /** Draws a region, in tiles, of the image item. */
   public static void drawTile(Graphics g, short imageIndex, int x, int y, int w, int h, int px, int py, int anchor, int transform) {
      ItemType item = getItem(imageIndex);
      if (item != null && item.image != null) {
         // Tile units are scaled by tileSize: with tileSize 24, x 2 starts at 48 pixels.
         g.drawRegion(item.image, x * Config.tileSize, y * Config.tileSize, w * Config.tileSize, h * Config.tileSize, transform, px, py, anchor);
      }
   }

   /** Draws the item of a map object: a sprite, or the image itself. */
   public static void drawItem(Graphics g, short id, int x, int y, int anchor) {
      ItemType item = getItem(id);
      // Sprites are checked first since they are item types too. Any other entry draws its own
      // image, if it has one.
      if (item instanceof SpriteTile) {
         ((SpriteTile) item).drawSprite(g, x, y, 0, anchor);
      } else if (item != null && item.image != null) {
         g.drawImage(item.image, x, y, anchor);
      }
   }
}
