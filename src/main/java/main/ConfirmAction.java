/*
 * Submits a request built from the owner roster's coordinates, each multiplied by 24, and the
 * source holding's id. It then sets the given name on the roster.
 */
package main;

final class ConfirmAction implements Action {
   private Roster owner;
   private final Holding source;
   private final String name;

   ConfirmAction(Roster owner, Holding source, String name) {
      this.owner = owner;
      this.source = source;
      this.name = name;
   }

   public final void run() {
      ActionRequest req = new ActionRequest(2, Roster.getX(this.owner) * 24, Roster.getY(this.owner) * 24, 1, this.source.id);
      ActionService.getInstance().submit(req);
      Roster.setName(this.owner, this.name);
   }
}
