/*
 * Four alignment positions for a page: start, center, end, or none.
 */
package pdf.layout;

public enum PageAlignment {
    START,
    CENTER,
    END,
    NONE
}
