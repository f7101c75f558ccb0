/*
 * Builds MainActivity and CounterActivity with Robolectric and checks that the back key finishes
 * each one when nothing else is showing on top.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.seldarel.dish.database.MyDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 返回键: 未打开网页层、未在扫码付款时，返回即关闭界面 */
@RunWith(RobolectricTestRunner.class)
public class ScreenBackTest {
    @Test
    public void backClosesTheScreenWhenNoWebPageOrScanPaymentIsShowing() {
        // 启动页先建好本地数据库
        MyDBHelper.getInstance(RuntimeEnvironment.getApplication()).getDB();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        Bundle data = new Bundle();
        data.putString("amount", "88.00");
        data.putString("tableId", "1");
        // CounterActivity takes its amount and table id from a Bundle stored under the "data"
        // extra, so both are supplied before setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CounterActivity.class).putExtra("data", data);
        CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, intent).setup().get();
        counter.onBackPressed();
        assertTrue(counter.isFinishing());
    }
}
