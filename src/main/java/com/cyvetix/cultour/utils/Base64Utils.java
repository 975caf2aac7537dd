/*
 * Encodes bytes into standard Base64 text with '=' padding, using a character table built once in
 * the static block. encode works on three-byte groups, producing four characters each, then pads a
 * trailing one or two bytes. bitmapToBase64 takes a different route: it compresses the bitmap to
 * JPEG and uses the Android Base64 encoder rather than encode.
 */
package com.cyvetix.cultour.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64编码工具
 */
public final class Base64Utils {
    // 编码使用的字符表
    private static char[] encodeTable = new char[64];
    private static char padChar = '=';
    private static byte[] decodeTable = new byte[128];

    static {
        int b;

        for (b = 0; b < 128; b++)
            decodeTable[b] = -1;

        for (b = 'Z'; b >= 'A'; b--)
            decodeTable[b] = (byte) (b - 'A');

        for (b = 'z'; b >= 'a'; b--)
            decodeTable[b] = (byte) (b - 'a' + 26);

        for (b = '9'; b >= '0'; b--)
            decodeTable[b] = (byte) (b - '0' + 52);

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // The encode table is filled in index order: A to Z at 0 to 25, a to z at 26 to 51, 0 to 9
        // at 52 to 61, then '+' at 62 and '/' at 63. idx ends at 64, the array's size.
        int idx = 0;
        for (b = 'A'; b <= 'Z'; b++)
            encodeTable[idx++] = (char) b;

        for (b = 'a'; b <= 'z'; b++)
            encodeTable[idx++] = (char) b;

        for (b = '0'; b <= '9'; b++)
            encodeTable[idx++] = (char) b;

        encodeTable[idx++] = '+';
        encodeTable[idx++] = '/';
    }

    /**
     * Encodes a byte array into Base64 notation.
     * Does not GZip-compress data.
     *
     * @param binaryData Binary data to encode
     * @return Encoded data as a String
     */
    public static String encode(byte[] binaryData) {
        // Null input gives null and empty input gives "", before any length arithmetic.
        if (binaryData == null)
            return null;
        int lengthDataBits = binaryData.length * 8;
        if (lengthDataBits == 0) {
            return "";
        }

        // Output length is four chars per full triplet plus four for any remainder; for 5 bytes,
        // 40 bits give one triplet and 16 leftover bits, so 8 chars with one '='.
        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        char[] encodedData = null;

        int encodedDataLength = numberTriplets * 4;
        if (fewerThan24bits != 0)
            encodedDataLength += 4;

        encodedData = new char[encodedDataLength];

        byte k, l, b1, b2, b3;

        int encodedIndex = 0;
        int dataIndex = 0;
        for (int i = 0; i < numberTriplets; i++) {

            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // Java bytes are signed, so shifting a negative byte right copies its sign bit, and
            // XOR with 0xc0 clears the two copied bits. For 0xFF, b1 >> 2 is -1, and XOR 0xc0 then
            // the byte cast give 63, the same as an unsigned shift. 0xf0 and 0xfc clear four and
            // six copied bits the same way.
            byte val1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & 0x80) == 0) ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & 0x80) == 0) ? (byte) (b3 >> 6)
                    : (byte) ((b3) >> 6 ^ 0xfc);

            // Example: bytes 0x4D, 0x61, 0x6E give indices 19, 22 (6 | 1 << 4), 5 (1 << 2 | 1) and
            // 46, which map to "TWFu".
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
            encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == 8) {
            // One leftover byte yields two characters, the second holding only its low two bits
            // shifted up by four, then two pad chars.
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[k << 4];
            encodedData[encodedIndex++] = padChar;
            encodedData[encodedIndex++] = padChar;
        } else if (fewerThan24bits == 16) {
            // Two leftover bytes yield three characters, the last holding the second byte's low
            // four bits shifted up by two, then one pad char.
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & 0x80) == 0) ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[l << 2];
            encodedData[encodedIndex++] = padChar;
        }

        return new String(encodedData);
    }


    /**
     * 将Bitmap按JPEG格式压缩后转为Base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) throws IOException {

        //要返回的字符串
        String result = null;
        ByteArrayOutputStream baos = null;

        try {
            // A null bitmap skips everything and the method returns null.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG keeps no alpha channel and is lossy even at quality 100, so transparent
                // areas do not survive.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data, and the flush and close in the finally block change nothing either.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // DEFAULT flags wrap the encoded text with line breaks, so the returned string can
                // contain newlines.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (baos != null) {
                baos.flush();
                baos.close();
            }
        }

        return result;
    }

}
