package com.seldarel.dish.view;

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
 * 在线主页开台点菜、下单、现金结账, 再在营业报表(账单)与交接班打印中看到这笔订单, 全程经 app 自己的界面。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class OnlineCashCheckoutTest {

    @Test
    public void tableOrderPaidInCashShowsInBillsAndHandover() throws Exception {
        AppMain.Run screens = new AppMain.Run();
        screens.start();
        screens.signInOnline("pref V1SPrint true");
        for (String step : new String[]{"click llOnlineQuickCashier", "click A03", "wait 2000", "click 宫保鸡丁", "click 宫保鸡丁"}) {
            screens.step(step);
        }
        // 再点已点的菜: 同一行加一份, 价格单位不丢
        assertEquals("76.0", ((TextView) screens.find("tvMenuPayment")).getText().toString());
        for (String step : new String[]{"click tvMenuCountReduce", "click 鱼香肉丝", "click ivDishShopCart", "click tvDishOrder",
                "wait 3000", "click tvDishOrderCashier", "wait 3000", "click 现金", "type etMultiplePayment 100",
                "click btMultiplePaymentEnsure", "wait 2000"}) {
            screens.step(step);
        }
        assertEquals("¥70.0", ((TextView) screens.find("account_success_amount")).getText().toString());

        for (String step : new String[]{"click account_success_return", "wait 2000", "click llOnlineGiftExchange",
                "click llBusinessReport", "wait 3000"}) {
            screens.step(step);
        }
        // 营业报表的热销菜来自已结账的订单
        assertEquals("宫保鸡丁", ((TextView) screens.find("tvHotSaleMenuName")).getText().toString());
        assertEquals("38.00", ((TextView) screens.find("tvHotSaleMenuSaleAmount")).getText().toString());

        screens.step("back");
        screens.step("click llCashierHandover");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            screens.step("click tvDateTimePickerEnter");
            screens.step("wait 3000");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").matches("(?s).*\\[device printer] +现金 +70\\.00\n.*"));
    }
}
