/*
 * A ServiceException fixed at code 1002, with an optional message.
 */
package app.error;

public final class InvalidRequestException extends ServiceException {
    public InvalidRequestException() {
        super(1002);
    }

    public InvalidRequestException(String str) {
        super(1002, str);
    }
}
