/*
 * Builds the signed authorization string for OCR requests. The account fields, expiry time,
 * current time and a random number are formatted into one query-like text. That text is signed
 * with HMAC under the secret key, and the signature bytes followed by the text bytes are
 * Base64-encoded.
 */
package com.cyvetix.cultour.ocr;

import com.cyvetix.cultour.utils.Base64Utils;
import com.cyvetix.cultour.utils.HmacUtil;

import java.util.Random;

/**
 * 获取腾讯优图文字识别签名
 */

public class OcrAuthorization {
    /**
     * 签名
     */
    public static String buildAuthorization(long time,long expired){
        Random random = new Random();
        // A new random value on each call makes two signatures differ even when their times match.
        String r = String.valueOf(Math.abs(random.nextInt()));
        String app_id = "YOUR_APP_ID";
        //自己的secretid替换语句
        String secret_id = "YOUR_SECRET_ID";
        //自己的secretkey
        String secret_key = "YOUR_SECRET_KEY";
        //自己的qq号码
        String userId = "YOUR_USER_ID";
        String plainText = String.format("u=%s&a=%s&k=%s&e=%s&t=%s&r=%s",userId,app_id,secret_id,expired,time,r);
        byte[] binMsg;
        byte[] hmac = hmacSign(plainText,secret_key);
        binMsg =  new byte[ hmac.length + plainText.getBytes().length];
        System.arraycopy(hmac,0,binMsg,0,hmac.length);
        System.arraycopy(plainText.getBytes(),0,binMsg,hmac.length,plainText.length());
        return Base64Utils.encode(binMsg);
    }

    private static byte[] hmacSign(String plain_text,String key){
        byte[] binMsg = null;
        try{
            binMsg = HmacUtil.hmac(plain_text,key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binMsg;
    }
}
