/*
 * Tests the reservation flow: it makes a reservation on the server through SMIDishPImpl and then
 * uses the app's screens to open it from the table page and from a scanned code. await turns an
 * ApiCallback request into a return value by pumping the main looper, and scan types a code into
 * the scanner dialog. The clock is fixed in the dinner period before start, so the reservation
 * counts as current, and the test reads the order back after check-in to compare its status.
 */
package com.seldarel.dish.view;

import static com.seldarel.dish.AppMain.Run.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.EditText;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 预定核销: 此刻(晚餐时段)已预定的桌台在桌台页显示已预定, 点它打开它的预定; 云版功能页扫预定核销码(两位前缀 + 预定单号),
 * 看到预定详情, 核销签到并按预定开台下单; 桌台订单里该单为已签到。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class ReserveScanChargeOffJobTest {

    /**
     * One runner per test instance, so the scan helper and the test share the same screens.
     */
    private final AppMain.Run screens = new AppMain.Run();

    /** 以预定界面的调用方式向服务器要一次数据 */
    private static <T> T await(java.util.function.Consumer<ApiCallback<T>> request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new ApiCallback<T>() {
            public void onStart() {
            }

            public void onSuccess(T data) {
                result.set(data);
            }

            public void onFailure(int code, String msg) {
                result.set("failure " + code + ": " + msg);
            }

            public void onFinish() {
            }
        });
        // Polls at most 200 times, pumping the main looper and sleeping 50 ms each time, which is
        // about ten seconds; it stops early once any result is stored.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A timeout leaves null, which also fails here with the message "null"; only a BaseModel
        // reply counts as success.
        if (!(result.get() instanceof BaseModel)) throw new AssertionError(String.valueOf(result.get()));
        // The stored value is a BaseModel, but its type argument cannot be checked at run time,
        // hence the unchecked cast.
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    /** 功能页点预定扫码, 在扫码界面(替身)里录入核销码 */
    private void scan(String code) throws Exception {
        screens.step("click llReserveScanner");
        ((EditText) ((ViewGroup) screens.find("确定").getParent()).getChildAt(0)).setText(code);
        screens.step("click 确定");
        screens.step("wait 2000");
    }

    @Test
    public void scannedReserveCodeShowsOrderAndSignsIn() throws Exception {
        // 店里的钟在晚餐时段(17:00-21:00)里: 本地时间 19 点多
        AppMain.Run.clockAt(19);
        screens.start();
        // Camera permission is granted before sign-in so the scanner screen opens without a
        // permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screens.signInOnline("pref OnlineReserveModel true", "pref V1SPrint true");
        // 客人已在线上预定了 A01 今天的晚餐
        SMIDishPImpl dish = new SMIDishPImpl();
        long today = com.blankj.utilcode.utils.TimeUtils.getCurTimeMills();
        await((ApiCallback<BaseModel> cb) -> dish.reservedTable(RuntimeEnvironment.getApplication(), 1, 101, today, new int[]{2}, "", "王先生", "13700000009", "3", "", "", cb));
        // Takes the first order the list returns, which this test relies on being the one just
        // reserved.
        ReserveOrder order = await((ApiCallback<BaseModel<ReserveOrder[]>> cb) -> dish.getReserveOrders(RuntimeEnvironment.getApplication(), today, 101, 1, -1, 2, cb)).data[0];

        // 桌台页: A01 为已预定(B), 点它打开它的预定而不是问人数
        screens.steps("click llOnlineQuickCashier", "wait 3000", "click A01", "wait 2000");
        assertEquals("王先生", screens.text("tvReserveOrderConsignee"));
        // 它的日期框是预定的日期(今天), 列表与行上的释放按它取日期
        assertEquals(com.blankj.utilcode.utils.TimeUtils.milliseconds2String(today, new java.text.SimpleDateFormat("yyyy-MM-dd")), screens.text("tvReserveTableDate"));
        screens.step("back");

        screens.step("click llOnlineGiftExchange");
        // 不是预定核销码(20 位, 80/90 开头)的不打开预定
        scan("90" + order.orderId.substring(1));
        assertEquals("预定扫码解析异常,请扫描预定核销码", toast());
        scan("90" + order.orderId);
        assertEquals("王先生", screens.text("tvReserveOrderInfoCustomer"));
        assertEquals("13700000009", screens.text("tvReserveOrderInfoPhone"));
        // The check-in button must be showing, not just present in the layout.
        assertTrue(screens.find("tvReserveOrderChargeOff").isShown());

        String bill = screens.printed("click tvReserveOrderChargeOff", "click tvEmptyTipEnter", "wait 3000");
        // 签到后按预定开台下单(单上印着开单的点菜员), 回到主页打开该单的点菜页
        assertTrue(toast(), toast().endsWith(",下单成功"));
        assertTrue(bill, bill.contains("点菜员:店长"));
        // Reads the order again from the server after check-in and expects status 2 on the first
        // result.
        assertEquals(2, await((ApiCallback<BaseModel<ReserveOrder[]>> cb) -> dish.getReserveOrders(RuntimeEnvironment.getApplication(), today, 101, 1, -1, 2, cb)).data[0].status);
    }
}
