/*
 * Decodes map and resource packets with negative type codes into ItemTable calls. The bulk types
 * copy every remaining byte of the packet into an array and pass it to a loader. Type -14 builds
 * one MapObject, and -11 assembles a layout from two id/value lists. registerHandler writes the
 * same registry field as GameMessageHandler, so whichever registers last receives packets. Unknown
 * types are ignored here rather than forwarded.
 */
package main;

import java.util.Vector;

public final class MapMessageHandler extends PacketSenderBase implements PacketHandler {

    private static MapMessageHandler instance = new MapMessageHandler();

    public static void registerHandler() {
        HandlerRegistry.getInstance().handler = instance;
    }

    @Override
    public final void handlePacket(Packet packet) {
        try {
            // These locals are shared by cases -14 and -11.
            Vector shipments;
            MapObject object;
            byte count;
            switch (packet.type) {
                case -41: {
                    // The array is sized from available(), so the loader gets exactly the bytes
                    // left after the header.
                    byte[] data = new byte[packet.input().available()];
                    packet.input().read(data);
                    ItemTable.loadEntries(data);
                    break;
                }
                case -40: {
                    byte[] data = new byte[packet.input().available()];
                    packet.input().read(data);
                    ItemTable.loadDefinitions(data);
                    break;
                }
                case -37: {
                    byte[] data = new byte[packet.input().available()];
                    packet.input().read(data);
                    ItemTable.loadLayouts(data);
                    break;
                }
                case -16: {
                    byte[] data = new byte[packet.input().available()];
                    packet.input().read(data);
                    ItemTable.loadTiles(data);
                    break;
                }
                case -15:
                    byte[] data = new byte[packet.input().available()];
                    packet.input().read(data);
                    ItemTable.loadSprites(data);
                    break;
                case -14: {
                    object = new MapObject();
                    object.id = packet.input().readShort();
                    object.value = packet.input().readShort();
                    // The length is unsigned, allowing up to 65535 data bytes.
                    int length = packet.input().readUnsignedShort();
                    object.data = new byte[length];
                    for (int i = 0; i < length; i++) {
                        object.data[i] = packet.input().readByte();
                    }
                    // optional trailing value
                    object.extra = -1;
                    // extra is read only if at least two bytes remain; otherwise it stays -1.
                    if (packet.input().available() >= 2) {
                        object.extra = packet.input().readShort();
                    }
                    ItemTable.addObject(object);
                    break;
                }
                case -11: {
                    // Both lists go into one vector in wire order: the first before the five
                    // layout shorts, the second after them. Each count is a signed byte.
                    shipments = new Vector();
                    count = packet.input().readByte();
                    for (int i = 0; i < count; i++) {
                        object = new MapObject();
                        object.id = packet.input().readShort();
                        object.value = packet.input().readShort();
                        shipments.addElement(object);
                    }
                    short columns = packet.input().readShort();
                    short rows = packet.input().readShort();
                    short pictureIndex = packet.input().readShort();
                    short structureId = packet.input().readShort();
                    short spriteId = packet.input().readShort();
                    count = packet.input().readByte();
                    for (int i = 0; i < count; i++) {
                        object = new MapObject();
                        object.id = packet.input().readShort();
                        object.value = packet.input().readShort();
                        shipments.addElement(object);
                    }
                    // A trailing int is consumed before the layout is applied.
                    packet.input().readInt();
                    ItemTable.applyLayout(shipments, columns, rows, pictureIndex, structureId, spriteId);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
