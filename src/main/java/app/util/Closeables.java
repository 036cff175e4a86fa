/*
 * Closes a resource after a block has run. A close failure is attached as suppressed to a
 * throwable already in flight, or otherwise propagates to the caller.
 */
package app.util;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class Closeables {
    public static final void closeQuietly(Closeable closeable, Throwable processedThrowable) {
        try {
            if (closeable != null) {
                if (processedThrowable != null) {
                    try {
                        closeable.close();
                        return;
                    } catch (Throwable it) {
                        ExceptionsKt.addSuppressed(processedThrowable, it);
                        return;
                    }
                }
                closeable.close();
            }
        } catch (Throwable thrown) {
            // Only a close failure when no throwable is pending, or a failure inside
            // addSuppressed, reaches here.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets the call site be
        // written as a throw statement.
        throw (T) thrown;
    }
}
