package app.function;

import lang.FunctionBase;

public interface MarkerB extends FunctionBase {
}
