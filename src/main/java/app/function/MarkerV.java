package app.function;

import lang.FunctionBase;

public interface MarkerV extends FunctionBase {
}
