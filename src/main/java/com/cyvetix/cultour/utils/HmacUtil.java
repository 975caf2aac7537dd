package com.cyvetix.cultour.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of a text under a key, as the OCR service's signature needs it.
 */
public class HmacUtil {

    private static final String ALGORITHM = "HmacSHA1";

    public static byte[] hmac(String plainText, String key) throws Exception {
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
        return mac.doFinal(plainText.getBytes("UTF-8"));
    }
}
