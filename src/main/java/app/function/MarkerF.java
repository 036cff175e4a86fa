package app.function;

import lang.FunctionBase;

public interface MarkerF extends FunctionBase {
}
