package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: a steady loop that updates, ticks and paints the current screen, the key and
 * pointer state, the soft-key commands, the popup menu, the dialogs and the fonts.
 */
public final class GameApp extends Canvas implements Runnable {
   public static GameApp instance;
   public static BaseScreen currentScreen;
   public static MenuManager menu;
   public static DialogScreen dialog;
   public static TextInput input = new TextInput();
   public static RoomAlert roomAlert = new RoomAlert();

   public static int screenWidth;
   /** Height of the play area above the command bar. */
   public static int screenHeight;
   /** Full height of the canvas. */
   public static int viewHeight;
   public static int barHeight;
   public static int bottomMargin;
   public static int centerX;
   public static int centerY;
   public static int sizeLevel;
   public static int frameCount;
   public static int loading = 1;
   public static int state;

   public static GameFont textFont;
   public static GameFont nameFont;
   public static GameFont timerFont;
   public static GameFont smallFont;
   public static GameFont titleFont;

   public static boolean[] keyFlags = new boolean[10];
   public static boolean touchScreen;
   public static boolean pointerPressed;
   public static boolean pointerReleased;
   public static boolean pointerDragged;
   public static boolean tapped;
   public static int pointerX;
   public static int pointerY;
   public static int pressX;
   public static int pressY;
   /** Set from a press on the screen until its release, whatever the screens do with pointerPressed. */
   private static boolean touching;

   private static String text;
   private static int textTicks;
   private static int effectX;
   private static int effectY;
   private static int effectTicks;

   /** Which menu of the lobby the client is in; the main menu is built only in mode 0. */
   public int mode;
   /** Set while a request waits for the server; input is dropped meanwhile. */
   public boolean busy;
   private boolean running;

   public GameApp() {
      instance = this;
      this.setFullScreenMode(true);
      touchScreen = this.hasPointerEvents();
      textFont = new GameFont(Font.getFont(0, 0, 8));
      nameFont = new GameFont(Font.getFont(0, 1, 8));
      timerFont = new GameFont(Font.getFont(0, 1, 16));
      smallFont = new GameFont(Font.getFont(0, 0, 8));
      titleFont = new GameFont(Font.getFont(0, 1, 16));
      setSize(this.getWidth(), this.getHeight());
      menu = MenuManager.getInstance();
   }

   /** Sets the screen sizes that the screens lay themselves out by. */
   public static void setSize(int width, int height) {
      screenWidth = width;
      viewHeight = height;
      // The command bar is one text line plus 4 px. Example: a font 14 px high on a 320 px canvas
      // gives barHeight 18 and screenHeight 302.
      barHeight = textFont.getHeight() + 4;
      screenHeight = height - barHeight;
      // Example: screenHeight 302 gives bottomMargin 50, the gap the hand row keeps above the
      // command bar.
      bottomMargin = screenHeight / 6;
      centerX = width / 2;
      centerY = screenHeight / 2;
      // Only canvases wider than 240 px get the larger level 1.
      sizeLevel = width > 240 ? 1 : 0;
      GameMap.load(1);
   }

   protected void sizeChanged(int w, int h) {
      setSize(w, h);
   }

   public final void start() {
      this.running = true;
      new Thread(this).start();
   }

   public final void run() {
      while (this.running) {
         long start = System.currentTimeMillis();
         step();
         this.repaint();
         this.serviceRepaints();
         // Each frame aims at 50 ms, about 20 frames a second. Example: a frame that took 35 ms
         // sleeps 15. One that took 48 ms or more still sleeps 5, so the input callbacks get a
         // turn.
         long left = 50 - (System.currentTimeMillis() - start);
         try {
            Thread.sleep(left > 5 ? left : 5);
         } catch (InterruptedException e) {
         }
      }
   }

   /** One frame: packets that arrived, the current screen's update and tick, the timers. */
   public static synchronized void step() {
      HandlerRegistry.getInstance().dispatch();
      InputQueue.getInstance().drain(keyFlags);
      BaseScreen screen = currentScreen;
      GameScreen.hasPopup = menu.visible;
      GameScreen.hasDialog = dialog != null;
      // The update that reads input is skipped while a dialog or the menu is open or a request
      // waits. Tick still runs, so animations and timers go on.
      if (screen != null && dialog == null && !menu.visible && (GameMidlet.app == null || !GameMidlet.app.busy)) {
         screen.update();
      }
      if (screen != null) {
         screen.tick();
      }
      if (textTicks > 0 && --textTicks == 0) {
         text = null;
      }
      if (effectTicks > 0) {
         --effectTicks;
      }
      ++frameCount;
      // A release counts as a tap in the next frame, so that a screen handles the release first.
      tapped = pointerReleased && Math.abs(dragDx()) < 10 && Math.abs(dragDy()) < 10;
      pointerReleased = false;
      // Key flags last one frame only: they are seen by this frame's update and then cleared.
      for (int i = 0; i < keyFlags.length; i++) {
         keyFlags[i] = false;
      }
   }

