package com.cyvetix.cultour.utils;

import android.util.Base64;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the codes the server sends encrypted (red package codes): Base64 text of AES
 * (ECB, PKCS5 padding) under the key held in the string resource red_packet_aes_key.
 */
public class AesDecryptor {

    private static AesDecryptor instance;

    private final Cipher cipher;

    private AesDecryptor() throws Exception {
        String key = MyApplication.appContext.getString(R.string.red_packet_aes_key);
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
    }

    public static synchronized AesDecryptor getInstance() throws Exception {
        if (instance == null) {
            instance = new AesDecryptor();
        }
        return instance;
    }

    public synchronized String decrypt(String encrypted) throws Exception {
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8");
    }
}
