package main;

/**
 * An extra entry of the main menu, given by the server: its id and label.
 */
public final class ExtraItem {
   /**
    * Sent to the server when the entry is chosen.
    */
   public int id;
   public String label;

   public ExtraItem(int id, String label) {
      this.id = id;
      this.label = label;
   }
}
