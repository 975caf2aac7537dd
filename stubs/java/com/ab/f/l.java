/* Stand-in for AndBase's string utility (com.ab.f.l): length and format checks used by the forms. */
package com.ab.f;

import java.util.regex.Pattern;

public class l {

    private static final Pattern NAME = Pattern.compile("^[A-Za-z0-9_\\u4e00-\\u9fa5]+$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private l() {
    }

    /** Length counting each Chinese character as 2 and every other character as 1; 0 for null. */
    public static int b(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        return length;
    }

    /** Whether the text is only letters, digits, underscores or Chinese characters (and not empty). */
    public static boolean c(String text) {
        return text != null && NAME.matcher(text).matches();
    }

    /** Whether the text looks like an e-mail address. */
    public static boolean d(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
