/*
 * Untyped function of two Object arguments returning an Object, marked as kotlin.Function.
 */
package app.function;

import kotlin.Function;

public interface Function2 extends Function {
    Object invoke(Object obj, Object obj2);
}
