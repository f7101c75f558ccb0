/*
 * await turns each callback-based presenter call into a blocking call that returns the success
 * value or throws the failure as an AssertionError. awaitTakeout adapts the takeout module's
 * separate ApiCallback type onto await. The single test chains the calls in order, and each step
 * feeds the next. The login result supplies the shop id, token, ncode and server address, which
 * are stored in SPUtil before the later requests. The order id returned by orderDish drives the
 * table lookup and the checkout. The last three queries check that the checkout shows in table
 * status, the bill list and the handover report.
 */
package com.seldarel.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.seldarel.dish.entity.RTSTable;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.online.LoginData;
import com.seldarel.dish.entity.payment.CheckOutOrderRequest;
import com.seldarel.dish.entity.payment.CheckOutOrderResult;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.OrderList;
import com.seldarel.dish.entity.report.Order;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.entity.update.HallTables;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.BaseDataPlmpl;
import com.seldarel.dish.presenter.PaymentDataPlmpl;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.entity.TOOrderListData;
import com.seldarel.dish.takeout.presenter.TakeOutPImpl;
import com.seldarel.dish.util.data.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.server.ShopServer;

/**
 * 在线版主流程经 app 自己的 presenter 与 Retrofit 接口到替身服务器: 登录, 桌台, 外卖单, 点菜, 现金结账, 账单与交班。
 * 应用类用 Application, 只初始化两个 SPUtil(MyApplication 还连接打印设备, 与此无关)。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineCashJobTest {

    /** 等待一次异步请求, 失败时带上错误码与信息 */
    private static <T> T await(Consumer<ApiCallback<T>> request) throws Exception {
        // The latch is released only in onFinish, so the presenter must deliver onSuccess or
        // onFailure before onFinish. If onFinish arrives without either, await returns null.
        CountDownLatch done = new CountDownLatch(1);
        // The slot holds either the success data or an AssertionError made from the failure. One
        // untyped array cell serves both cases.
        Object[] result = new Object[1];
        request.accept(new ApiCallback<T>() {
            public void onStart() {
            }

            public void onSuccess(T data) {
                result[0] = data;
            }

            public void onFailure(int code, String msg) {
                // The error is only stored here, not thrown, because this callback may run on a
                // network thread where a throw would not reach the test.
                result[0] = new AssertionError("failure " + code + ": " + msg);
            }

            public void onFinish() {
                done.countDown();
            }
        });
        // 回调可能在 OkHttp 线程, 也可能投递到主线程(Retrofit 按平台), 等待时让主线程消息照常处理
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("no answer", 0, done.getCount());
        // The stored failure is rethrown on the test thread, so the test fails with text such as
        // "failure 1: msg".
        if (result[0] instanceof AssertionError) throw (AssertionError) result[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /**
     * Success, failure and finish are forwarded to the main ApiCallback, which reuses await's
     * latch and result slot. onStart is dropped.
     */
    private static <T> T awaitTakeout(Consumer<com.seldarel.dish.takeout.net.ApiCallback<T>> request) throws Exception {
        return await((ApiCallback<T> cb) -> request.accept(new com.seldarel.dish.takeout.net.ApiCallback<T>() {
            public void onStart() {
            }

            public void onSuccess(T data) {
                cb.onSuccess(data);
            }

            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }

            public void onFinish() {
                cb.onFinish();
            }
        }));
    }

    @Test
    public void signInOrderAndCashCheckoutShowInTablesBillsAndHandover() throws Exception {
        // The server is started before any request is made.
        ShopServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        SPUtil.getInstance(ctx);
        com.seldarel.dish.takeout.util.SPUtil.getInstance(ctx);
        SMIDishPImpl dish = new SMIDishPImpl();

        AssertionError refused = null;
        // A wrong password must fail with code 1. onFailure(1, m) becomes "failure 1: m", which
        // the assertion below checks. If the login unexpectedly succeeds, refused stays null and
        // the message reads "null".
        try {
            await((ApiCallback<BaseModel<LoginData>> cb) -> dish.onlineUserLogin(ctx, 1001, "13800000000", "wrong", cb));
        } catch (AssertionError e) {
            refused = e;
        }
        assertTrue(String.valueOf(refused), refused != null && refused.getMessage().startsWith("failure 1:"));

        LoginData login = await((ApiCallback<BaseModel<LoginData>> cb) -> dish.onlineUserLogin(ctx, 1001, "13800000000", "123456", cb)).data;
        // These settings come from the successful login. Later presenter calls are made only after
        // they are stored.
        SPUtil.setSPData("OnlineMode", true);
        SPUtil.setSPData("ProductionEnvironment", true);
        SPUtil.setSPData("ShopId", login.shopId);
        SPUtil.setSPData("UserToken", login.token);
        SPUtil.setSPData("UserNCode", login.ncode);
        SPUtil.setSPData("mobserver_ip", login.mobservice);

        // The shop id from the login selects the base data. The first menu item and the first
        // printer port must match what the server returns.
        BaseData base = await((ApiCallback<BaseModel<BaseData>> cb) -> new BaseDataPlmpl().getBaseData(ctx, login.shopId, new RTSTable(), "andr1", cb)).data;
        assertEquals("宫保鸡丁", base.menu[0].name);
        assertEquals("9100", base.printer[0].port);
        TOOrderListData takeout = awaitTakeout((com.seldarel.dish.takeout.net.ApiCallback<com.seldarel.dish.takeout.net.model.BaseModel<TOOrderListData>> cb) -> new TakeOutPImpl().getTakeOutOrderList(ctx, 6, "", "", cb)).data;
        assertEquals("W1001", takeout.records[0].orderId);

        // One dish, 2 portions at the spec price 38.00, which gives the 76.00 the table total must
        // show.
        Menu m = new Menu();
        m.menuId = "1001";
        m.name = "宫保鸡丁";
        m.selectUnit = "份";
        m.saleCount = "2";
        m.discount = "1";
        MenuSpec spec = new MenuSpec();
        spec.unit = "份";
        spec.price = "38.00";
        m.menuSpecList.add(spec);
        ArrayList<Menu> cart = new ArrayList<>();
        cart.add(m);
        // orderId is read from the JSON body of the reply and drives the table lookup and the
        // checkout below.
        String orderId = await((ApiCallback<BaseModel<JsonObject>> cb) -> dish.orderDish(ctx, "", login.ncode, "", "103", "2", "", "", cart, 0, cb)).data.get("orderId").getAsString();

        TableInfoData table = await((ApiCallback<BaseModel<TableInfoData>> cb) -> dish.getTableInfo(ctx, orderId, "103", "find", login.ncode, "", cb)).data;
        // Status "C" and a total of 76.00 = 2 × 38.00 confirm the order landed on table 103.
        assertEquals("C", table.status);
        assertEquals("76.00", table.tableInfo.total);

        CheckOutOrderRequest pay = new CheckOutOrderRequest();
        pay.setOrderId(orderId);
        pay.setTableId("103");
        // The amount is copied from the server's table total, not typed in. The tendered 100 less
        // 76.00 gives the change of 24.00.
        pay.setAmount(table.tableInfo.total);
        pay.setMoney("100");
        pay.setChange("24.00");
        pay.setPayId("1");
        pay.setPayType("1");
        pay.setPayName("现金");
        BaseModel<CheckOutOrderResult> paid = await((ApiCallback<BaseModel<CheckOutOrderResult>> cb) -> new PaymentDataPlmpl().getCashOrCheckOutData(ctx, pay, cb));
        assertEquals("结账完成", paid.message);

        // 结账后桌台待清台(T)
        boolean toClear = false;
        // The flag is set if any table 103 in any hall has status "T" after the checkout.
        for (HallTables h : await((ApiCallback<BaseModel<HallTables[]>> cb) -> dish.getHallTablesData(ctx, login.ncode, "", cb)).data) {
            for (AutoUpdateTable t : h.tableList) toClear |= t.tablesId.equals("103") && t.status.equals("T");
        }
        assertTrue(toClear);
        boolean billed = false;
        // The paid order must appear in the bill list by its id.
        for (Order o : await((ApiCallback<BaseModel<OrderList>> cb) -> dish.getOrderListData(ctx, 0, 0, login.ncode, "", cb)).data.orders) {
            billed |= o.orderId.equals(orderId);
        }
        assertTrue(billed);
        HandoverData handover = await((ApiCallback<BaseModel<HandoverData>> cb) -> dish.getBusinessReportData(ctx, "", "", 0, login.ncode, "", 0, cb)).data;
        // signum compares by sign only, so the check needs any positive handover amount, whatever
        // its scale.
        assertTrue(handover.yj.signum() > 0);
    }
}
