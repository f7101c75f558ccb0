package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 本地版: 收银台抹零、整单折扣后现金结账, 再在订单列表与交班报表里看到这笔账。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class OfflineCashCheckoutJobTest {

    private final OfflineShop shop = new OfflineShop();

    @Test
    public void cashCheckoutAfterEraseAndDiscountShowsInOrderListAndHandover() throws Exception {
        shop.openTables();
        shop.openTableAndOrder("A03");
        for (String step : new String[]{"click tvDishOrderCashier", "wait 3000",
                "type etCounterManualEraseOdd 2", "click tvManualEraseOdd", "wait 2000",
                "click tvManualDiscount", "click rbOrderAllDis", "type etDisVerifyDisValue 90", "click tvDisVerifyEnter", "wait 2000"}) {
            shop.screens.step(step);
        }
        // 整单九折 70 -> 63, 再抹零 2
        assertEquals("61.00", shop.text("tvCounterNeedPay"));
        for (String step : new String[]{"click 现金", "type etMultiplePayment 100", "click btMultiplePaymentEnsure", "wait 3000"}) {
            shop.screens.step(step);
        }
        assertEquals("¥61.00", shop.text("account_success_amount"));

        for (String step : new String[]{"click account_success_return", "wait 2000", "click llOrderList", "wait 3000",
                "click 已结", "wait 2000", "click 详情", "wait 2000"}) {
            shop.screens.step(step);
        }
        assertEquals("A03", shop.text("tvOrderInfoTableNo"));
        assertEquals("70.00", shop.text("tvOrderInfoOrderAmount"));
        assertEquals("61.00", shop.text("tvOrderInfoOrderPayment"));
        assertEquals("现金", shop.text("tvOrderInfoOrderPayWay"));

        for (String step : new String[]{"back", "back", "wait 1000", "click llCashierHandover", "click tvDateTimePickerEnter", "wait 3000"}) {
            shop.screens.step(step);
        }
        // 交班报表: 实收、折扣与抹零
        assertEquals("61.00", shop.text("tvReportFactAmount"));
        assertEquals("7.00", shop.text("tvReportDiscountAmount"));
        assertEquals("2.00", shop.text("tvReportDirectDsAmount"));
        assertEquals("61.00", shop.text("tvBusinessOrderReportValue"));
    }

}
