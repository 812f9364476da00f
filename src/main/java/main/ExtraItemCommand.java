package main;

/**
 * The main menu's command for an extra item.
 */
final class ExtraItemCommand extends Command2 {
   final ExtraItem item;

   ExtraItemCommand(ScreenFactory factory, int id, ExtraItemAction action, ExtraItem item) {
      super(item.label, action);
      this.id = id;
      this.item = item;
   }
}
