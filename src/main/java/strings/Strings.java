/*
 * Turns any object into text, giving the literal "null" for null instead of throwing.
 */
package strings;

public final class Strings {
    public static String toSafeString(Object o) {
        return o == null ? "null" : o.toString();
    }
}
