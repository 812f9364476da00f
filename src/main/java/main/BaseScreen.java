package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen of the canvas: its soft-key commands, its per-frame hooks and the command bar. Plain
 * screens show a title and lines of text.
 */
public abstract class BaseScreen {
   /**
    * Commands shown on the bar; a null command leaves its slot empty.
    */
   public MenuCommand leftCommand;
   public MenuCommand centerCommand;
   public MenuCommand rightCommand;
   /** The table background, painted once and drawn every frame while a round is on. */
   public static Image backBuffer;
   /** A picture that the background is painted from, when there is one. */
   public static Image sourceImage;
   public Object cachedLayout;
   protected String title;
   protected Vector lines = new Vector();
   /** The screen this one was opened over, or null. */
   protected BaseScreen back;

   /** Makes this the current screen; the menu of the screen before closes. */
   public void activate() {
      // The menu closes before enter runs, and refresh runs last so the new screen gets drawn.
      GameApp.closeMenu();
      GameApp.currentScreen = this;
      this.enter();
      GameApp.refresh();
   }

   /** Makes this the current screen over the current one, which back returns to. */
   protected final void openOver() {
      // Reopening the current screen keeps its old back link, so back never points to itself.
      if (GameApp.currentScreen != this) {
         this.back = GameApp.currentScreen;
      }
      this.activate();
   }

   /** Returns to the screen this one was opened over. */
   protected final void returnBack() {
      // With no screen to return to, this does nothing.
      if (this.back != null) {
         this.back.activate();
      }
   }

   /** Called when the screen becomes current. */
   public void enter() {
   }

   public void update() {
      this.handleInput();
   }

   public void handleInput() {
   }

   public void tick() {
   }

   /** A key that no command took. */
   public void onSelect(int key) {
   }

   /** A soft-key command or a dialog answer. */
   public void handleCommand(int id) {
   }

   /** An entry of the popup menu. */
   public void onCommand(int id) {
   }

   public void paint(Graphics g) {
      GameApp.prepareGraphics(g);
      // Only screens with a title fill the screen and list their lines.
      if (this.title != null) {
         g.setColor(0x102040);
         g.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
         g.setColor(0xFFFFFF);
         GameApp.titleFont.drawString(g, this.title, GameApp.centerX, 4, 2);
         int y = 8 + GameApp.titleFont.getHeight();
         for (int i = 0; i < this.lines.size(); i++) {
            GameApp.textFont.drawString(g, (String) this.lines.elementAt(i), 6, y, 0);
            y += GameApp.textFont.getHeight();
         }
      }
      // The bar is drawn last, over anything already painted at the bottom.
      int top = GameApp.viewHeight - GameApp.barHeight;
      g.setColor(0x000000);
      g.fillRect(0, top, GameApp.screenWidth, GameApp.barHeight);
      g.setColor(0xFFFFFF);
      if (this.leftCommand != null) {
         GameApp.textFont.drawString(g, this.leftCommand.label, 2, top + 2, 0);
      }
      if (this.centerCommand != null) {
         GameApp.textFont.drawString(g, this.centerCommand.label, GameApp.centerX, top + 2, 2);
      }
      if (this.rightCommand != null) {
         GameApp.textFont.drawString(g, this.rightCommand.label, GameApp.screenWidth - 2, top + 2, 1);
      }
   }

   /** Draws the table background, painting it first when it is gone. */
   public void paintBackground(Graphics g) {
      if (backBuffer == null) {
         clearBackBuffer();
      }
      g.drawImage(backBuffer, 0, 0, 0);
   }

   /** Paints the background afresh, dropping whatever was painted into it. */
   public static void clearBackBuffer() {
      // The image is recreated only when missing or when the view size has changed. Math.max keeps
      // both sizes at least 1, as createImage requires.
      if (backBuffer == null || backBuffer.getWidth() != GameApp.screenWidth || backBuffer.getHeight() != GameApp.viewHeight) {
         backBuffer = Image.createImage(Math.max(1, GameApp.screenWidth), Math.max(1, GameApp.viewHeight));
      }
      Graphics g = backBuffer.getGraphics();
      g.setColor(0x0A5A2A);
      g.fillRect(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
      if (sourceImage != null) {
         g.drawImage(sourceImage, GameApp.centerX, GameApp.centerY, Graphics.HCENTER | Graphics.VCENTER);
      }
   }

   /** Drops the background so that the next paint builds it again. */
   public static void invalidate() {
      backBuffer = null;
      GameApp.refresh();
   }
}
