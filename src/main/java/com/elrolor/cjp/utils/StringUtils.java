/*
 * Null-tolerant string checks plus a few helpers: emptiness tests, content comparison across
 * CharSequence types, an MD5 hex digest, a mobile number pattern and trimming. Most methods treat
 * null as empty or as a non-match instead of throwing.
 */
package com.elrolor.cjp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(CharSequence str) {
        // Unlike isEmpty, text made only of spaces counts as blank; trim removes characters up to
        // U+0020, so "  " is blank and " a " is not.
        return str == null || str.toString().trim().isEmpty();
    }

    public static boolean isNotEmpty(CharSequence str){
        // Exact negation of isEmpty, so text made only of whitespace counts as not empty.
        return str != null && str.length() != 0;
    }

    /**
     * 判断两个CharSequence的内容是否完全相同，相同返回true
     */
    public static boolean isContentEqual(CharSequence a, CharSequence b) {
        // The same reference, including both null, counts as equal. Only one null does not.
        if (a == b) return true;

        if (a != null && b != null) {
            int length = a.length();
            if (length == b.length()) {
                // Two Strings use equals; other types are compared char by char, so a String and a
                // StringBuilder with the same text match.
                if (a instanceof String && b instanceof String) {
                    return a.equals(b);
                } else {
                    for (int i = 0; i < length; i++) {
                        if (a.charAt(i) != b.charAt(i)) return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * MD5 of the UTF-8 bytes as hex. Login and registration send this hash instead of the password.
     */
    public static String encrypt(String str) {
        if (str == null) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps each byte unsigned, so -1 prints as "ff"; every byte
                // gives exactly two digits, 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // A standard JVM must provide both MD5 and UTF-8, so neither exception is expected,
            // and either is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 手机号: 11 digits, a mobile prefix 13-19.
     */
    public static boolean isMobile(String phone) {
        // The input is trimmed before matching, so spaces around the number are allowed, while a
        // country code or dashes make it fail.
        return phone != null && phone.trim().matches("^1[3-9]\\d{9}$");
    }

    /**
     * True when both are given and str contains search.
     */
    public static boolean contains(String str, String search) {
        return str != null && search != null && str.contains(search);
    }

    public static CharSequence formatContent(String content) {
        // Returns empty text instead of null, so callers always get a non-null value.
        return content == null ? "" : content;
    }

    public static String toNickName(String name) {
        // Keeps null as null, unlike formatContent, which turns null into empty text.
        return name == null ? null : name.trim();
    }

}
