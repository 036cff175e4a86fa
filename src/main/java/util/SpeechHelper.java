/*
 * The counter is static and never reset, so it starts at zero for each process and the first call
 * logs 1.
 */
package util;

/** Counts the pronunciations played through the member gate (past the free plays) and logs each. */
public final class SpeechHelper {
	private static int paidPlays;

	private SpeechHelper() {
	}

	public static void playSpeech() {
		paidPlays++;
		EventLogger.logValue("speech_paid_play", paidPlays);
	}
}
