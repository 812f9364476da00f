package main;

import javax.microedition.lcdui.Graphics;

/**
 * A playing card: its value (rank value / 4, suit value % 4; -1 a blank), where it is and where it
 * moves to, and how it is drawn. A card that is not face up shows its back.
 */
public final class CardItem {
   /**
    * Value 50 draws "AD": 50 / 4 = 12 picks A, and 50 % 4 = 2 picks D.
    */
   private static final String RANKS = "23456789TJQKA";
   private static final String SUITS = "SHDC";
   public byte value;
   public int x;
   public int y;
   public int targetX;
   public int targetY;
   public int distance;
   public boolean faceDown;
   public boolean selected;
   public boolean dealing;
   /** The meld group the card is marked with; 0 for none. */
   public byte group;

   /**
    * Cards made this way are face up.
    */
   public CardItem(byte value) {
      this(value, true);
   }

   public CardItem(byte value, boolean faceUp) {
      this.value = value;
      this.faceDown = !faceUp;
   }

   /**
    * Moves the card a step towards its target: 1 while it moves, -1 on the step it arrives and 0
    * once it is there.
    */
   public final int step() {
      // Going from 0 towards 10, x becomes 5, 7, 8, then snaps to 10 and the call returns -1.
      if (this.x == this.targetX && this.y == this.targetY) {
         return 0;
      }
      int dx = this.targetX - this.x;
      int dy = this.targetY - this.y;
      // Without this snap, halving a distance of 1 moves by 0 and the card would never arrive.
      if (MathUtil.abs(dx) <= 2 && MathUtil.abs(dy) <= 2) {
         this.x = this.targetX;
         this.y = this.targetY;
         return -1;
      }
      this.x += dx / 2;
      this.y += dy / 2;
      return 1;
   }

   /** The whole card, centred on its position. */
   public final void draw(Graphics g) {
      this.paint(g, width(), height(), width());
   }

   /** A small card for narrow screens; rotated lies it on its side. */
   public final void drawSmall(Graphics g, boolean rotated) {
      int w = rotated ? height() / 2 : width() / 2;
      int h = rotated ? width() / 2 : height() / 2;
      this.paint(g, w, h, w);
   }

   /** The left strip of a card that the next card covers. */
   public final void drawEdge(Graphics g) {
      this.paint(g, width(), height(), width() / 4);
   }

   /** The left part of a card that the next card partly covers. */
   public final void drawOverlapped(Graphics g) {
      this.paint(g, width(), height(), width() / 2);
   }

   /** The card size of the table shown: the climbing game keeps a size of its own. */
   private static int width() {
      return GameApp.currentScreen instanceof ArrangeScreen ? ArrangeScreen.cardWidth : GameScreen.cardWidth;
   }

   private static int height() {
      return GameApp.currentScreen instanceof ArrangeScreen ? ArrangeScreen.cardHeight : GameScreen.cardHeight;
   }

   private void paint(Graphics g, int w, int h, int shown) {
      int left = this.x - w / 2;
      int top = this.y - h / 2;
      // Checked before the text is drawn, because a negative value would give negative indices
      // into RANKS and SUITS.
      boolean back = this.faceDown || this.value < 0;
      g.setColor(back ? 0x2040A0 : 0xFFFFFF);
      g.fillRect(left, top, shown, h);
      g.setColor(0x000000);
      // The outline is one pixel smaller so that it stays inside the filled area.
      g.drawRect(left, top, shown - 1, h - 1);
      if (!back) {
         int suit = this.value % 4;
         // Suits 1 and 2, H and D, are drawn red.
         g.setColor(suit == 1 || suit == 2 ? 0xD00000 : 0x000000);
         GameApp.smallFont.drawString(g, RANKS.charAt(this.value / 4 % 13) + "" + SUITS.charAt(suit), left + 2, top + 1, 0);
      }
   }
}
