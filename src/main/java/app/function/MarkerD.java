package app.function;

import lang.FunctionBase;

public interface MarkerD extends FunctionBase {
}
