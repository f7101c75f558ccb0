/*
 * Signs in with new-order auto accept and print switched on, then reads what was printed and what
 * the pending list shows, without any click on the order.
 */
package com.seldarel.dish.takeout.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.seldarel.dish.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 设置了新单自动接单打印时, 轮询到的新单由 app 自动接单并打印; 退款申请不自动处理。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class TakeOutAutoAcceptTest {

    @Test
    public void newOrderIsAcceptedAndPrintedWithoutAClick() throws Exception {
        AppMain.Run screens = new AppMain.Run();
        // The printers write to System.out, so it is swapped for a UTF-8 buffer during sign-in and
        // put back in finally, even if sign-in throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            TakeOutOrderJobTest.signIn(screens, "pref TakeOutNewOrderAutoAffirmPrint true");
        } finally {
            System.setOut(out);
        }
        String printed = buf.toString("UTF-8");
        assertTrue(printed, printed.contains("[LAN printer 9100] 订单号:W1001"));
        // W1001 left the pending list by auto accept, while W1002 still shows its refund request.
        assertEquals("W1002", ((TextView) screens.find("tvTakeOutOrderNo")).getText().toString());
        assertEquals("申请退款", ((TextView) screens.find("tvTakeOutOrdersStatus")).getText().toString());
    }
}
