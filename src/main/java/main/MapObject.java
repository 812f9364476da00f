package main;

/**
 * An object of the map. Packet -14 defines one: its id, the item drawn for it, its label's UTF-8
 * bytes and an optional extra value. Packet -11 places it: value is its cell, row * columns + col.
 */
public final class MapObject {
   public short id;
   public short value;
   public byte[] data;
   public short extra;
   /**
    * Tile column and row; MapScreen multiplies each by the tile size to place the object.
    */
   public int col;
   public int row;
   /** The marker's bob, 0 to 8. */
   public int frame;
   public short item;
   public String label = "";
}
