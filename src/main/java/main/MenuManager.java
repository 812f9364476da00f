/*
 * MenuManager is the one popup menu shared by all screens, and all its state is static, so each
 * show replaces whatever menu was open. show stores the command list and optional icon ids, picks
 * the first selection, marks the menu visible and dirty, calls the selected entry's run hook and
 * asks for a repaint. key and tap move or run the selection. paint stacks the rows up from the
 * bottom edge, with the header row first when one is set.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The popup menu over the current screen: a header and a list of commands, one of them selected.
 * Keys 2 and 8 move, 5 runs the selected entry and 0 closes the menu.
 */
public final class MenuManager extends BaseScreen {
   private static MenuManager instance;
   public static boolean visible;
   public static boolean dirty;
   public static int itemCount;
   /**
    * Room left for an icon before an entry's label; it is also the least row height while icons
    * are shown.
    */
   public static int itemWidth = 24 * Config.scale;
   static Vector items = new Vector();
   private static short[] icons;
   private static String header;
   private static int selected;

   public static MenuManager getInstance() {
      if (instance == null) {
         instance = new MenuManager();
      }
      return instance;
   }

   public final void show(Vector commands, int first) {
      this.show(commands, first, null);
   }

   /** Shows the commands, with an icon id for each where ids is given. */
   public final void show(Vector commands, int first, short[] ids) {
      items = commands;
      icons = ids;
      itemCount = commands.size();
      header = null;
      // A first index past the end falls back to the top entry: first 5 with 3 commands selects 0.
      selected = first < itemCount ? first : 0;
      visible = true;
      dirty = true;
      focus();
      GameApp.refresh();
   }

   public final void hide() {
      visible = false;
      dirty = false;
      GameApp.refresh();
   }

   /** Drops the header. */
   public static void reset() {
      header = null;
      dirty = true;
   }

   public static void setHeader(String text) {
      header = text;
      dirty = true;
   }

   public static MenuCommand selectedCommand() {
      return itemCount == 0 ? null : (MenuCommand) items.elementAt(selected);
   }

   private static void focus() {
      if (itemCount > 0) {
         ((MenuCommand) items.elementAt(selected)).run();
      }
   }

   /** Key 2 and 8 move the selection, 5 runs the entry, 0 closes the menu. */
   public final void key(int k) {
      if (k == 0) {
         this.hide();
      } else if (itemCount == 0) {
         return;
      } else if (k == 2) {
         // Adding itemCount before subtracting keeps the value non-negative so it wraps: selected
         // 0 of 3 gives (0 + 3 - 1) % 3 = 2.
         selected = (selected + itemCount - 1) % itemCount;
         focus();
      } else if (k == 8) {
         selected = (selected + 1) % itemCount;
         focus();
      } else if (k == 5) {
         MenuCommand cmd = selectedCommand();
         // Hiding before execute lets a command open another menu, since show sets visible again;
         // hiding afterwards would close that new menu.
         this.hide();
         cmd.execute();
      }
      GameApp.refresh();
   }

   /** A tap on a row selects it and runs it. */
   public final void tap(int x, int y) {
      // The header takes the first row, so it is subtracted: top 100, rows of 20, y 145 with a
      // header gives 45 / 20 - 1 = row 1.
      int row = (y - top()) / rowHeight() - (header == null ? 0 : 1);
      if (row >= 0 && row < itemCount) {
         selected = row;
         this.key(5);
      }
   }

   private static int rowHeight() {
      return Math.max(GameApp.textFont.getHeight() + 4, icons == null ? 0 : itemWidth);
   }

   private static int top() {
      int rows = itemCount + (header == null ? 0 : 1);
      // The menu sits on the bottom edge; when its rows are taller than the screen, top stays at 0
      // and the lower rows fall below the screen.
      return Math.max(0, GameApp.screenHeight - rows * rowHeight());
   }

   public final void paint(Graphics g) {
      int h = rowHeight();
      int y = top();
      g.setColor(0x303050);
      g.fillRect(0, y, GameApp.screenWidth, GameApp.screenHeight - y);
      if (header != null) {
         g.setColor(0xFFFF80);
         GameApp.textFont.drawString(g, header, GameApp.centerX, y + 2, 2);
         y += h;
      }
      for (int i = 0; i < itemCount; i++) {
         if (i == selected) {
            g.setColor(0x6060A0);
            g.fillRect(0, y, GameApp.screenWidth, h);
         }
         g.setColor(0xFFFFFF);
         int x = 4;
         // Rows past the end of the icon array get no icon, and their labels start at x 4.
         if (icons != null && i < icons.length) {
            Icons.draw(g, icons[i], x, y, 0);
            x += itemWidth;
         }
         ((MenuCommand) items.elementAt(i)).draw(g, x, y + 2);
         y += h;
      }
      dirty = false;
   }
}
