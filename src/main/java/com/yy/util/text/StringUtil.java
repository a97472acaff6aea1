/*
 * Null-tolerant checks for empty, blank and equal strings.
 */
package com.yy.util.text;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // Null counts as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    /** Empty, or only white space. */
    public static boolean isBlank(String s) {
        // trim removes characters with codes up to 32, so a string of spaces and tabs is blank.
        return s == null || s.trim().length() == 0;
    }

    /** Equal texts; two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
