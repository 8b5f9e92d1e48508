package com.quatevio.doctors.common;

/**
 * Checks on the text values that come from the server, the database and the forms, where a
 * missing value may be null, empty, blank, "null" or "NA".
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    /** Null, only whitespace, or the text "null". */
    public static boolean isBlankValue(String value) {
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null");
    }

    /** Empty, or "NA" (any case) as the forms and the server write a missing value. */
    public static boolean isEmptyOrNa(String value) {
        return isEmpty(value) || value.trim().equalsIgnoreCase("NA");
    }

    /** Has a value: not blank and not "null". */
    public static boolean isValid(String value) {
        return !isBlankValue(value);
    }

    /**
     * Drops a wrapper around text: the first leading and the last trailing characters. For
     * example unwrap("Add \"fever\"", 1, 5) gives "fever".
     */
    public static String unwrap(String text, int trailing, int leading) {
        return text.substring(leading, text.length() - trailing);
    }
}
