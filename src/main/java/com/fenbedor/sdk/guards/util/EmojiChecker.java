package com.fenbedor.sdk.guards.util;

import java.util.regex.Pattern;

/**
 * Input checks for names, phone numbers and the security password.
 */
public class EmojiChecker {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * The security password that stops an event is 4 digits (GuardsActivity's input has 4 boxes).
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\d{4}$");

    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * Pictographs above the basic plane, the symbol and dingbat blocks, and the emoji joiner and
     * variation selector.
     */
    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D
                || codePoint == 0xFE0F;
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isValidPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }
}
