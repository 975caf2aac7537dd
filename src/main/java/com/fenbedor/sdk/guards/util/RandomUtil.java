package com.fenbedor.sdk.guards.util;

import java.security.SecureRandom;

/**
 * Random text for the token packet.
 */
public class RandomUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * The width of the packet's device pin field.
     */
    private static final int PIN_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Letters and digits; length 0 gives "".
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * A fresh numeric pin of PIN_LENGTH digits.
     */
    public static String generatePin() {
        StringBuilder sb = new StringBuilder(PIN_LENGTH);
        for (int i = 0; i < PIN_LENGTH; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
