package app.function;

import lang.FunctionBase;

public interface MarkerN extends FunctionBase {
}
