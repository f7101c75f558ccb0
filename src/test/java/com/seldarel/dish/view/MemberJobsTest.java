/*
 * Exercises member and coupon flows only through screen steps on AppMain.Run. Each test first
 * starts the app offline (offlineShop sets just the shop id and device printing prefs) or signed
 * in online. It then opens member screens by name, types into fields and clicks buttons, with
 * fixed waits for the server's replies. lookUp is the shared probe: it reads a member's balance
 * and points from the gift exchange screen, so tests can compare values before and after.
 * freshProcess runs before every test and resets the cached preference objects of two SPUtil
 * classes.
 */
package com.seldarel.dish.view;

import static com.seldarel.dish.AppMain.Run.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldarel.dish.AppMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * 会员与券: 开卡, 按方案充值, 会员余额支付, 积分兑换, 会员收支统计, 扫码验券核销, 全程经 app 自己的界面与替身服务器。
 * 服务器状态在本类各测试间共用(一个 JVM 一个服务器), 所以余额与积分按前后差值判断。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class MemberJobsTest {
    /**
     * JUnit creates a new instance of the class for each test method, so every test gets its own
     * Run.
     */
    private final AppMain.Run screens = new AppMain.Run();

    /** 每个测试如新启动的 app 进程: 两个 SPUtil 用本测试的 SharedPreferences, 不沿用上一测试的(同一沙箱里静态字段会留下) */
    @Before
    public void freshProcess() throws Exception {
        // Handles both SPUtil classes the same way: it clears the private static field sp through
        // reflection, then calls the static getInstance(Context) with this test's application.
        // Clearing comes first so that the call sets the field again.
        for (Class<?> c : new Class<?>[]{com.seldarel.dish.util.data.SPUtil.class, com.seldarel.dish.takeout.util.SPUtil.class}) {
            Field sp = c.getDeclaredField("sp");
            sp.setAccessible(true);
            sp.set(null, null);
            c.getMethod("getInstance", android.content.Context.class).invoke(null, RuntimeEnvironment.getApplication());
        }
    }

    /** 在礼品兑换页查会员, 返回 {余额, 积分} */
    private BigDecimal[] lookUp(String phone) throws Exception {
        screens.steps("start MemberExchangeActivity", "type etExchangeMemberKey " + phone, "click ivExchangeMemberKeySearch", "wait 1500");
        // Both labels are parsed as BigDecimal, so they must hold plain numbers, and any other
        // text throws NumberFormatException. Index 0 is the balance and index 1 is the points,
        // which is how every caller reads the array.
        return new BigDecimal[]{new BigDecimal(screens.text("tvExchangeMemberBalance")), new BigDecimal(screens.text("tvExchangeMemberIntegral"))};
    }

    private void offlineShop() throws Exception {
        screens.start();
        // Only prefs are written here and there is no online sign-in; tests that need the online
        // home use signInOnline instead.
        screens.steps("pref ShopId 1001", "pref V1SPrint true");
    }

    @Test
    public void registeredMemberIsFoundByPhone() throws Exception {
        offlineShop();
        screens.steps("start MemberAddActivity", "type etWXMemberAddName 李四", "type etWXMemberAddPhone 13900000077",
                "click tvWXMemberAddEnter", "wait 1500");
        // The lookup that follows finds the new card by phone with name 李四 and balance 0.00, so a
        // fresh card starts empty.
        assertEquals("开卡成功", toast());
        lookUp("13900000077");
        assertEquals("李四", screens.text("tvExchangeMemberName"));
        assertEquals("0.00", screens.text("tvExchangeMemberBalance"));
    }

    @Test
    public void cardNumberLookUpFillsTheNewMemberForm() throws Exception {
        offlineShop();
        screens.steps("start MemberAddActivity", "type etWXMemberAddEntityCardNO C5001", "click tvWXMemberAddCardSnQuery", "wait 1500");
        // The card query fills in the holder's name. Ticking the binding box then makes the form
        // show that holder's phone, which the next assertion checks.
        assertEquals("张三", screens.text("tvWXMemberAddEntityCardName"));
        ((CheckBox) screens.find("cbWXMemberAddEntityCardBinding")).setChecked(true);
        assertEquals("13900000001", screens.text("etWXMemberAddPhone"));
    }

    private void scanMallOrder() throws Exception {
        screens.steps("start OrderDetailVerificationActivity", "click tvVOrderDetailScanner");
        ((TextView) ((ViewGroup) screens.find("确定").getParent()).getChildAt(0)).setText("http://web.vendor.example/gapi/order/9001");
        screens.steps("click 确定", "wait 1500");
    }

    @Test
    public void scannedMallOrderIsVerifiedOnce() throws Exception {
        offlineShop();
        screens.steps("pref PeopleName 店长");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 扫码前没有可核销的订单, 不显示核销按钮
        screens.steps("start OrderDetailVerificationActivity");
        // Before any scan there is no order to verify, so the verify button stays hidden.
        assertFalse(screens.find("tvVOrderDetailVerification").isShown());
        scanMallOrder();
        assertEquals("未核销", screens.text("tvVOrderDetailCheckStatus"));
        // Verifying asks for confirmation (tvEmptyTipEnter) before the order turns to verified.
        screens.steps("click tvVOrderDetailVerification", "click tvEmptyTipEnter", "wait 1500");
        assertEquals("已核销", screens.text("tvVOrderDetailCheckStatus"));
        // 重新扫码, 看到的是服务器上已核销的订单与核销人
        scanMallOrder();
        assertEquals("已核销", screens.text("tvVOrderDetailCheckStatus"));
        // The PeopleName pref set at the start of the test is the name shown as the verifier when
        // the order is scanned a second time.
        assertEquals("店长", screens.text("tvVOrderDetailCheckMan"));
    }

    @Test
    public void rechargeByCardPlanAddsBalanceAndPointsAndShowsInMemberSum() throws Exception {
        signInOnline();
        screens.steps("start MemberRechargeActivity", "type etRechargeMemberKey 13900000001", "click ivRechargeMemberKeySearch", "wait 1500");
        BigDecimal balance = new BigDecimal(screens.text("tvRechargeMemberBalance")), points = new BigDecimal(screens.text("tvRechargeMemberIntegral"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is replaced with a UTF-8 buffer only around the recharge steps, because
        // the voucher text is captured from it. The finally block puts the old stream back even
        // when a step throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            screens.steps("click 充100送10", "click 现金", "click tvMemberRechargeEnter", "wait 2000");
        } finally {
            System.setOut(out);
        }
        // 方案: 付 100 送 10 元与 100 积分, 刷新后的会员信息与充值凭证都带上
        assertEquals(balance.add(new BigDecimal("110")), new BigDecimal(screens.text("tvRechargeMemberBalance")));
        assertEquals(points.add(new BigDecimal("100")), new BigDecimal(screens.text("tvRechargeMemberIntegral")));
        // The voucher pads the label and the plan name with a fixed run of spaces, so this check
        // depends on that exact layout.
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("充值方式:              充100送10"));

        screens.steps("start MemberSumActivity", "wait 2000");
        // (?s) lets the dot match newlines. The total must show a principal made of digits and
        // must not contain a zero principal line, so the recharge was counted.
        assertTrue(screens.text("tvMemberPaySumTotalRecharge"), screens.text("tvMemberPaySumTotalRecharge").matches("(?s).*本金:\\d+.*") && !screens.text("tvMemberPaySumTotalRecharge").contains("本金:0\n"));
        assertEquals("充值", screens.text("tvMemberPayDetailScene"));
        // 现金充值的那一格按它自己的支付方式
        assertTrue(screens.text("tvMemberPaySumDetail"), screens.text("tvMemberPaySumDetail").startsWith("充值[现金]"));
        // 设备打印的明细: 本金与赠额分列, 与汇总的现金本金相符
        String bill = screens.printed("click tvMemberPaySumPrint", "click tvMemberPaySumPrintDetail");
        // The cash row must list principal 100.00 and bonus 10.00 as separate columns, followed by
        // a line break.
        assertTrue(bill, bill.matches("(?s).*现金 +100\\.00 +10\\.00\\n.*"));
    }

    private void signInOnline() throws Exception {
        screens.start();
        screens.signInOnline("pref V1SPrint true");
    }

    @Test
    public void tableBillPaidWithMemberBalanceTakesItFromTheCard() throws Exception {
        signInOnline();
        BigDecimal[] before = lookUp("13900000001");
        // Goes back from the lookup screen, opens table A03 in the quick cashier and orders 宫保鸡丁
        // (38) and 鱼香肉丝 (32), 70 in total, then chooses member card payment for the phone.
        screens.steps("back", "click llOnlineQuickCashier", "click A03", "wait 2000", "click 宫保鸡丁", "click 鱼香肉丝",
                "click ivDishShopCart", "click tvDishOrder", "wait 3000", "click tvDishOrderCashier", "wait 3000",
                "click 会员卡", "type etMemberPaymentKey 13900000001", "click ivMemberPaymentKeySearch", "wait 1500");
        ((CheckBox) screens.find("cbWXMemberIsUseBalance")).setChecked(true);
        String voucher = screens.printed("click tvMemberPaymentAffirm", "wait 3000");
        assertEquals("¥70.0", screens.text("account_success_amount"));
        // 卡消费凭证: 扣前余额与积分, 本次消费, 扣后余额
        for (String line : new String[]{"扣前余额: +" + before[0].setScale(2), "本次消费: +70.00", "扣前积分: +" + before[1], "扣后余额: +" + before[0].subtract(new BigDecimal("70")).setScale(2)}) {
            assertTrue(voucher, voucher.matches("(?s).*" + line + "\\n.*"));
        }
        BigDecimal[] after = lookUp("13900000001");
        assertEquals(before[0].subtract(new BigDecimal("70")), after[0]);
        // The points rise by the same 70 as the amount paid.
        assertEquals(before[1].add(new BigDecimal("70")), after[1]);
    }

    @Test
    public void memberCouponPaysPartOfTheBill() throws Exception {
        signInOnline();
        // Only the 满50减5 coupon is clicked and the use-balance box is left alone, so the card
        // balance pays nothing here.
        screens.steps("click llOnlineQuickCashier", "click A02", "wait 2000", "click 宫保鸡丁", "click 鱼香肉丝",
                "click ivDishShopCart", "click tvDishOrder", "wait 3000", "click tvDishOrderCashier", "wait 3000",
                "click 会员卡", "type etMemberPaymentKey 13900000001", "click ivMemberPaymentKeySearch", "wait 1500",
                "click 满50减5", "click tvMemberPaymentAffirm", "wait 3000");
        // 只用券(不勾余额): 券在服务器核销, 收银台余下 70 - 5
        assertEquals("核销会员券成功", toast());
        // The coupon takes 5 off the 70 order, leaving 65, which the counter shows without
        // decimals.
        assertEquals("65", screens.text("tvCounterNeedPay"));
    }

    @Test
    public void exchangingPointsLowersThemAndRefusesMoreThanTheMemberHas() throws Exception {
        offlineShop();
        BigDecimal[] before = lookUp("13900000001");
        // Asks for one point more than the member has (for example 251 against 250). toPlainString
        // keeps the typed number out of exponent notation.
        screens.steps("type etExchangeIntegralQuota " + before[1].add(BigDecimal.ONE).toPlainString(), "type etExchangeOutPutAccount 礼品", "click tvGiftExchangeAffirm");
        assertEquals("当前兑换额度大于会员剩余积分", toast());
        // A quota of 100 is then accepted, and the points shown drop by exactly 100.
        screens.steps("type etExchangeIntegralQuota 100", "click tvGiftExchangeAffirm", "wait 1500");
        assertEquals(before[1].subtract(new BigDecimal("100")), new BigDecimal(screens.text("tvExchangeMemberIntegral")));
    }

    @Test
    public void scannedCouponIsRedeemedOnceOnly() throws Exception {
        offlineShop();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The same code Q1001 is scanned twice. The first pass must redeem the coupon and the
        // second must report it as already used, so the order of the expected toasts matters.
        for (String expected : new String[]{"核销会员券成功", "券已使用"}) {
            screens.steps("start CouponVerificationActivity");
            Spinner type = (Spinner) screens.find("spQuickCoupon");
            // Sends a cancelled touch to the coupon type spinner before choosing item 0 in code.
            type.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
            type.setSelection(0);
            screens.steps("click tvQuickCouponScanner");
            ((TextView) ((ViewGroup) screens.find("确定").getParent()).getChildAt(0)).setText("Q1001");
            screens.steps("click 确定", "wait 1500");
            assertEquals("满100减10", screens.text("tvCouponName"));
            screens.steps("click tvQuickCouponVerification", "wait 1500");
            assertEquals(expected, toast());
        }
    }
}
