package main;

import java.util.Vector;

/**
 * The lobby's menu in two pages; each entry opens its screen through the screen manager. It is
 * the lobby's mode 0.
 */
public final class MenuScreen extends BaseScreen {
   public static MenuScreen instance;
   private int page;

   /**
    * Only open creates the instance.
    */
   private MenuScreen() {
      this.title = Strings.gameTitle;
      this.leftCommand = new MenuCommand(Strings.menuText, 0);
      this.rightCommand = new MenuCommand(Strings.moreLabel, 1);
   }

   /** Shows page 0 (the map, the city, trade and build) or page 1 (slots and diplomacy). */
   public static void open(int page) {
      if (instance == null) {
         instance = new MenuScreen();
      }
      // Every open sets mode 0 and clears World.screen, even when the instance already exists.
      GameMessageHandler.registerHandler();
      instance.page = page;
      GameMidlet.app.mode = 0;
      World.screen = null;
      instance.activate();
      instance.showPage();
   }

   private void showPage() {
      Vector entries = new Vector();
      if (this.page == 0) {
         entries.addElement(new MenuCommand(Strings.mapLabel, new ScreenAction(this, (byte) 2)));
         entries.addElement(new MenuCommand(Strings.menuCity, new ScreenAction(this, (byte) 7)));
         entries.addElement(new MenuCommand(Strings.menuTrade, new ScreenAction(this, (byte) 4)));
         entries.addElement(new MenuCommand(Strings.menuBuild, new ScreenAction(this, (byte) 6)));
      } else {
         entries.addElement(new MenuCommand(Strings.slotsTitle, new ScreenAction(this, (byte) 5)));
         entries.addElement(new MenuCommand(Strings.menuDiplomacy, new ScreenAction(this, (byte) 3)));
      }
      GameApp.menu.show(entries, 0);
   }

   /** 0 shows the page's entries again, 1 the other page. */
   public final void handleCommand(int id) {
      if (id == 1) {
         // Flips the page between 0 and 1.
         this.page = 1 - this.page;
      }
      // Any other id, 0 included, just shows the current page's entries again.
      this.showPage();
   }
}
