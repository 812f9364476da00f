/*
 * Opens the main city menu when the app is in mode 0; other modes do nothing. If the world's
 * screen exists and is in state 5, it sends that play screen's city id through the packet writer
 * instead of showing a menu. Otherwise it builds commands through the factory and orders them as
 * records, help, news, route, map button, status and settings. It then appends one command per
 * extra item and shows the list, unless the menu manager is already the current screen.
 */
package main;

import java.util.Vector;

import main.GameApp;
import main.GameMidlet;

final class OpenMenuAction implements Action {
   OpenMenuAction(CityScreen owner) {
   }

   public final void run() {
      ScreenFactory instance = ScreenFactory.getInstance();
      MenuCommand next;
      if (GameMidlet.app.mode == 0) {
         if (World.screen != null && World.screen.state == 5) {
            PacketWriter.getInstance().sendZeroInt(((PlayScreen)World.screen).cityId);
         } else {
            Vector vector = new Vector();
            MenuCommand status = instance.createCommand(Strings.menuStatus, 1, 1);
            MenuCommand route = instance.createCommand(Strings.menuRoute, 2, 0);
            MenuCommand news = instance.createCommand(Strings.menuNews, 3, 20);
            MenuCommand records = instance.createCommand(Strings.menuRecords, 4, 17);
            MenuCommand settings = instance.createCommand(Strings.menuSettings, 5, 18);
            MenuCommand help = instance.createCommand(Strings.menuHelp, 6, 14);
            vector.addElement(records);
            vector.addElement(help);
            vector.addElement(news);
            vector.addElement(route);
            vector.addElement(CityScreen.getInstance().mapButton);
            vector.addElement(status);
            vector.addElement(settings);
            if (CityScreen.extraItems.size() > 0) {
               for(int i = 0; i < CityScreen.extraItems.size(); ++i) {
                  ExtraItem item = (ExtraItem)CityScreen.extraItems.elementAt(i);
                  next = new ExtraItemCommand(instance, item.id, new ExtraItemAction(instance, item), item);
                  vector.addElement(next);
               }
            }

            if (GameApp.currentScreen != MenuManager.getInstance()) {
               ScreenFactory.getInstance().show(vector);
            }
         }
      }
   }
}
