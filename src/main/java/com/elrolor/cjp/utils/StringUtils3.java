package com.elrolor.cjp.utils;

public class StringUtils3 {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str){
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

}
