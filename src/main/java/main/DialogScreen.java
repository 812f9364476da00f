package main;

import javax.microedition.lcdui.Graphics;

/**
 * The dialog over the current screen: a message that the center key closes, or a question whose
 * yes runs an action or hands a command id to the screen.
 */
public final class DialogScreen extends BaseScreen {
   private static DialogScreen instance;
   public String text = "";
   private Action action;
   /**
    * -1 means there is no command.
    */
   private int command = -1;

   public static DialogScreen getInstance() {
      if (instance == null) {
         instance = new DialogScreen();
      }
      return instance;
   }

   public final void open(String text, Action action, int command) {
      this.text = text;
      this.action = action;
      this.command = command;
      this.show(GameApp.currentScreen);
   }

   /** Shows the dialog with its last text over the screen. */
   public final void show(BaseScreen over) {
      GameApp.input.close();
      GameApp.dialog = this;
      GameApp.refresh();
   }

   public final boolean isQuestion() {
      // A dialog with neither an action nor a command is a plain message.
      return this.action != null || this.command != -1;
   }

   /** Key 5 closes a message or answers yes; key 0 answers no. */
   public final void key(int k) {
      if (k != 5 && k != 0) {
         return;
      }
      // Cleared before the action runs, so an action that opens another dialog keeps it.
      GameApp.dialog = null;
      // When both an action and a command are set, only the action runs.
      if (k == 5 && this.action != null) {
         this.action.run();
      } else if (k == 5 && this.command != -1 && GameApp.currentScreen != null) {
         GameApp.currentScreen.handleCommand(this.command);
      }
      GameApp.refresh();
   }

   public final void paint(Graphics g) {
      String[] rows = GameApp.textFont.wrapText(this.text, GameApp.screenWidth - 20);
      int h = GameApp.textFont.getHeight();
      // One extra row for the answer line, plus 12 pixels of padding. Two rows at 14 pixels give
      // 54.
      int boxH = (rows.length + 1) * h + 12;
      int y = GameApp.centerY - boxH / 2;
      g.setColor(0xFFFFFF);
      g.fillRect(4, y, GameApp.screenWidth - 8, boxH);
      g.setColor(0x000000);
      // Sizes one pixel smaller keep the outline inside the fill.
      g.drawRect(4, y, GameApp.screenWidth - 9, boxH - 1);
      for (int i = 0; i < rows.length; i++) {
         GameApp.textFont.drawString(g, rows[i], GameApp.centerX, y + 4 + i * h, 2);
      }
      GameApp.textFont.drawString(g, this.isQuestion() ? Strings.okLabel + " / " + Strings.cancelLabel : Strings.okLabel, GameApp.centerX, y + 8 + rows.length * h, 2);
   }
}
