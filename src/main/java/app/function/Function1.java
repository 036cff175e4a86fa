package app.function;

import lang.FunctionBase;

public interface Function1 extends FunctionBase {
    Object invoke(Object obj);
}
