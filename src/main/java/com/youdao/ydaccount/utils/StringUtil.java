/*
 * Helpers that URL-encode a string as UTF-8 and turn a string into its MD5 hex digest, each
 * mapping null to an empty string.
 */
package com.youdao.ydaccount.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    /**
     * URL-encodes with UTF-8. null gives "".
     */
    public static String URLEncodeUTF8(String s) {
        if (s == null) {
            return "";
        }
        // Every Java platform must support UTF-8, so the catch below is not reached in practice.
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits, e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72". null gives "".
     */
    public static String convertToMD5Format(String s) {
        if (s == null) {
            return "";
        }
        // Both checked exceptions name an algorithm and a charset that every Java platform must
        // provide, so they are rethrown unchecked rather than passed to callers.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            return new String(EncryptUtil.hexEncode(digest), "UTF-8");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
