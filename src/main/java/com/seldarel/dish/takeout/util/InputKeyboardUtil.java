/*
 * Static helpers for the soft keyboard: one uses reflection to set whether an EditText opens the
 * keyboard when focused, and two ask the InputMethodManager from a Context to show or hide it for
 * a given view.
 */
package com.seldarel.dish.takeout.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InputKeyboardUtil {
    private InputKeyboardUtil() {

    }

    /**
     * Looks the method up on EditText and invokes it on the given field; every exception,
     * including a missing method or a null field, goes to ExceptionUtil.pST and is swallowed, so
     * the call never throws.
     */
    public static void setEditTextShowInputOnFocus(EditText editText, boolean showSoftInputOnFocus) {
        try {
            Method setShowSoftInputOnFocus
                    = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(showSoftInputOnFocus);
            setShowSoftInputOnFocus.invoke(editText, showSoftInputOnFocus);
        } catch (NoSuchMethodException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalAccessException e) {
            ExceptionUtil.pST(e);
        } catch (InvocationTargetException e) {
            ExceptionUtil.pST(e);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }

    public static void showSoftInputFromWindow(Context context, View view) {
        // getSystemService may return null, so the request is skipped in that case.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, 0);
    }

    public static void hideSoftInputFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
