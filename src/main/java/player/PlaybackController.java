/*
 * Holds every registered AudioPlayer so that stop can silence them all at once. The set is backed
 * by a WeakHashMap, so registering a player does not keep it alive, and a collected player drops
 * out. Both methods synchronize on the shared instance.
 */
package player;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import audio.AudioPlayer;

/** Knows the app's live AudioPlayers (each registers itself) and stops them together. */
public class PlaybackController {
	private static final PlaybackController instance = new PlaybackController();

	private final Set<AudioPlayer> players = Collections.newSetFromMap(new WeakHashMap<AudioPlayer, Boolean>());

	public static PlaybackController getInstance() {
		return instance;
	}

	public synchronized void register(AudioPlayer player) {
		players.add(player);
	}

	public synchronized void stop() {
		for (AudioPlayer player : players) {
			player.stop();
		}
	}
}
