/*
 * An unchecked exception that wraps any throwable as its cause.
 */
package app.error;

public final class WrappedRuntimeException extends RuntimeException {
    public WrappedRuntimeException(Throwable th) {
        super(th);
    }
}
