package app.function;

import lang.FunctionBase;

public interface MarkerM extends FunctionBase {
}
