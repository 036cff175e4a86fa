package lang;

public final class Exceptions {
    private Exceptions() {
    }

    /** Records suppressed on target; a throwable cannot suppress itself. */
    public static void addSuppressed(Throwable target, Throwable suppressed) {
        if (target != suppressed) {
            target.addSuppressed(suppressed);
        }
    }
}
