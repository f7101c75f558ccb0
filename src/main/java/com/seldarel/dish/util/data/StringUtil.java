/*
 * Static helpers that turn loosely typed values, which are often null, blank or the literal text
 * null, into display strings, numbers and booleans with fixed defaults. They also round amounts
 * with BigDecimal half-up rounding and check payment auth-code strings by their length and
 * two-digit prefix. Most of the readers share one guard: a value counts as present only when it is
 * non-null, not blank after trimming, and not equal to null ignoring case. Otherwise a default is
 * returned, such as an empty string, a dash, zero, minus one or 0.00. Some methods build on
 * others; for example, getDecimalIntStrValue calls getDecimalStrValue, getDecimalValue and
 * getValue. Apart from the constants, no method keeps data between calls.
 */
package com.seldarel.dish.util.data;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.util.ExceptionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public class StringUtil {
    /**
     * Matches text that contains one or more of the first escaped character followed, anywhere
     * later, by one or more of the second. Anything may come before, between or after them.
     */
    public final static String wechatPayRegex = "^(.*[\\u5fae]+.*[\\u4fe1]+.*)$";
    /**
     * Same pattern as above but with three escaped characters that must appear in this order, each
     * one or more times, with anything around them.
     */
    public final static String aliPayRegex = "^(.*[\\u652f]+.*[\\u4ed8]+.*[\\u5b9d]+.*)$";
    public final static String intRegex = "^[1-9]\\d*|0$";
    public final static String decimalRegex = "^[0-9]+(.[0-9]{1,2})$";

    /**
     * Rounds to decimalIndex places with half-up rounding and returns the text of the resulting
     * double, so trailing zeros are dropped down to one decimal, e.g. 2.50 at two places gives
     * 2.5.
     */
    public static String doubleFormat(double doubleValue, int decimalIndex) {
        if (decimalIndex == 1) {
            // nudge values ending in a trailing 5 at the second decimal so they round up
            String value = String.valueOf(doubleValue);
            if (value.contains(".")) {
                // decimalCount is the number of characters after the last dot in the double's
                // text. For 1.25 it is 2, so 0.01 is added to give 1.26, which rounds to 1.3.
                // Values such as 1.5 or 1.255 are left unchanged.
                int decimalCount = value.length() - value.lastIndexOf(".") - 1;
                if (decimalCount == 2 && value.endsWith("5")) {
                    doubleValue = doubleValue + 0.01;
                }
            }
        }
        // BigDecimal.valueOf goes through the double's shortest decimal text rather than its
        // binary value, so 2.675 at two places rounds to 2.68.
        return String.valueOf(BigDecimal.valueOf(doubleValue).setScale(decimalIndex,
                BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * Fixed two-place half-up rounding with unit appended to the double's text, e.g. 3.456 with kg
     * gives 3.46kg, and 3.0 gives 3.0kg.
     */
    public static String doubleFormat(double doubleValue, String unit) {
        return String.valueOf(BigDecimal.valueOf(doubleValue).setScale(2,
                BigDecimal.ROUND_HALF_UP).doubleValue()) + unit;
    }

    /**
     * Same as the two-place form but with a caller-chosen scale. A negative scale rounds to tens,
     * hundreds and so on, e.g. 1234.0 with -2 gives 1200.0.
     */
    public static String doubleFormat(double doubleValue, String unit, int decimalIndex) {
        return String.valueOf(BigDecimal.valueOf(doubleValue).setScale(decimalIndex,
                BigDecimal.ROUND_HALF_UP).doubleValue()) + unit;
    }

    public static String doubleFormat(int intValue, String unit) {
        return String.valueOf(intValue) + unit;
    }

    /**
     * Returns true only for non-null, non-empty text other than exactly 0. There is no trimming,
     * so " 0" and "0.0" both count as not zero.
     */
    public static boolean isStringNotZero(String value) {
        boolean isZero = false;
        if (value != null && !value.isEmpty()) {
            if (!value.equalsIgnoreCase("0")) {
                isZero = true;
            }
        }
        return isZero;
    }

    /**
     * True only for the exact text 0; null, empty, "00" and "0.0" all give false.
     */
    public static boolean isStringZero(String value) {
        boolean isZero = false;
        if (value != null && !value.isEmpty()) {
            if (value.equalsIgnoreCase("0")) {
                isZero = true;
            }
        }
        return isZero;
    }

    /**
     * Returns the trimmed text of o, or an empty string when o is empty by EmptyUtils, blank, or
     * the word null in any case.
     */
    public static String getValue(Object o) {
        String value = "";
        if (!EmptyUtils.isEmpty(o) && !o.toString().trim().isEmpty() && !o.toString().trim().equalsIgnoreCase("null")) {
            value = o.toString().trim();
        }
        return value;
    }

    /**
     * Returns "1" when the untrimmed text parses as true ignoring case, else "0". A padded " true"
     * passes the guard, but parseBoolean sees the space and the result is "0".
     */
    public static String getBooleanIntStr(Object o) {
        boolean isTrue = false;
        if (!EmptyUtils.isEmpty(o) && !o.toString().trim().isEmpty() && !o.toString().trim().equalsIgnoreCase("null")) {
            isTrue = Boolean.parseBoolean(o.toString());
        }
        return isTrue ? "1" : "0";
    }

    /**
     * Unlike getValue, blank input is kept: "  " returns an empty string, and only null or the
     * text null give the four-letter string null.
     */
    public static String getDBValue(Object o) {
        String value = "null";
        if (o != null && !o.toString().trim().equalsIgnoreCase("null")) {
            value = o.toString().trim();
        }
        return value;
    }

    /**
     * Same checks as getValue, but the fallback is a single dash instead of an empty string.
     */
    public static String getValueDefaultAcross(Object o) {
        String value = "-";
        if (!EmptyUtils.isEmpty(o) && !o.toString().trim().isEmpty() && !o.toString().trim().equalsIgnoreCase("null")) {
            value = o.toString().trim();
        }
        return value;
    }

    /**
     * Parses only the exact text true, ignoring case and without trimming. The text null is not
     * filtered out by the guard, but it parses to false anyway.
     */
    public static boolean getBooleanValue(Object o) {
        boolean value = false;
        if (!EmptyUtils.isEmpty(o) && !o.toString().trim().isEmpty()) {
            try {
                value = Boolean.parseBoolean(o.toString());
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
        return value;
    }

    /**
     * Null or blank input gives BigDecimal.ZERO at scale 0. Otherwise the text is parsed and
     * rounded half-up to 2 places, e.g. "1.005" becomes 1.01. Non-numeric text, including the word
     * null, makes the BigDecimal constructor throw NumberFormatException.
     */
    public static BigDecimal getDecimalValue(Object o) {
        BigDecimal value;
        if (o == null || o.toString().trim().isEmpty()) {
            value = BigDecimal.ZERO;
        } else value = new BigDecimal(o.toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
        return value;
    }

    /**
     * Always returns two decimals. Null gives 0.00; otherwise the value is rebuilt from its text
     * and rounded half-up, e.g. 3 gives 3.00 and 2.345 gives 2.35.
     */
    public static String getDecimalStrValue(BigDecimal bigDecimal) {
        String value;
        if (bigDecimal == null || bigDecimal.toString().trim().isEmpty()) {
            value = "0.00";
        } else
            value = new BigDecimal(bigDecimal.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return value;
    }

    /**
     * Formats at newScale places, then strips trailing zeros, and the dot too if only the dot is
     * left. For example, 2.500 at scale 3 gives 2.5, and 4.00 at scale 2 goes 4.00, 4.0, 4. and
     * ends as 4. A result without a dot, as at scale 0, is returned unchanged.
     */
    public static String getDecimalIntStrValue(BigDecimal bigDecimal, int newScale) {
        String value = getDecimalStrValue(bigDecimal, newScale);
        if (!value.contains(".")) {
            return value;
        } else {
            // determineIndex is the text length of the whole-number part, read through the Object
            // overload of getDecimalValue. It serves as the lower bound on how far the trimming
            // loop may shorten value.
            int determineIndex = getValue(getDecimalValue(bigDecimal).intValue()).length();
            while (value.length() >= determineIndex) {

                if (value.endsWith(".")) {
                    // Reparses the dot-terminated text and drops the dot through intValue, e.g.
                    // "4." becomes "4".
                    value = getValue(new BigDecimal(value).intValue());
                    break;
                } else if (value.endsWith("0")) {
                    value = value.substring(0, value.length() - 1);
                } else {
                    break;
                }
            }
            return value;
        }
    }


    /**
     * Formats to two places and replaces a .00 result with the whole number. For example, 5 gives
     * 5, while 5.50 stays 5.50 because only .00 is trimmed.
     */
    public static String getDecimalIntStrValue(BigDecimal bigDecimal) {
        String value = getDecimalStrValue(bigDecimal);
        if (value.endsWith(".00")) {
            value = getValue(getDecimalValue(bigDecimal).intValue());
        }
        return value;
    }

    /**
     * Same rounding as getDecimalStrValue, but null gives a dash instead of 0.00.
     */
    public static String getDecimalStrValueDefaultAcross(BigDecimal bigDecimal) {
        String value;
        if (bigDecimal == null || bigDecimal.toString().trim().isEmpty()) {
            value = "-";
        } else
            value = new BigDecimal(bigDecimal.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return value;
    }

    /**
     * Passes when either branch below holds: 16 to 24 characters starting with 25 through 30, or
     * exactly 18 characters starting with 10 through 15. Only length and prefix are checked, so
     * non-digit characters are not rejected.
     */
    public static boolean verifyAuthCode(String code) {
        boolean pass = false;
        if (code != null && !code.trim().isEmpty()) {
            // Only CR and LF are stripped. Spaces stay and count toward the length, so a code
            // padded with a space fails the length test.
            code = code.replace("\r", "").replace("\n", "");
            if (((code.length() == 16 || code.length() == 17 || code.length() == 18 || code.length() == 19 || code.length() == 20
                    || code.length() == 21 || code.length() == 22 || code.length() == 23 || code.length() == 24)
                    && (code.startsWith("25") || code.startsWith("26") || code.startsWith("27") || code.startsWith("28") || code.startsWith("29") || code.startsWith("30")))) {
                pass = true;
            } else if (code.length() == 18 && (code.startsWith("10") || code.startsWith("11") || code.startsWith("12") || code.startsWith("13") || code.startsWith("14") || code.startsWith("15"))) {
                pass = true;
            }
        }
        return pass;
    }

    /**
     * Same rule as the second branch of verifyAuthCode: exactly 18 characters starting with 10
     * through 15.
     */
    public static boolean verifyWXPAYAuthCode(String code) {
        boolean pass = false;
        if (code != null && !code.trim().isEmpty()) {
            code = code.replace("\r", "").replace("\n", "");
            if (code.length() == 18 && (code.startsWith("10") || code.startsWith("11") || code.startsWith("12") || code.startsWith("13") || code.startsWith("14") || code.startsWith("15"))) {
                pass = true;
            }
        }
        return pass;
    }

    /**
     * Same rule as the first branch of verifyAuthCode: 16 to 24 characters starting with 25
     * through 30.
     */
    public static boolean verifyALIPAYAuthCode(String code) {
        boolean pass = false;
        if (code != null && !code.trim().isEmpty()) {
            code = code.replace("\r", "").replace("\n", "");

            if ((code.length() == 16 || code.length() == 17 || code.length() == 18 || code.length() == 19 || code.length() == 20
                    || code.length() == 21 || code.length() == 22 || code.length() == 23 || code.length() == 24)
                    && (code.startsWith("25") || code.startsWith("26") || code.startsWith("27") || code.startsWith("28") || code.startsWith("29") || code.startsWith("30"))) {
                pass = true;
            }
        }
        return pass;
    }

    /**
     * Builds bits random decimal digits, each from 0 to 9, and keeps leading zeros, so
     * randomCode(4) may give 0371. Zero or negative bits give an empty string.
     */
    public static String randomCode(int bits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < bits; i++) {
            code.append((int) (Math.random() * 10));
        }
        return code.toString();
    }

    /**
     * Same checks as getValueDefaultAcross but for strings, and the value is returned untrimmed,
     * so " ab " stays " ab ".
     */
    public static String getValueOrStriping(String value) {
        String string = "-";
        if (!EmptyUtils.isEmpty(value) && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null")) {
            string = value;
        }
        return string;
    }

    /**
     * Same as the Object overload but also maps the text null, in any case, to ZERO. Overload
     * resolution picks this version only for an argument typed as String.
     */
    public static BigDecimal getDecimalValue(String str) {
        BigDecimal value;
        if (str == null || str.trim().isEmpty() || str.trim().equalsIgnoreCase("null")) {
            value = BigDecimal.ZERO;
        } else
            value = new BigDecimal(str).setScale(2, BigDecimal.ROUND_HALF_UP);
        return value;
    }

    /**
     * Rounds half-up to one place, with 0.0 for null, e.g. 2.45 gives 2.5.
     */
    public static String getDecimalAmountStrValue(BigDecimal bigDecimal) {
        String value;
        if (bigDecimal == null || bigDecimal.toString().trim().isEmpty() || bigDecimal.toString().trim().equalsIgnoreCase("null")) {
            value = "0.0";
        } else
            value = new BigDecimal(bigDecimal.toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        return value;
    }

    /**
     * Gives the same results as getDecimalAmountStrValue, including 0.0 for null.
     */
    public static String getDecimalAmountStrValueDefaultAcross(BigDecimal bigDecimal) {
        String value;
        if (bigDecimal == null || bigDecimal.toString().trim().isEmpty() || bigDecimal.toString().trim().equalsIgnoreCase("null")) {
            value = "0.0";
        } else
            value = new BigDecimal(bigDecimal.toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        return value;
    }

    /**
     * Rounds half-up to newScale places, e.g. 1.2345 at scale 3 becomes 1.235. Null gives 0.00
     * whatever newScale is.
     */
    public static String getDecimalStrValue(BigDecimal bigDecimal, int newScale) {
        String value;
        if (bigDecimal == null || bigDecimal.toString().trim().isEmpty() || bigDecimal.toString().trim().equalsIgnoreCase("null")) {
            value = "0.00";
        } else value = new BigDecimal(bigDecimal.toString()).setScale(newScale, BigDecimal.ROUND_HALF_UP).toString();
        return value;
    }

    /**
     * Same as the overload above, except that null gives a dash.
     */
    public static String getDecimalStrValueDefaultAcross(BigDecimal bigDecimal, int newScale) {
        String value;
        if (bigDecimal == null || bigDecimal.toString().trim().isEmpty() || bigDecimal.toString().trim().equalsIgnoreCase("null")) {
            value = "-";
        } else value = new BigDecimal(bigDecimal.toString()).setScale(newScale, BigDecimal.ROUND_HALF_UP).toString();
        return value;
    }

    /**
     * The caller passes the rounding mode as a BigDecimal ROUND_ constant, and null gives 0.
     * ROUND_UNNECESSARY throws ArithmeticException if digits would be lost, and an unknown mode
     * value throws IllegalArgumentException.
     */
    public static String getDecimalStrValue(BigDecimal bigDecimal, int newScale, int roundingMode) {
        String value;
        if (bigDecimal == null || bigDecimal.toString().trim().isEmpty() || bigDecimal.toString().trim().equalsIgnoreCase("null")) {
            value = "0";
        } else
            value = new BigDecimal(bigDecimal.toString()).setScale(newScale, roundingMode).toString();
        return value;
    }

    /**
     * Parses the untrimmed text, so " 12" passes the blank check but Long.valueOf throws
     * NumberFormatException. Null, blank or the text null give 0.
     */
    public static Long getLongValue(Object o) {
        Long value = 0L;
        if (o != null && !o.toString().trim().isEmpty() && !o.toString().trim().equalsIgnoreCase("null")) {
            value = Long.valueOf(o.toString());
        }
        return value;
    }

    /**
     * Same guard and failure as getLongValue, boxed as Integer; values outside the int range
     * throw.
     */
    public static Integer getIntegerValue(Object o) {
        Integer value = 0;
        if (o != null && !o.toString().trim().isEmpty() && !o.toString().trim().equalsIgnoreCase("null")) {
            value = Integer.valueOf(o.toString());
        }
        return value;
    }

    public static int getIntValue(Object o) {
        int value = 0;
        if (o != null && !o.toString().trim().isEmpty() && !o.toString().trim().equalsIgnoreCase("null")) {
            value = Integer.parseInt(o.toString());
        }
        return value;
    }

    /**
     * The default of -1 lets a caller tell missing input apart from an actual 0.
     */
    public static Integer getIntValueDefaultMinusOne(Object o) {
        Integer value = -1;
        if (o != null && !o.toString().trim().isEmpty() && !o.toString().trim().equalsIgnoreCase("null")) {
            value = Integer.valueOf(o.toString());
        }
        return value;
    }

    /**
     * A null Boolean counts as false and yields "0".
     */
    public static String getIntStrByBoolean(Boolean aBoolean) {
        String value = "0";
        if (aBoolean != null && aBoolean) {
            value = "1";
        }
        return value;
    }

    /**
     * A null Boolean counts as false and yields 0.
     */
    public static int getIntByBoolean(Boolean aBoolean) {
        int value = 0;
        if (aBoolean != null && aBoolean) {
            value = 1;
        }
        return value;
    }

    public static int getIntByBoolean(boolean aBoolean) {
        int value = 0;
        if (aBoolean) {
            value = 1;
        }
        return value;
    }

    /**
     * Unboxes the Boolean, with null mapped to false, which avoids a NullPointerException on
     * auto-unboxing.
     */
    public static boolean getBooleanValue(Boolean aBoolean) {
        boolean value = false;
        if (aBoolean == null) {
            return value;
        } else value = aBoolean;
        return value;
    }

    /**
     * Returns a new list ordered longest string first; null or empty input gives an empty list.
     * Strings of equal length keep their order, because the sort only swaps a shorter string ahead
     * of a longer one. A null element makes length() throw.
     */
    public static ArrayList<String> sortLength(ArrayList<String> arrayList) {
        ArrayList<String> newList = new ArrayList<>();
        if (!EmptyUtils.isEmpty(arrayList)) {
            String[] arrays = arrayIntSort(arrayList.toArray(new String[arrayList.size()]));
            if (!EmptyUtils.isEmpty(arrays)) {
                newList = new ArrayList<>(Arrays.asList(arrays));
            }
        }
        return newList;
    }

    /**
     * Bubble sort in place: after pass i, the i shortest strings sit at the end, so each pass
     * stops one slot earlier. For example, a, ccc, bb becomes ccc, a, bb after the first swap and
     * ccc, bb, a after the second.
     */
    private static String[] arrayIntSort(String[] arrays) {
        for (int i = 1; i < arrays.length; i++) {
            for (int j = 0; j < arrays.length - i; j++) {
                if (arrays[j].length() < arrays[j + 1].length()) {
                    swap(arrays, j, j + 1);
                }
            }
        }
        return arrays;
    }

    private static void swap(String[] arrays, int j, int i) {
        String t;
        t = arrays[j];
        arrays[j] = arrays[i];
        arrays[i] = t;
    }

    public static String arrToString(String[] strings) {
        String jetpack = "";
        if (!EmptyUtils.isEmpty(strings)) {
            for (int i = 0; i < strings.length; i++) {
                String string = strings[i];
                if ((i + 1) < strings.length) {

                }

            }
        }
        return jetpack;
    }
}
