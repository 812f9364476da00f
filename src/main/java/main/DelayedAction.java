/*
 * Pauses the shared TaskQueue with 100 and then runs the wrapped action.
 */
package main;

final class DelayedAction implements Action
{
	DelayedAction(ActionHost host, Action next)
	{
	   this.next = next;
	}

	public final void run()
	{
	   TaskQueue.getInstance().pause(100);
	   next.run();
	}

	private final Action next;
}
