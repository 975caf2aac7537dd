/*
 * Builds the token header sent with every HttpManager request: a fixed sequence of binary fields
 * written through a DataOutputStream into a byte buffer, then Base64-encoded. The leading and
 * trailing random segments use widths randomBits and 48 - randomBits, so together they span 48.
 */
package com.fenbedor.sdk.guards.http;

import android.content.Context;

import com.fenbedor.sdk.guards.util.device.DeviceIdProvider;
import com.fenbedor.sdk.guards.util.AppInfoUtil;
import com.fenbedor.sdk.guards.util.Base64Util;
import com.fenbedor.sdk.guards.util.ByteUtil;
import com.fenbedor.sdk.guards.util.RandomUtil;
import com.fenbedor.sdk.guards.util.DigestUtil;
import com.fenbedor.sdk.guards.util.KeyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

public class PacketBuilder {

    /**
     * randomBits sets the width of the leading random segment; values from 0 to 48 keep both
     * widths non-negative. HttpManager passes 0, giving no leading random bytes.
     */
    public static String buildPacket(Context context, int randomBits, int appId, String sessionId,
                                     String userId, String devicePin, String secret) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // 随机字符串，定长randomBits
            dos.write(ByteUtil.fixLength(RandomUtil.randomString(randomBits).getBytes(), randomBits));
            dos.write(ByteUtil.intToBytes(appId));
            dos.write(ByteUtil.intToBytes(100));
            // Version code, then a language flag compared by language code only: zh_CN and zh_TW
            // both give 0, en_US gives 1.
            dos.write(ByteUtil.intToBytes(AppInfoUtil.getVersionCode(context)));
            // integer，0为简体中文，其他为1
            dos.write(ByteUtil.intToBytes(context.getResources().getConfiguration().locale
                    .getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) ? 0 : 1));
            // long，当前时间
            dos.write(ByteUtil.longToBytes(System.currentTimeMillis()));
            // 定长8
            dos.write(ByteUtil.fixLength(sessionId.getBytes(), 8));
            // 定长16
            dos.write(ByteUtil.fixLength(devicePin.getBytes(), 16));
            // 定长8
            dos.write(ByteUtil.fixLength(KeyUtil.getAppKey().getBytes(), 8));
            // 定长16
            dos.write(ByteUtil.fixLength(KeyUtil.getAppSecret().getBytes(), 16));
            // device
            DeviceIdProvider deviceIdProvider = DeviceIdProvider.getInstance(context);
            // The device id follows, then a digest of secret + userId + devicePin; with
            // HttpManager's empty secret and userId, that is a digest of the PIN alone.
            dos.write(ByteUtil.fixLength(deviceIdProvider.getDeviceId().getBytes(), 16));
            // 定长32 摘要
            dos.write(ByteUtil.fixLength(DigestUtil.digest(secret + userId + devicePin).getBytes(), 32));
            // 随机字符串补足长度
            dos.write(ByteUtil.fixLength(RandomUtil.randomString(48 - randomBits).getBytes(), 48 - randomBits));
            dos.flush();
        } catch (Exception e) {
            // A failure is only printed; the bytes written before it are still encoded and
            // returned, so the packet can come back short.
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Base64Util.encode(bos.toByteArray());
    }

}
