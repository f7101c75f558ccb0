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

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final AppMain.Run screens = new AppMain.Run();

    @Test
    public void firstStartAsksForTheShopIdAndTheLicenceServerRefusesTheDevice() throws Exception {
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
        assertTrue(toast(), toast().contains("\n机器编码:"));
        assertTrue(screens.find("btLaunchServerRegister").isShown());
    }
}