   protected void paint(Graphics g) {
      // Painting and the input callbacks lock the same class as step, so a frame is never painted
      // or fed input half way through.
      synchronized (GameApp.class) {
         prepareGraphics(g);
         if (currentScreen != null) {
            currentScreen.paint(g);
         }
         // Reset again because the screen's painter may leave a translation or clip behind.
         prepareGraphics(g);
         paintPopups(g);
      }
   }

   /** Paints the timed text, the effect, the menu and the dialog over the screen. */
   public static void paintPopups(Graphics g) {
      if (effectTicks > 0) {
         g.setColor(0xFFCC00);
         // The circle stays centered on the point and grows while effectTicks counts down: 20 px
         // across at 10, 38 px at 1.
         g.drawArc(effectX - 20 + effectTicks, effectY - 20 + effectTicks, 40 - 2 * effectTicks, 40 - 2 * effectTicks, 0, 360);
      }
      if (text != null) {
         int h = textFont.getHeight() + 6;
         g.setColor(0x202020);
         g.fillRect(0, centerY - h / 2, screenWidth, h);
         g.setColor(0xFFFFFF);
         textFont.drawString(g, text, centerX, centerY - h / 2 + 3, 2);
      }
      if (menu.visible) {
         menu.paint(g);
      }
      if (dialog != null) {
         dialog.paint(g);
      }
      if (GameMidlet.app != null && GameMidlet.app.busy) {
         g.setColor(0xFFFFFF);
         smallFont.drawString(g, Strings.waitText, screenWidth - 2, 2, 1);
      }
   }

