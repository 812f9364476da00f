/*
 * Central dispatcher for game packets. registerHandler puts the single instance into
 * HandlerRegistry, and handlePacket decodes the lobby, room, chat, gold, shop and menu packets it
 * knows, passing every other type to the listener field. State changes swap that listener, for
 * example BoardMessageHandler.enterBoardState or action 22 of packet 61, so one registry entry
 * serves several screens. Room packets update the shared game screen and GameMidlet.player,
 * keeping the local player's gold in step with its city entry. Exceptions from any read are caught
 * and printed, which stops only the current packet.
 */
package main;

import java.util.Vector;

import main.GameApp;
import main.GameMidlet;

public final class GameMessageHandler extends PacketSenderBase implements PacketHandler {

    /**
     * Shared instance that registerHandler installs; other handlers reach it to set listener.
     */
    public static GameMessageHandler instance = new GameMessageHandler();
    /**
     * Receives every packet whose type no case below handles. It must be set before such a packet
     * arrives, otherwise the call throws and is caught below.
     */
    public PacketHandler listener;
    /**
     * Room screen that most cases update; it must be assigned before room packets come in.
     */
    public static GameScreen game;

    /**
     * Replaces whatever handler the registry held, such as the map handler, with this one.
     */
    public static void registerHandler() {
        HandlerRegistry.getInstance().handler = instance;
    }

