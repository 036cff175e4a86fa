/*
 * Reads each switch at call time through Boolean.getBoolean, which is true only when the Java
 * system property equals "true", ignoring case, so a flag can change while the app runs.
 */
package com.ko.android.debug;

/**
 * Debug switches, read from system properties ("debug.enabled", "debug.mode", "debug.noAds",
 * "debug.testMode", "debug.build"); all off, and ads on, unless set.
 */
public final class DebugFlags {
	private DebugFlags() {
	}

	public static boolean isEnabled() {
		return Boolean.getBoolean("debug.enabled");
	}

	/** Subscription periods run in minutes instead of months. */
	public static boolean isDebugMode() {
		return Boolean.getBoolean("debug.mode");
	}

	public static boolean isAdsEnabled() {
		return !Boolean.getBoolean("debug.noAds");
	}

	public static boolean isTestMode() {
		return Boolean.getBoolean("debug.testMode");
	}

	public static boolean isDebugBuild() {
		return Boolean.getBoolean("debug.build");
	}
}
