/*
 * Exposes one constant, DEFAULT_FLAGS, which the static initializer sets to zero when the class
 * loads.
 */
package app.files;

public final class FileFlags {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        new FileFlags();
    }
}
