package main;

import java.util.Vector;

/**
 * The offers of the trader: the server sends the kind and the offers, the screen lists them and
 * the choose command opens the menu that picks one. mode is the table game being played.
 */
public final class TradeScreen extends BaseScreen {
   private static TradeScreen instance;
   /** Which table game: 0 the room alone, 1 the rummy board, 2 the climbing game. */
   public static int mode;
   /**
    * -1 until an offer is chosen.
    */
   public static int selectedId = -1;
   public byte kind;
   public Vector offers = new Vector();

   private TradeScreen() {
      this.leftCommand = new MenuCommand(Strings.selectText, 1);
      this.rightCommand = new MenuCommand(Strings.backLabel, 0);
   }

   public static TradeScreen getInstance() {
      if (instance == null) {
         instance = new TradeScreen();
      }
      return instance;
   }

   public final void setOffers(Vector offers) {
      // The vector is kept as given; showOffers and findItemInfo then read this same list.
      this.offers = offers;
   }

   /** Lists the offers under the trade (kind 2) or the build title, that list's chosen one marked. */
   public final void refresh() {
      this.title = this.kind == 2 ? Strings.menuTrade : Strings.menuBuild;
      // Each kind keeps its own choice: trade here, build in BuildScreen, as SetValueAction sets
      // them.
      int chosen = this.kind == 2 ? selectedId : BuildScreen.selectedId;
      this.lines.removeAllElements();
      for (int i = 0; i < this.offers.size(); i++) {
         ItemInfo item = (ItemInfo) this.offers.elementAt(i);
         // Id 5 "Wood", chosen, shows as "> 5: Wood".
         this.lines.addElement((item.id == chosen ? "> " : "") + item.id + ": " + item.text);
      }
   }

   public final void show() {
      this.openOver();
   }

   /** 1 opens the menu of offers, 0 returns to the screen before. */
   public final void handleCommand(int id) {
      if (id == 1) {
         ScriptRunner.getInstance().showOffers(this.kind, this.offers);
      } else {
         this.returnBack();
      }
   }

   public final void tick() {
      // The lines are rebuilt every tick, so a new choice shows at once.
      this.refresh();
   }
}
