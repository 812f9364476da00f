/*
 * Action that, when a target column is set, snaps the roster and player there and centres the
 * camera. It then stores step as the roster index, setting mode 1 while the index is below
 * Roster.count() and mode 0 otherwise.
 */
package main;

import main.GameMidlet;

final class MoveCursorTask implements Action
{
	MoveCursorTask(Roster r, int step)
	{
	   owner = r;
	   this.step = step;
	}

	public final void run()
	{
	   if(Roster.targetCol(owner) != -1)
	   {
	       Roster.setCol(owner, Roster.targetCol(owner));
	       Roster.setRow(owner, Roster.targetRow(owner));
	       GameMidlet.player.posX = Roster.targetCol(owner) * 24;
	       GameMidlet.player.posY = Roster.targetRow(owner) * 24;
	       Camera.getInstance().centerOn(GameMidlet.player.posX * Config.scale, GameMidlet.player.posY * Config.scale);
	   }
	   Roster.setIndex(owner, step);
	   if(Roster.index(owner) < Roster.count())
	   {
	       Roster.setMode(owner, 1);
	       return;
	   } else
	   {
	       Roster.setMode(owner, 0);
	       return;
	   }
	}

	private Roster owner;
	private final int step;
}
