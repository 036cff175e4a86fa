package app.function;

import lang.FunctionBase;

public interface Function0 extends FunctionBase {
    Object invoke();
}
