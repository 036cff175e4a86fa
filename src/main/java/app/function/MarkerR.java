package app.function;

import lang.FunctionBase;

public interface MarkerR extends FunctionBase {
}
