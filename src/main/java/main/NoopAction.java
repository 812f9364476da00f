/*
 * Action whose run does nothing; the owner argument is ignored.
 */
package main;

final class NoopAction implements Action {
   NoopAction(ScriptRunner owner) {
   }

   public final void run() {
   }
}
