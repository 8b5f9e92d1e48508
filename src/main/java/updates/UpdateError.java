package updates;

/**
 * Why the remote configuration could not be updated.
 */
public class UpdateError extends Exception {

    public UpdateError(String message, Throwable cause) {
        super(message, cause);
    }
}
