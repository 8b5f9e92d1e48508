/*
 * Checked IOException subtype that adds no fields, constructors or methods of its own.
 */
package app.files;

import java.io.IOException;

public final class DirectoryException extends IOException {
}
