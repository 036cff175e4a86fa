package lang;

/** Marker for the app.function interfaces. */
public interface FunctionBase {
}
