package main;

/**
 * The build offers' selection.
 */
public final class BuildScreen {
   /**
    * -1 while no offer is selected.
    */
   public static int selectedId = -1;
}
