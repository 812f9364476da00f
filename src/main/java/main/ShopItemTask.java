/*
 * When run, opens the PlaceScreen for the stored place's id.
 */
package main;

final class ShopItemTask implements Action
{
	ShopItemTask(Roster r, Place p)
	{
	   place = p;
	}

	public final void run()
	{
	   PlaceScreen.getInstance().show(place.id);
	}

	private final Place place;
}
