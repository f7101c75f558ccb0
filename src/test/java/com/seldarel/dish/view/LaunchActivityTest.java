package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.seldarel.dish.R;
import com.seldarel.dish.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Test
    public void launcherShowsItsFirstScreenWithTheAppsOwnApplication() {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // 首次启动为本地版: 显示设备编码与版本号, 等待注册
        assertEquals("1.2.9.2", activity.<android.widget.TextView>findViewById(R.id.etLaunchTipVersionCode).getText().toString());
        assertTrue(activity.findViewById(R.id.launch_welcome).getVisibility() == View.VISIBLE);
    }
}
