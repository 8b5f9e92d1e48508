/*
 * A checked exception that carries only an integer code, with no message or cause.
 */
package app.error;

public final class CodedException extends Exception {
    private final int code;

    public CodedException(int i) {
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }
}
