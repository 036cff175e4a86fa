package app.function;

import lang.FunctionBase;

public interface MarkerW extends FunctionBase {
}
