/*
 * Parses text to numbers, falling back to a default instead of throwing, and subtracts decimal
 * strings exactly.
 */
package com.melvovik.common.utils;

import java.math.BigDecimal;

public class MathUtils {
    public static long getLong(String s, long def) {
        try {
            // A null s throws a NullPointerException on trim, and this catch also takes it, so
            // null gives def. "2.5" also gives def.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static double getDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int getInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * a - b in decimal, as plain text; a missing number counts as 0.
     */
    public static String minus(String a, String b) {
        // For example "5.50" minus "0.5" is 5.00, which prints as "5". toPlainString keeps a
        // stripped 100 from printing as "1E+2".
        return toDecimal(a).subtract(toDecimal(b)).stripTrailingZeros().toPlainString();
    }

    private static BigDecimal toDecimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
