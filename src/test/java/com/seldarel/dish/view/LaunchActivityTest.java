/*
 * Drives the launch screen through AppMain.Run on a first start. It checks the shown version and
 * the prompt that asks for a shop id, then registers with shop id 1001 and expects the licence
 * check to refuse the device while the register button stays visible. Last, it pings the server
 * address twice: once at ShopServer.MOB_PORT, which answers, and once at the next port up, which
 * must fail.
 */
package com.seldarel.dish.view;

import static com.seldarel.dish.AppMain.Run.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.R;
import com.seldarel.dish.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final AppMain.Run screens = new AppMain.Run();

    @Test
    public void firstStartAsksForTheShopIdAndTheLicenceServerRefusesTheDevice() throws Exception {
        // Confirms that Robolectric built the app's own MyApplication class, so the app's startup
        // code has already run before any screen starts.
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        screens.start();
        // 首次启动为本地版: 显示版本号; 网络可用(替身主机), 门店编号为空时先要门店编号
        assertEquals("1.2.9.2", screens.text("etLaunchTipVersionCode"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.launch_phone_deivce_shop_id_empty), toast());
        // 以门店编号注册: 授权服务拒绝, 停在启动页
        screens.step("type etLaunchTipShopId 1001");
        screens.step("click btLaunchServerRegister");
        screens.step("wait 2000");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.launch_tips_verified_illegal), screens.text("tvLaunchTipsVerify"));
        // The toast text serves both as the failure message and as the value under test; the
        // refusal toast must carry the machine code on a line of its own.
        assertTrue(toast(), toast().contains("\n机器编码:"));
        // After the refusal the register button is still on screen, so the device stays on the
        // launch page and can try again.
        assertTrue(screens.find("btLaunchServerRegister").isShown());
        // 测试(ping)服务器地址: 替身门店服务器连得上, 没人听的端口连不上
        screens.steps("type etLaunchTipServerIP 127.0.0.1:" + ShopServer.MOB_PORT, "click btLaunchServerPing", "wait 2000");
        assertTrue(toast(), toast().startsWith("服务器PING成功:RTT平均偏差"));
        screens.steps("type etLaunchTipServerIP 127.0.0.1:" + (ShopServer.MOB_PORT + 1), "click btLaunchServerPing", "wait 2000");
        assertEquals("服务器地址PING异常", toast());
    }
}
