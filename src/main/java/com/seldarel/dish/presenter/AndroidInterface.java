/*
 * A bridge object whose methods a web page calls from script, letting the page drive the hosting
 * activity. Each callable method posts its work to a main-thread handler, because script calls
 * arrive off the UI thread. The posted work casts the stored context to BaseActivity or
 * MainActivity, so the bridge works only when it is built with such an activity. Results of
 * launched screens come back to that activity by request code.
 */
package com.seldarel.dish.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.view.DishActivity;
import com.seldarel.dish.view.MainActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

public class AndroidInterface {

    public static final String HEAD_PORTRAIT_URL = "headPortraitUrl";
    private AgentWeb mAgentWeb;
    private Context context;


    /**
     * Bound to the main looper so that activity and intent calls run on the UI thread, whichever
     * thread the script call came in on.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    public AndroidInterface(AgentWeb agent, Context context) {
        this.mAgentWeb = agent;
        this.context = context;
    }
    // 扫描订单二维码
    @JavascriptInterface
    public void getScannerPayCode(){
        // Opens the code capture screen for a result. The cast has no catch, so the context must
        // be a BaseActivity.
        deliver.post(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(context, CaptureActivity.class);
                ((BaseActivity)context).startActivityForResult(intent, MainActivity.REQUEST_QUICK_CASHIER_CODE);
            }
        });

    }
    @JavascriptInterface
    public void showHomePage(){

        deliver.post(new Runnable() {
            @Override
            public void run() {
                // If the context is not a MainActivity the cast throws; the exception is only
                // passed to ExceptionUtil.pST and the page gets no signal.
                try {
                    ((MainActivity) context).setWebViewGone();
                }catch (Exception e){
                    ExceptionUtil.pST(e);
                }

            }
        });
    }
    @JavascriptInterface
    public void setBackPressEnable(String URL){


        deliver.post(new Runnable() {
            @Override
            public void run() {
                // The page passes a URL string. On any exception the call is repeated with an
                // empty string.
                try {
                    ((MainActivity) context).setBackPressEnable(URL);
                }catch (Exception d){
                    ExceptionUtil.pST(d);
                    ((MainActivity) context).setBackPressEnable("");
                }

            }
        });
    }
    @JavascriptInterface
    public void selectHeadPortrait(String headPortraitUrl){

        deliver.post(new Runnable() {
            @Override
            public void run() {




            }
        });
    }



    @JavascriptInterface
    public void showMinePlan(){

        deliver.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @JavascriptInterface
    public void showPunchClock(){

        deliver.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void showAddressBookPlan(){

        deliver.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void showPushMessage(){

        deliver.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    @JavascriptInterface
    public void shopListShow(String NewTable,String TableDish){


        deliver.post(new Runnable() {
            @Override
            public void run() {

                // The two strings from the page travel as the extras "NewTable" and "TableDish".
                // DishActivity's result returns to MainActivity under ORDER_DISH_CODE, and on any
                // exception back-press is reset with an empty string.
                try {
                    Intent intent = new Intent(context, DishActivity.class);
                    intent.putExtra("NewTable",NewTable);
                    intent.putExtra("TableDish",TableDish);
                   ((MainActivity) context).startActivityForResult(intent, MainActivity.ORDER_DISH_CODE);
                }catch (Exception e){
                    ExceptionUtil.pST(e);
                    ((MainActivity) context).setBackPressEnable("");
                }

            }
        });
    }


    @JavascriptInterface
    public String getCacheSize(){
        // Runs on the calling script thread with no post and returns the empty string at once.
        String cacheSize = "";

        return cacheSize;
    }


    @JavascriptInterface
    public void clearCache() {

        deliver.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @JavascriptInterface
    public void logout(){

        deliver.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
