package app.function;

import lang.FunctionBase;

public interface MarkerG extends FunctionBase {
}
