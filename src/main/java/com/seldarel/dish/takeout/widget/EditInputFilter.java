/*
 * Limits an EditText to non-negative decimal input. Each edit may add only digits and one dot,
 * with at most pointerLength digits after the dot, no 0 typed at the very start, and a result no
 * larger than maxValue. A dot typed at the start becomes "0.". Android calls filter on every edit,
 * and the returned text replaces the incoming characters, so "" rejects them.
 */
package com.seldarel.dish.takeout.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {

    private static final String POINTER = ".";

    private int maxValue;

    private int pointerLength;

    Pattern pattern;

    public EditInputFilter(int maxValue, int pointerLength) {
        this.maxValue = maxValue;
        this.pointerLength = pointerLength;
        pattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)){
            // Deletions arrive here. Deleting the first character of "5.23" would leave ".23", so
            // "0" takes its place, giving "0.23".
            if (dstart == 0  && destText.indexOf(POINTER) == 1){
                return "0";
            }
            return "";
        }

        Matcher matcher= pattern.matcher(source);

        //有"."的情况
        if (destText.contains(POINTER)){
            if (!matcher.matches()){
                return "";
            }else{
                // A second dot is refused unless the replaced range holds the old one, so typing
                // "." at the end of "1.2" is rejected.
                if (sourceText.contains(POINTER) && (destText.substring(0, dstart) + destText.substring(dend)).contains(POINTER)){
                    return "";
                }

                //之前的"."
                int oldIndex = destText.indexOf(POINTER);
                //字符长度位数
                int length = destText.trim().length();

                //小数点及之后的位数
                int newLength = length - oldIndex;
                //小数点之后，限制N位数
                if (newLength > pointerLength && dstart > oldIndex) {
                    // newLength counts the dot too. With pointerLength 2, "3.4" gives 2 and
                    // accepts another digit, while "3.45" gives 3 and refuses one after the dot;
                    // digits typed before the dot are still allowed.
                    return "";
                }
            }
        }else{
            if (!matcher.matches()){
                return "";
            }else{
                if (POINTER.contentEquals(source) && dstart == 0){
                    return "0.";
                }
                // Stops "5" from becoming "05", and also stops a 0 from being the first character
                // of an empty field.
                if ("0".contentEquals(source) && dstart == 0){
                    return "";
                }
            }
        }

        // Parses the text as it would read after the edit. With maxValue 100, typing 9 after "99"
        // gives 999, so the replaced range is handed back unchanged and the edit is dropped.
        double sumText = Double.parseDouble(destText.substring(0,dstart) + sourceText + destText.substring(dend,destText.length()));
        if (sumText > maxValue){
            return dest.subSequence(dstart, dend);
        }


        return sourceText;
    }

}
