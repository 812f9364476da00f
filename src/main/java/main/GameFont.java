/*
 * Wraps one LCDUI font for drawing, measuring and line-breaking text; null strings draw nothing
 * and measure zero, and wrapText measures with this same font.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font of the canvas; anchor 0 draws left-aligned, 1 right-aligned and 2 centred, from the top.
 */
public final class GameFont {
   private final Font font;

   public GameFont(Font font) {
      this.font = font;
   }

   public final void drawString(Graphics g, String s, int x, int y, int anchor) {
      if (s == null) {
         return;
      }
      g.setFont(this.font);
      // Any anchor other than 1 or 2 falls back to left-aligned.
      g.drawString(s, x, y, Graphics.TOP | (anchor == 1 ? Graphics.RIGHT : anchor == 2 ? Graphics.HCENTER : Graphics.LEFT));
   }

   public final int stringWidth(String s) {
      return s == null ? 0 : this.font.stringWidth(s);
   }

   public final int getHeight() {
      return this.font.getHeight();
   }

   /** Breaks the text into lines no wider than width, at spaces where it can. */
   public final String[] wrapText(String text, int width) {
      Vector lines = new Vector();
      String rest = text;
      while (rest.length() > 0) {
         int end = rest.length();
         // Shrinks end to the last space before it, or by one character when none lies past index
         // 0; stopping at 1 keeps each line non-empty. For "ab cd" fitting only "ab", end goes 5
         // to 2.
         while (end > 1 && this.font.stringWidth(rest.substring(0, end)) > width) {
            int space = rest.lastIndexOf(' ', end - 1);
            end = space > 0 ? space : end - 1;
         }
         lines.addElement(rest.substring(0, end));
         rest = rest.substring(end).trim();
      }
      // Empty text still yields one empty line.
      if (lines.size() == 0) {
         lines.addElement("");
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }
}
