/*
 * Shows a third-party payment summary and its print page in turn inside one FrameLayout. The
 * summary fragment's listener opens the print page with the current data and time range, pushing
 * it onto the back stack. Backing out of the print page pops the stack and hands the data back to
 * the summary fragment. Both fragments are created lazily and reused, and the public forwarding
 * methods let a fragment reach the same handlers through the activity. A single
 * MobileServerUpdatePopWindow is kept and is replaced whenever either fragment asks for one.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.report.ThirdPaySumData;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;

/*第三方支付统计*/
public class ThirdPartyPaySumActivity extends BaseActivity {

    /*-->Layout*/
    private FrameLayout thirdPartyPaySumLayout;

    /*--->Fragment*/
    private FragmentManager manager;
    /**
     * Each fragment is built once and then reused, so repeated replace calls show the same
     * instance along with its listener.
     */
    private ThirdPartyPaySumFragment thirdPartyPaySumFragment;
    private ThirdPartyPayPrintFragment thirdPartyPayPrintFragment;

    /**
     * At most one instance is kept. It is dismissed before a new one is made and again in
     * onDestroy.
     */
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_pay_sum);
        viewInit();
        showThirdPartyPaySumData();
    }

    private void viewInit() {
        manager = getSupportFragmentManager();

        thirdPartyPaySumLayout = (FrameLayout) findViewById(R.id.thirdPartyPaySumLayout);

        // When the OnlineMode preference is true the container gets a flat colour, otherwise the
        // bg drawable.
        if (SPUtil.getSPBooleanData("OnlineMode"))
            thirdPartyPaySumLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
        else
            thirdPartyPaySumLayout.setBackground(getResources().getDrawable(R.drawable.bg));
    }

    public void showThirdPartyPaySumData() {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (null == thirdPartyPaySumFragment) {
            thirdPartyPaySumFragment = ThirdPartyPaySumFragment.newInstance();
            thirdPartyPaySumFragment.setThirdPartyPaySumEventListener(thirdPartyPaySumEventListener);
        }
        // The summary is added without a back-stack entry, so it is the root page and a back press
        // from it reaches the activity.
        fragmentTransaction.replace(R.id.thirdPartyPaySumLayout, thirdPartyPaySumFragment);
        fragmentTransaction.commit();
    }

    private ThirdPartyPaySumFragment.OnThirdPartyPaySumEventListener thirdPartyPaySumEventListener = new ThirdPartyPaySumFragment.OnThirdPartyPaySumEventListener() {
        @Override
        public void mobServerUpdate() {
            showMobileServerUpdatePopWindow();
        }

        @Override
        public void paySumBack() {
            onBackPressed();
        }

        @Override
        public void paySumPrint(ThirdPaySumData thirdPaySumData, String startTime, String endTime) {
            showThirdPartyPayPrint(thirdPaySumData, startTime, endTime);
        }
    };

    public void showThirdPartyPayPrint(ThirdPaySumData thirdPaySumData, String startTime, String endTime) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (null == thirdPartyPayPrintFragment) {
            thirdPartyPayPrintFragment = ThirdPartyPayPrintFragment.newInstance();
            thirdPartyPayPrintFragment.setThirdPartyPrintEventListener(thirdPartyPrintEventListener);
        }
        // The data is set before the replace, so a reused print fragment shows the new range
        // instead of the previous one.
        thirdPartyPayPrintFragment.setThirdPaySumData(thirdPaySumData, startTime, endTime);
        // 返回时回到统计页
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.thirdPartyPaySumLayout, thirdPartyPayPrintFragment);
        fragmentTransaction.commit();
    }

    private ThirdPartyPayPrintFragment.OnThirdPartyPrintEventListener thirdPartyPrintEventListener = new ThirdPartyPayPrintFragment.OnThirdPartyPrintEventListener() {
        @Override
        public void thirdPartyPrintBack(ThirdPaySumData thirdPaySumData, String startTime, String endTime) {
            // onBackPressed pops the print page and marks the summary as returning from print. The
            // summary fragment then receives the data and time range the print page held.
            onBackPressed();
            if (thirdPartyPaySumFragment != null)
                thirdPartyPaySumFragment.setThirdPaySumData(thirdPaySumData, startTime, endTime);
        }

        @Override
        public void mobServerUpdate() {
            showMobileServerUpdatePopWindow();
        }
    };

    /*Fragment 监听丢失时经由本界面处理*/
    public void thirdPartyPaySumRePaySumBack() {
        // This forwards to the same listener object the fragment was given, so both paths behave
        // the same way.
        thirdPartyPaySumEventListener.paySumBack();
    }

    public void thirdPartyPaySumRePaySumPrint(ThirdPaySumData thirdPaySumData, String startTime, String endTime) {
        thirdPartyPaySumEventListener.paySumPrint(thirdPaySumData, startTime, endTime);
    }

    public void thirdPartyPayPrintReThirdPartyPrintBack(ThirdPaySumData thirdPaySumData, String startTime, String endTime) {
        thirdPartyPrintEventListener.thirdPartyPrintBack(thirdPaySumData, startTime, endTime);
    }
    /*------------------------*/

    private void showMobileServerUpdatePopWindow() {
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the summary page is showing, and the default back handling
        // applies. Otherwise the print page is on top and gets popped.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            super.onBackPressed();
        } else {
            // 从打印页返回统计页
            if (getSupportFragmentManager().getBackStackEntryCount() == 1 && thirdPartyPaySumFragment != null)
                thirdPartyPaySumFragment.setPrintBack(true);
            // The back stack has one entry while the print page shows, since only
            // showThirdPartyPayPrint adds entries.
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity goes away so that it does not outlive its
        // window.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        super.onDestroy();
    }
}
