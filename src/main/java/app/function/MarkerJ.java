package app.function;

import lang.FunctionBase;

public interface MarkerJ extends FunctionBase {
}
