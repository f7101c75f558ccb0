/*
 * Hosts the member statistics screens in one frame: a summary fragment shown as the root, and a
 * print fragment pushed over it on the back stack. The summary fragment's listener asks the
 * activity to open the print view with a MemberPaySum and two type strings. The print fragment's
 * listener pops back and hands the same three values to the summary fragment. The reset methods
 * let the fragments re-attach these listeners through the activity before firing an event. Back
 * presses pop the print view first and only leave the activity when the back stack is empty.
 */
package com.seldarel.dish.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.member.MemberPaySum;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;

/*会员统计*/
public class MemberSumActivity extends BaseActivity {

    /*-->Layout*/
    private FrameLayout memberSumLayout;

    /*--->Fragment*/
    private FragmentManager manager;
    /**
     * Created on first use and then reused, so the summary keeps its state while the print view is
     * on top and after it is popped.
     */
    private MemberPaySumFragment memberPaySumFragment;
    private MemberPayPrintFragment memberPayPrintFragment;

    /**
     * At most one server-update window is held; it is dismissed before being replaced and again
     * when the activity is destroyed.
     */
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_sum);
        viewInit();
        showMemberPaySumData();
    }

    /**
     * Sends the user to LaunchActivity and closes this screen with RESULT_CANCELED, so the
     * activity that started this one sees the flow as cancelled.
     */
    public void userTokenLoseEfficacy() {
        Intent intent = new Intent(this, LaunchActivity.class);
        startActivity(intent);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void viewInit() {
        manager = getSupportFragmentManager();

        memberSumLayout = (FrameLayout) findViewById(R.id.memberSumLayout);

        // The "OnlineMode" preference picks a plain colour background when true and the drawable
        // background otherwise.
        if (SPUtil.getSPBooleanData("OnlineMode"))
            memberSumLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
        else
            memberSumLayout.setBackground(getResources().getDrawable(R.drawable.bg));
    }

    public void showMemberPaySumData() {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (null == memberPaySumFragment) {
            memberPaySumFragment = MemberPaySumFragment.newInstance();
            memberPaySumFragment.setMemberSumEventListener(memberSumEventListener);
        }
        // Replaced without adding to the back stack, so this fragment is the root and a back press
        // here falls through to the activity's default handling.
        fragmentTransaction.replace(R.id.memberSumLayout, memberPaySumFragment);
        fragmentTransaction.commit();
    }

    /**
     * Bridges summary fragment events to the activity: going back, opening the print view with the
     * chosen data, and showing the server-update window.
     */
    private MemberPaySumFragment.OnMemberSumEventListener memberSumEventListener = new MemberPaySumFragment.OnMemberSumEventListener() {
        @Override
        public void memberSumBack() {
            onBackPressed();
        }

        @Override
        public void memberSumPrint(MemberPaySum memberPaySum, String dateType, String memberDateType) {
            showMemberSumPrint(memberPaySum, dateType, memberDateType);
        }

        @Override
        public void mobServerUpdate() {
            showMobileServerUpdatePopWindow();
        }
    };

    public void showMemberSumPrint(MemberPaySum memberPaySum, String dateType, String memberDateType) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (null == memberPayPrintFragment) {
            memberPayPrintFragment = MemberPayPrintFragment.newInstance();
            memberPayPrintFragment.setMemberSumPrintEventListener(memberSumPrintEventListener);
        }
        // The data is handed over before the transaction, so the reused fragment shows the values
        // from this call and not from the previous one.
        memberPayPrintFragment.setMemberPaySumData(memberPaySum, dateType, memberDateType);
        // Pushing onto the back stack is what lets onBackPressed return to the summary. For
        // example, the summary has 0 entries, the print view adds 1, and back pops to 0.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.memberSumLayout, memberPayPrintFragment);
        fragmentTransaction.commit();
    }

    private MemberPayPrintFragment.OnMemberSumPrintEventListener memberSumPrintEventListener = new MemberPayPrintFragment.OnMemberSumPrintEventListener() {

        @Override
        public void memberSumPrintBack(MemberPaySum memberPaySum, String type, String memberType) {
            // The pop happens first, so the summary fragment is back in the frame when it receives
            // the values chosen on the print view.
            onBackPressed();
            if (memberPaySumFragment != null)
                memberPaySumFragment.setMemberSumData(memberPaySum, type, memberType);
        }

        @Override
        public void mobServerUpdate() {

        }
    };

    /*MemberPayPrintFragment 重新连接监听*/
    public void memberPaySumPrintResetEventListener() {
        // Creates the print fragment if needed and builds a listener only when the field is null,
        // then attaches it, so the two methods below can always call through the field.
        if (memberPayPrintFragment == null)
            memberPayPrintFragment = MemberPayPrintFragment.newInstance();
        if (memberSumPrintEventListener == null) {
            memberSumPrintEventListener = new MemberPayPrintFragment.OnMemberSumPrintEventListener() {

                @Override
                public void memberSumPrintBack(MemberPaySum memberPaySum, String type, String memberType) {
                    onBackPressed();
                    if (memberPaySumFragment != null)
                        memberPaySumFragment.setMemberSumData(memberPaySum, type, memberType);
                }

                @Override
                public void mobServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }
            };
        }
        memberPayPrintFragment.setMemberSumPrintEventListener(memberSumPrintEventListener);
    }

    /**
     * Re-attaches the listener, then runs its back handling as if the print fragment had raised
     * the event.
     */
    public void memberSumPrintReMemberSumPrintBack(MemberPaySum memberPaySum, String type, String memberType) {
        memberPaySumPrintResetEventListener();
        memberSumPrintEventListener.memberSumPrintBack(memberPaySum, type, memberType);
    }

    public void memberSumPayPrintReMobileServerUpdate() {
        memberPaySumPrintResetEventListener();
        memberSumPrintEventListener.mobServerUpdate();
    }
    /*------------------------*/


    /*MemberPaySumFragment 重新连接监听*/
    public void memberPaySumResetEventListener() {
        // Follows the same pattern as the print reset: make sure the summary fragment exists,
        // build a listener only if the field is null, and attach it.
        if (memberPaySumFragment == null)
            memberPaySumFragment = MemberPaySumFragment.newInstance();
        if (memberSumEventListener == null) {
            memberSumEventListener = new MemberPaySumFragment.OnMemberSumEventListener() {
                @Override
                public void memberSumBack() {
                    onBackPressed();
                }

                @Override
                public void memberSumPrint(MemberPaySum memberPaySum, String dateType, String memberDateType) {
                    showMemberSumPrint(memberPaySum, dateType, memberDateType);
                }

                @Override
                public void mobServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }
            };
        }
        memberPaySumFragment.setMemberSumEventListener(memberSumEventListener);
    }

    /**
     * Each of these three methods re-attaches the listener and then fires one summary event
     * through it.
     */
    public void memberPaySumRePaySumBack() {
        memberPaySumResetEventListener();
        memberSumEventListener.memberSumBack();
    }

    public void memberPaySumRePaySumPrint(MemberPaySum memberPaySum, String type, String memberType) {
        memberPaySumResetEventListener();
        memberSumEventListener.memberSumPrint(memberPaySum, type, memberType);
    }

    public void memberPaySumReMobileServerUpdate() {
        memberPaySumResetEventListener();
        memberSumEventListener.mobServerUpdate();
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
        // With no back stack entries, the default handling closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            super.onBackPressed();
        } else {
            // Exactly one entry means the pop returns to the summary fragment, so it is told
            // before the pop that it is coming back from the print view.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1 && memberPaySumFragment != null)
                memberPaySumFragment.setPrintBack(true);
            getSupportFragmentManager().popBackStack();
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissed before super so the window does not outlive the activity.
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        super.onDestroy();
    }
}
