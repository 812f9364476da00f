package main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The text input dialog: a text box over the canvas. OK hands the command id to the current
 * screen, which closes the dialog when it takes the text, or hands the text to a listener.
 */
public final class TextInput implements CommandListener {
   private TextBox box;
   private final Command ok = new Command(Strings.okLabel, Command.OK, 1);
   private final Command cancel = new Command(Strings.cancelLabel, Command.CANCEL, 1);
   /**
    * Holds the text when no box is open, so getText and setText work without a MIDlet.
    */
   private String text = "";
   /**
    * -1 while a listener, not the screen, takes the text.
    */
   private int id = -1;
   private StringListener listener;

   /** Opens the box with TextField constraints; 3 is taken as ANY. */
   public final void show(String prompt, int id, int constraints) {
      this.open(prompt, id, null, constraints);
   }

   public final void show(String prompt, StringListener listener) {
      this.open(prompt, -1, listener, 0);
   }

   private void open(String prompt, int id, StringListener listener, int constraints) {
      this.id = id;
      this.listener = listener;
      // The text is emptied on every open.
      this.text = "";
      if (GameMidlet.midlet != null) {
         // The box starts empty and holds at most 100 characters.
         this.box = new TextBox(prompt, "", 100, constraints == 3 ? 0 : constraints);
         this.box.addCommand(this.ok);
         this.box.addCommand(this.cancel);
         this.box.setCommandListener(this);
         Display.getDisplay(GameMidlet.midlet).setCurrent(this.box);
      }
   }

   public final String getText() {
      return this.box != null ? this.box.getString() : this.text;
   }

   /** Sets the text, as typing it would. */
   public final void setText(String s) {
      this.text = s;
      if (this.box != null) {
         this.box.setString(s);
      }
   }

   /** Empties the text. */
   public final void reset() {
      this.setText("");
   }

   /** Takes the text, as OK would. */
   public final void submit() {
      if (this.listener != null) {
         // The listener is kept in a local, since close clears the field; it is called only after
         // the box is gone.
         StringListener l = this.listener;
         String s = this.getText();
         this.close();
         l.accept(s);
      } else if (GameApp.currentScreen != null) {
         GameApp.currentScreen.handleCommand(this.id);
      }
   }

   /** Closes the box and shows the canvas again. */
   public final void close() {
      // The canvas comes back only if a box was open; box and listener are cleared in every case.
      if (this.box != null && GameMidlet.midlet != null && GameApp.instance != null) {
         Display.getDisplay(GameMidlet.midlet).setCurrent(GameApp.instance);
      }
      this.box = null;
      this.listener = null;
   }

   public final void commandAction(Command c, Displayable d) {
      // Holds the GameApp class lock, which the tests also take while painting, so a command is
      // not handled during such a paint.
      synchronized (GameApp.class) {
         if (c == this.ok) {
            this.submit();
         } else {
            // Any command but OK, cancel included, closes without taking the text.
            this.close();
         }
      }
   }
}
