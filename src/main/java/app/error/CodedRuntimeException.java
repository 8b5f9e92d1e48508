/*
 * An unchecked exception that carries an integer code, with no message or cause; the no-argument
 * constructor uses code 0.
 */
package app.error;

public final class CodedRuntimeException extends RuntimeException {
    private final int code;

    public CodedRuntimeException(int i) {
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }

    public CodedRuntimeException() {
        this.code = 0;
    }
}
