/*
 * Starts the app through AppMain.Run, sets shop and server preferences by hand without an online
 * sign-in, and then goes through the cashier check into the settings. It checks that a value
 * stored earlier outlives a later "-" typed into the same field.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.util.data.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.ShopServer;

/**
 * 本地版快速收银: 未登录时点设置先验证收银员, 验证通过即进入设置; 其他设置的支付等待时间里单敲一个减号不崩溃, 存的仍是上一个数。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class QuickCashSettingTest {

    @Test
    public void verifiedCashierOpensTheSettingsWhereALoneMinusIsIgnored() throws Exception {
        AppMain.Run screens = new AppMain.Run();
        screens.start();
        // The preferences point at ShopServer and name the shop before QuickCashActivity starts.
        // "45" is typed first so that a valid value is already stored when the lone "-" replaces
        // it.
        screens.steps("pref mobserver_ip " + ShopServer.MOB_URL, "pref ShopId 1001", "pref SMISN T1", "pref ProductionEnvironment true",
                "start QuickCashActivity", "wait 2000", "click ivQuickCashierSetting", "type etVerifyPeopleWorkNumber 001",
                "type etVerifyPeoplePwd 1234", "click tvVerifyPeopleEnter", "wait 3000", "click llSettingOtherSet",
                "type etMineSettingPayingWaitSec 45", "type etMineSettingPayingWaitSec -");
        // Read back from shared preferences under OnlinePayingWaitSec, so this checks the stored
        // value, not the text in the field.
        assertEquals("45", SPUtil.getSPData("OnlinePayingWaitSec"));
    }
}
