/*
 * Drives the app's own screens in online mode through two long flows, checking results in toasts,
 * view text, printed output, files and the local database. AppMain.Run carries each flow: signIn
 * or signInOnline starts the app and logs in, then string steps click, type, wait and switch
 * screens in order. The first test pays a counter order in several ways, reopens it, settles it
 * again, clears the table and then checks refunds and the third-party payment summary. The second
 * test covers a barcode-scanned order, the count editor, a set meal, a dine-in settlement, an
 * online upgrade and a tray code binding. Each step relies on the screen that the step before it
 * left open.
 */
package com.seldarel.dish.view;

import static com.seldarel.dish.AppMain.Run.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.R;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.popwindow.BindCodePopWindow;
import com.seldarel.dish.widget.popwindow.MenuCountEditPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * 在线模式的收银与相关工作, 经 app 自己的界面与替身服务器: 收银台的付款方式(银行卡被拒, 台前核销的券算入), 现金单反结账后重新开着,
 * 结账后桌台待清台直到清台, 扫码与银行卡单的退款被拒、第三方支付汇总; 套餐进购物车, 线上堂食单在收银台结算, 在线升级下载新版本, 绑定过的餐盘码随基础数据回来。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class OnlineCounterJobsTest {
    /**
     * One runner per test instance, so each test's steps share the screens and toasts that this
     * object tracks.
     */
    private final AppMain.Run screens = new AppMain.Run();

    /** 待清台提示(T 桌显示) */
    private boolean toBeCleared(String table) throws Exception {
        // Reads the tip view inside the named table's cell and treats only VISIBLE as waiting to
        // be cleared; INVISIBLE and GONE both count as cleared.
        return screens.cell(table, R.id.tvTableDetailTip).getVisibility() == View.VISIBLE;
    }

    /**
     * Starts the app and signs in online with the two preferences this file's first test depends
     * on; the second test repeats them and adds a device model.
     */
    private void signIn() throws Exception {
        screens.start();
        screens.signInOnline("pref V1SPrint true", "pref A8NewCardPay true");
    }

    @Test
    public void counterPayWaysResettleAndTableClearing() throws Exception {
        signIn();
        // Opens quick cashier on A03, adds two dishes, places the order and goes to the counter;
        // the later checks read the total of these two dishes as 70.00.
        screens.steps("click llOnlineQuickCashier", "click A03", "wait 2000", "click 宫保鸡丁", "click 鱼香肉丝", "click ivDishShopCart",
                "click tvDishOrder", "wait 3000", "click tvDishOrderCashier", "wait 3000");
        // getChildCount only counts the cells the grid has laid out, so the nine names can only
        // all appear because the @Config screen size leaves room for them.
        GridView ways = (GridView) screens.find("gvCounterPayWayList");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ways.getChildCount(); i++) names.add(((TextView) ways.getChildAt(i).findViewById(R.id.payway_item_name)).getText().toString());
        assertEquals(Arrays.asList("现金", "银行卡", "微信", "支付宝", "会员卡", "优惠券", "签单", "其他", "券核销"), names);

        // 银行卡到收单终端替身, 被拒
        screens.steps("click 银行卡", "wait 2000");
        // Later steps read toast() again, so each check covers only the most recent toast.
        assertEquals("交易失败：无可用的刷卡终端", toast());
        screens.steps("click tvMultiplePaymentErrorClear");
        // 确定取消互换时再被拒: 标着取消的键清空已付, 不再去刷卡
        SPUtil.setSPData("enterCancelChange", true);
        screens.steps("click 银行卡", "wait 2000");
        SPUtil.setSPData("enterCancelChange", false);
        screens.steps("click 取消", "wait 2000");
        // A real payment of 0.00 shows that 取消 removed what had been entered without starting a
        // card payment.
        assertEquals("0.00", screens.text("tvCounterRealPayment"));
        // 微信扫付款码: 计费替身答未支付
        screens.steps("click 微信", "type input 134567890123456789", "click 确定", "wait 3000");
        assertEquals("支付失败：未支付（stand-in）", toast());
        screens.steps("click btMultiplePaymentClear", "click tvMultiplePaymentClearEnter");
        // 现金付 30 再改成 20: 再打开这笔, 应付仍是 70.00 (改小的现金不记找零); 再清掉
        screens.steps("click 现金", "type etMultiplePayment 30", "click btMultiplePaymentEnsure", "click tvPayOffPayWay",
                "type etMultiplePayment 20", "click btMultiplePaymentEnsure", "click tvPayOffPayWay");
        // Cash is first entered as 30 and then edited down to 20, yet the amount due on reopening
        // stays at the full 70.00.
        assertEquals("70.00", screens.text("tvMultiplePaymentNeedPay"));
        screens.steps("click ivMultiplePaymentBack", "click btMultiplePaymentClear", "click tvMultiplePaymentClearEnter");

        // 台前核销一张满100减10的券, 余下现金付清
        screens.steps("click tvCounterCouponVerification", "pick spQuickCoupon 美团券", "click tvQuickCouponScanner", "type input Q1001",
                "click 确定", "wait 1500", "click tvQuickCouponVerification", "wait 1500");
        // The verified coupon brings the amount due from 70.00 down to 60.00, which exactly
        // matches the cash entered on the next line.
        assertEquals("60.00", screens.text("tvCounterNeedPay"));
        screens.steps("click 现金", "type etMultiplePayment 60", "click btMultiplePaymentEnsure", "wait 2000");
        assertEquals("结账完成", toast());
        screens.steps("click account_success_return", "wait 2000");
        // After checkout the table is not free yet; it shows the to-be-cleared tip until it is
        // cleared below.
        assertTrue(toBeCleared("A03"));

        // 反结账: 订单重新开着, 桌台又被占用
        screens.steps("start OrderListActivity", "wait 3000", "click 已结");
        // The "@A03" suffix picks the detail button in the row for table A03.
        screens.steps("click tvOrderItemIntroDetail@A03", "wait 1000");
        // Both ways used to settle the order, cash and the coupon, are listed together and
        // comma-joined.
        assertEquals("现金,券核销", screens.text("tvOrderInfoOrderPayWay"));
        screens.steps("click tvDishOrderBankPayOffRefundAll", "wait 3000");
        assertEquals("反结账成功", toast());
        screens.steps("click 未结");
        // The adapter's items are read instead of the drawn rows, so orders scrolled off screen
        // still count. Passing tables.toString() as the message shows which tables were open if
        // A03 is missing.
        android.widget.ListView open = (android.widget.ListView) screens.find("lvOrderList");
        List<String> tables = new ArrayList<>();
        for (int i = 0; i < open.getAdapter().getCount(); i++) tables.add(((com.seldarel.dish.entity.report.Order) open.getAdapter().getItem(i)).tableName);
        assertTrue(tables.toString(), tables.contains("A03"));
        screens.steps("back", "wait 2000");
        // After the checkout is reversed, A03 shows the full 70.0 again in its amount cell, which
        // uses one decimal place, unlike the 70.00 on the counter.
        assertEquals("70.0", ((TextView) screens.cell("A03", R.id.tvTableDetailAmount)).getText().toString());

        // 再以签单结清, 桌台待清台, 清台后空出
        screens.steps("click A03", "wait 2000", "click tvDishOrderCashier", "wait 3000", "click 签单", "type etMultiplePayment 70",
                "click btMultiplePaymentEnsure", "wait 2000", "click account_success_return", "wait 2000", "click A03", "wait 1000");
        // Tapping the table after this second checkout opens the clear-table prompt. The tip is
        // checked before 确定 confirms it.
        assertTrue(toBeCleared("A03"));
        screens.steps("click 确定", "wait 2000");
        assertEquals("清台成功", toast());
        // Checked again on the same cell after clearing, so the tip must now be hidden.
        assertTrue(!toBeCleared("A03"));

        // 今天早些时候扫码、刷卡付清的单: 在线上支付/银行卡页, 退款(微信经服务器反结账, 银行卡经收单终端)被拒; 第三方支付汇总算入
        screens.steps("start OrderListActivity", "wait 3000", "click 线上支付/银行卡", "click 详情", "wait 1000", "click tvDishOrderBankPayOffRefundAll", "wait 2000");
        assertEquals("退款未受理", toast());
        // The order numbered 000045 is refunded only after the model step sets the device to A8,
        // and it fails with the same terminal message as the card payment earlier.
        screens.steps("back", "model A8", "click tvOrderItemIntroDetail@000045", "wait 1000", "click tvDishOrderBankPayOffRefundAll", "wait 2000");
        assertEquals("交易失败：无可用的刷卡终端", toast());
        screens.steps("back", "back", "wait 1000", "click llOnlineGiftExchange", "click llThirdPartyPaySum", "wait 3000");
        // Each summary view joins its label and numbers with newlines, so the whole text is
        // compared.
        assertEquals("成功收款(元)\n184", screens.text("tvTPPaySumDateTotalAmount"));
        assertEquals("银行卡\n126\n1笔", screens.text("tvTPPayCardType"));
        // 设备打印的明细: 每笔的消费场景(按单的类型)与交易时间分开
        String bill = screens.printed("click tvTPPaySumPrint", "click ckTPPayPrintCard", "click tvTPPayPrintDetail", "wait 3000");
        // (?s) lets the dots run across lines, so the pattern finds any line that ends in "] 线下POS
        // 126.00" followed by a newline. The card's 126.00 must therefore sit on its own line
        // after a bracketed prefix.
        assertTrue(bill, bill.matches("(?s).*\\] +线下POS +126\\.00\\n.*"));
    }

    @Test
    public void setMealDineInOrderUpdateAndTrayBinding() throws Exception {
        screens.start();
        // Sets the ZGL-3501S model at sign-in so the scan broadcast on the next step is handled.
        screens.signInOnline("pref V1SPrint true", "pref A8NewCardPay true", "model ZGL-3501S");
        // ZGL-3501S 扫描枪扫到菜品条码: 自助扫码点单页带着这道菜, 以桌号102下单, A02 记上这道菜
        screens.steps("broadcast com.scancode.resault code=6900000010038", "wait 1000");
        assertEquals("清蒸鲈鱼", screens.text("tvShopCartMenuName"));
        // 数量框里 9999 再键入 9 退回 9999; 键入带小数点的 2.5, 加号加一份; 取消不改数量
        MenuCountEditPopWindow count = new MenuCountEditPopWindow(screens.find("tvShopCartMenuName").getContext());
        count.setMenuSaleCount("9999");
        count.saleCountAppend("9");
        assertEquals("9999", screens.text("etMenuCountEdit"));
        count.setMenuSaleCount("2");
        count.saleCountAppend(".");
        count.saleCountAppend("5");
        screens.steps("click tvMenuCountEditAdd");
        // 2, then ".", then "5" gives 2.5, and one add gives 3.5.
        assertEquals("3.5", screens.text("etMenuCountEdit"));
        screens.steps("click tvMenuCountEditCancel", "click tvCScannerOrder", "type etVerifyTableNumber 102", "type etVerifyPeopleWorkNumber 001", "type etVerifyPeoplePwd 1234",
                "type etVerifyPeopleDish 2", "click tvVerifyPeopleEnter", "wait 2000", "click tvCustomerScannerOrderFinishedCancel", "click llOnlineQuickCashier");
        // Read after returning to quick cashier, so A02's cell must already show the amount from
        // the order placed for table 102.
        assertEquals("88.0", ((TextView) screens.cell("A02", R.id.tvTableDetailAmount)).getText().toString());
        // 套餐按默认设置确认即进购物车
        screens.steps("click A01", "wait 2000", "click 套餐", "click 双人套餐", "wait 1000", "click tvDishMenuMlstAffirm",
                "click ivDishShopCart");
        assertEquals("双人套餐", screens.text("tvShopCartMenuName"));
        screens.steps("back", "back", "wait 1000");

        // 扫码点餐的堂食单在订单里结算
        screens.steps("click tvOrders", "click 订 单", "wait 2000", "click tvDinerInOrderDisposeSettle", "wait 3000",
                "click 现金", "type etMultiplePayment 36", "click btMultiplePaymentEnsure", "wait 2000");
        // The success screen shows the cash entered, 36, in the form ¥36.00.
        assertEquals("¥36.00", screens.text("account_success_amount"));
        screens.steps("click account_success_return", "wait 2000");

        // 在线升级: 弹出新版本, 下载安装包
        screens.steps("click tvMineSetting", "click tvMineSettingVersionUpdate", "wait 2000");
        // The version offered comes from the server's upgrade reply.
        assertEquals("V1.2.9.3", screens.text("tvVersionUpdatingCode"));
        screens.steps("click tvVersionUpdatingInstall", "wait 3000");
        // The button changes to 立即安装 only once the download has finished within the wait.
        assertEquals("立即安装", screens.text("tvVersionUpdatingInstall"));
        // The package is looked for under Apk/ in the external cache, named after the version
        // shown.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Apk/V1.2.9.3.apk");
        // Opening the file as a zip and reading one entry checks that a real package was written,
        // not just a file name; try-with-resources closes it.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("101293", new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), "UTF-8"));
        }
        screens.steps("click imgUpdatingClose");

        // 点菜页绑定的餐盘码, 重新下载基础数据后在本机出现
        BindCodePopWindow bind = new BindCodePopWindow(screens.find("tvMineSettingUpdateBaseData").getContext(), "E0040150AABBCCDD");
        // The listener does nothing; the bind result is read from the toast instead.
        bind.setOnBindMapListener(new BindCodePopWindow.OnBindMapListener() {
            @Override
            public void onBindMapSucceed(String mapCode, String menuId) {
            }

            @Override
            public void onBindMapServerError() {
            }
        });
        // Binds the map code to menu id 1001 on the server directly, without opening the window.
        bind.getMenuMapResult(RuntimeEnvironment.getApplication(), "E0040150AABBCCDD", "1001");
        screens.steps("wait 1000");
        assertEquals("绑定成功", toast());
        screens.steps("click tvMineSettingUpdateBaseData", "wait 3000");
        // The binding reaches the local database only through the base data download, so this
        // lookup must run after that step.
        assertEquals("1001", SMIDishDBOperateUtil.getMenuMapByMapCode(RuntimeEnvironment.getApplication(), "E0040150AABBCCDD").menuId);
    }
}
