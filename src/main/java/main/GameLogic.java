package main;

import java.io.IOException;

/**
 * The requests of the table screens. A request's packet type is the type of the server's answer
 * to it; its fields are what the method is given.
 */
public final class GameLogic extends PacketSenderBase {
   private static GameLogic instance;

   public static GameLogic getInstance() {
      // Created on first call and kept from then on.
      if (instance == null) {
         instance = new GameLogic();
      }
      return instance;
   }

   /** Tells the server that the client has switched to the screen it asked for. */
   public final void start() {
      PacketWriter.getInstance().sendSync();
   }

   public final void sendReady(boolean ready) {
      this.beginPacket((byte) 16);
      this.putByte((byte) (ready ? 1 : 0));
      this.endPacket();
   }

   /** A request with no fields. */
   public final void sendCommand(byte command) throws IOException {
      // Only this request reports a missing stream to its caller; the other requests go straight
      // to beginPacket.
      if (output == null) {
         throw new IOException();
      }
      this.beginPacket(command);
      this.endPacket();
   }

   /** Leaves the table; the server answers with packet 14. */
   public final void leave() {
      this.beginPacket((byte) 14);
      this.endPacket();
   }

   /** The table link is over until the server seats the player again. */
   public final void disconnect() {
      // This only clears the flag; nothing is sent to the server.
      GameScreen.connected = false;
   }

   public final void sendNumber(int number) {
      this.beginPacket((byte) 100);
      this.putInt(number);
      this.endPacket();
   }

   public final void sendInput(String text) {
      this.beginPacket((byte) 101);
      this.putString(text);
      this.endPacket();
   }

   public final void flush() {
      try {
         // Without a stream this does nothing, and a failed flush is ignored.
         if (output != null) {
            output.flush();
         }
      } catch (IOException e) {
      }
   }

   /** Takes the discard with the cards that form a meld with it; type 0 a set, 1 a run. */
   public final void sendTake(int[] values, byte meldType) {
      this.beginPacket((byte) 64);
      this.putByte(meldType);
      this.putCards(values);
      this.endPacket();
   }

   /** Lays down the hand's melds: each card's value and group. */
   public final void sendLayDown(CardItem[] cards) {
      this.beginPacket((byte) 65);
      for (int i = 0; i < cards.length; i++) {
         // Cards with value -1 are left out; every other card adds two bytes, value then group.
         if (cards[i].value != -1) {
            this.putByte(cards[i].value);
            this.putByte(cards[i].group);
         }
      }
      this.endPacket();
   }

   public final void sendDiscard(byte value) {
      this.beginPacket((byte) 21);
      this.putByte(value);
      this.endPacket();
   }

   /** Adds a card to a laid-down meld: the meld's values with the card. */
   public final void sendAttach(int[] values) {
      this.beginPacket((byte) 67);
      this.putCards(values);
      this.endPacket();
   }

   /** Rearranges a group of the hand around the key card. */
   public final void sendRearrange(int[] values, int kind) {
      this.beginPacket((byte) 68);
      // kind is narrowed to one byte.
      this.putByte((byte) kind);
      this.putCards(values);
      this.endPacket();
   }

   /** Plays the cards of the climbing game. */
   public final void play(byte[] codes) {
      this.beginPacket((byte) 31);
      // No count is written; the codes follow one another, one byte each.
      for (int i = 0; i < codes.length; i++) {
         this.putByte(codes[i]);
      }
      this.endPacket();
   }

   public final void pass() {
      this.beginPacket((byte) 32);
      this.endPacket();
   }

   /**
    * Slots holding -1 are skipped, and each value is narrowed to one byte, so only its low eight
    * bits are sent.
    */
   private void putCards(int[] values) {
      for (int i = 0; i < values.length; i++) {
         if (values[i] != -1) {
            this.putByte((byte) values[i]);
         }
      }
   }
}