   public static void clearScreen(Graphics g) {
      prepareGraphics(g);
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, viewHeight);
   }

   /** Undoes any translation and clip that an earlier painter left. */
   public static void prepareGraphics(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      // The clip covers the whole canvas, command bar included.
      g.setClip(0, 0, screenWidth, viewHeight);
   }

   /** Requests a repaint of the canvas. */
   public static void refresh() {
      if (instance != null) {
         instance.repaint();
      }
   }

   /** Marks the app as waiting for the server; the next packet ends the wait. */
   public static void pause() {
      if (GameMidlet.app != null) {
         GameMidlet.app.busy = true;
      }
   }

   /** Seconds since the epoch, the unit of the turn timers. */
   public static long now() {
      return System.currentTimeMillis() / 1000;
   }

   public static void onScreenChange() {
      resetInput();
      closeMenu();
   }

   /** Drops pending keys and pointer state. */
   public static void resetInput() {
      InputQueue.getInstance().clear();
      for (int i = 0; i < keyFlags.length; i++) {
         keyFlags[i] = false;
      }
      pointerPressed = false;
      touching = false;
      pointerReleased = false;
      pointerDragged = false;
      tapped = false;
   }

   public static boolean isKeyPressed(int key) {
      // key must be 0 to 9, the size of keyFlags.
      return keyFlags[key];
   }

   /** Pointer travel since the press, press minus now, so a drag upwards is positive. */
   public static int dragDx() {
      return pressX - pointerX;
   }

   public static int dragDy() {
      return pressY - pointerY;
   }

   /** Whether the pointer is inside the rectangle. */
   public static boolean isInside(int x, int y, int w, int h) {
      // Left and top edges count as inside; right and bottom edges do not.
      return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
   }

   public static void closeMenu() {
      menu.visible = false;
      menu.dirty = false;
   }

   public static void closeDialog() {
      dialog = null;
      input.close();
   }

   public static void showText(String s) {
      // 50 frames are about two and a half seconds at the 50 ms frame pace.
      showText(s, 50);
   }

   /** Shows a line of text over the screen for the given number of frames. */
   public static void showText(String s, int ticks) {
      text = s;
      textTicks = ticks;
   }

   /** Shows a message that the center key closes. */
   public static void showMessage(String s) {
      DialogScreen.getInstance().open(s, null, -1);
   }

   /** Asks a yes/no question; yes hands the command id to the current screen. */
   public static void showDialog(String s, int command) {
      DialogScreen.getInstance().open(s, null, command);
   }

   /** Asks a yes/no question; yes runs the action. */
   public static void showDialog(String s, Action action) {
      DialogScreen.getInstance().open(s, action, -1);
   }

   /** Asks for a line of text and hands the answer to the listener. */
   public static void prompt(String s, StringListener listener) {
      input.show(s, listener);
   }

   /** Plays a short flash at the point, for the number of frames given by the id. */
   public static void playEffect(int id, int x, int y, int w, int h) {
      effectX = x;
      effectY = y;
      // The flash always lasts 10 frames; id, w and h are not read here.
      effectTicks = 10;
   }

   /** Formats an amount with thousands separators: 1234567 gives 1,234,567. */
   public static String formatAmount(int value) {
      String digits = String.valueOf(value < 0 ? -value : value);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < digits.length(); i++) {
         // A comma goes before each digit whose remaining digit count is a multiple of three.
         // Example: seven digits get commas before i = 1 and i = 4.
         if (i > 0 && (digits.length() - i) % 3 == 0) {
            sb.append(',');
         }
         sb.append(digits.charAt(i));
      }
      return value < 0 ? "-" + sb.toString() : sb.toString();
   }

   protected void keyPressed(int keyCode) {
      synchronized (GameApp.class) {
         key(keyCode);
      }
   }

   protected void keyRepeated(int keyCode) {
      // Repeats count as new presses, so a held arrow keeps moving the cursor.
      keyPressed(keyCode);
   }

   /**
    * Soft keys fire the current screen's commands (or close the menu and the dialog); the number
    * keys and the arrows set the key flags, 2, 4, 6, 8 and 5 for up, left, right, down and fire.
    */
   public final void key(int keyCode) {
      int k = -1;
      if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
         // Number keys map straight to 0 to 9, the indices of keyFlags.
         k = keyCode - KEY_NUM0;
      } else if (keyCode == -6 || keyCode == -7) {
         // -6 is passed on as the left soft key (0) and -7 as the right one (2).
         softKey(keyCode == -6 ? 0 : 2);
         return;
      } else {
         int action = 0;
         try {
            // getGameAction throws for a code that is not a valid key. The action then stays 0 and
            // the key is ignored.
            action = this.getGameAction(keyCode);
         } catch (Exception e) {
         }
         if (action == UP) {
            k = 2;
         } else if (action == LEFT) {
            k = 4;
         } else if (action == RIGHT) {
            k = 6;
         } else if (action == DOWN) {
            k = 8;
         } else if (action == FIRE) {
            k = 5;
         }
      }
      if (k == -1) {
         return;
      }
      // A dialog takes keys first, then the open menu; only after those do keys reach the screen.
      if (dialog != null) {
         dialog.key(k);
      } else if (menu.visible) {
         menu.key(k);
      } else if (k == 5 && currentScreen != null && currentScreen.centerCommand != null) {
         softKey(1);
      } else {
         InputQueue.getInstance().add(k);
         if (currentScreen != null) {
            currentScreen.onSelect(k);
         }
      }
   }

   /** The left (0), center (1) or right (2) soft key. */
   public static void softKey(int which) {
      if (dialog != null) {
         // An open dialog or menu gets the right soft key as key 0 and the other soft keys as
         // fire.
         dialog.key(which == 2 ? 0 : 5);
         return;
      }
      if (menu.visible) {
         menu.key(which == 2 ? 0 : 5);
         return;
      }
      BaseScreen screen = currentScreen;
      if (screen == null) {
         return;
      }
      MenuCommand cmd = which == 0 ? screen.leftCommand : which == 1 ? screen.centerCommand : screen.rightCommand;
      if (cmd != null) {
         cmd.fire();
      }
   }

   protected void pointerPressed(int x, int y) {
      synchronized (GameApp.class) {
         // Presses on the command bar split the width into thirds. Example: width 240 gives left
         // below 80, center below 160, right from 160 on. Such a press never sets touching, so its
         // release is no tap.
         if (y >= viewHeight - barHeight) {
            softKey(x < screenWidth / 3 ? 0 : x < screenWidth * 2 / 3 ? 1 : 2);
            return;
         }
         pointerX = pressX = x;
         pointerY = pressY = y;
         pointerPressed = true;
         touching = true;
         pointerDragged = false;
         if (dialog != null) {
            dialog.key(5);
         } else if (menu.visible) {
            menu.tap(x, y);
         }
      }
   }

   protected void pointerDragged(int x, int y) {
      synchronized (GameApp.class) {
         pointerX = x;
         pointerY = y;
         pointerDragged = true;
      }
   }

   protected void pointerReleased(int x, int y) {
      synchronized (GameApp.class) {
         pointerX = x;
         pointerY = y;
         // A release only counts when it ends a press that began outside the command bar.
         pointerReleased = touching;
         touching = false;
         pointerPressed = false;
      }
   }
}
