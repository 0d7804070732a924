/*
 * Produces lowercase hex MD5 digests for passwords and for the daily request token; both go
 * through the one md5 helper, which hashes the UTF-8 bytes of its input.
 */
package com.belnolix.bodifit.network.httputils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 请求令牌和密码的摘要
 */
public class Encryption {

    /**
     * 生成令牌用的应用标识
     */
    private static final String APP_KEY = "bodifit";

    /**
     * 密码的 MD5：UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String passwordMD5(String password) {
        // A null password is hashed as the empty string instead of throwing.
        return md5(password == null ? "" : password);
    }

    /**
     * 每个请求的 APIToken 参数：MD5(APP_KEY + 当天的 UTC 日期 "yyyyMMdd")，32 位小写十六进制，
     * 例如 2024-05-01 为 MD5("bodifit20240501")。令牌每天（UTC 零点）变化一次。
     * 服务端替代程序正是按这个规则校验 APIToken。
     */
    public static String getApiToken() {
        // Locale.US keeps the date digits ASCII whatever the device language, and UTC makes every
        // device agree on the day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return md5(APP_KEY + format.format(new Date()));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff stops sign extension, so byte -1 prints as "ff"; %02x pads, so 0x0a
                // prints as "0a", giving 32 characters for 16 bytes.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // 每个 Java 平台都必须支持 MD5 和 UTF-8
            throw new IllegalStateException(e);
        }
    }
}
