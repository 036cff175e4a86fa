package app.function;

import lang.FunctionBase;

public interface MarkerE extends FunctionBase {
}
