package app.function;

import lang.FunctionBase;

public interface Function3 extends FunctionBase {
    Object invoke(Object obj, Object obj2, Object obj3);
}
