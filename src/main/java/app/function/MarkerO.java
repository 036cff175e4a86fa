package app.function;

import lang.FunctionBase;

public interface MarkerO extends FunctionBase {
}
