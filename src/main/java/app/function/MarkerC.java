/*
 * Marks its implementers as kotlin.Function while declaring no methods of its own.
 */
package app.function;

import kotlin.Function;

public interface MarkerC extends Function {
}
