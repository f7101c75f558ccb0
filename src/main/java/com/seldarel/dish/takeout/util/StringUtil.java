/*
 * Static helpers for a money and payment screen. They format doubles to a fixed number of decimals
 * with an optional suffix, and turn loose objects into trimmed strings, booleans or two-place
 * BigDecimals. They also test amount strings against the literal "0" and check scanned payment
 * barcodes by length and two-digit prefix. Every method is stateless and independent, and no
 * method here uses the public regex constants.
 */
package com.seldarel.dish.takeout.util;

import com.blankj.utilcode.utils.EmptyUtils;

import java.math.BigDecimal;

public class StringUtil {

    /**
     * double格式化保留n位小数
     */
    public static String doubleFormat(double i, int n) {
        // Only the one-decimal case gets this bump. Example: 2.45 prints as "2.45", its dot sits
        // three from the end and it ends in 5, so i becomes 2.46 and rounds to 2.5. 2.451 has
        // three decimals and is rounded unchanged.
        if (n == 1) {
            // 保留一位小数且第二位小数为5时，先加0.01再舍入
            String doublestr = String.valueOf(i);
            if (doublestr.contains(".")) {
                int index = doublestr.lastIndexOf(".");
                if (index == (doublestr.length() - 3)) {
                    if (doublestr.endsWith("5")) {
                        i = i + 0.01;
                    }
                }
            }
        }
        // The result goes back through doubleValue, so trailing zeros drop: 3.10 prints "3.1" and
        // 5 prints "5.0".
        return String.valueOf(BigDecimal.valueOf(i).setScale(n, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * double格式化保留两位小数+string
     */
    public static String doubleFormat(double i, String string) {
        // Always two places: 3.456 with " kg" gives "3.46 kg", while 3.5 gives "3.5 kg" because
        // doubleValue drops the trailing zero.
        return String.valueOf(BigDecimal.valueOf(i).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + string;
    }

    /**
     * double格式化保留n位小数+string
     */
    public static String doubleFormat(double i, String string, int n) {
        return String.valueOf(BigDecimal.valueOf(i).setScale(n, BigDecimal.ROUND_HALF_UP).doubleValue()) + string;
    }

    /**
     * int格式化+string
     */
    public static String doubleFormat(int i, String string) {

        // Despite the name, it takes an int and only appends the suffix, with no rounding.
        return String.valueOf(i) + string;
    }

    //正则匹配包含“微信”或“支付宝”的字符串(无论中间夹杂其他字符)
    public static final String wechatPayRegex = "^(.*[\\u5fae]+.*[\\u4fe1]+.*)$";
    /**
     * Each pattern needs its characters in the given order, each one or more times, with any text
     * before, between and after them, and the whole string must match.
     */
    public static final String aliPayRegex = "^(.*[\\u652f]+.*[\\u4ed8]+.*[\\u5b9d]+.*)$";
    public static final String intRegex = "^[1-9]\\d*|0$";
    public static final String decimalRegex = "^[0-9]+(.[0-9]{1,2})$";

    /**
     * 金额为非0
     *
     * @param str 金额
     * @return 是否为非0
     */
    public static boolean isStringNotZero(String str) {
        // Only the exact text "0" counts as zero, so "0.00" or " 0" return true here, while null
        // and empty return false.
        if (str != null && !str.isEmpty() && !str.equalsIgnoreCase("0")) {
            return true;
        }
        return false;
    }

    /**
     * 金额为0
     *
     * @param str 金额
     * @return 是否为0
     */
    public static boolean isStringZero(String str) {
        // Not the negation of isStringNotZero: null and empty give false from both methods.
        if (str != null && !str.isEmpty() && str.equalsIgnoreCase("0")) {
            return true;
        }
        return false;
    }

    /**
     * 获取String值
     */
    public static String getValue(Object obj) {
        // Null, whatever EmptyUtils treats as empty, blank text and the word null in any case all
        // map to "". Anything else gives the trimmed text, so "  12 " gives "12".
        if (EmptyUtils.isEmpty(obj) || obj.toString().trim().isEmpty() || obj.toString().trim().equalsIgnoreCase("null")) {
            return "";
        }
        return obj.toString().trim();
    }

    /**
     * 获取boolean值
     */
    public static boolean getBooleanValue(Object obj) {
        boolean res = false;
        if (EmptyUtils.isEmpty(obj) || obj.toString().trim().isEmpty()) {
            return res;
        }
        try {
            // parseBoolean is true only for "true" in any case, and the text is not trimmed, so "
            // true" gives false.
            res = Boolean.parseBoolean(obj.toString());
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return res;
    }

    /**
     * 获取decimal值
     */
    public static BigDecimal getDecimalValue(Object obj) {
        if (obj == null || obj.toString().trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        // The text is not trimmed, so it must be a plain number with no surrounding spaces or the
        // constructor throws NumberFormatException. "1.005" becomes 1.01 and "7" becomes 7.00.
        return new BigDecimal(obj.toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 获取decimal string
     */
    public static String getDecimalStrValue(BigDecimal decimal) {
        if (decimal == null || decimal.toString().trim().isEmpty()) {
            return "0.00";
        }
        // Rebuilds the value from its string and fixes two places with half-up rounding, so 1.5
        // gives "1.50" and 2.345 gives "2.35", while null gives "0.00".
        return new BigDecimal(decimal.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 公共校验条形码的方法（支付宝或微信）
     *
     * @param authCode 公共条形码
     * @return 是否返回true
     */
    public static boolean verifyAuthCode(String authCode) {
        if (authCode == null || authCode.trim().isEmpty()) return false;
        // Only CR and LF are stripped; spaces stay and make the length or prefix check fail.
        String code = authCode.replace("\r", "");
        code = code.replace("\n", "");

        boolean flag = false;
        // Accepts the union of the rules in verifyALIPAYAuthCode and verifyWXPAYAuthCode: 16 to 24
        // characters starting 25 to 30, or exactly 18 starting 10 to 15. An 18-character code
        // starting 13 passes the second test, and a 15-character code starting 28 fails both.
        // Characters are not checked to be digits.
        if ((code.length() == 16 || code.length() == 17 || code.length() == 18 || code.length() == 19 || code.length() == 20
                || code.length() == 21 || code.length() == 22 || code.length() == 23 || code.length() == 24) && (code.startsWith("25")
                || code.startsWith("26") || code.startsWith("27") || code.startsWith("28") || code.startsWith("29") || code.startsWith("30"))) {
            flag = true;
        }
        if (code.length() == 18 && (code.startsWith("10") || code.startsWith("11") || code.startsWith("12")
                || code.startsWith("13") || code.startsWith("14") || code.startsWith("15"))) {
            flag = true;
        }

        return flag;
    }

    /**
     * 校验条形码的方法
     *
     * @param authCode 微信条形码
     * @return 是否返回true
     */
    public static boolean verifyWXPAYAuthCode(String authCode) {
        if (authCode == null || authCode.trim().isEmpty()) return false;
        String code = authCode.replace("\r", "");
        code = code.replace("\n", "");

        boolean flag = false;

        if (code.length() == 18 && (code.startsWith("10") || code.startsWith("11")
                || code.startsWith("12") || code.startsWith("13") || code.startsWith("14") || code.startsWith("15"))) {
            flag = true;
        }
        return flag;
    }

    /**
     * 校验支付宝授权码
     *
     * @param authCode 支付宝条形码
     * @return 是否返回true
     */
    public static boolean verifyALIPAYAuthCode(String authCode) {
        if (authCode == null || authCode.trim().isEmpty()) return false;
        String code = authCode.replace("\r", "");
        code = code.replace("\n", "");

        boolean flag = false;

        if ((code.length() == 16 || code.length() == 17 || code.length() == 18 || code.length() == 19 || code.length() == 20
                || code.length() == 21 || code.length() == 22 || code.length() == 23 || code.length() == 24) && (code.startsWith("25")
                || code.startsWith("26") || code.startsWith("27") || code.startsWith("28") || code.startsWith("29") || code.startsWith("30"))) {
            flag = true;
        }

        return flag;
    }
}
