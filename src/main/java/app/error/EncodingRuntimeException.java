/*
 * An unchecked exception for encoding failures; neither constructor stores a message or a cause,
 * including the exception passed in.
 */
package app.error;

import java.io.UnsupportedEncodingException;

public final class EncodingRuntimeException extends RuntimeException {
    public EncodingRuntimeException(UnsupportedEncodingException unsupportedEncodingException) {
    }

    public EncodingRuntimeException() {
    }
}
