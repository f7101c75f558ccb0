/*
 * Walks takeout orders through the app's own screens with AppMain.Run, whose steps click by view
 * id or text, type, set prefs, start activities and wait. printed(...) returns what the printers
 * wrote during the given steps. signIn, which the other takeout tests also call, applies extra
 * prefs before the online sign-in so they already hold when polling starts. The test accepts W1001
 * with printing, reprints it, and refuses W1002's refund. It then creates, tips and cancels a
 * delivery, and finally acts as a rider (UserType 4) until the delivery is done.
 */
package com.seldarel.dish.takeout.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.R;
import com.seldarel.dish.takeout.presenter.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/**
 * 在线版外卖单: 新单到达(顾客姓名), 接单打印, 拒绝退款, 创建配送单, 加小费, 取消配送, 各列表中的订单状态, 全程经 app 自己的界面。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class TakeOutOrderJobTest {

    /**
     * A fresh app runner for each test method.
     */
    private final AppMain.Run screens = new AppMain.Run();

    /** 切到在线版并登录示例门店(本机打印开启, 另加给定的设置), 停在外卖待处理列表 */
    static void signIn(AppMain.Run screens, String... prefs) throws Exception {
        screens.start();
        // Extra prefs are applied after start and before the online sign-in, such as
        // TakeOutNewOrderAutoAffirmPrint in the auto-accept test.
        for (String pref : prefs) screens.step(pref);
        screens.signInOnline("pref V1SPrint true");
        // 外卖拉单服务首轮拉取
        screens.step("wait 4000");
    }

    @Test
    public void takeoutOrdersAcceptedRefusedDeliveredAndShownInTheirLists() throws Exception {
        signIn(screens);
        // 新单: 轮询服务取到新单(待接单与退款申请)并记下提醒, 待处理列表显示
        assertEquals("[W1001, W1002]", Constant.orderTips.keySet().toString());
        assertEquals("新订单", screens.text("tvTakeOutOrdersStatus"));
        assertEquals("本地路2号", screens.text("tvTakeOutOrderDeliveryAddress"));
        assertEquals("李四", screens.text("tvTakeOutOrderConsignee"));

        // 接单: 确认后本机与局域网打印机(菜品所属后厨)打印接单小票(设了店码时局域网结账单带店码二维码), 订单从待处理移到订单列表, 状态为已接单
        screens.step("pref ShopQRCode http://web.vendor.example/shop/1001");
        // The shop QR pref is set before accepting, so the LAN receipt carries the QR line; both
        // the device printer and the LAN printer on 9100 print W1001.
        String receipt = screens.printed("click 确认收款", "click tvTakeOutOrderReceptionEnter", "wait 4000");
        assertTrue(receipt, receipt.contains("[device printer] 订单号:W1001"));
        assertTrue(receipt, receipt.contains("[LAN printer 9100] 订单号:W1001"));
        assertTrue(receipt, receipt.contains("[LAN printer 9100] [二维码 http://web.vendor.example/shop/1001]"));
        // W1002 stays on top of the pending list once W1001 has moved to the order list.
        assertEquals("W1002", screens.text("tvTakeOutOrderNo"));
        screens.steps("click 订 单", "wait 3000");
        assertEquals("已接单", screens.text("tvTakeOutOrdersStatus"));

        // 重打: 订单列表中补打同一张小票
        receipt = screens.printed("click 重打", "wait 4000");
        // Reprint sends the same order number to the LAN printer again.
        assertTrue(receipt, receipt.contains("[LAN printer 9100] 订单号:W1001"));

        // 拒绝退款: 历史订单中显示拒绝退款
        screens.steps("click 待处理", "wait 3000", "click 拒单", "wait 3000", "click 历史订单", "wait 3000");
        // Refusing the refund on W1002 makes 拒绝退款 visible in the history list.
        assertTrue(screens.find("拒绝退款").isShown());

        // 创建配送单: 已接单的订单在配送单列表可创建, 推送后可加小费或取消
        screens.steps("click 配送单", "wait 3000", "click tvTOODeliveryCreate", "click tvTOODeliverAffirmEnter", "wait 3000");
        // A pushed delivery offers 加小费 as its next action.
        assertEquals("加小费", screens.text("tvTOODeliveryDispose"));

        // 加小费: 再打开时显示当前小费
        screens.steps("click tvTOODeliveryDispose", "type etTOODeliveryCancelTipAddTip 3", "click tvTOODeliveryCancelTipEnter", "wait 3000",
                "click tvTOODeliveryDispose");
        // Typing 3 shows as 3.00 when the dialog is reopened.
        assertEquals("3.00", screens.text("tvTOODeliveryCancelTipCurTip"));

        // 取消配送: 配送单回到可重新创建
        screens.steps("click ivTOODeliveryCancelTipClose", "click tvTOODeliveryDisposeOrderCancel", "click 长时间无骑手接单");
        // Picking a preset reason fills the reason field with the same text.
        assertEquals("长时间无骑手接单", screens.text("etTOODeliveryCancelReason"));
        screens.steps("click tvTOODeliveryCancelTipEnter", "wait 3000");
        // After the cancel the button reads 创建 again, which the rider part needs in order to push
        // the delivery anew.
        assertEquals("创建", screens.text("tvTOODeliveryCreate"));

        // 骑手端: 重新推送后, 配送单按钮依配送状态给出下一步(抢单, 到店, 开始配送, 送达), 送达后离开配送单列表
        screens.steps("click tvTOODeliveryCreate", "click tvTOODeliverAffirmEnter", "wait 3000",
                "pref UserType 4", "start OnlineMainActivity", "wait 4000", "click 配送单", "wait 3000");
        // 骑手看到的是配送费用
        assertEquals("6.00", screens.text("tvTOODeliverAmount"));
        // Each click moves the delivery one state on, so the button label goes 抢单, 到店, 开始配送, 已送达
        // in this order.
        for (String next : new String[]{"抢单", "到店", "开始配送", "已送达"}) {
            assertEquals(next, screens.text("tvTOODeliveryDispose"));
            screens.steps("click tvTOODeliveryDispose", "wait 3000");
        }
        // Once delivered, the order leaves the list, and the app's custom toast, whose text sits
        // in tv_prompt, reports an empty list.
        assertEquals("暂无订单", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_prompt)).getText().toString());
    }
}
