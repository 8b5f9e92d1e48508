package exceptions;

/**
 * Logged when a screen that closes a consultation finds no consultation to close.
 */
public class NoConsultationException extends Exception {

    public NoConsultationException(String message) {
        super(message);
    }
}
