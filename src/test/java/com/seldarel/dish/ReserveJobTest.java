/*
 * Drives the reservation calls of SMIDishPImpl against ShopServer after an online login, and
 * checks each change through later queries. @Before starts the server and sets up both SPUtil
 * stores. It then stores the login's shop id, token, code and service address for the calls that
 * follow. Each test picks its own date with day(n), then books, holds, signs in, releases or
 * blacklists through await. await blocks until the callback's onFinish and turns onFailure into an
 * AssertionError. tableStatus and orders read the table map and one table's order list for that
 * date.
 */
package com.seldarel.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.entity.customer.Customer;
import com.seldarel.dish.entity.online.LoginData;
import com.seldarel.dish.entity.reserve.ReserveData;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.entity.reserve.ReserveSite;
import com.seldarel.dish.entity.reserve.ReserveTable;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.server.ShopServer;

/**
 * 预定: 按日期看可预定桌台、预订、桌台订单列表、订单详情、核销(签到)、释放、拉黑与客户查询,
 * 经 app 自己的 presenter 以各预定界面的调用方式到替身服务器, 结果经 app 之后的查询看到。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReserveJobTest {

    /**
     * Robolectric's application context, passed to every presenter call and to SPUtil.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A new presenter for each test, since JUnit 4 creates a fresh instance per test method.
     */
    private final SMIDishPImpl dish = new SMIDishPImpl();
    /** 预定日期: 今天之后第 n 天(界面日期框 yyyy-MM-dd 换成的毫秒), 餐段都还没过; 每个测试用自己的一天 */
    private long ydDate;

    /**
     * Formats now plus n days as yyyy-MM-dd and parses it back, which drops the time of day, so
     * ydDate becomes local midnight of that day; day(2) gives the start of the day after tomorrow.
     */
    private void day(int n) {
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // n * 86400000L is a long product, so the offset cannot overflow int; three days are
        // 259200000 ms.
        ydDate = TimeUtils.string2Milliseconds(TimeUtils.milliseconds2String(System.currentTimeMillis() + n * 86400000L, yyyyMMdd), yyyyMMdd);
    }

    /** 等待一次异步请求, 失败时以 "failure 码: 信息" 抛出 */
    private static <T> T await(Consumer<ApiCallback<T>> request) throws Exception {
        // The latch reaches zero only in onFinish; the one-slot array carries either the data or
        // an AssertionError out of the anonymous callback.
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        request.accept(new ApiCallback<T>() {
            public void onStart() {
            }

            public void onSuccess(T data) {
                result[0] = data;
            }

            public void onFailure(int code, String msg) {
                result[0] = new AssertionError("failure " + code + ": " + msg);
            }

            public void onFinish() {
                done.countDown();
            }
        });
        // Callbacks may be posted to the Robolectric main looper, which runs them only when idled,
        // so each round idles it and then waits up to 50 ms; 400 rounds give about 20 seconds.
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        // If onFinish never came, the test fails with "no answer" even when onSuccess had already
        // stored data.
        assertEquals("no answer", 0, done.getCount());
        if (result[0] instanceof AssertionError) throw (AssertionError) result[0];
        // A success with null data returns null here.
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    @Before
    public void signIn() throws Exception {
        ShopServer.start();
        // Both preference stores, the app's and the takeout module's, are set up before setSPData
        // is used.
        SPUtil.getInstance(ctx);
        com.seldarel.dish.takeout.util.SPUtil.getInstance(ctx);
        // Login has to succeed first, because its token, shop id, code and service address are
        // written to SPUtil below for the calls that follow.
        LoginData login = await((ApiCallback<BaseModel<LoginData>> cb) -> dish.onlineUserLogin(ctx, 1001, "13800000000", "123456", cb)).data;
        SPUtil.setSPData("OnlineMode", true);
        SPUtil.setSPData("ProductionEnvironment", true);
        SPUtil.setSPData("ShopId", login.shopId);
        SPUtil.setSPData("UserToken", login.token);
        SPUtil.setSPData("UserNCode", login.ncode);
        SPUtil.setSPData("mobserver_ip", login.mobservice);
    }

    /** ReserveTableFragment 的桌台地图(全部餐段)里某桌的状态 */
    private String tableStatus(String tableName) throws Exception {
        // Searches every site of the date's map and returns the status of the first table with
        // that name; the tests expect A before a booking and after a release, B after a booking, C
        // after sign-in and R while held.
        ReserveData map = await((ApiCallback<BaseModel<ReserveData>> cb) -> dish.getReserveMapData(ctx, ydDate, -1, -1, cb)).data;
        for (ReserveSite site : map.site) {
            for (ReserveTable t : site.tables) if (t.tableName.equals(tableName)) return t.tableStatus;
        }
        throw new AssertionError("no table " + tableName);
    }

    /** ReserveTableOrderListFragment 的桌台订单列表 */
    private ReserveOrder[] orders(int siteCode, int tableCode) throws Exception {
        // The presenter takes tableCode before siteCode, the reverse of this helper's parameters.
        return await((ApiCallback<BaseModel<ReserveOrder[]>> cb) -> dish.getReserveOrders(ctx, ydDate, tableCode, siteCode, -1, -1, cb)).data;
    }

    @Test
    public void reserveTableThenSignInOnArrival() throws Exception {
        day(1);
        // The date starts at A, so the later B shows that the booking changed it.
        assertEquals("A", tableStatus("A01"));
        // 预订弹框: 日期, 所选餐段(晚餐 2), 姓名, 电话, 人数, 餐别, 平台(ReserveTableOrderListFragment 放在最后一项送出)
        BaseModel<?> reserved = await((ApiCallback<BaseModel> cb) -> dish.reservedTable(ctx, 1, 101, ydDate, new int[]{2}, "", "张先生", "13700000001", "4", "晚餐", "美团", cb));
        assertEquals("预定成功", reserved.msg);
        assertEquals("B", tableStatus("A01"));
        ReserveOrder[] list = orders(1, 101);
        assertEquals(1, list.length);
        assertEquals("张先生", list[0].nickName);
        // 列表行(ReserveOrderListAdapter): 桌名, 预订时间 = ydDate 到第一个空格 + 餐段时段, 平台
        assertEquals("A01", list[0].tableName);
        // The expected text is the date with a trailing space plus the dinner period 17:00:00
        // -21:00:00; the actual text keeps ydDate up to and including its first space and appends
        // countTime, so only the date part of ydDate counts.
        assertEquals(TimeUtils.milliseconds2String(ydDate, new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault())) + "17:00:00 -21:00:00",
                list[0].ydDate.substring(0, list[0].ydDate.indexOf(' ') + 1) + list[0].countTime);
        assertEquals("美团", list[0].platform);

        // The detail call by orderId supplies the phone, which is not checked on the list row.
        ReserveOrder order = await((ApiCallback<BaseModel<ReserveOrder>> cb) -> dish.getReserveOrderInfo(ctx, list[0].orderId, cb)).data;
        assertEquals("13700000001", order.phone);
        // ReserveOrderInfoFragment 未扫码时核销码为 "90" + 预定单号
        BaseModel<?> signedIn = await((ApiCallback<BaseModel> cb) -> dish.reserveOrderChargeOff(ctx, "90" + order.orderId, "", cb));
        assertEquals("签到成功", signedIn.msg);
        // After sign-in the same table reads C.
        assertEquals("C", tableStatus("A01"));
    }

    @Test
    public void holdAndReleaseTable() throws Exception {
        // Day 2 keeps this hold apart from the bookings the other tests make.
        day(2);
        // 无姓名的预订为锁台(预留), 释放弹框按所选餐段释放
        await((ApiCallback<BaseModel> cb) -> dish.reservedTable(ctx, 1, 201, ydDate, new int[]{1}, "", "", "", "", "", "", cb));
        assertEquals("R", tableStatus("牡丹厅"));
        // The release names the same site 1, table 201 and period 1 as the hold, with null as its
        // first argument.
        BaseModel<?> released = await((ApiCallback<BaseModel> cb) -> dish.releaseTable(ctx, null, 1, 201, ydDate, new int[]{1}, "", cb));
        assertEquals("释放成功", released.msg);
        assertEquals("A", tableStatus("牡丹厅"));
    }

    @Test
    public void customerShowsSpendOrdersAndBadRecord() throws Exception {
        day(3);
        // 这位客人(种子里有一张 49.00 的外卖单)又预订了 A01
        await((ApiCallback<BaseModel> cb) -> dish.reservedTable(ctx, 1, 101, ydDate, new int[]{1}, "", "李女士", "13900000002", "2", "", "", cb));
        // The booking just made; its phone and openid feed the blacklist call below.
        ReserveOrder order = orders(1, 101)[0];
        Customer before = await((ApiCallback<BaseModel<Customer>> cb) -> dish.getCustomerInfo(ctx, "13900000002", "", cb)).data;
        assertEquals("李女士", before.customername);
        assertEquals("0", before.badrecord);
        // Two orders, the seeded takeout and this booking, while the spend stays 49.00, so the
        // booking adds nothing to it.
        assertEquals("2", before.allordernum);
        assertEquals("49.00", before.amount.toPlainString());
        // orderList holds the booking on A01 first and the takeout second.
        assertEquals("A01", before.orderList[0].deskList[0].deskName);
        assertEquals("外卖", before.orderList[1].pipelineName);

        // ReserveOrderInfoFragment 拉黑: 订单的电话与 openid, 弹框填的原因
        BaseModel<?> black = await((ApiCallback<BaseModel> cb) -> dish.reserveAddToBlackList(ctx, order.phone, order.openid, "多次爽约", "", cb));
        assertEquals("已加入黑名单", black.msg);
        // A fresh query shows badrecord raised from 0 to 1.
        assertEquals("1", await((ApiCallback<BaseModel<Customer>> cb) -> dish.getCustomerInfo(ctx, "13900000002", "", cb)).data.badrecord);
    }
}
