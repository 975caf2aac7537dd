package com.cyvetix.cultour.utils;

/**
 * Stands where the app decrypts the codes the server sends encrypted (red package codes).
 * The decryption itself is not part of this build: decrypt hands the text back as it came,
 * still encrypted.
 */
public class AesDecryptor {

    private static AesDecryptor instance;

    private AesDecryptor() {
    }

    public static synchronized AesDecryptor getInstance() {
        if (instance == null) {
            instance = new AesDecryptor();
        }
        return instance;
    }

    public String decrypt(String encrypted) throws Exception {
        return encrypted;
    }
}
