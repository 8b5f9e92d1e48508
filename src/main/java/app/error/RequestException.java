/*
 * A ServiceException fixed at code 1002, with an optional message.
 */
package app.error;

public final class RequestException extends ServiceException {
    public RequestException() {
        super(1002);
    }

    public RequestException(String str) {
        super(1002, str);
    }
}
