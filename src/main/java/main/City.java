package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A player at a table (the seat's occupant, with an id of -1 for an empty seat) and the local
 * user: name, gold, points, items and the figure drawn at the seat.
 */
public final class City extends Place {
   private int gold;
   public String statusText = "";
   public int points;
   public String title = "";
   public int homeX;
   public int homeY;
   public int offsetY;
   public int facing;
   public int shownFacing;
   /** 0 standing, 1 seated at its home position, 2 stepping back. */
   public int state;
   private byte animation;
   public boolean ready;
   public boolean flagged;
   public short level;
   public int turns;
   public int capacity;
   public int iconId = -1;
   public Vector items = new Vector();

   public final void setName(String name) {
      this.name = name;
   }

   public final int getGold() {
      return this.gold;
   }

   /** Sets the gold and the status text that shows it. */
   public final void setGold(int gold) {
      this.gold = gold;
      // An empty seat, with id -1, shows no gold text.
      this.statusText = this.id == -1 ? "" : GameApp.formatAmount(gold);
   }

   public final void setPoints(int points) {
      this.points = points;
      // For example, 120 points gives "120" followed by the score suffix.
      this.title = points + Strings.scoreSuffix;
   }

   public final void setCapacity(int capacity) {
      this.capacity = capacity;
   }

   public final void addItem(ItemRecord item) {
      this.items.addElement(item);
   }

   /** Walks the figure to the position. */
   public final void moveTo(int x, int y) {
      // Sets only the target; tick does the moving.
      this.homeX = x;
      this.homeY = y;
   }

   public final void setAnimation(byte animation) {
      this.animation = animation;
   }

   /** Shows the state: a seated figure stands still. */
   public final void applyState(int state) {
      this.state = state;
      if (state == 1) {
         this.animation = 0;
      }
   }

   /** Steps the walk and the bubble. */
   public final void tick() {
      // Halves the distance on each tick, so the figure can stop up to one pixel short of home.
      this.posX += (this.homeX - this.posX) / 2;
      this.posY += (this.homeY - this.posY) / 2;
      // The bubble is dropped on the tick where its own tick returns true.
      if (this.bubble != null && this.bubble.tick()) {
         this.bubble = null;
      }
   }

   /** Draws the figure at its seat, lifted by offsetY and mirrored when flipped. */
   public final void paint(Graphics g, int x, int y) {
      // At scale 1 the figure is 24 pixels wide and 36 tall.
      int w = 12 * Config.scale;
      int top = y + this.offsetY - 3 * w;
      g.setColor(this.animation == 2 ? 0xFFE080 : 0xC0C0C0);
      g.fillRoundRect(x - w, top, 2 * w, 3 * w, w / 2, w / 2);
      g.setColor(0x000000);
      g.drawRoundRect(x - w, top, 2 * w, 3 * w, w / 2, w / 2);
      // An empty name is skipped, because substring(0, 1) would throw on it.
      if (this.name.length() > 0) {
         // The initial shifts 2 pixels to one side or the other depending on which way the figure
         // faces.
         GameApp.nameFont.drawString(g, this.name.substring(0, 1), this.shownFacing == flippedFacing ? x + 2 : x - 2, top + w, 2);
      }
   }

   /** Draws the name and the gold under the figure; in a rummy round the board draws the name. */
   public final void paintOverlay(Graphics g, int x, int y, boolean selected) {
      g.setColor(selected ? 0xFFFF00 : 0xFFFFFF);
      if (!GameScreen.inPlay || !(GameApp.currentScreen instanceof GameBoard)) {
         GameApp.smallFont.drawString(g, this.name, x, y + 2, 2);
      }
      GameApp.smallFont.drawString(g, this.statusText, x, y + 2 + GameApp.smallFont.getHeight(), 2);
   }
}
