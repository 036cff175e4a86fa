/*
 * Plays one reference audio file from the app's files folder and reports start and stop to a
 * RecordController.RecorderListener. init creates the MediaPlayer and must come before play.
 * setFile picks the file and quietly stops anything playing. release frees the player, after which
 * play does nothing until init runs again. The other methods check the playing flag, not the
 * MediaPlayer's own state.
 */
package record;

import android.content.Context;
import android.media.MediaPlayer;

import com.ko.toeic.categoryword.R;

import java.io.File;
import java.io.IOException;

import utils.Logger;

/**
 * Plays the reference pronunciation of a word, a file under the app's files folder, when it
 * exists. Start and stop go to the recorder's listener as contrast events.
 */
public class ContrastPlayer {
	private final Context context;
	private File file;
	private MediaPlayer player;
	private boolean playing;
	private RecordController.RecorderListener listener;

	public ContrastPlayer(Context context) {
		this.context = context;
	}

	public void setListener(RecordController.RecorderListener listener) {
		this.listener = listener;
	}

	public void init() {
		player = new MediaPlayer();
		// When the file ends, stop runs, so the listener hears onContrastStop exactly as for a
		// manual stop.
		player.setOnCompletionListener(mp -> stop());
	}

	/** The file's path relative to the app's files folder. */
	public void setFile(String relativePath) {
		reset();
		file = new File(context.getFilesDir(), relativePath);
	}

	public boolean hasFile() {
		return file != null && file.exists();
	}

	public boolean isPlaying() {
		return playing;
	}

	public void play() {
		// Does nothing before init, while already playing, or when the file does not exist.
		if (player == null || playing || !hasFile()) {
			return;
		}
		try {
			player.reset();
			player.setDataSource(file.getPath());
			player.prepare();
			player.start();
		} catch (IOException | RuntimeException e) {
			Logger.warn("Playback failed: " + e);
			return;
		}
		// Set only once start succeeds. A failed start is logged, leaves playing false and makes
		// no listener call.
		playing = true;
		if (listener != null) {
			listener.onContrastStart(file.getName());
		}
	}

	public void stop() {
		if (!playing) {
			return;
		}
		reset();
		if (listener != null) {
			listener.onContrastStop(file.getName());
		}
	}

	/** Stops playing without telling the listener. */
	public void reset() {
		if (player != null) {
			player.reset();
		}
		playing = false;
	}

	public void release() {
		reset();
		listener = null;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** Deletes the reference files. */
	public void clearRecords() {
		// Removes only files directly inside that folder. listFiles returns null when the folder
		// is missing, and the loop condition covers that.
		File[] files = new File(context.getFilesDir(), context.getString(R.string.contrast_file_suffix, "")).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
}
