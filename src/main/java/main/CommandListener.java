package main;

/**
 * Takes the commands of a table's menus and the text typed for it.
 */
public interface CommandListener extends StringListener {
   void onCommand(int id);
}