    @Override
    public final void handlePacket(Packet packet) {
        try {
            switch (packet.type) {
                case 1: {
                    // Welcome: the local user's id, name and gold.
                    GameMidlet.player.id = packet.input().readInt();
                    GameMidlet.player.setName(packet.input().readUTF());
                    GameMidlet.player.setGold(packet.input().readInt());
                    break;
                }
                case 8: {
                    // loading is 0 while the room is built and is set to 1 once everything is
                    // refreshed.
                    GameApp.loading = 0;
                    byte type = packet.input().readByte();
                    byte mapId = packet.input().readByte();
                    int mapType = packet.input().readInt();
                    int ownerId = packet.input().readInt();
                    Vector cities = new Vector();
                    // City entries run to the end of the packet. An id of -1 marks an empty seat
                    // that carries only that int; it gets an empty name and is still added, so
                    // positions are kept.
                    while (packet.input().available() > 0) {
                        City city = new City();
                        city.id = packet.input().readInt();
                        if (city.id != -1) {
                            if (city.id == GameMidlet.player.id) {
                                // The home city object is reused so that its state stays shared
                                // with GameMidlet.player.
                                city = GameMidlet.player;
                            }
                            city.setName(packet.input().readUTF());
                            city.setGold(packet.input().readInt());
                            byte itemCount = packet.input().readByte();
                            // Item ids of the local player are read to advance the stream but not
                            // added, so the home city keeps its own item list.
                            for (int i = 0; i < itemCount; i++) {
                                ItemRecord item = new ItemRecord(packet.input().readShort());
                                if (city.id != GameMidlet.player.id) {
                                    city.addItem(item);
                                }
                            }
                            int capacity = packet.input().readInt();
                            city.setCapacity(capacity);
                            city.flagged = packet.input().readBoolean();

                            city.setCapacity(capacity);
                            city.setGold(city.getGold());
                            city.level = packet.input().readShort();
                        } else {
                            city.setName("");
                        }
                        cities.addElement(city);
                    }
                    // The room is entered before the owner flag is set below, so onEnterWith sees
                    // the flag values as they were sent.
                    game.onEnterWith(type, mapId, mapType, ownerId, cities);
                    ScreenSwitcher.open(1, game);
                    game.resume();
                    ArrangeScreen.getInstance().dirty = true;
                    game.waiting = false;
                    // After entering, the owner's city is flagged and the local player's gold is
                    // copied from its city entry.
                    int count = cities.size();
                    for (int i = 0; i < count; i++) {
                        City city = (City) cities.elementAt(i);
                        if (city.id == ownerId) {
                            city.flagged = true;
                        }
                        if (city.id == GameMidlet.player.id) {
                            GameMidlet.player.setGold(city.getGold());
                        }
                    }
                    // The status follows TradeScreen.mode: 0 gives 60, 1 gives 61, and any other
                    // value gives 65.
                    if (TradeScreen.mode == 0) {
                        game.setStatus(60);
                    } else if (TradeScreen.mode == 1) {
                        game.setStatus(61);
                    } else {
                        game.setStatus(65);
                    }
                    game.refreshCommands();
                    ArrangeScreen.getInstance().clearActive(false);
                    GameApp.refresh();
                    GameApp.loading = 1;
                    break;
                }
                case 9: {
                    byte type = packet.input().readByte();
                    byte subType = packet.input().readByte();
                    int senderId = packet.input().readInt();
                    String text = packet.input().readUTF();
                    // Chat is shown only when its two state bytes match the current room.
                    if (game.matchesState(type, subType)) {
                        game.addBubble(senderId, text);
                    }
                    break;
                }
                case 11: {
                    byte type = packet.input().readByte();
                    byte subType = packet.input().readByte();
                    int playerId = packet.input().readInt();
                    // Any open dialog is dropped before the state check.
                    GameApp.dialog = null;
                    if (game.matchesState(type, subType)) {
                        // When the leaving player is the local user, a notice is shown whose
                        // action resets to the city screen; for any other player the card is just
                        // removed.
                        if (playerId == GameMidlet.player.id) {
                            GameApp.showDialog(Strings.titleNotice, new ResetAction(CityScreen.getInstance()));
                        } else {
                            game.removeCard(playerId);
                        }
                    }
                    break;
                }
                case 12: {
                    // A joining player. typeA decides where setCard places the new city, which
                    // starts with zero turns and no flag.
                    City city = new City();
                    byte typeA = packet.input().readByte();
                    city.id = packet.input().readInt();
                    city.setName(packet.input().readUTF());
                    city.setGold(packet.input().readInt());
                    byte itemCount = packet.input().readByte();
                    for (int i = 0; i < itemCount; i++) {
                        ItemRecord rec = new ItemRecord(packet.input().readShort());
                        city.addItem(rec);
                    }
                    city.turns = 0;
                    city.setCapacity(packet.input().readInt());
                    city.level = packet.input().readShort();
                    city.flagged = false;
                    ArrangeScreen.getInstance().dirty = true;
                    city.flagged = false;
                    game.setCard(typeA, city);
                    break;
                }
                case 14: {
                    int removedId = packet.input().readInt();
                    int turnId = packet.input().readInt();
                    // The full-room text is shown only while connected in mode 2; the removal and
                    // the turn change happen in any mode.
                    if (game.connected && game.mode == 2) {
                        game.showText(Strings.msgFull);
                    }
                    ArrangeScreen.getInstance().dirty = true;
                    game.removeCard(removedId);
                    game.setTurn(turnId);
                    break;
                }
                case 16: {
                    int playerId = packet.input().readInt();
                    boolean ready = packet.input().readBoolean();
                    if (playerId == GameMidlet.player.id) {
                        GameApp.refresh();
                    }
                    game.setHeld(playerId, ready);
                    break;
                }
                case 19: {
                    byte type = packet.input().readByte();
                    byte subType = packet.input().readByte();
                    int itemId = packet.input().readInt();
                    if (game.matchesState(type, subType)) {
                        game.removeCard(itemId);
                    }
                    break;
                }
                case 52: {
                    // The two state bytes are skipped without a state check.
                    packet.input().readByte();
                    packet.input().readByte();
                    int playerId = packet.input().readInt();
                    int delta = packet.input().readInt();
                    String log = packet.input().readUTF();
                    City city = game.findCard(playerId);
                    // A zero change or an unknown player leaves gold, bubbles and the delta
                    // display untouched.
                    if (delta == 0 || city == null) {
                        break;
                    }
                    // For example, gold 100 and delta -30 give 70, which is copied to
                    // GameMidlet.player when the change belongs to the local user.
                    city.setGold(city.getGold() + delta);
                    if (GameMidlet.player.id == playerId) {
                        GameMidlet.player.setGold(city.getGold());
                    }
                    game.addBubble(playerId, log);
                    game.applyDelta(playerId, delta);
                    break;
                }
                case 61: {
                    byte action = packet.input().readByte();
                    // Each listed action opens a screen or state, then shows the done text and
                    // starts GameLogic; an unknown action returns before either.
                    switch (action) {
                        case 1:
                            MenuScreen.open(1);
                            break;
                        case 3:
                            TitleScreen.enter();
                            break;
                        case 5:
                            MenuScreen.open(0);
                            break;
                        case 7:
                            BoardMessageHandler.enterBoardState();
                            break;
                        case 21:
                            ResultScreen.open();
                            break;
                        case 22:
                            game.mode = 5;
                            TradeScreen.mode = 2;
                            ScreenSwitcher.open(1, ArrangeScreen.getInstance());
                            // The default listener is created once and reused afterwards.
                            if (DefaultListener.instance == null) {
                                DefaultListener.instance = new DefaultListener();
                            }
                            instance.listener = DefaultListener.instance;
                            break;
                        default:
                            return;
                    }
                    GameApp.showText(Strings.titleDone);
                    GameLogic.getInstance().start();
                    break;
                }
                case 6: {
                    Vector items = new Vector();
                    // Entries of four bytes each run to the end of the packet and replace the
                    // switcher's items.
                    while (packet.input().available() > 0) {
                        Slot info = new Slot();
                        info.slot = packet.input().readByte();
                        info.type = packet.input().readByte();
                        // one byte of each entry is skipped
                        packet.input().readByte();
                        info.count = packet.input().readByte();
                        items.addElement(info);
                    }
                    ScreenSwitcher.getInstance().setItems(items);
                    ScreenSwitcher.getInstance().refresh();
                    GameApp.refresh();
                    break;
                }
                case 7: {
                    Vector items = new Vector();
                    // One kind byte covers the whole list, then entries follow until the packet
                    // ends.
                    byte kind = packet.input().readByte();
                    while (packet.input().available() > 0) {
                        ItemInfo item = new ItemInfo();
                        item.id = packet.input().readByte();
                        // low and high nibble share one byte
                        int packed = packet.input().readUnsignedByte();
                        item.low = (byte) (packed % 16);
                        // For a packed byte of 53 this gives low 5 and high 3.
                        item.high = (byte) (packed / 16);
                        int flags = packet.input().readUnsignedByte();
                        // Bit 0 marks an item as usable and bit 1 as equipped; other bits are
                        // ignored.
                        item.usable = (flags & 1) != 0;
                        item.equipped = (flags & 2) != 0;
                        item.value = packet.input().readInt();
                        // The display text is the formatted value followed by Strings.suffix.
                        item.text = GameApp.formatAmount(item.value) + Strings.suffix;
                        items.addElement(item);
                    }
                    TradeScreen.getInstance().kind = kind;
                    TradeScreen.getInstance().setOffers(items);
                    TradeScreen.getInstance().refresh();
                    TradeScreen.getInstance().show();
                    GameApp.refresh();
                    break;
                }
                case 40: {
                    // A menu of the server: its id and kind, then a label and an icon per entry.
                    int menu = packet.input().readInt();
                    byte kind = packet.input().readByte();
                    // The entry count is a single byte read before any entry.
                    String[] labels = new String[packet.input().readByte()];
                    short[] icons = new short[labels.length];
                    for (int i = 0; i < labels.length; i++) {
                        labels[i] = packet.input().readUTF();
                        icons[i] = packet.input().readShort();
                    }
                    ScreenManager.getInstance().menus.showMenu(menu, kind, labels, icons);
                    break;
                }
                case 41:
                    // The rest of the stream is handed over as it is, so the runner reads its own
                    // format; case 42 does the same for the roster.
                    ScriptRunner.getInstance().run(packet.input());
                    break;
                case 42:
                    Roster.getInstance().open(packet.input());
                    break;
                default:
                    listener.handlePacket(packet);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
