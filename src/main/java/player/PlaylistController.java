/*
 * reload only sets the changed flag on StateManager; nothing is rebuilt during the call.
 */
package player;

import com.ko.toeic.categoryword.common.StateManager;

/** The unit lists of the tabs follow the category type: marking the state changed makes them re-read it. */
public class PlaylistController {
	private static final PlaylistController instance = new PlaylistController();

	public static PlaylistController getInstance() {
		return instance;
	}

	public void reload() {
		StateManager.getInstance().setChanged(true);
	}
}
