/*
 * Which view dimension PageSizeFitter scales page sizes to: width, height, or both.
 */
package pdf.layout;

public enum FitMode {
    WIDTH,
    HEIGHT,
    BOTH,
}
