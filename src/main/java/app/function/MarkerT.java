package app.function;

import lang.FunctionBase;

public interface MarkerT extends FunctionBase {
}
