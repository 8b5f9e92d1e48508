package com.quatevio.doctors.common;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * Various utilities used to validate and convert UI inputs.
 */
public final class InputUtils {

    /**
     * Whether a typed whole number is above limit. It is read at any length, so a number too long
     * for an int is simply above it.
     */
    public static boolean exceeds(String number, int limit) {
        return new BigInteger(number).compareTo(BigInteger.valueOf(limit)) > 0;
    }

    /**
     * Upper bound for a duration count in the given unit (Days, Weeks or Months); 90 otherwise.
     */
    public static int toDays(String text) {
        // Null falls back to 90, like an unknown unit.
        if (text != null) {
            if (text.equalsIgnoreCase("Days")) {
                return 180;
            } else if (text.equalsIgnoreCase("Weeks")) {
                return 26;
            } else if (text.equalsIgnoreCase("Months")) {
                return 6;
            } else {
                return 90;
            }
        } else {
            return 90;
        }
    }

    /**
     * Empty or null counts as valid; otherwise only 1 to 11 passes, and non-numeric text fails.
     */
    public static boolean isValidMonths(String months) {
        if (TextUtils.isEmpty(months)) {
            return true;
        }

        try {
            return ((months != null && months.length() == 0) ||
                    (!TextUtils.isEmpty(months) && Integer.valueOf(months) > 0 && Integer.valueOf(months) < 12));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Empty or null counts as valid; otherwise 0 to 120 inclusive passes, and non-numeric text
     * fails.
     */
    public static boolean isValidAge(String age) {
        if (TextUtils.isEmpty(age)) {
            return true;
        }

        try {
            return (age != null && !TextUtils.isEmpty(age) && Integer.valueOf(age) > -1 && Integer.valueOf(age) < 121);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
