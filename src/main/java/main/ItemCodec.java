package main;

/**
 * The combos of the climbing game over sorted card codes (rank code / 4, suit code % 4; code 0 is
 * the lowest card): 0 a single, 1 a pair, 2 three and 3 four of a kind, 4 a run of three or more
 * consecutive ranks.
 */
public final class ItemCodec {

   /** The combo that the sorted codes form, or -1. */
   public static byte comboType(byte[] codes) {
      int n = codes.length;
      if (n == 0) {
         return -1;
      }
      boolean sameRank = true;
      // A run needs at least three cards; one or two cards can only be of a kind.
      boolean run = n >= 3;
      for (int i = 1; i < n; i++) {
         if (codes[i] / 4 != codes[0] / 4) {
            sameRank = false;
         }
         // Each rank must be exactly one above the one before, so a repeated rank breaks the run.
         if (codes[i] / 4 != codes[i - 1] / 4 + 1) {
            run = false;
         }
      }
      // Codes 8, 9 and 10 share rank 2, giving 2 (three of a kind). Five same-rank cards give -1.
      if (sameRank && n <= 4) {
         return (byte) (n - 1);
      }
      return run ? (byte) 4 : (byte) -1;
   }

   /** Whether the play beats the table: the same combo, as many cards and a higher top card. */
   public static boolean beats(byte[] codes, byte combo, byte[] table, byte tableCombo) {
      // Only the top codes are compared, so the suit decides between equal ranks: single 9 beats
      // single 8.
      return combo != -1 && combo == tableCombo && codes.length == table.length && codes[codes.length - 1] > table[table.length - 1];
   }

   /** Sorts the codes ascending, in place. */
   public static void sort(byte[] codes) {
      // Insertion sort; comboType and beats expect codes sorted this way.
      for (int i = 1; i < codes.length; i++) {
         byte c = codes[i];
         int j = i - 1;
         while (j >= 0 && codes[j] > c) {
            codes[j + 1] = codes[j];
            j--;
         }
         codes[j + 1] = c;
      }
   }
}
