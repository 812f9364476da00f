package main;

import javax.microedition.lcdui.Image;

/**
 * An entry of the item table, by id: an image, or what is drawn from one.
 */
public class ItemType {
   /**
    * Images, figures and sprites share this id space in the item table.
    */
   public short id;
   public Image image;
}
