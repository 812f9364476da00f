package main;

import javax.microedition.lcdui.Graphics;

/**
 * The room's floor: a grid of tiles the size of the play area, with the table in the middle. A
 * board sets the positions of the four seats at the table (curPos) and away from it (homePos).
 */
public final class GameMap {
   public static int columns;
   public static int rows;
   public static int tileSize = 16;
   public static int selection = -1;

   /** Lays out board n for the current screen size; every board has the same four seats. */
   public static void load(int n) {
      // Rounds up so a partial tile still covers the edge: a width of 100 with 16-pixel tiles
      // gives 7 columns.
      columns = (GameApp.screenWidth + tileSize - 1) / tileSize;
      rows = (GameApp.screenHeight + tileSize - 1) / tileSize;
      int cx = columns * tileSize / 2;
      int cy = rows * tileSize / 2;
      int dx = columns * tileSize / 4;
      int dy = rows * tileSize / 4;
      GameScreen.curPos.removeAllElements();
      GameScreen.homePos.removeAllElements();
      // Offsets for top, left, bottom and right; every seat is also shifted down by dy / 2.
      int[][] seats = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}};
      for (int i = 0; i < 4; i++) {
         GameScreen.curPos.addElement(new Point(cx + seats[i][0] * dx, cy + seats[i][1] * dy + dy / 2, 2));
         // Away seats' offsets from the centre are 1.5 times those of the table seats, with the
         // same dy / 2 shift.
         GameScreen.homePos.addElement(new Point(cx + seats[i][0] * dx * 3 / 2, cy + seats[i][1] * dy * 3 / 2 + dy / 2, 2));
      }
   }

   /** Draws the table's rim and the selected tile, over whatever is drawn below. */
   public static void paint(Graphics g) {
      g.setColor(0x0A5A2A);
      g.drawArc(columns * tileSize / 4, rows * tileSize / 4, columns * tileSize / 2, rows * tileSize / 2, 0, 360);
      // columns > 0 prevents a division by zero before load has run.
      if (selection != -1 && columns > 0) {
         g.setColor(0xFFFF00);
         g.drawRect(selection % columns * tileSize, selection / columns * tileSize, tileSize, tileSize);
      }
   }
}
