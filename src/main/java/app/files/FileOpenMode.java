/*
 * Lists three open modes, READ, WRITE and CREATE, with no fields or methods attached.
 */
package app.files;

public enum FileOpenMode {
    READ,
    WRITE,
    CREATE;
}
