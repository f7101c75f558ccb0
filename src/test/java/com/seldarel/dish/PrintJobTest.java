/*
 * setUp initialises SPUtil and runs DeviceStandIns.bind before each test, so the device services
 * and the USB printer are registered. order() builds one fixed receipt shared by the print tests:
 * one dish, 4 portions at 38.00 = 152.00, paid in cash 152.00. listener adapts
 * PrinterPrintListener to a latch and an error slot. The LAN test talks to a NetPrinter socket on
 * localhost. The V1SAidlUtil and PrinterProgress tests capture System.out, look for the
 * printer-prefixed lines, and restore System.out in finally. The card test checks the terminal's
 * answer code and that no voucher number comes back.
 */
package com.seldarel.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.seldarel.dish.base.LibraryApplication;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.pos.TransData;
import com.seldarel.dish.entity.print.PrintBaseData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.entity.print.PrintHallData;
import com.seldarel.dish.entity.print.PrintOrderData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.entity.print.PrintTableData;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.pos.PosUtil;
import com.seldarel.dish.util.print.PrinterConnectListener;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.util.print.lanprint.LANPrintUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.printer.NetPrinter;

/**
 * 打印与刷卡经 app 自己的打印/收单类到 stubs/ 的设备替身：厨房单到局域网打印机，收银单到V1s内置打印机，刷卡到收单服务（不付款）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryApplication.class)
public class PrintJobTest {
    private Application app;

    /**
     * Runs before each test, so every test sees freshly bound device services.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SPUtil.getInstance(app);
        DeviceStandIns.bind(app);
    }

    /**
     * The figures agree with each other: Quantity 4 × Price 38.00 = 152.00, which equals the order
     * Amount, the FactAmount and the cash PayValue. The assertions below look for these values.
     */
    private static PrintData order() {
        PrintData data = new PrintData();
        data.hall = new PrintHallData();
        data.hall.hallName = "大厅";
        data.table = new PrintTableData();
        data.table.TableName = "A8";
        data.base = new PrintBaseData();
        data.base.Name = "示例餐厅";
        data.order = new PrintOrderData();
        data.order.OrderID = "A1001";
        data.order.ORCD = "17";
        data.order.PeopleNum = "2";
        data.order.Amount = "152.00";
        data.order.FactAmount = "152.00";
        PrintDetailData menu = new PrintDetailData();
        menu.Menuname = "宫保鸡丁";
        menu.Quantity = "4";
        menu.Unit = "份";
        menu.Price = "38.00";
        menu.Amount = "152.00";
        menu.PalmID = "张三";
        data.order.detail = new PrintDetailData[]{menu};
        PrintPayOffData payOff = new PrintPayOffData();
        payOff.Payway = "现金";
        payOff.CurrencyName = "人民币";
        payOff.PayValue = "152.00";
        data.payOff = new PrintPayOffData[]{payOff};
        return data;
    }

    /**
     * Success counts the latch down. Failure only records the message and never counts down, so a
     * failed print shows as a wait timeout whose assertion message carries error[0].
     */
    private static PrinterPrintListener listener(CountDownLatch done, String[] error) {
        return new PrinterPrintListener() {
            @Override
            public void printFailed(String e) {
                error[0] = "print failed: " + e;
            }

            @Override
            public void printSucceed() {
                done.countDown();
            }
        };
    }

    @Test
    public void lanKitchenTicketReachesNetworkPrinter() throws Exception {
        // The printer is started with 0, and the port it actually listens on is read back with
        // getPort for the connection.
        NetPrinter netPrinter = NetPrinter.start(0);
        CountDownLatch connected = new CountDownLatch(1);
        // The text is encoded as GBK. A failed connection is ignored here and surfaces as the
        // 10-second "no connection" timeout.
        LANPrintUtil.getInstance().initPrint("127.0.0.1", netPrinter.getPort(), "GBK", true, app, new PrinterConnectListener() {
            @Override
            public void connectStart() {
            }

            @Override
            public void connectFailed(String error) {
            }

            @Override
            public void connectSucceed() {
                connected.countDown();
            }
        });
        assertTrue("no connection", connected.await(10, TimeUnit.SECONDS));
        Printer printer = new Printer();
        printer.prnName = "热菜";
        String[] error = new String[1];
        // This call only builds the ticket bytes. Its listener gets a throwaway latch, and only
        // the error slot is checked.
        byte[] ticket = LANPrintUtil.getInstance().getPrintSelfHelpKitchenTotalReceipt(order(), printer, true, "0", listener(new CountDownLatch(1), error));
        assertNotNull(error[0], ticket);
        CountDownLatch sent = new CountDownLatch(1);
        LANPrintUtil.getInstance().printData(ticket, true, listener(sent, error));
        assertTrue(String.valueOf(error[0]), sent.await(10, TimeUnit.SECONDS));
        // The bytes reach the printer asynchronously after printSucceed, so the loop polls up to
        // 200 × 50 ms = 10 seconds for the cut marker.
        for (int i = 0; i < 200 && !netPrinter.printed().contains("切纸"); i++) {
            Thread.sleep(50);
        }
        // Both ends are closed before the final printed text is read and checked.
        LANPrintUtil.getInstance().closeIOAndSocket();
        netPrinter.close();
        String text = netPrinter.printed();
        assertTrue(text, text.contains("[总单]热菜"));
        assertTrue(text, text.contains("账单号:A1001"));
        assertTrue(text, text.contains("宫保鸡丁"));
        assertTrue(text, text.contains("-------- 切纸 --------"));
    }

    @Test
    public void cashierBillComesOutOfDevicePrinter() throws Exception {
        V1SAidlUtil.getInstance().connectPrinterService(app);
        // Idling the main looper runs the ServiceConnection callback, which makes isConnect return
        // true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(V1SAidlUtil.getInstance().isConnect());
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is captured as UTF-8 with auto-flush. finally restores System.out even if
        // printing throws, and the captured text is echoed to the real stdout afterwards.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            V1SAidlUtil.getInstance().printOrderCashierBill(order(), false);
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString("UTF-8");
        stdout.print(text);
        assertTrue(text, text.contains("结账单(财务)"));
        // (?s) lets . cross newlines. The dish line must hold quantity 4, price 38.00 and amount
        // 152.00, separated by one or more spaces and ending in a newline.
        assertTrue(text, text.matches("(?s).*\\[device printer] 宫保鸡丁 +4 +38\\.00 +152\\.00\n.*"));
        assertTrue(text, text.contains("[device printer] 总计:152.00"));
        assertTrue(text, text.contains("[device printer] 实收:152.00"));
        assertTrue(text, text.contains("[device printer] -------- 切纸 --------"));
    }

    @Test
    public void cashierBillComesOutOfTheLandiPrinter() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        // Slot 0 counts errors, slot 1 disconnects and slot 2 successes. They are joined as "0 0
        // 5" for the assertion.
        int[] results = new int[3];
        try {
            // 设置了联迪打印 (A8Print) 时, 开机由 MyApplication 登录打印机
            SPUtil.setSPData("A8Print", true);
            // The login runs on its own PrinterProgress instance, separate from the one that
            // prints.
            new PrinterProgress().ldLogin(app);
            new PrinterProgress().printOrderCashierBill(app, order(), false, new PrinterProgress.OnPrintResultListener() {
                public void onPrintError() {
                    results[0]++;
                }

                public void onPrintServerDisconnect() {
                    results[1]++;
                }

                public void onPrintSuccess() {
                    results[2]++;
                }
            });
            // Idling the main looper runs the posted result callbacks before the counters are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString("UTF-8");
        stdout.print(text);
        // 结账单分五段打印, 每段各报一次成功
        assertEquals("error, disconnect, success", "0 0 5", results[0] + " " + results[1] + " " + results[2]);
        assertTrue(text, text.matches("(?s).*\\[Landi printer] .*宫保鸡丁.*"));
    }

    @Test
    public void refundBillListsTheReturnedDishesOnTheLandiPrinter() throws Exception {
        PrintData data = order();
        PrintDetailData returned = new PrintDetailData();
        returned.Menuname = "鱼香肉丝";
        returned.Quantity = "1";
        returned.Unit = "份";
        returned.Amount = "32.00";
        // cancelDetail carries the returned dish, whose name must appear in the refund output.
        data.order.cancelDetail = new PrintDetailData[]{returned};
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            SPUtil.setSPData("A8Print", true);
            new PrinterProgress().ldLogin(app);
            // The listener is null, so only the captured output is checked.
            new PrinterProgress().printOrderRefundBill(app, data, "", null);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString("UTF-8");
        stdout.print(text);
        assertTrue(text, text.matches("(?s).*\\[Landi printer] .*鱼香肉丝.*"));
    }

    @Test
    public void cardPaymentEndsUnpaid() {
        TransData request = new TransData();
        request.setOrderId("Q1001");
        request.setTradeKind("collection");
        request.setTradeType("type_card");
        request.setAmount("12.00");
        TransData[] result = new TransData[1];
        // The request goes in as the JSON form of TransData, and the callback stores the reply.
        // Idling the main looper below lets that reply arrive before the checks.
        new PosUtil().doTrans(new Gson().toJson(request), data -> result[0] = data);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no answer from the card terminal", result[0]);
        // The answer must carry transaction code 102 and no voucher number.
        assertEquals(102, result[0].getTransCode());
        assertNull(result[0].getVoucherNumber());
    }
}
