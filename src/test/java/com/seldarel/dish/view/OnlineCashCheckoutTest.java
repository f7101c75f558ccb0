/*
 * Signs in online with device printing and pick-up numbers turned on, orders at A03 through the
 * quick cashier, and sends the order with pick-up number 88. It then adds a sea bass with a
 * cooking method and taste, capturing the added-items ticket, prints the pre-settlement bill
 * through the shop server, and pays 200 in cash. Last, it reads the business report's hot-selling
 * dish, feeds a permission result to the report activity, and captures the handover printout. The
 * steps share one Run and each depends on the screen left by the one before.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.seldarel.dish.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;


/**
 * 在线主页开台点菜(取餐号)、加菜(带做法口味)打追加单、订单页由门店服务器打预结单、现金结账, 再在营业报表(账单)与交接班打印中看到这笔订单, 全程经 app 自己的界面。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class OnlineCashCheckoutTest {

    @Test
    public void tableOrderPaidInCashShowsInBillsAndHandover() throws Exception {
        // 交班默认的班次是今天 06:00 到明天 03:00: 店里的钟在中午
        AppMain.Run.clockAt(12);
        // Unlike the other classes, this test creates its Run inside the method.
        AppMain.Run screens = new AppMain.Run();
        screens.start();
        // signInOnline takes extra pref steps; OrderTakeNumber makes sending the order ask for the
        // pick-up number typed below.
        screens.signInOnline("pref V1SPrint true", "pref OrderTakeNumber true");
        for (String step : new String[]{"click llOnlineQuickCashier", "click A03", "wait 2000", "click 宫保鸡丁", "click 宫保鸡丁"}) {
            screens.step(step);
        }
        // 再点已点的菜: 同一行加一份, 价格单位不丢
        assertEquals("76.0", ((TextView) screens.find("tvMenuPayment")).getText().toString());
        // Reducing the count brings 宫保鸡丁 back to one before 鱼香肉丝 is added and the order is sent
        // under number 88.
        for (String step : new String[]{"click tvMenuCountReduce", "click 鱼香肉丝",
                "click ivDishShopCart", "click tvDishOrder", "type etOrderTakeNumber 88", "click tvOrderTakeNumberEnter", "wait 3000"}) {
            screens.step(step);
        }
        // 加菜一条鲈鱼(勾了赠送又返回的不算赠; 选做法红烧、口味微辣): 追加单只有这一批、它的小计, 带取餐号与点菜员
        String added = screens.printed("click tvDishOrderDishAdd", "wait 2000", "click 清蒸鲈鱼", "click ivDishShopCart",
                "click ivShopCartMenuEdit", "click cbMenuAttributesMenuFree", "click ivMenuAttributesBack", "click ivShopCartMenuEdit", "click 红烧", "click 微辣", "click ivMenuAttributesAffirm", "click tvDishOrder", "wait 3000");
        // Printed lines carry a device printer prefix. The added ticket must hold number 88, the
        // waiter, the sea bass at 88.00 with its method and taste on the next line, and a subtotal
        // of 88.00.
        assertTrue(added, added.matches("(?s).*\\[追加2]\n.*流水号:88\n.*点菜员:店长 .*\n\\[device printer] 清蒸鲈鱼 +1\\*条 +88\\.00\n"
                + "\\[device printer]   红烧 微辣\n.*小计:88\\.00\n.*"));
        // The added ticket must not repeat dishes from the first batch.
        assertFalse(added, added.contains("宫保鸡丁"));
        // 订单页打印预结单: 门店服务器在网口打印机上打出整单
        String bill = screens.printed("click tvDishOrderOperation", "click tvDishOrderPrint", "click rbPrintAdvance", "wait 3000");
        // The LAN printer bill totals 38 + 32 + 88 = 158.00.
        assertTrue(bill, bill.matches("(?s).*\\[LAN printer \\d+] 预结单\n.*\\[LAN printer \\d+] 宫保鸡丁 +1份 +38\\.00\n"
                + ".*鱼香肉丝 +1份 +32\\.00\n.*清蒸鲈鱼 +1条 +88\\.00\n.*\\[LAN printer \\d+] 合计:158\\.00\n.*"));

        for (String step : new String[]{"click tvDishOrderCashier", "wait 3000",
                "click 现金", "type etMultiplePayment 200", "click btMultiplePaymentEnsure", "wait 2000"}) {
            screens.step(step);
        }
        // Cash of 200 is tendered, but the success screen shows the 158.0 due.
        assertEquals("¥158.0", ((TextView) screens.find("account_success_amount")).getText().toString());

        for (String step : new String[]{"click account_success_return", "wait 2000", "click llOnlineGiftExchange",
                "click llBusinessReport", "wait 3000"}) {
            screens.step(step);
        }
        // 营业报表的热销菜来自已结账的订单
        assertEquals("宫保鸡丁", ((TextView) screens.find("tvHotSaleMenuName")).getText().toString());
        assertEquals("38.00", ((TextView) screens.find("tvHotSaleMenuSaleAmount")).getText().toString());
        // 读取手机状态权限(264)的结果不开扫码
        ((Activity) screens.find("sTabReportType").getContext()).onRequestPermissionsResult(264,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        screens.step("back");
        screens.step("click llCashierHandover");
        String handover = screens.printed("click tvDateTimePickerEnter", "wait 3000");
        // The handover printout must carry a cash line of 158.00 for this order.
        assertTrue(handover, handover.matches("(?s).*\\[device printer] +现金 +158\\.00\n.*"));
    }
}
