/*
 * Controls the soft keyboard. One method sets whether an EditText opens the keyboard on focus by
 * calling setShowSoftInputOnFocus through reflection, and the other two ask the InputMethodManager
 * to show or hide the keyboard for a given view.
 */
package com.seldarel.dish.util.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.seldarel.dish.util.ExceptionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InputKeyboardUtil {
    private InputKeyboardUtil() {
    }

    public static void setEditTextShowInputOnFocus(EditText editText, boolean show) {
        try {
            // Every reflection or invocation failure below is only logged, so on failure the
            // EditText keeps its current focus behaviour.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
            method.setAccessible(show);
            method.invoke(editText, show);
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
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null manager makes showing, and likewise hiding below, do nothing; flag 0 adds no
        // extra request options.
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideSoftInputFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding targets the window the view belongs to, found through its window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
