package app.function;

import lang.FunctionBase;

public interface Function2 extends FunctionBase {
    Object invoke(Object obj, Object obj2);
}
