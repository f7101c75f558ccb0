/*
 * Switches to self-service mode, orders one dish, enters a payment code that the server reports as
 * unpaid, and checks that the cart still takes taps afterwards.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.DeviceStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 自助模式: 扫的付款码没付成功(计费替身答未支付), 付款码弹框已关, 购物车照样能点。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp", shadows = DeviceStandIns.ShadowUsbPermission.class)
public class SelfHelpCodePayTest {
    /**
     * One runner per test instance.
     */
    private final AppMain.Run screens = new AppMain.Run();

    @Test
    public void cartStaysUsableAfterAnUnpaidCode() throws Exception {
        screens.start();
        screens.signInOnline("pref V1SPrint true");
        // Self-service mode is switched on in device settings and in preferences before the order
        // is placed. The code is typed into the cart's auth code field, and the five-second wait
        // covers the payment query.
        screens.steps("click llOnlineMineSetting", "click llSettingDeviceModel", "click swMineSettingModelSelfHelpDevice",
                "pref SelfHelpModel true", "back", "click llOnlineQuickCashier", "click A03", "wait 2000", "click 宫保鸡丁",
                "click ivDishShopCart", "click tvDishOrder", "wait 3000", "type etShopCartSelfHelpCodePayAuthCode 134567890123456789",
                "wait 5000", "click tvShopCartMenuCountAdd");
        // One dish plus one add gives 2, which can only happen if the add button was reachable
        // after the code dialog.
        assertEquals("2", screens.text("tvShopCartMenuCount"));
    }
}
