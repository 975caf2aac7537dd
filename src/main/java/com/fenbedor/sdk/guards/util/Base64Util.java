package com.fenbedor.sdk.guards.util;

import android.util.Base64;

/**
 * Base64 for the request token. NO_WRAP, because the text goes into an HTTP header.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
