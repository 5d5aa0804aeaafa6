/*
 * Pattern checks for emails and for ASCII letter-or-digit strings; null fails both.
 */
package com.alnelor.gamecenter.utils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern LETTER_OR_NUMBER = Pattern.compile("^[A-Za-z0-9]+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isLetterOrNumber(String text) {
        return text != null && LETTER_OR_NUMBER.matcher(text).matches();
    }
}
