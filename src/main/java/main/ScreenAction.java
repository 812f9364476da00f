package main;

/**
 * Opens a screen through the screen manager.
 */
final class ScreenAction implements Action {

	/** Screen ID. */
	private final byte id;

	/**
	 * Creates a screen action.
	 * 
	 * @param owner
	 *            Not used.
	 * @param screen
	 *            The screen to open.
	 */
	ScreenAction(MenuScreen owner, byte screen) {
		id = screen;
	}

	public final void run() {
		ScreenManager.getInstance().open(id);
	}

}
