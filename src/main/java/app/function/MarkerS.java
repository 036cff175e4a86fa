package app.function;

import lang.FunctionBase;

public interface MarkerS extends FunctionBase {
}
