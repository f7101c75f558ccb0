/*
 * Robolectric test of the clear-menu pop window. It builds the window on a bare AppCompatActivity
 * and expects it to be showing already, without any show call. It then clicks the window's enter
 * button through the popup that the shadowed application saw last, and expects the affirm callback
 * to run once and the window to be closed.
 */
package com.seldarel.dish.widget.popwindow;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.widget.PopupWindow;

import com.seldarel.dish.R;
import com.seldarel.dish.util.data.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuClearPopWindowTest {

    @Test
    public void opensOverTheActivityAndClosesOnEnter() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        SPUtil.getInstance(activity);
        // A one-element array lets the anonymous listener raise a count that the test reads
        // afterwards, since Java does not let the listener reassign a plain local int.
        int[] affirmed = {0};

        MenuClearPopWindow popWindow = new MenuClearPopWindow(activity);
        popWindow.setMenuClearEditEventListener(new MenuClearPopWindow.OnMenuClearEditEventListener() {
            @Override
            public void menuClearAffirm() {
                affirmed[0]++;
            }

            @Override
            public void dismiss() {
            }
        });
        assertTrue(popWindow.isShowing());

        // Robolectric's shadow of the application records the popups that are shown, so the latest
        // one gives the real content view in which to find and click the enter button.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        shown.getContentView().findViewById(R.id.tvMenuClearEditEnter).performClick();

        // A single click must call menuClearAffirm exactly once and close both the wrapper and the
        // PopupWindow under it.
        assertEquals(1, affirmed[0]);
        assertFalse(popWindow.isShowing());
        assertFalse(shown.isShowing());
    }
}
