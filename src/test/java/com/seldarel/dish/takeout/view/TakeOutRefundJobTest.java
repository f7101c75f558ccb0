/*
 * Agrees to W1002's refund and checks the refund ticket and the history. It then accepts W1001
 * through a second presenter while the confirm dialog is open, so the app's own accept fails with
 * a toast and prints nothing for W1001.
 */
package com.seldarel.dish.takeout.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.R;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.net.SimpleApiCallback;
import com.seldarel.dish.takeout.net.model.BaseModel;
import com.seldarel.dish.takeout.presenter.TakeOutPImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * 同意退款打印退单; 订单已被另一台设备接走时本机接单失败, 不打印。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class TakeOutRefundJobTest {

    private final AppMain.Run screens = new AppMain.Run();

    @Test
    public void refundAgreedPrintsRefundTicketAndAcceptingATakenOrderFails() throws Exception {
        TakeOutOrderJobTest.signIn(screens);

        String printed = screens.printed("click 同意退款", "wait 3000");
        // (?s) lets .* span lines; the device printer must print the refund title line and, later
        // on, the W1002 order number line.
        assertTrue(printed, printed.matches("(?s).*\\[device printer] +外卖退单\n.*\\[device printer] 订单号:W1002\n.*"));
        screens.step("click 历史订单");
        screens.step("wait 3000");
        assertTrue(screens.find("已退款").isShown());

        // 接单确认窗已打开时, 另一台设备先接了 W1001: 本机接单失败, 提示原因, 不打印
        screens.step("click 待处理");
        screens.step("wait 3000");
        screens.step("click 确认收款");
        // Only orderId is set on this order; a separate TakeOutPImpl plays the other device.
        TOOrder taken = new TOOrder();
        taken.orderId = "W1001";
        boolean[] done = new boolean[1];
        new TakeOutPImpl().takeOutOrderReception(RuntimeEnvironment.getApplication(), taken, new SimpleApiCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> model) {
                done[0] = "接单成功".equals(model.data);
            }
        });
        // Waits up to 50 steps of 100 ms for the other accept to report 接单成功.
        for (int i = 0; i < 50 && !done[0]; i++) screens.step("wait 100");
        assertTrue(done[0]);
        printed = screens.printed("click tvTakeOutOrderReceptionEnter", "wait 3000");
        assertFalse(printed, printed.contains("W1001"));
        StringBuilder toasts = new StringBuilder();
        // Collects the text of every shown toast that has a custom view, skipping plain ones, so
        // the failure message is found wherever it falls among them.
        for (Toast t : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) toasts.append(((TextView) t.getView().findViewById(R.id.tv_prompt)).getText()).append('\n');
        }
        assertTrue(toasts.toString(), toasts.toString().contains("接单失败：订单状态已变更\n"));
    }
}
