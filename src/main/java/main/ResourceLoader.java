/*
 * Reads a resource bundle into memory and serves named images or byte copies from it. The bundle
 * starts with an unsigned entry count, then gives each entry a length-prefixed name and an
 * unsigned 16-bit size. All entry data follows in that order, so each offset is the running sum of
 * the earlier sizes. Names and data are XORed with a repeating key. The static load, loadImage and
 * release share one current loader, so callers load a bundle, fetch what they need, then release
 * it before loading another.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
   /**
    * The bundle used by the static loadImage; release sets it to null, so loadImage needs a
    * preceding load.
    */
   static ResourceLoader current;
   private String[] names;
   private int[] offsets;
   private int[] sizes;
   private byte[] data;
   private int count;
   private int pos;
   private String path;
   // placeholder key
   private byte[] xorKey = {0, 0, 0, 0, 0, 0, 0, 0};
   private int keyLength = xorKey.length;
   private DataInputStream input;

   public ResourceLoader() {
   }

   public static void release() {
      current.closeInput();
      current = null;
      System.gc();
   }

   public ResourceLoader(String path) {
      int dataLength = 0;
      int totalSize = 0;
      this.path = path;
      this.pos = 0;
      this.input = new DataInputStream(this.getClass().getResourceAsStream(this.path));

      try {
         this.count = this.input.readUnsignedByte();
         ++this.pos;
         this.names = new String[this.count];
         this.offsets = new int[this.count];
         this.sizes = new int[this.count];

         for(int i = 0; i < this.count; ++i) {
            byte nameLen = this.input.readByte();
            byte[] nameBytes = new byte[nameLen];
            this.input.readFully(nameBytes);
            this.xorDecrypt(nameBytes);
            this.names[i] = new String(nameBytes);
            // Sizes 100 and 40 give offsets 0 and 100 and a data block of 140 bytes.
            this.offsets[i] = dataLength;
            this.sizes[i] = this.input.readUnsignedShort();
            dataLength += this.sizes[i];
            totalSize += this.sizes[i];
            // Header bytes read per entry: one length byte, the name and two size bytes, so a
            // 5-byte name adds 8.
            this.pos += nameLen + 3;
         }

         this.data = new byte[totalSize];
         this.input.readFully(this.data);
         this.xorDecrypt(this.data);
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.closeInput();
   }

   public static Image loadImage(String filename) {
      return current.findImage(filename + ".png");
   }

   public static void load(String path) {
      current = new ResourceLoader(Strings.basePath() + path);
   }

   private void xorDecrypt(byte[] data) {
      int len = data.length;

      for(int i = 0; i < len; ++i) {
         // The key index wraps with the modulo, so data longer than the key reuses it from the
         // start.
         data[i] ^= this.xorKey[i % this.keyLength];
      }

   }

   private void closeInput() {
      try {
         if (this.input == null) {
            return;
         }

         this.input.close();
      } catch (IOException e) {
         return;
      }

   }

   private Image findImage(String filename) {
      for(int i = 0; i < this.count; ++i) {
         // Exact-name linear search where the first match wins; an unknown name returns null.
         if (this.names[i].compareTo(filename) == 0) {
            return Image.createImage(this.data, this.offsets[i], this.sizes[i]);
         }
      }

      return null;
   }

   public final byte[] getBytes(String filename) {
      for(int i = 0; i < this.count; ++i) {
         if (this.names[i].compareTo(filename) == 0) {
            byte[] result = new byte[this.sizes[i]];
            // Returns a fresh copy, so changes by the caller do not reach the bundle data.
            System.arraycopy(this.data, this.offsets[i], result, 0, this.sizes[i]);
            return result;
         }
      }

      return null;
   }
}
