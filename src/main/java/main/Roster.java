package main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The player's walk over the map, cell by cell, and the places along it: walk takes the steps one
 * a frame through the task queue; a place of the menu is walked to, then continue opens it. Its
 * static members take the roster they act on.
 */
public final class Roster extends BaseScreen {
   private static Roster instance;
   /** The cells of the walk, {col, row} each; a col of -1 is a step that stays put. */
   private static Vector steps = new Vector();
   /** The places that can be chosen, with their cells in posX and posY. */
   public Vector places = new Vector();
   private int col;
   private int row;
   /**
    * This is -1 until a step or place sets it; while it is -1, MoveCursorTask leaves the position
    * as it is.
    */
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
      // steps is static, so every roster shares one walk and this count; open replaces it.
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

   /**
    * Shows the roster of packet 42: the step count, then per step its col and row (bytes; col -1
    * stays put), the place count, then per place its id, name, col and row.
    */
   public final void open(DataInputStream in) throws IOException {
      steps.removeAllElements();
      // Counts and cells are signed bytes: a count of 0 or less adds nothing, and -1 fits as a
      // col.
      for (int n = in.readByte(); n > 0; n--) {
         // Java evaluates the array elements left to right, so col is read before row, in stream
         // order.
         steps.addElement(new int[] {in.readByte(), in.readByte()});
      }
      this.places.removeAllElements();
      for (int n = in.readByte(); n > 0; n--) {
         Place p = new Place();
         p.id = in.readInt();
         p.name = in.readUTF();
         // Here posX and posY hold the place's col and row, not pixels.
         p.posX = in.readByte();
         p.posY = in.readByte();
         this.places.addElement(p);
      }
      // The walk starts at the first step and stays stopped until command 1 sets mode 1.
      this.index = 0;
      this.mode = 0;
      this.locked = false;
      this.showList();
      this.activate();
   }

   private void showList() {
      this.title = Strings.rosterTitle + " " + this.name;
      this.lines.removeAllElements();
      for (int i = 0; i < this.places.size(); i++) {
         this.lines.addElement(((Place) this.places.elementAt(i)).name);
      }
      // Command 0 opens the places' menu and command 1 starts the walk; the list has no back
      // command.
      this.leftCommand = new MenuCommand(Strings.menuText, 0);
      this.centerCommand = new MenuCommand(Strings.walkLabel, 1);
      this.rightCommand = null;
   }

   /** 0 the places' menu, 1 walks the steps, 2 back to the list, 3 the open place's menu. */
   public final void handleCommand(int id) {
      Vector entries = new Vector();
      if (id == 0) {
         for (int i = 0; i < this.places.size(); i++) {
            entries.addElement(new MenuCommand(((Place) this.places.elementAt(i)).name, i));
         }
         // Each entry's id is the place's index, which onCommand uses to look the place up in
         // places.
         GameApp.menu.show(entries, 0);
      } else if (id == 1) {
         this.mode = 1;
      } else if (id == 2) {
         this.showList();
      } else if (id == 3) {
         // The same index field serves both the walk and the open place; here openEntry has set it
         // to the place.
         Place p = (Place) this.places.elementAt(this.index);
         entries.addElement(new MenuCommand(Strings.shopLabel, new ShopItemTask(this, p)));
         entries.addElement(new MenuCommand(Strings.claimLabel, new ConfirmAction(this, new Holding(p.id), p.name)));
         GameApp.menu.show(entries, 0);
      }
   }

   /** A place of the menu: the player walks to its cell and waits for continue. */
   public final void onCommand(int id) {
      Place p = (Place) this.places.elementAt(id);
      // The place's cell becomes the target that MoveCursorTask moves the player to.
      this.targetCol = p.posX;
      this.targetRow = p.posY;
      new LoadSceneTask(this, id, p.name).run();
   }

   /** While walking, each frame queues the next step and runs it. */
   public final void tick() {
      // locked halts the walk without changing mode; the index check stops it after the last step.
      if (this.mode == 1 && !this.locked && this.index < steps.size()) {
         int[] step = (int[]) steps.elementAt(this.index);
         this.targetCol = step[0];
         this.targetRow = step[1];
         // The task moves to this step and sets index to the next one, so the walk advances one
         // step per frame. With 3 steps, index 2 moves to step 2 and leaves index 3, which ends
         // the walk.
         TaskQueue.getInstance().add(new MoveCursorTask(this, this.index + 1));
         TaskQueue.getInstance().execute();
      }
   }

   /** Stops the walk and remembers the view's offsets. */
   public static void reset(Roster r) {
      r.mode = 0;
      // The last offsets keep where the view stood when the walk stopped.
      r.lastOffsetX = r.offsetX;
      r.lastOffsetY = r.offsetY;
   }

   /** Opens the place at the index of the list. */
   public static void openEntry(Roster r, int index, String title) {
      r.locked = false;
      r.index = index;
      r.title = title;
      r.lines.removeAllElements();
      // index must lie within places, or elementAt throws.
      r.lines.addElement(Strings.placeTitle + " " + ((Place) r.places.elementAt(index)).id);
      r.leftCommand = new MenuCommand(Strings.menuText, 3);
      // Command 3 opens the place's menu and command 2 returns to the list; there is no centre
      // command.
      r.centerCommand = null;
      r.rightCommand = new MenuCommand(Strings.backLabel, 2);
   }
}
