/*
 * Emptiness tests on strings that accept null.
 */
package com.fenbedor.sdk.guards.util;

public class RegexChecker {

    /**
     * null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * null, "" or only whitespace.
     */
    public static boolean isBlank(String text) {
        // trim drops leading and trailing chars up to U+0020, so " \t" counts as blank.
        return text == null || text.trim().length() == 0;
    }
}
