package main;

/**
 * The view's offset over a screen larger than the display; it eases towards its target.
 */
public final class Camera {
   private static Camera instance;
   public int x;
   public int y;
   public int targetX;
   public int targetY;

   public static Camera getInstance() {
      if (instance == null) {
         instance = new Camera();
      }
      return instance;
   }

   /**
    * Halves the distance on each call. Integer division can leave it one pixel short: 0 towards 3
    * goes to 1, then 2, then stays at 2.
    */
   public final void update() {
      this.x += (this.targetX - this.x) / 2;
      this.y += (this.targetY - this.y) / 2;
   }

   /**
    * Jumps straight to the point, with no easing.
    */
   public final void setPosition(int x, int y) {
      this.x = this.targetX = x;
      this.y = this.targetY = y;
   }

   /** Aims the view so that the point comes to the middle of the screen. */
   public final void centerOn(int x, int y) {
      this.targetX = x - GameApp.centerX;
      this.targetY = y - GameApp.centerY;
   }
}
