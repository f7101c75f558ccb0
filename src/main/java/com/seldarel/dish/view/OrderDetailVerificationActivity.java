/*
 * Runs the order verification screen by hosting OrderVerificationFragment and acting on its
 * requests. The fragment's listener asks the activity to close, toggle a loading overlay, scan a
 * code or show the server-update window. A scan request checks the camera permission, asking for
 * it at run time from Android 6.0 on, then opens the scanner for a result. A successful scan's
 * text goes back to the fragment through setGetOrderDataUrl. A scan failure, an empty code and a
 * denied permission each end in a short toast.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/*订单信息核销*/
public class OrderDetailVerificationActivity extends BaseActivity {
    /**
     * The two request codes differ, which keeps the permission callback and the scanner result
     * apart.
     */
    private final int RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE = 10001;
    private final int REQUEST_RE_SCANNER_ORDER_DISH_CODE = 10002;

    /*--->Layout*/
    private FrameLayout orderDetailVerificationLayout;

    /*--->Fragment*/
    private FragmentManager manager;
    /**
     * Created once in showOrderDetail; scanned codes are forwarded to it.
     */
    private OrderVerificationFragment orderVerificationFragment;

    /*--->Loading View*/
    private LinearLayout llOrderDetailLoading;

    /**
     * Held so a newer window can dismiss the older one and onDestroy can dismiss the last one.
     */
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_verification);
        viewInit();
        showOrderDetail();
    }

    private void viewInit() {

        manager = getSupportFragmentManager();

        orderDetailVerificationLayout = (FrameLayout) findViewById(R.id.orderDetailVerificationLayout);

        llOrderDetailLoading = (LinearLayout) findViewById(R.id.llOrderDetailLoading);
    }

    public void showOrderDetail() {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (null == orderVerificationFragment) {
            orderVerificationFragment = OrderVerificationFragment.newInstance();
            // The listener is built together with the fragment, so it is set only once.
            orderVerificationFragment.setVerificationEventListener(new OrderVerificationFragment.OnOrderDetailVerificationEventListener() {
                @Override
                public void orderInfoBack() {
                    finish();
                }

                @Override
                public void showLoading(boolean isShow) {
                    // Null-guarded; true shows the overlay and false removes it with GONE.
                    if (llOrderDetailLoading != null) llOrderDetailLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }

                @Override
                public void orderCodeScanner() {
                    // A scan request always goes through the permission check before the scanner
                    // opens.
                    getScannerCodeCameraPermission();
                }

                @Override
                public void mobServerUpdate() {
                    showMobileServerUpdatePopWindow();
                }
            });
        }
        // Replaced without a back stack entry, so a back press leaves the activity.
        fragmentTransaction.replace(R.id.orderDetailVerificationLayout, orderVerificationFragment);
        fragmentTransaction.commit();
    }


    /*------------------------------------------------------------------------------------扫码-START*/
    /*访问摄像头*/
    private void getScannerCodeCameraPermission() {
        // Below Android 6.0 the camera permission is granted at install, so the scanner opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult under this request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else showScannerCode();
    }

    public void showScannerCode() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // The scanned code comes back in onActivityResult.
        startActivityForResult(intent, REQUEST_RE_SCANNER_ORDER_DISH_CODE);
    }

    private void showMobileServerUpdatePopWindow() {
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }


    /**
     * 扫码动态权限申请结果信息回调
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE:
                // An empty grantResults array is returned when the request is interrupted. In that
                // case, as on denial, the scanner is not opened.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission is checked again after a grant: if it is still missing the
                    // request is repeated, otherwise the scanner opens.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED)
                        getScannerCodeCameraPermission();
                    else showScannerCode();
                } else
                    CustomToast.showShortToastSafe(OrderDetailVerificationActivity.this, "未获得相机权限，无法扫码", R.layout.custom_view_custom_toast);
                break;
        }
    }


    /**
     * 扫码结果回调
     * @param requestCode  requestCode
     * @param resultCode   resultCode
     * @param data         data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            //扫码成功
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                String code = bundle.getString(CodeUtils.RESULT_STRING);
                // With no fragment the code is dropped; an empty code shows a toast saying the
                // order data could not be obtained.
                if (orderVerificationFragment != null) {
                    if (!EmptyUtils.isEmpty(code)) {
                        orderVerificationFragment.setGetOrderDataUrl(code);
                    } else
                        CustomToast.showShortToastSafe(OrderDetailVerificationActivity.this, "核销订单数据获取异常", R.layout.custom_view_custom_toast);
                }
            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                CustomToast.showShortToastSafe(OrderDetailVerificationActivity.this, getString(R.string.scanner_code_error), R.layout.custom_view_custom_toast);
            }
        }
    }

    /*------------------------------------------------------------------------------------扫码-END*/


    @Override
    public void onBackPressed() {
        // Uses the default handling, which finishes the activity because no fragment is on the
        // back stack.
        super.onBackPressed();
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
