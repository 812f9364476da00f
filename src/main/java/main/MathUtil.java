package main;

import java.util.Random;

/**
 * Small integer helpers and the shared random source.
 */
public final class MathUtil {
   public static Random random = new Random();

   public static int abs(int value) {
      return value < 0 ? -value : value;
   }

   /** A random number from 0 to n - 1. */
   public static int nextInt(int n) {
      return random.nextInt(n);
   }

   /**
    * Truncates toward zero: (0,0) to (3,4) gives 5, to (1,1) gives 1.
    */
   public static int distance(int x1, int y1, int x2, int y2) {
      return (int) Math.sqrt((double) ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)));
   }
}
