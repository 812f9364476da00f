package main;

import java.util.Vector;

/**
 * The player's walk over the map, cell by cell, and the places along it. Its static members take
 * the roster they act on.
 */
public final class Roster extends BaseScreen {
   private static Roster instance;
   /** The cells of the walk, {col, row} each; a col of -1 is a step that stays put. */
   private static Vector steps = new Vector();
   /** The places that can be chosen, with their cells in posX and posY. */
   public Vector places = new Vector();
   private int col;
   private int row;
   private int targetCol = -1;
   private int targetRow = -1;
   private int index;
   private int mode;
   private int offsetX;
   private int offsetY;
   private int lastOffsetX;
   private int lastOffsetY;
   private boolean active;
   private boolean locked;
   private String name = "";

   public static Roster getInstance() {
      if (instance == null) {
         instance = new Roster();
      }
      return instance;
   }

   public static int count() {
      return steps.size();
   }

   public static int index(Roster r) {
      return r.index;
   }

   public static void setIndex(Roster r, int index) {
      r.index = index;
   }

   public static void setMode(Roster r, int mode) {
      r.mode = mode;
   }

   public static int targetCol(Roster r) {
      return r.targetCol;
   }

   public static int targetRow(Roster r) {
      return r.targetRow;
   }

   public static void setCol(Roster r, int col) {
      r.col = col;
   }

   public static void setRow(Roster r, int row) {
      r.row = row;
   }

   public static int getX(Roster r) {
      return r.col;
   }

   public static int getY(Roster r) {
      return r.row;
   }

   public static void setName(Roster r, String name) {
      r.name = name;
   }

   public static void setActive(Roster r, boolean active) {
      r.active = active;
   }

   public static void setLocked(Roster r, boolean locked) {
      r.locked = locked;
   }

   public static void setOffsetX(Roster r, int x) {
      r.offsetX = x;
   }

   public static void setOffsetY(Roster r, int y) {
      r.offsetY = y;
   }

   public static int lastOffsetX(Roster r) {
      return r.lastOffsetX;
   }

   public static int lastOffsetY(Roster r) {
      return r.lastOffsetY;
   }

   /** Stops the walk and remembers the view's offsets. */
   public static void reset(Roster r) {
      r.mode = 0;
      r.lastOffsetX = r.offsetX;
      r.lastOffsetY = r.offsetY;
   }

   /** Opens the place at the index of the list. */
   public static void openEntry(Roster r, int index, String title) {
      r.locked = false;
      r.title = title;
   }
}
