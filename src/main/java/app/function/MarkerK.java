package app.function;

import lang.FunctionBase;

public interface MarkerK extends FunctionBase {
}
