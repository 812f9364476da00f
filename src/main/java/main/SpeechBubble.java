/*
 * Timed text bubble: setText wraps the text, sizes the box and starts a countdown, tick counts
 * down and reports expiry, and draw renders corners, edges, a pointer arrow and the lines. The
 * position is the arrow tip, with the box centered above it. The static block loads one corner
 * sprite and one arrow image per style, so style indexes arrays of two.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameApp;

public final class SpeechBubble {
   /**
    * Ticks left before expiry; tick reports true once it reaches zero.
    */
   private int remaining;
   private int posX;
   private int posY;
   private int width;
   public int height;
   private static short cornerSize;
   String[] lines;
   private static Sprite[] cornerSprites;
   private static Image[] arrowImages;
   private byte style;

   public SpeechBubble() {
      this.style = 0;
   }

   public SpeechBubble(int time, String text, byte style) {
      this.style = 0;
      this.style = style;
      this.setText(time, text);
   }

   public final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
   }

   /**
    * Decrements before checking, so time 1 expires on the first tick and time 0 at once; a
    * negative time is never decremented and never expires.
    */
   public final boolean tick() {
      if (this.remaining > 0) {
         --this.remaining;
      }

      if (this.remaining == 0) {
         return true;
      } else {
         // While a popup or dialog is open on the game screen, the position is pulled in so the
         // box top stays 10 pixels down and the tip stays 32 from the left or 40 from the right
         // edge.
         if (GameApp.currentScreen instanceof GameScreen && (GameScreen.hasPopup || GameScreen.hasDialog)) {
            if (this.posY - this.height < 0) {
               this.posY = this.height + 10;
            }

            if (this.posX - 30 < 0) {
               this.posX = 32;
            }

            if (this.posX + 30 > GameApp.screenWidth) {
               this.posX = GameApp.screenWidth - 40;
            }
         }

         return false;
      }
   }

   /**
    * Width starts at 80 scaled pixels, and text wraps at 25 less. Height is lines times line
    * height plus 8, at least two corners (16); with a line height of 12, 3 lines give 44.
    */
   public final void setText(int time, String text) {
      this.width = 80 * Config.scale;
      this.lines = GameApp.textFont.wrapText(text, this.width - 25);
      this.height = Config.lineHeight * this.lines.length + 4 + 4;
      if (this.height < cornerSize << 1) {
         this.height = cornerSize << 1;
      }

      // A single line shrinks the box to its text width plus 20, but never below 30 scaled pixels.
      if (this.lines.length == 1) {
         this.width = GameApp.textFont.stringWidth(this.lines[0]) + 20;
      }

      if (this.width < 30 * Config.scale) {
         this.width = 30 * Config.scale;
      }

      this.remaining = time;
   }

   public final void draw(Graphics graphics) {
      int scale = Config.scale;
      // With a popup or dialog on the game screen, positions are used unscaled.
      if (GameApp.currentScreen == GameScreen.instance && (GameScreen.hasPopup || GameScreen.hasDialog)) {
         scale = 1;
      }

      int left = this.posX * scale - this.width / 2;
      int top = this.posY * scale - this.height;
      // Style 1 picks a different fill and border color from style 0.
      int fillRGB = this.style == 1 ? 16773580 : 16777215;
      int borderRGB = this.style == 1 ? 14957056 : 1;
      // Corner frames go 0 top-left, 1 top-right, 3 bottom-left and 2 bottom-right.
      cornerSprites[this.style].draw(0, left, top, 0, graphics);
      cornerSprites[this.style].draw(1, left + this.width - cornerSize, top, 0, graphics);
      cornerSprites[this.style].draw(3, left, top + this.height - cornerSize, 0, graphics);
      cornerSprites[this.style].draw(2, left + this.width - cornerSize, top + this.height - cornerSize, 0, graphics);
      graphics.setColor(fillRGB);
      // Top strip between corners, a bottom strip one pixel shorter, then the full-width middle
      // band.
      graphics.fillRect(left + cornerSize, top, this.width - (cornerSize << 1), cornerSize);
      graphics.fillRect(left + cornerSize, top + this.height - cornerSize, this.width - (cornerSize << 1), cornerSize - 1);
      graphics.fillRect(left, top + cornerSize, this.width, this.height - (cornerSize << 1));
      graphics.setColor(borderRGB);
      // One-pixel border lines along the four straight edges between the corners.
      graphics.fillRect(left + cornerSize, top, this.width - (cornerSize << 1), 1);
      graphics.fillRect(left + cornerSize, top + this.height - 1, this.width - (cornerSize << 1), 1);
      graphics.fillRect(left, top + cornerSize, 1, this.height - (cornerSize << 1));
      graphics.fillRect(left + this.width - 1, top + cornerSize, 1, this.height - (cornerSize << 1));
      // Anchor 17 is HCENTER|TOP, so the arrow hangs below the box from one pixel above the tip,
      // overlapping the bottom border.
      graphics.drawImage(arrowImages[this.style], this.posX * scale, this.posY * scale - 1, 17);
      byte lineSpacing = Config.lineHeight;

      for(int i = 0; i < this.lines.length; ++i) {
         // Lines start half the text block above the box's vertical middle and step down by the
         // line spacing.
         GameApp.textFont.drawString(graphics, this.lines[i], this.posX * scale, this.posY * scale - this.height / 2 + i * lineSpacing - this.lines.length * lineSpacing / 2, 2);
      }

   }

   static {
      // Runs once at class load; the fixed corner size of 8 sets the minimum box height of 16 used
      // by setText.
      ResourceLoader.load(Strings.imagesBundle);
      cornerSize = 8;
      cornerSprites = new Sprite[2];
      cornerSprites[0] = Sprite.create("c", cornerSize, cornerSize);
      cornerSprites[1] = Sprite.create("cB", cornerSize, cornerSize);
      arrowImages = new Image[2];
      arrowImages[0] = ResourceLoader.loadImage("ar");
      arrowImages[1] = ResourceLoader.loadImage("ara");
      ResourceLoader.release();
   }
}
