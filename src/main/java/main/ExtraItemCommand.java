package main;

/**
 * The main menu's command for an extra item.
 */
final class ExtraItemCommand extends MenuCommand {
   ExtraItemCommand(ScreenFactory factory, int id, ExtraItemAction action, ExtraItem item) {
      super(item.label, action);
      // The command id is the id passed in, which can differ from item.id.
      this.id = id;
   }
}
