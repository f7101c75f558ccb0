/*
 * Runs one long local-mode job on an OfflineShop. It fixes the shop clock at noon, opens the table
 * screen and orders at A03, adds a free cola with a remark and refunds 鱼香肉丝. At the counter it
 * erases 2 and applies a whole-order 90% discount, then pays 100 in cash. Finally it checks the
 * paid order's detail, the handover report figures and the printed report. Each step acts on the
 * screen left by the one before, so the order of the step arrays matters.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldarel.dish.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 本地版: 加菜赠一道、退一道, 收银台抹零、整单折扣后现金结账, 再在订单列表与交班报表(赠送、退菜)里看到这笔账。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class OfflineCashCheckoutJobTest {

    /**
     * Provides the base data setup and the table helpers; its screens field drives every step.
     */
    private final OfflineShop shop = new OfflineShop();

    @Test
    public void cashCheckoutAfterEraseAndDiscountShowsInOrderListAndHandover() throws Exception {
        // 交班默认的班次是今天 06:00 到明天 03:00: 店里的钟在中午
        AppMain.Run.clockAt(12);
        shop.openTables();
        shop.openTableAndOrder("A03");
        // 加菜赠送一瓶可乐, 再退掉鱼香肉丝
        for (String step : new String[]{"click tvDishOrderDishAdd", "wait 2000", "click 饮品", "click 可乐", "click ivDishShopCart",
                "click ivShopCartMenuEdit", "click cbMenuAttributesMenuFree", "type etMenuAttributesMenuRemark 老客", "click ivMenuAttributesAffirm",
                "click tvDishOrder", "wait 3000", "click tvDishOrderOperation", "click tvDishOrderRefundDish", "wait 2000"}) {
            shop.screens.step(step);
        }
        // The @鱼香肉丝 suffix picks the refund checkbox in that dish's row.
        shop.screens.steps("click cbMenuRefund@鱼香肉丝");
        shop.screens.step("click tvOrderMenuRefundAffirm");
        shop.screens.step("wait 2000");
        for (String step : new String[]{"click tvDishOrderCashier", "wait 3000",
                "type etCounterManualEraseOdd 2", "click tvManualEraseOdd", "wait 2000",
                "click tvManualDiscount", "click rbOrderAllDis", "type etDisVerifyDisValue 90", "click tvDisVerifyEnter", "wait 2000"}) {
            shop.screens.step(step);
        }
        // 整单九折 38 -> 34.20, 再抹零 2
        assertEquals("32.20", shop.text("tvCounterNeedPay"));
        for (String step : new String[]{"click 现金", "type etMultiplePayment 100", "click btMultiplePaymentEnsure", "wait 3000"}) {
            shop.screens.step(step);
        }
        // Cash of 100 is tendered, but the success screen shows only the amount due.
        assertEquals("¥32.20", shop.text("account_success_amount"));

        for (String step : new String[]{"click account_success_return", "wait 2000", "click llTabQuery", "click llOrderList", "wait 3000",
                "click 已结", "wait 2000"}) {
            shop.screens.step(step);
        }
        // 已结单里还有本店今天早些时候的快速收银单: 打开 A03 这一行的详情
        shop.screens.steps("click tvOrderItemIntroDetail@A03");
        shop.screens.step("wait 2000");
        assertEquals("A03", shop.text("tvOrderInfoTableNo"));
        assertEquals("38.00", shop.text("tvOrderInfoOrderAmount"));
        // The order amount stays at 38.00 and only the amount paid reflects the discount and the
        // erase.
        assertEquals("32.20", shop.text("tvOrderInfoOrderPayment"));
        assertEquals("现金", shop.text("tvOrderInfoOrderPayWay"));

        for (String step : new String[]{"back", "back", "wait 1000", "click llCashierHandover", "click tvDateTimePickerEnter", "wait 3000"}) {
            shop.screens.step(step);
        }
        // 交班报表: 实收(连同今天早些时候扫码 58.00、刷卡 126.00 的两单)、折扣与抹零
        assertEquals("216.20", shop.text("tvReportFactAmount"));
        // The discount is 38.00 - 34.20 = 3.80, reported apart from the 2.00 erase.
        assertEquals("3.80", shop.text("tvReportDiscountAmount"));
        assertEquals("2.00", shop.text("tvReportDirectDsAmount"));
        // 赠送与退菜按订单: 赠可乐 6.00, 退鱼香肉丝 1 份 32.00
        assertEquals("6.00", shop.text("tvReportFreeAmount"));
        assertEquals("32.00", shop.text("tvReportRefundAmount"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // Only the print click is captured, so the report string holds just this printout.
            shop.screens.step("click tvOrderReportPrint");
        } finally {
            System.setOut(out);
        }
        String report = printed.toString("UTF-8");
        // The printout must show the gift amount in parentheses with a minus sign, then the refund
        // amount and the refund count, in that order.
        assertTrue(report, report.matches("(?s).*赠送金额 +-\\(6\\.00\\)\n.*退菜金额: +32\\.00\n.*退菜数量: +1\\.00\n.*"));
        // 结市单的赠送金额是赠送的菜金 (ndamount), 不是附加费
        assertTrue(report, report.matches("(?s).*退菜数量: +1\\.00\n.*赠送金额: +6\\.00\n.*"));
    }

}
