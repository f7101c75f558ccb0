// Replacement for utilcode's RegexUtils (library not served here): whole-input regex matches.
package com.blankj.utilcode.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 简单手机号:1开头的11位数字
     */
    public static boolean isMobileSimple(CharSequence input) {
        return isMatch("^[1]\\d{10}$", input);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
