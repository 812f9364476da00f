package main;

import javax.microedition.lcdui.Graphics;

/**
 * A command with a label: a soft key or an entry of a menu. It runs its action, or hands its id
 * to the current screen: a soft key to handleCommand, a menu entry to onCommand.
 */
public class MenuCommand {
   public String label;
   public int id;
   public Action action;

   public MenuCommand(String label, int id) {
      this.label = label;
      this.id = id;
   }

   /**
    * An action command gets id -1; its action runs instead, so the id never reaches a screen.
    */
   public MenuCommand(String label, Action action) {
      this.label = label;
      this.id = -1;
      this.action = action;
   }

   /** Runs the command as a soft key. */
   public void fire() {
      if (this.action != null) {
         this.action.run();
      } else if (GameApp.currentScreen != null) {
         GameApp.currentScreen.handleCommand(this.id);
      }
   }

   /** Runs the command as the chosen entry of a menu. */
   public void execute() {
      if (this.action != null) {
         this.action.run();
      } else if (GameApp.currentScreen != null) {
         GameApp.currentScreen.onCommand(this.id);
      }
   }

   /** Called when the menu moves onto this entry. */
   public void run() {
   }

   /** Draws the entry at its row of a menu. */
   public void draw(Graphics graphics, int x, int y) {
      GameApp.textFont.drawString(graphics, this.label, x, y, 0);
   }
}
