package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Test
    public void firstStartShowsTheOfflineLaunchScreenAndStaysBehindTheExpiryGate() {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // 首次启动为本地版: 显示版本号; 无网络且无到期时间时不放行
        assertEquals("1.2.9.2", activity.<TextView>findViewById(R.id.etLaunchTipVersionCode).getText().toString());
        assertEquals(activity.getString(R.string.launch_tips_verified_expire_time_arrive),
                activity.<TextView>findViewById(R.id.tvLaunchTipsVerify).getText().toString());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
