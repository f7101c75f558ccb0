/*
 * Takes table A01 through a chain of order operations on an OfflineShop. It calls up the order,
 * urges all dishes, tries and then makes a refund, moves the table to A02, and joins a second A01
 * order into A02. After each step it reads toasts, order amounts or the amounts in the table
 * cells. Finally it opens a TableSelectPopWindow and checks that a searched table reaches the
 * dine-in listener. Each step depends on the state left by the previous ones.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;

import com.seldarel.dish.entity.db.Tables;
import com.seldarel.dish.widget.popwindow.TableSelectPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地版: 开台点菜后叫起、催菜、退菜、转台与并台, 选桌弹窗里搜到的桌台可选, 经 app 自己的界面到替身门店服务器。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class OfflineTableJobTest {

    private final OfflineShop shop = new OfflineShop();

    @Test
    public void orderedTableCallsUpUrgesReturnsMovesAndJoinsAnotherTable() throws Exception {
        shop.openTables();
        shop.openTableAndOrder("A01");
        // 38 + 32 = 70.00 for the two dishes just ordered.
        assertEquals("70.00", shop.text("tvOrderInfoOrderAmount"));

        shop.screens.step("click tvDishOrderOperation");
        shop.screens.step("click tvDishOrderCallUp");
        assertEquals("订单已叫起", OfflineShop.lastToast());

        // 叫起后操作项仍展开
        for (String step : new String[]{"click tvDishOrderUrgeDish", "wait 2000",
                "click cbOrderMenuListUrgeAll", "click tvOrderMenuUrgeAffirm", "wait 2000"}) {
            shop.screens.step(step);
        }
        // 全选催菜: 两道菜一次催
        assertEquals("宫保鸡丁催菜成功(第1次),鱼香肉丝催菜成功(第1次)", OfflineShop.lastToast());

        // 全选后鱼香肉丝超量被拒, 再取消全选确认: 没有可退的菜, 不送空的退菜
        shop.screens.steps("click tvDishOrderOperation", "click tvDishOrderRefundDish", "wait 2000", "click cbOrderMenuListRefundAll",
                "type tvMenuRefundEditQuantity@鱼香肉丝 5", "click tvOrderMenuRefundAffirm", "click cbOrderMenuListRefundAll", "click tvOrderMenuRefundAffirm", "wait 2000");
        assertEquals("请选择退菜", OfflineShop.lastToast());
        shop.screens.step("click ivOrderMenuRefundClose");
        for (String step : new String[]{"click tvDishOrderOperation", "click tvDishOrderRefundDish", "wait 2000",
                "click cbMenuRefund", "click tvOrderMenuRefundAffirm", "wait 2000"}) {
            shop.screens.step(step);
        }
        assertEquals("32.00", shop.text("tvOrderInfoOrderPayment"));
        assertEquals("宫保鸡丁", shop.text("tvOrderInfoRefundMenuName"));
        assertEquals("38.00", shop.text("tvOrderInfoRefundMenuAmount"));

        for (String step : new String[]{"click tvDishOrderOperation", "click tvDishOrderTableTransfer", "wait 2000",
                "click A02", "wait 2000"}) {
            shop.screens.step(step);
        }
        // 回到桌台: A02 占用并带着这笔消费, A01 空出
        assertEquals("32.0", shop.tableAmount("A02"));
        assertEquals("", shop.tableAmount("A01"));

        // 再在 A01 点一道宫保鸡丁, 并台到 A02: 两单合为一桌
        shop.openTable("A01");
        for (String step : new String[]{"click 宫保鸡丁", "click ivDishShopCart", "click tvDishOrder", "wait 3000",
                "click tvDishOrderOperation", "click tvDishOrderTableJoint", "wait 2000", "click A02", "wait 2000"}) {
            shop.screens.step(step);
        }
        // Joining adds the new 38 to A02's 32, giving 70, and A01 is freed again.
        assertEquals("70.0", shop.tableAmount("A02"));
        assertEquals("", shop.tableAmount("A01"));

        // 选桌弹窗: 搜到的桌台列出, 点一个即选中
        List<String> picked = new ArrayList<>();
        // The popup is built on the activity's context. Only dine-in picks are recorded and the
        // carry-out callback does nothing.
        new TableSelectPopWindow(shop.screens.find("A01").getContext()).setTableSelectEventListener(new TableSelectPopWindow.OnTableSelectEventListener() {
            public void onCarryOutTableSelect(Tables table) {
            }

            public void onDineInTableSelect(Tables table) {
                picked.add(table.name);
            }
        });
        shop.screens.steps("click cbTableDineIn", "type etTableSearch A0", "click A02");
        // A list holding only A02 shows a single dine-in callback for the clicked table.
        assertEquals("[A02]", picked.toString());
    }

}
