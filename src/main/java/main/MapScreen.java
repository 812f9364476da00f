/*
 * Scrollable tile map that draws a grid of tiles, a list of selectable map objects with labels,
 * and a few drifting decorative sprites. setupMap installs the tiles, objects, column count and
 * tile size, computes the scroll bounds and targets the first object; enter, input and paint all
 * read the object list, so setupMap has to run first. Each tick runs updateScroll, which applies
 * fling velocity and eases the camera toward a target, while handleInput moves that target from
 * drags, taps and keys. Camera, target and bounds are static fields, shared by every instance.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import main.GameApp;
import main.GameMidlet;

public final class MapScreen extends BaseScreen {
   /**
    * Created lazily by getInstance; the constructor itself does not set it.
    */
   public static MapScreen instance;
   private Sprite tileset;
   public Sprite arrowSprite;
   /**
    * Tile frame indices in row-major order; the row count is derived as length divided by columns.
    */
   private byte[] tiles;
   public Vector objects;
   private byte columns;
   private byte rows;
   private byte tileSize = 16;
   /**
    * Margin that centers a map smaller than the view; clampCamera sets it to zero when the map is
    * larger.
    */
   private int offsetX;
   private int offsetY;
   private static Image idleImage;
   private static Image selectedImage;
   public int selectedIndex;
   /**
    * Target and camera positions are in map pixels; the camera eases toward the target, and
    * remainderX keeps leftover movement in sixteenths of a pixel between frames.
    */
   private static int targetX;
   private static int cameraX;
   private static int remainderX;
   private static int stepX;
   /**
    * Largest camera x; zero when the map is no wider than the screen.
    */
   private static int maxX;
   private static int targetY;
   private static int cameraY;
   private static int remainderY;
   private static int stepY;
   private static int maxY;
   /**
    * When set, it runs on every input frame in place of key navigation.
    */
   public Action pendingAction;
   private boolean dragging;
   public static boolean usePlayerSprite = false;
   /**
    * Images for the drifting sprites; a sprite's frame indexes this array.
    */
   public static Image[] icons = new Image[2];
   /** Dialogs waiting to be shown; the dialog shows when the map is entered. */
   public static int pendingCount;
   /**
    * Drifting sprites stored as Points: x and y in map pixels, while frame selects the image and
    * adds to the drift speed.
    */
   private static Vector sprites = new Vector();
   private static Sprite playerSprite;
   /**
    * Fling velocity in tenths of a pixel per frame; updateScroll moves the camera by a tenth of it
    * and then decays it.
    */
   private int scrollVelocityY;
   private int scrollVelocityX;
   /**
    * Camera position captured when the current drag began; drag deltas are added to it.
    */
   private int dragStartX;
   private int dragStartY;
   boolean needsRecenter = false;
   /**
    * Pointer position and tick are sampled every third frame while pressed, so a release measures
    * the speed of the last short stretch of movement.
    */
   private int touchStartX;
   private int touchStartY;
   private long touchStartTime;
   /**
    * Counts handleInput calls; fling timing is measured in these ticks.
    */
   private long frameTick;

   public static MapScreen getInstance() {
      return instance == null ? (instance = new MapScreen()) : instance;
   }

   public final void enter() {
      super.enter();
      if (!MenuController.musicEnabled) {
         GameApp.resetInput();
      }

      if (pendingCount > 0) {
         DialogScreen.getInstance().show(GameApp.currentScreen);
      }

      if (GameApp.state == 0) {
         GameApp.state = 1;
      }

      // Re-targets the camera at the current selection, which reads the object list set by
      // setupMap.
      this.centerOnSelected();
   }

   /**
    * Each bundle load is paired with release, because the loader keeps one current bundle and
    * images must be fetched before it is dropped.
    */
   public MapScreen() {
      ResourceLoader.load(Strings.imagesBundle);
         this.arrowSprite = Sprite.create("up", 13 * Config.scale, 11 * Config.scale);
         ResourceLoader.release();
         ResourceLoader.load(Strings.spritesBundle);
         idleImage = ResourceLoader.loadImage("sIc");
         selectedImage = ResourceLoader.loadImage("b_p");
         icons[0] = ResourceLoader.loadImage("cl0");
         icons[1] = ResourceLoader.loadImage("cl1");
         ResourceLoader.release();
         this.leftCommand = new MenuCommand(Strings.backLabel, 0);
   }

   /**
    * Case 0 builds the main menu with the map button first and ids 1 to 6, which match the cases
    * of onCommand; case 1 initializes the city screen and drops the player sprite.
    */
   public final void handleCommand(int i) {
      switch(i) {
      case 0:
         Vector c = new Vector();
         c.addElement(CityScreen.getInstance().mapButton);
         c.addElement(new MenuCommand(Strings.menuCity, 1));
         c.addElement(new MenuCommand(Strings.menuBuild, 2));
         c.addElement(new MenuCommand(Strings.menuTrade, 3));
         c.addElement(new MenuCommand(Strings.menuArmy, 4));
         c.addElement(new MenuCommand(Strings.menuDiplomacy, 5));
         c.addElement(new MenuCommand(Strings.menuBack, 6));
         GameApp.menu.show(c, 0);
         break;
      case 1:
         CityScreen.getInstance().initialize();
         playerSprite = null;
      }

   }

   public final void onCommand(int i) {
      Form form;
      TextField tf;
      switch(i) {
      case 1:
         TaskQueue.getInstance().execute();
         break;
      case 2:
         ScreenManager.getInstance().open((byte)6, "");
         break;
      case 3:
         CityScreen.getInstance().openRouteDialog();
         break;
      case 4:
         // Opens a native form whose text field takes up to 50 characters under the PHONENUMBER
         // constraint; the OK-type command and the field go to FormListener, and the cancel
         // command has the BACK type.
         form = new Form(Strings.formTitle);
         tf = new TextField(Strings.fieldTitle, "", 50, 3);
         form.append(tf);
         form.append(Strings.fieldHint);
         Command command = new Command(Strings.okLabel, 4, 1);
         form.addCommand(command);
         form.addCommand(new Command(Strings.cancelLabel, 2, 1));
         form.setCommandListener(new FormListener(this, command, tf));
         Display.getDisplay(GameMidlet.midlet).setCurrent(form);
         break;
      case 5:
         ScreenManager.getInstance().open((byte)3, null);
         break;
      case 6:
         CityScreen.getInstance().showWelcome();
      }

   }

   /**
    * Parameters are the tileset, tile indices, objects, column count, tile size and the command
    * run when the selected object is tapped. Rows are tiles divided by columns, so 300 tiles in 20
    * columns give 15 rows and a partial row is dropped.
    */
   public final void setupMap(Sprite i, byte[] j, Vector c, byte k, int size, MenuCommand select) {
      ItemTable.initialize((short)839);
      GameMidlet.app.busy = false;
      this.tileSize = (byte)size;
      this.tileset = i;
      this.tiles = j;
      this.objects = c;
      this.columns = k;
      this.centerCommand = select;
      this.rows = (byte)(j.length / this.columns);
      this.rightCommand = null;
      // The cancel command is offered only when the player sprite is off and the menu screen is
      // not current.
      if (!usePlayerSprite && GameApp.currentScreen != MenuScreen.instance) {
         this.rightCommand = new MenuCommand(Strings.cancelLabel, 1);
      }

      // Bounds must be computed before centerOnSelected, which clamps the target against maxX and
      // maxY.
      this.clampCamera();
      this.pendingAction = null;
      sprites.removeAllElements();

      // Seven sprites are spread across the width at tenths of it plus 50, so a 320-pixel map puts
      // them at x 50, 82, up to 242, each in a random tenth-high band of rows.
      for(int rand = 0; rand < 7; ++rand) {
         sprites.addElement(new Point(rand * (this.columns * this.tileSize) / 10 + 50, MathUtil.nextInt(10) * (this.rows * this.tileSize / 10) + 20, MathUtil.nextInt(2)));
      }

      // The camera restarts at the top-left corner, so it eases from there to the first object.
      this.selectedIndex = 0;
      targetX = 0;
      cameraX = 0;
      cameraY = 0;
      targetY = 0;
      this.centerOnSelected();
      if (usePlayerSprite) {
         ResourceLoader.load(Strings.spritesBundle);
         playerSprite = new Sprite(ResourceLoader.loadImage("k"), 40 * Config.scale, 40 * Config.scale);
         ResourceLoader.release();
      }

   }

   /**
    * Example: a screen 240 wide with 10 columns of 16 pixels gives offsetX (240-160)/2 = 40 and
    * maxX -80, which is reset to 0 along with cameraX. The vertical margin subtracts the bar
    * height, but the vertical bound does not.
    */
   public final void clampCamera() {
      this.offsetX = (GameApp.screenWidth - this.columns * this.tileSize) / 2;
      this.offsetY = (GameApp.viewHeight - GameApp.barHeight - this.rows * this.tileSize) / 2;
      if (this.offsetX < 0) {
         this.offsetX = 0;
      }

      if (this.offsetY < 0) {
         this.offsetY = 0;
      }

      maxX = this.columns * this.tileSize - GameApp.screenWidth;
      maxY = this.rows * this.tileSize - GameApp.viewHeight;
      if (maxX < 0) {
         maxX = cameraX = 0;
      }

      if (maxY < 0) {
         maxY = cameraY = 0;
      }

   }

   public final void updateScroll() {
      if (this.scrollVelocityY != 0) {
         // Outside the bounds the fling loses a quarter of its speed per frame and ends once a
         // tenth of it is at most 1.
         if (cameraY < 0 || cameraY > maxY) {
            this.scrollVelocityY -= this.scrollVelocityY / 4;
            cameraY += this.scrollVelocityY / 20;
            if (this.scrollVelocityY / 10 <= 1) {
               this.scrollVelocityY = 0;
            }
         }

         // The camera moves a tenth of the velocity and the target follows it; the velocity then
         // decays by a tenth and stops below 10. Example: 100 moves 10 pixels and leaves 90.
         targetY = cameraY += this.scrollVelocityY / 10;
         this.scrollVelocityY -= this.scrollVelocityY / 10;
         if (this.scrollVelocityY / 10 == 0) {
            this.scrollVelocityY = 0;
         }
      }

      // Leaving the range puts the target on the edge and cancels the fling.
      if (cameraY < 0) {
         targetY = 0;
         this.scrollVelocityY = 0;
      } else if (cameraY > maxY) {
         targetY = maxY;
         this.scrollVelocityY = 0;
      }

      Point pt;
      if (this.scrollVelocityX != 0) {
         if (cameraX < 0 || cameraX > maxX) {
            this.scrollVelocityX -= this.scrollVelocityX / 4;
            cameraX += this.scrollVelocityX / 20;
            if (this.scrollVelocityX / 10 <= 1) {
               this.scrollVelocityX = 0;
            }
         }

         cameraX += this.scrollVelocityX / 10;
         this.scrollVelocityX -= this.scrollVelocityX / 10;
         targetX = cameraX;
         if (this.scrollVelocityX / 10 == 0) {
            this.scrollVelocityX = 0;
         }
      }

      if (cameraX < 0) {
         targetX = 0;
         this.scrollVelocityX = 0;
      } else if (cameraX > maxX) {
         targetX = maxX;
         this.scrollVelocityX = 0;
      }

      // Eases by a quarter of the gap: four times the gap accumulates in sixteenths, and only
      // whole pixels move. A gap of 40 moves 10; a gap of 3 adds 12 sixteenths with no move, then
      // the next frame reaches 24, moves 1 and keeps 8.
      if (cameraY != targetY) {
         stepY = targetY - cameraY << 2;
         remainderY += stepY;
         cameraY += remainderY >> 4;
         remainderY &= 15;
      }

      if (cameraX != targetX) {
         stepX = targetX - cameraX << 2;
         remainderX += stepX;
         cameraX += remainderX >> 4;
         remainderX &= 15;
      }

      // The final clamp keeps both camera and target between 0 and the bound on each axis.
      if (targetY < 0 || cameraY < 0) {
         targetY = cameraY = 0;
      }

      if (targetY > maxY || cameraY > maxY) {
         targetY = cameraY = maxY;
      }

      if (targetX < 0 || cameraX < 0) {
         targetX = cameraX = 0;
      }

      if (targetX > maxX || cameraX > maxX) {
         targetX = cameraX = maxX;
      }

      // Each sprite drifts left by its frame, plus one pixel on every fifth frame; once it is more
      // than 50 pixels past the left margin, it respawns beyond the map's right edge with a random
      // row band and frame.
      for(int i = 0; i < sprites.size(); ++i) {
         pt = (Point)sprites.elementAt(i);
         Point p = pt;
         p.x -= p.frame + (GameApp.frameCount % 5 == 1 ? 1 : 0);
         if (p.x < -this.offsetX - 50) {
            p.x = this.offsetX + MathUtil.nextInt(4) * 50 + this.columns * this.tileSize;
            p.y = MathUtil.nextInt(10) * (this.rows * this.tileSize / 10) + 10;
            p.frame = MathUtil.nextInt(2);
         }
      }

   }

   public final void handleInput() {
      ++this.frameTick;
      super.handleInput();
      // Cleared each frame; key navigation sets it to re-target the camera.
      this.needsRecenter = false;
      int i;
      if (GameApp.isInside(0, 0, GameApp.screenWidth, GameApp.screenHeight)) {
         i = GameApp.dragDx();
         int j = GameApp.dragDy();
         int k;
         // A tap selects the first object whose hit box contains it. The box is 48 by 56 scaled
         // pixels, centered on the tile's middle and ending at the tile's top edge. Selecting
         // returns early, which skips drag and key handling.
         if (GameApp.tapped) {
            GameApp.tapped = false;

            for(k = 0; k < this.objects.size(); ++k) {
               MapObject obj = (MapObject)this.objects.elementAt(k);
               if (GameApp.isInside(obj.col * this.tileSize + this.tileSize / 2 - 24 * Config.scale - cameraX + this.offsetX, obj.row * this.tileSize + this.offsetY - 56 * Config.scale - cameraY, 48 * Config.scale, 56 * Config.scale)) {
                  this.selectedIndex = k;
                  return;
               }
            }
         }

         // While the pointer is pressed, the camera follows the drag directly: the start position
         // plus the drag offset, clamped, with no easing and the fling cancelled.
         if (GameApp.pointerPressed) {
            if (GameApp.frameCount % 3 == 0) {
               this.touchStartX = GameApp.pointerX;
               this.touchStartY = GameApp.pointerY;
               this.touchStartTime = this.frameTick;
            }

            this.scrollVelocityY = this.scrollVelocityX = 0;
            if (!this.dragging) {
               this.dragging = true;
               this.dragStartY = cameraY;
               this.dragStartX = cameraX;
            }

            targetY = this.dragStartY + j;
            targetX = this.dragStartX + i;
            clampTarget();
            cameraY = targetY;
            cameraX = targetX;
         }

         // A release within 10 ticks of the last sample flings: 60 pixels over 3 ticks gives
         // velocity 200, a first step of 20 pixels. Each axis flings only while its target is
         // inside its range.
         if (GameApp.pointerReleased) {
            k = (int)(this.frameTick - this.touchStartTime);
            int i2 = this.touchStartY - GameApp.pointerY;
            if (k < 10) {
               if (targetY >= 0 && targetY < maxY) {
                  this.scrollVelocityY = i2 / k * 10;
               }

               i2 = this.touchStartX - GameApp.pointerX;
               if (targetX >= 0 && targetX < maxX) {
                  this.scrollVelocityX = i2 / k * 10;
               }
            }

            this.touchStartTime = -1L;
            this.dragging = false;
            // A release with under 10 pixels of drag on both axes counts as a tap: over the
            // selected object it runs the center command, and elsewhere it moves the target so the
            // tapped point comes to the view center.
            if (MathUtil.abs(i) < 10 && MathUtil.abs(j) < 10) {
               MapObject obj2 = (MapObject)this.objects.elementAt(this.selectedIndex);
               if (GameApp.isInside(this.offsetX + obj2.col * this.tileSize + this.tileSize / 2 - 24 * Config.scale - cameraX, this.offsetY + obj2.row * this.tileSize - 56 * Config.scale - cameraY, 48 * Config.scale, 56 * Config.scale)) {
                  this.centerCommand.execute();
                  return;
               }

               targetX = GameApp.pointerX + cameraX - GameApp.centerX;
               targetY = GameApp.pointerY + cameraY - GameApp.centerY;
               clampTarget();
            }
         }
      }

      // Keys 2 and 4 step the selection back and keys 8 and 6 step it forward, wrapping at both
      // ends.
      if (this.pendingAction == null) {
         if (!GameApp.isKeyPressed(2) && !GameApp.isKeyPressed(4)) {
            if (GameApp.isKeyPressed(8) || GameApp.isKeyPressed(6)) {
               ++this.selectedIndex;
               if (this.selectedIndex >= this.objects.size()) {
                  this.selectedIndex = 0;
               }

               this.needsRecenter = true;
            }
         } else {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = this.objects.size() - 1;
            }

            this.needsRecenter = true;
         }
      } else {
         this.pendingAction.run();
      }

      if (this.needsRecenter) {
         this.centerOnSelected();
      }

   }

   /**
    * Targets the camera so the selected tile's corner lands at the view center; with 16-pixel
    * tiles, column 20 on a 240-wide screen gives 320 - 120 = 200 before clamping.
    */
   private void centerOnSelected() {
      MapObject obj = (MapObject)this.objects.elementAt(this.selectedIndex);
         targetX = obj.col * this.tileSize - GameApp.screenWidth / 2;
         targetY = obj.row * this.tileSize - GameApp.viewHeight / 2;
         clampTarget();
   }

   private static void clampTarget() {
      if (targetY < 0) {
         targetY = 0;
      }

      if (targetY > maxY) {
         targetY = maxY;
      }

      if (targetX < 0) {
         targetX = 0;
      }

      if (targetX > maxX) {
         targetX = maxX;
      }

   }

   /** Eases the view towards the selection each frame. */
   public final void tick() {
      this.updateScroll();
   }

   /**
    * The map is drawn first, then the base screen draws over it.
    */
   public final void paint(Graphics graphics) {
      this.paintMap(graphics);
      super.paint(graphics);
   }

   public final void paintMap(Graphics graphics) {
      GameApp.clearScreen(graphics);
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.viewHeight);
      // Both translations shift the origin, so everything below draws in map coordinates.
      graphics.translate(this.offsetX, this.offsetY);
      graphics.translate(-cameraX, -cameraY);

      int k;
      // Tile k sits at column k mod columns and row k divided by columns.
      for(k = 0; k < this.tiles.length; ++k) {
         this.tileset.draw(this.tiles[k], k % this.columns * this.tileSize, k / this.columns * this.tileSize, 0, graphics);
      }

      for(k = 0; k < this.objects.size(); ++k) {
         MapObject itm = (MapObject)this.objects.elementAt(k);
         if (k == this.selectedIndex) {
            // Anchor 33 is HCENTER|BOTTOM, so the image stands on the tile's top edge, centered on
            // the tile.
            graphics.drawImage(selectedImage, itm.col * this.tileSize + this.tileSize / 2, itm.row * this.tileSize, 33);
            // The selected object is raised 12 scaled pixels; the player sprite uses the object's
            // index as its frame.
            if (usePlayerSprite) {
               playerSprite.draw(k, itm.col * this.tileSize + this.tileSize / 2, itm.row * this.tileSize - 12 * Config.scale, 0, 33, graphics);
            } else {
               ItemTable.drawItem(graphics, itm.item, itm.col * this.tileSize + this.tileSize / 2, itm.row * this.tileSize - 12 * Config.scale, 33);
            }
         } else {
            // Unselected markers bob: frame cycles from 0 to 8 on each paint and lifts the image
            // by frame/3, which is 0 to 2 pixels.
            graphics.drawImage(idleImage, itm.col * this.tileSize + this.tileSize / 2, itm.row * this.tileSize - itm.frame / 3, 33);
            ++itm.frame;
            if (itm.frame >= 9) {
               itm.frame = 0;
            }
         }
      }

      // Label positions are clamped into the visible window, so labels of off-screen objects stay
      // at its edges; the selected label sits 70 scaled pixels up instead of 35.
      for (int i = 0; i < this.objects.size(); ++i) {
         MapObject obj = (MapObject)this.objects.elementAt(i);
         int ox = obj.col * this.tileSize;
         int oy = obj.row * this.tileSize;
         if (oy < cameraY + 50) {
            oy = cameraY + 50;
         }

         if (oy > cameraY + GameApp.viewHeight - 20) {
            oy = cameraY + GameApp.viewHeight - 20;
         }

         if (ox < cameraX + 20) {
            ox = cameraX + 20;
         }

         if (ox > cameraX + GameApp.screenWidth - 47) {
            ox = cameraX + GameApp.screenWidth - 47;
         }

         GameApp.textFont.drawString(graphics, obj.label, ox + 10, oy - (i == this.selectedIndex ? 70 * Config.scale : 35 * Config.scale) - obj.frame / 3, 2);
      }

      int size = sprites.size();

      for(k = 0; k < size; ++k) {
         Point p = (Point)sprites.elementAt(k);
         // Sprites are drawn only within 30 pixels horizontally and 20 vertically of the view,
         // centered on their point by anchor 3.
         if (p.x > cameraX - 30 && p.x < cameraX + 30 + GameApp.screenWidth && p.y > cameraY - 20 && p.y < cameraY + 20 + GameApp.screenHeight) {
            graphics.drawImage(icons[p.frame], p.x, p.y, 3);
         }
      }

   }
}
