/*
 * Returns the fixed platform name "android" for callers that report the device type.
 */
package util

fun deviceType(): String = "android"
