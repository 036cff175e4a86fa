package app.function;

import lang.FunctionBase;

public interface MarkerU extends FunctionBase {
}
