/*
 * Checked IOException subtype whose one constructor hands its message straight to IOException.
 */
package app.files;

import java.io.IOException;

public final class FileAccessException extends IOException {
    public FileAccessException(String message) {
        super(message);
    }
}
