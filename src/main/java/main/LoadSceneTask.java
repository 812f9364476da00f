/*
 * Action that prepares a Roster for the entry at the stored index. It resets the roster, and when
 * a target column is set it moves the roster and player there and centres the camera on the
 * player. It then marks the roster active and locked, stores the index and leaves Continue as its
 * only command, which runs ChainedCallback.
 */
package main;

import main.GameMidlet;

final class LoadSceneTask implements Action
{
	LoadSceneTask(Roster roster, int p, String s)
	{
	   owner = roster;
	   index = p;
	   title = s;
	}

	public final void run()
	{
	   Roster.reset(owner);
	   if(Roster.targetCol(owner) != -1)
	   {
	       Roster.setCol(owner, Roster.targetCol(owner));
	       Roster.setRow(owner, Roster.targetRow(owner));
	       // Player coordinates are 24 units per grid cell.
	       GameMidlet.player.posX = Roster.targetCol(owner) * 24;
	       GameMidlet.player.posY = Roster.targetRow(owner) * 24;
	       Camera.getInstance().centerOn(GameMidlet.player.posX * Config.scale, GameMidlet.player.posY * Config.scale);
	   }
	   Roster.setActive(owner, true);
	   Roster.setLocked(owner, true);
	   Roster.setIndex(owner, index);
	   owner.centerCommand = new MenuCommand(Strings.continueLabel, new ChainedCallback(this, index, title));
	   owner.leftCommand = null;
	   owner.rightCommand = null;
	}

	final Roster owner;
	private final int index;
	private final String title;
}
