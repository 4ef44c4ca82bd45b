/*
 * Builds MD5-based strings: one keeps the middle 16 hex characters of the digest and
 * Base64-encodes them, and the other returns the full 32-character lowercase hex digest.
 */
package com.mirotix.android.wahoo.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述：加密工具类<br/>
 */
public class MD5EncryptUtil {

    /**
     * 描述：计算 MD5 摘要，取十六进制结果的中间 16 位后做 Base64 编码.<br/>
     *
     * @param src 需要计算的原始字符串
     * @return Base64 编码结果，失败时为空字符串
     */
    public static String md5_16ToBase64Encrypt(String src) {
        String key;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, unlike md5_32Encrypt, which fixes UTF-8,
            // so non-ASCII input may hash differently in the two methods.
            md5.update(src.getBytes());
            byte[] b = md5.digest();

            StringBuffer buf = new StringBuffer("");
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            // The 16-byte digest gives 32 hex characters. Characters 8 to 23 are kept, and their
            // 16 ASCII bytes encode to 24 Base64 characters.
            key = buf.toString().substring(8, 8 + 16);
        } catch (NoSuchAlgorithmException e) {
            key = "";
            e.printStackTrace();
        }

        String result= "";
        byte[] bytes = key.getBytes();
        // Only the failure path, where key is empty, returns the empty string here.
        if(bytes==null||bytes.length==0){
            return result;
        }
        result=Base64.encodeToString(bytes,Base64.NO_WRAP);
        return result;
    }

    public static String md5_32Encrypt(String password) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(password.getBytes("UTF-8"));

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff turns a signed byte into 0 to 255, and values below 16 get a
                // leading zero so each byte takes exactly two characters.
                String s = Integer.toHexString(digest[i] & 0xff);
                if (s.length() < 2) {
                    sb.append("0");
                }
                sb.append(s);
            }

            result = sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

}
