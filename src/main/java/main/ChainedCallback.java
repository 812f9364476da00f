/*
 * Action for the Continue command that LoadSceneTask installs: it restores the owner's last X and
 * Y offsets, then opens the stored index and title.
 */
package main;

final class ChainedCallback implements Action
{
	ChainedCallback(LoadSceneTask l, int p, String s)
	{
	   context = l;
	   index = p;
	   title = s;
	}

	public final void run()
	{
	   Roster.setOffsetX(context.owner, Roster.lastOffsetX(context.owner));
	   Roster.setOffsetY(context.owner, Roster.lastOffsetY(context.owner));
	   Roster.openEntry(context.owner, index, title);
	}

	private LoadSceneTask context;
	private final int index;
	private final String title;
}
