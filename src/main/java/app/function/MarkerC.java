package app.function;

import lang.FunctionBase;

public interface MarkerC extends FunctionBase {
}
