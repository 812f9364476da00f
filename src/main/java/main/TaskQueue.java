package main;

import java.util.Vector;

/**
 * Actions that wait to be run; execute runs them in order, each 100 ms after the one before.
 */
public final class TaskQueue implements ActionHost {
   private static TaskQueue instance;
   private final Vector tasks = new Vector();

   public static TaskQueue getInstance() {
      if (instance == null) {
         instance = new TaskQueue();
      }
      return instance;
   }

   public final void add(Action action) {
      // Every action is wrapped, so execute runs the DelayedAction, which runs the action itself.
      this.tasks.addElement(new DelayedAction(this, action));
   }

   public final void execute() {
      // The size is checked on every pass, so actions added while it runs are run by the same
      // call.
      while (this.tasks.size() > 0) {
         Action a = (Action) this.tasks.elementAt(0);
         this.tasks.removeElementAt(0);
         a.run();
      }
   }

   public final void pause(int millis) {
      try {
         // An interrupt ends the pause early and is not passed on.
         Thread.sleep(millis);
      } catch (InterruptedException e) {
      }
   }
}
