/*
 * Tests the switch from offline to online mode and the online login using the real LaunchActivity
 * and OnlineMainActivity. Robolectric builds each activity, and started activities are read from
 * the application shadow. Because network replies come back asynchronously, await pumps the main
 * looper until a condition holds. The steps must run in order: the mode switch finishes the first
 * launch screen, a new launch screen shows the online login, a wrong password is refused, and the
 * right one starts the online main screen, whose tables and orders load afterwards.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.R;
import com.seldarel.dish.StandIns;
import com.seldarel.dish.presenter.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * 云版登录: 本地版启动页停在授权检查后; 经模式图标切换到云版, 重启后用替身店铺的账号登录,
 * 错误密码被拒, 正确密码下载基础数据并进入在线主页(桌台与外卖单)。
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSignInTest {

    /** 让主线程与后台请求运行, 直到条件成立 */
    private static void await(BooleanSupplier done) throws Exception {
        // The 20-second deadline is on wall-clock time, because background threads need real time
        // to answer.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each pump, so a condition that already holds returns at
        // once.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-thread work queued for the next 50 ms of looper time, and the sleep gives
            // other threads real time to post replies.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Fills the shop id, account and password fields and presses login. The caller must wait for
     * the outcome, because the click only starts the request.
     */
    private static void signIn(LaunchActivity launch, String pwd) {
        ((TextView) launch.findViewById(R.id.etLaunchOnlineLoginShopId)).setText("1001");
        ((TextView) launch.findViewById(R.id.etLaunchOnlineLoginAccount)).setText("13800000000");
        ((TextView) launch.findViewById(R.id.etLaunchOnlineLoginPwd)).setText(pwd);
        launch.findViewById(R.id.btnLaunchOnlineLogin).performClick();
    }

    @Test
    public void switchToOnlineModeSignInReachesOnlineMainAndWrongPasswordIsRefused() throws Exception {
        StandIns.start();
        // Set up before the first activity is built so the launch screen starts as it does on a
        // device.
        AppMain.asOnTheDevice();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

        ActivityController<LaunchActivity> offline = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Idling a second and then finding no started activity shows the offline launch screen
        // stays put instead of moving on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(app.getNextStartedActivity());
        offline.get().findViewById(R.id.ivLaunchModelChange).performClick();
        // The mode-change icon opens a popup, and its fields are reached through the most recent
        // popup window.
        View pop = app.getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.etLaunchModelChangeAccount)).setText("88888888");
        ((TextView) pop.findViewById(R.id.etLaunchModelChangePwd)).setText("88888888");
        pop.findViewById(R.id.tvLaunchModelChangeEnter).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Confirming the switch finishes this launch screen, so the next LaunchActivity is built
        // fresh in online mode.
        assertTrue(offline.get().isFinishing());

        LaunchActivity online = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        signIn(online, "654321");
        await(() -> online.findViewById(R.id.tvLaunchOnlineLoginError).getVisibility() == View.VISIBLE);
        // A visible error with no activity started means the wrong password did not log in.
        assertNull(app.getNextStartedActivity());

        signIn(online, "123456");
        // peek leaves the intent in the queue, so the getNextStartedActivity on the next line
        // still returns it.
        await(() -> app.peekNextStartedActivity() != null);
        Intent main = app.getNextStartedActivity();
        assertEquals(OnlineMainActivity.class.getName(), main.getComponent().getClassName());
        // Base data is downloaded before the main screen is started, so the menu is already loaded
        // at this point.
        assertFalse(Constant.menuData.isEmpty());

        // The main screen is built from the very intent the login started, so any extras it
        // carries are used.
        OnlineMainActivity oma = Robolectric.buildActivity(OnlineMainActivity.class, main).setup().get();
        // Waits until the grid has exactly three tables and the order list has at least one group.
        await(() -> ((GridView) oma.findViewById(R.id.gvTableList)).getCount() == 3
                && ((ExpandableListView) oma.findViewById(R.id.lvOrderMenuList)).getCount() > 0);
    }
}
