/*
 * Plain data holder for a short code, a byte level and a label.
 */
package main;

public final class ItemRecord {
   public short code;
   public byte level;
   public String label;

   public ItemRecord() {
   }

   public ItemRecord(short code) {
      this.code = code;
   }
}
