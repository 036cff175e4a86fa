package app.function;

import lang.FunctionBase;

public interface MarkerI extends FunctionBase {
}
