/*
 * Plays short system tones for quiz events and checks the sound-effect switch on every call. The
 * ToneGenerator is created at volume 80 the first time it is needed and is kept for later tones.
 */
package manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import config.AppPreferences;

/**
 * Quiz sound effects as tones: 1 correct, 2 wrong, 3 countdown, 4 screen transition. Silent while
 * the sound-effect switch is off.
 */
public class SoundEffectPlayer {

	private static final int[] TONES = {ToneGenerator.TONE_PROP_ACK, ToneGenerator.TONE_PROP_NACK,
			ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_PROMPT};
	private ToneGenerator tones;

	public SoundEffectPlayer(Context context) {
	}

	public void playEffect(int effect) {
		if (!AppPreferences.getInstance().isSeEnabled()) {
			return;
		}
		if (tones == null) {
			tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		}
		// effect must be 1 to 4, because it indexes TONES from 0; 0 or 5 would throw. Each tone
		// lasts 200 ms.
		tones.startTone(TONES[effect - 1], 200);
	}

	public void playTransition(int effect) {
		playEffect(effect);
	}
}
