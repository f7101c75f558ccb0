/*
 * Runs a paid self-service order while the LAN printer is off. It checks that the USB receipt
 * prints but the kitchen ticket does not, and that an error dialog appears. It then turns the
 * printer on and waits for the dialog's timed retry to print the ticket. ShopServer's billing
 * answer is set to paid for this test and reset afterwards.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.DeviceStandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.ShopServer;

/**
 * 自助模式: 扫码付款后 HPRT USB 打印机出消费单, 后厨单发往局域网打印机; 打印机关着时进局域网打印异常弹框,
 * 打印机开后弹框的定时重连即打出。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp", shadows = DeviceStandIns.ShadowUsbPermission.class)
public class SelfHelpLanPrintTest {
    /**
     * One runner per test instance.
     */
    private final AppMain.Run screens = new AppMain.Run();

    @After
    public void unpaid() {
        // setBillingPaid is static on ShopServer, so the paid answer would carry over into later
        // tests in the same JVM unless it is reset.
        ShopServer.setBillingPaid(false);
    }

    @Test
    public void kitchenTicketFailsWhileThePrinterIsOffAndIsReprintedOnceItIsOn() throws Exception {
        screens.start();
        screens.signInOnline("pref V1SPrint true");
        // Set before the steps so the payment query for the typed code comes back paid.
        ShopServer.setBillingPaid(true);
        // The printer is switched off before the order, so the first kitchen print attempt fails.
        String out = screens.printed("click llOnlineMineSetting", "click llSettingDeviceModel", "click swMineSettingModelSelfHelpDevice",
                "pref SelfHelpModel true", "back", "printer off", "click llOnlineQuickCashier", "click A03", "wait 2000",
                "click 宫保鸡丁", "click ivDishShopCart", "click tvDishOrder", "wait 3000",
                "type etShopCartSelfHelpCodePayAuthCode 134567890123456789", "wait 5000");
        assertTrue(out, out.contains("[USB self-service printer] 宫保鸡丁"));
        // Nothing in the output is tagged as the LAN printer, so the kitchen ticket was not sent
        // while the printer was off.
        assertFalse(out, out.contains("[LAN printer"));
        assertTrue(screens.find("tvShopCartSelfHelpPrintErrorCause").isShown());
        // The eight-second wait gives the dialog time for its retry to reach the printer that has
        // just been switched on.
        out = screens.printed("printer on", "wait 8000");
        assertTrue(out, out.contains("[LAN printer 9100] ") && out.contains("宫保鸡丁"));
    }
}
