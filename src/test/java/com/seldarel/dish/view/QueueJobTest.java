/*
 * Tests the queue screens through AppMain.Run: taking a number, printing the ticket, seating by
 * table type and cancelling by phone. Every check reads the waiting count on the first table type
 * before and after, so the tests depend on changes rather than fixed totals. takeNumber captures
 * System.out around its steps to collect the printed ticket, and also restores it. Queue numbers
 * are taken on the server, so a test can start with numbers an earlier test left behind.
 */
package com.seldarel.dish.view;

import static com.seldarel.dish.AppMain.Run.toast;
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
 * 排队: 取号(打印取号单)、按桌型与按电话查询、核销入座、取消, 全程经 app 自己的排队界面, 结果看桌型列表的等待桌数。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class QueueJobTest {

    /**
     * One runner per test instance, shared by that test's helper calls.
     */
    private final AppMain.Run screens = new AppMain.Run();

    /** 云版登录后打开排队页(SPUtil 的设置在同一 JVM 的前一个测试里已切到云版时不再切换) */
    private void openQueue() throws Exception {
        screens.start();
        screens.signInOnline("pref V1SPrint true");
        screens.step("start QueueActivity");
        screens.step("wait 2000");
    }

    /** 第一种桌型(小桌)的等待桌数 */
    private int waiting() throws Exception {
        // Parses the view's whole text as a plain integer; any extra text in it would throw
        // NumberFormatException.
        return Integer.parseInt(screens.text("tvQueueTableWaitNum"));
    }

    private String takeNumber(String diners, String phone) throws Exception {
        // System.out is swapped for a UTF-8 stream with autoflush so the Chinese ticket text
        // arrives whole. The finally block puts the old stream back even if a step throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            for (String step : new String[]{"click tvQueueTakeNumber", "type etQueueDiner " + diners,
                    "type etQueuePhone " + phone, "click tvQueueEnter", "wait 2000"}) {
                screens.step(step);
            }
        } finally {
            System.setOut(out);
        }
        // Decoded with the same charset it was written in; this is empty when nothing was printed.
        return printed.toString("UTF-8");
    }

    @Test
    public void takeNumberPrintsTicketAndCountsWaiting() throws Exception {
        openQueue();
        int before = waiting();
        // 电话不是手机号时不取号
        assertEquals("", takeNumber("3", "12345"));
        assertEquals("手机号码无效", toast());
        // Closes the still-open dialog so the count below is read from the list screen.
        screens.step("click tvQueueCancel");
        // Unchanged count, so the rejected attempt did not join the queue.
        assertEquals(before, waiting());

        String ticket = takeNumber("3", "13900000001");
        assertTrue(ticket, ticket.contains("[device printer] 餐桌类型:小桌(1-4人)  就餐人数:3\n"));
        // The ticket shows the tables ahead as the count before this number; for example, with 2
        // waiting it reads 还需等待:2桌 and the count becomes 3.
        assertTrue(ticket, ticket.contains("[device printer] 还需等待:" + before + "桌"));
        assertEquals("取号成功", toast());
        assertEquals(before + 1, waiting());
    }

    @Test
    public void seatByTypeAndCancelByPhoneLeaveTheQueue() throws Exception {
        openQueue();
        // Parties of 2 and 4 both fall in 小桌(1-4人), the type that waiting() reads, and before
        // includes them both.
        takeNumber("2", "13900000002");
        takeNumber("4", "13900000003");
        int before = waiting();

        // 按桌型列出, 核销(入座)第一位: 桌型按餐桌排队, 入座要填桌号
        screens.step("click 小桌(1-4人)");
        screens.step("wait 2000");
        screens.step("click tvQueueInfoVerification");
        screens.step("click tvQueueInfoChargeEnter");
        // Confirming without a table number is rejected first, and the dialog stays open for the
        // number typed next.
        assertEquals("核销餐桌号不能为空", toast());
        screens.step("type etQueueInfoChargeTableCode 101");
        // printed captures only the ticket for this seating.
        String ticket = screens.printed("click tvQueueInfoChargeEnter", "wait 2000");
        assertEquals("入座成功", toast());
        // 桌号牌印出入座填的餐桌号
        assertTrue(ticket, ticket.contains("[device printer] 餐桌号:101\n"));
        // Seating removes one party from the count.
        assertEquals(before - 1, waiting());

        // 按电话查到自己的号, 填原因取消
        for (String step : new String[]{"click tvQueueQuery", "type etQueuePhone 13900000003", "click tvQueueEnter", "wait 2000"}) {
            screens.step(step);
        }
        // The phone shown proves the query found the number taken for 13900000003.
        assertEquals("13900000003", screens.text("tvQueueInfoPhone"));
        // 不填原因不能取消
        screens.step("click tvQueueInfoCancel");
        screens.step("click tvQueueInfoCancelEnter");
        assertEquals("取消原因不能为空", toast());
        for (String step : new String[]{"type etQueueInfoCancelMemo 客人离开", "click tvQueueInfoCancelEnter", "wait 2000"}) {
            screens.step(step);
        }
        assertEquals("取消成功", toast());
        // Two fewer than at the start: one party seated, one cancelled.
        assertEquals(before - 2, waiting());
    }
}
