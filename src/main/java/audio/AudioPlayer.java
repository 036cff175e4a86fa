/*
 * Speaks the entry behind one of count list positions, turning the position into a word id through
 * the listener and reading the entry from WordRepository. A play asked for before the engine is
 * ready waits in pendingText until the init callback speaks it. Each play gets a fresh utterance
 * id, and finish acts only for the current id, so stop, a new play and late engine callbacks end a
 * position only once.
 */
package audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

import data.WordData;
import data.WordRepository;

import player.PlaybackController;

/**
 * Speaks a word (resource type 1) or its example (type 2) with the platform's text-to-speech.
 * Start is reported when play is asked (the speech waits for the engine to be ready); the end when
 * the engine finishes, fails or is stopped, on the main thread.
 */
public class AudioPlayer {

	public interface PlaybackListener {
		void onPlaybackStart(int position);
		void onPlaybackEnd(int position);

		int resolveWordId(int position);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int count;
	private TextToSpeech tts;
	private boolean ready, failed;
	private PlaybackListener listener;
	private int resourceType = 1;
	private String pendingText, utteranceId;
	private int playingPosition, utteranceSeq;

	public AudioPlayer(Context context, int count) {
		PlaybackController.getInstance().register(this);
		this.count = count;
		tts = new TextToSpeech(context, status -> {
			// release may have run before the engine finished starting; then there is nothing left
			// to set up.
			if (tts == null) {
				return;
			}
			failed = status != TextToSpeech.SUCCESS;
			ready = !failed;
			// A failed start still ends a play already asked for, and later plays return at once
			// because failed stays true.
			if (failed) {
				finish(utteranceId);
			} else {
				tts.setLanguage(Locale.US);
				if (pendingText != null) {
					speak(pendingText);
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String id) {
			}

			@Override
			public void onDone(String id) {
				// Posting runs finish on the main looper, so the listener hears the end there.
				handler.post(() -> finish(id));
			}

			@Override
			public void onError(String id) {
				handler.post(() -> finish(id));
			}

			@Override
			public void onStop(String id, boolean interrupted) {
				handler.post(() -> finish(id));
			}
		});
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public void play(int index) {
		if (tts == null || failed || listener == null || index < 0 || index >= count) {
			return;
		}
		WordData.WordEntry entry = WordRepository.getInstance().getEntry(listener.resolveWordId(index));
		if (entry == null) {
			return;
		}
		// Ends any speech in progress first, so the previous position gets its onPlaybackEnd
		// before this one's onPlaybackStart.
		stop();
		playingPosition = index;
		// Example: the first play gets id "1"; a second play stops it, reports its end and takes
		// "2", so a late onStop for "1" is ignored.
		utteranceId = String.valueOf(++utteranceSeq);
		listener.onPlaybackStart(index);
		pendingText = resourceType == 2 ? entry.getExample() : entry.getWord();
		if (ready) {
			speak(pendingText);
		}
	}

	private void speak(String text) {
		pendingText = null;
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
	}

	/** Ends the current speech; a late callback of an older one is ignored. */
	private void finish(String id) {
		if (id != null && id.equals(utteranceId)) {
			utteranceId = null;
			pendingText = null;
			if (listener != null) {
				listener.onPlaybackEnd(playingPosition);
			}
		}
	}

	public void stop() {
		if (utteranceId != null) {
			tts.stop();
			finish(utteranceId);
		}
	}

	public void release() {
		stop();
		listener = null;
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
	}
}
