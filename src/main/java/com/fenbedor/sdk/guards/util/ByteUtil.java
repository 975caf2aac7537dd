package com.fenbedor.sdk.guards.util;

/**
 * Byte helpers for the token packet. Numbers are big-endian, as DataOutputStream writes them.
 */
public class ByteUtil {

    /**
     * Cuts src to length bytes, or pads it with zero bytes up to length.
     */
    public static byte[] fixLength(byte[] src, int length) {
        byte[] result = new byte[length];
        System.arraycopy(src, 0, result, 0, Math.min(src.length, length));
        return result;
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    public static byte[] longToBytes(long value) {
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) value;
            value >>>= 8;
        }
        return result;
    }
}
