/*
 * Builds outgoing packets through one lazily created instance. Each send method opens a packet
 * with a one-byte code through beginPacket, writes its fields to the shared stream in a fixed
 * order, and closes it with endPacket. Write exceptions are caught inside, so endPacket is still
 * called when a write throws. Codes above 127 are cast to byte and so wrap; for example, 235
 * becomes -21.
 */
package main;

import java.io.IOException;

import main.GameApp;
import main.GameMidlet;

public final class PacketWriter extends PacketSenderBase {

    private static PacketWriter instance;

    /**
     * The instance is created on first use.
     */
    public static PacketWriter getInstance() {
        if (instance == null) {
            instance = new PacketWriter();
        }
        return instance;
    }

    public final void sendMove(int x, int y) {
        // When NetworkState.state is 0, the app is paused before the move is sent.
        if (NetworkState.state == 0) {
            GameApp.pause();
        }
        beginPacket((byte) 50);
        try {
            // writeByte keeps only the low 8 bits, so coordinates above 255 wrap; the camera
            // position follows as two shorts.
            stream.out().writeByte(x);
            stream.out().writeByte(y);
            stream.out().writeShort(World.cameraX);
            stream.out().writeShort(World.cameraY);
        } catch (IOException e) {
            e.printStackTrace();
        }
        endPacket();
    }

    public final void sendActionShorts(int a, int b, int c) {
        beginPacket((byte) 54);
        try {
            stream.out().writeShort(a);
            stream.out().writeShort(b);
            stream.out().writeByte(c);
        } catch (IOException e) {
        }
        endPacket();
    }

    public final void sendChat(String text) {
        // Chat mode 10 selects code 77; any other mode uses 55.
        if (GameMidlet.chatMode == 10) {
            beginPacket((byte) 77);
        } else {
            beginPacket((byte) 55);
        }
        putString(text);
        endPacket();
    }

    public final void sendId(int id) {
        beginPacket((byte) 235);
        putInt(id);
        endPacket();
    }

    public final void sendIdFlag(int id, boolean flag) {
        beginPacket((byte) 237);
        try {
            stream.out().writeInt(id);
            stream.out().writeBoolean(flag);
        } catch (IOException e) {
        }
        endPacket();
    }

    public final void sendIdShortByte(int id, int value, int value2) {
        beginPacket((byte) 58);
        try {
            stream.out().writeInt(id);
            stream.out().writeShort(value);
            stream.out().writeByte(value2);
        } catch (IOException e) {
        }
        endPacket();
    }

    public final void sendIdShort(int id, int value) {
        beginPacket((byte) 59);
        try {
            stream.out().writeInt(id);
            stream.out().writeShort(value);
        } catch (IOException e) {
        }
        endPacket();
    }

    public final void sendTargetId(int targetId) {
        beginPacket((byte) 234);
        putInt(targetId);
        endPacket();
    }

    public final void sendByteValue(byte value) {
        beginPacket((byte) 60);
        putByte(value);
        endPacket();
    }

    public final void sendShortValue(short value) {
        beginPacket((byte) 218);
        putShort(value);
        endPacket();
    }

    public final void sendBytes(boolean flag, byte[] data) {
        beginPacket((byte) 84);
        try {
            stream.out().writeBoolean(true);
            // The length field is one byte, so only the low 8 bits of data.length are written,
            // followed by every byte of data.
            stream.out().writeByte(data.length);
            for (int i = 0; i < data.length; i++) {
                stream.out().writeByte(data[i]);
            }
        } catch (Exception e) {
        }
        endPacket();
    }

    /**
     * Sends a packet with a code and no payload.
     */
    public final void sendSync() {
        beginPacket((byte) 85);
        endPacket();
    }

    public final void sendByteInt(int a, int b) {
        beginPacket((byte) 188);
        try {
            stream.out().writeByte(a);
            stream.out().writeInt(b);
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendIntBytes(int a, int b, int c) {
        beginPacket((byte) 179);
        try {
            stream.out().writeInt(a);
            stream.out().writeByte(b);
            stream.out().writeByte(c);
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendIntByteShort(int a, int b, int c) {
        beginPacket((byte) 178);
        try {
            stream.out().writeInt(a);
            stream.out().writeByte(b);
            stream.out().writeShort(c);
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendZeroInt(int a) {
        beginPacket((byte) 89);
        try {
            // A fixed zero byte precedes the int.
            stream.out().writeByte(0);
            stream.out().writeInt(a);
        } catch (Exception e) {
        }
        endPacket();
    }
}
