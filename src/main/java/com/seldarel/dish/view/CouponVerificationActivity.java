/*
 * Collects coupon codes by camera scan and then redeems them together in one request. The user
 * first picks a coupon type in the spinner. Scanning needs that type and the camera permission,
 * then opens the capture screen. Each decoded code is looked up through couponCharge with the INFO
 * operation, and the returned coupon is added to the list. The verify button sums the listed
 * coupons, sends all their ticket codes with the VERIFICATION operation, and on success returns
 * the operation code and total to the caller and closes. ticketType, allCouponAmount and isSuccess
 * are shared between the click handlers and the request callbacks.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.google.gson.reflect.TypeToken;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.CouponListAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.crm.CrmCoupon;
import com.seldarel.dish.entity.crm.CrmModel;
import com.seldarel.dish.entity.member.ECoupon;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.json.GsonUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.dish.widget.SameSelectedSpinner;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CouponVerificationActivity extends BaseActivity {
    /**
     * Passed to setResult after a successful redemption, so the calling screen can tell this
     * outcome apart from a plain back press.
     */
    public static final Integer COUPON_RESULT_CODE = 8;
    /**
     * Matches the camera permission answer in onRequestPermissionsResult to the request made in
     * getScannerCodeCameraPermission.
     */
    private final int RE_SCANNER_COUPON_REQUEST_PERMISSION_CODE = 10001;
    private final int REQUEST_RE_SCANNER_COUPON_CODE = 10002;
    private LinearLayout llQuickCouponLoading;
    private ImageView ivQuickCouponBack;
    private SameSelectedSpinner spQuickCoupon;
    private ChatEditText etQuickCoupon;
    private ListViewForScrollView lvQuickCoupon;
    private TextView tvQuickCouponListEmpty;
    private TextView tvQuickCouponScanner, tvQuickCouponVerification;
    private Context context;
    private CouponListAdapter couponsAdapter;
    private SMIDishPImpl smiDishP;
    private ArrayAdapter<String> couponTypeAdapter;
    /**
     * Builds up every coupon returned by INFO lookups, and the whole list is handed to the adapter
     * after each lookup.
     */
    private ArrayList<ECoupon> curECoupons = new ArrayList<>();
    /**
     * -1 means no type chosen yet. Otherwise it holds the spinner position (0, 1 or 2), which is
     * sent as the coupon type on every request.
     */
    private Integer ticketType = -1;
    /**
     * Recomputed on each verify click and returned to the caller as the "amount" extra.
     */
    private BigDecimal allCouponAmount = BigDecimal.ZERO;
    /**
     * Set by onStart, onSuccess and onFailure, and read in onFinish to decide whether to close the
     * screen.
     */
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_verification);
        context = this;
        viewInit();
    }

    private void viewInit() {
        etQuickCoupon = findViewById(R.id.etQuickCoupon);
        spQuickCoupon = findViewById(R.id.spQuickCoupon);
        lvQuickCoupon = findViewById(R.id.lvQuickCoupon);
        ivQuickCouponBack = findViewById(R.id.ivQuickCouponBack);
        tvQuickCouponScanner = findViewById(R.id.tvQuickCouponScanner);
        llQuickCouponLoading = findViewById(R.id.llQuickCouponLoading);
        tvQuickCouponListEmpty = findViewById(R.id.tvQuickCouponListEmpty);
        tvQuickCouponVerification = findViewById(R.id.tvQuickCouponVerification);
        // The list order fixes the type codes: position 0, 1 and 2 become ticketType 0, 1 and 2.
        List<String> types = new ArrayList<String>() {{
            add(getString(R.string.btn_coupon_king));
            add(getString(R.string.btn_coupon_meituan));
            add(getString(R.string.btn_coupon_tiktok));
        }};
        couponTypeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, types) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            // Centres the label in both the closed spinner and its dropdown rows, and relies on
            // both built-in layouts holding a text1 TextView.
            private View setCentered(View itemView) {
                TextView textView = itemView.findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                return itemView;
            }
        };
        couponTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spQuickCoupon.setAdapter(couponTypeAdapter);

        // Only react to selections made after the user has touched the spinner
        final AtomicBoolean preClicked = new AtomicBoolean(false);
        // Returning false lets the spinner still handle the touch and open its dropdown. The
        // AtomicBoolean only serves as a mutable flag that the lambdas can capture.
        spQuickCoupon.setOnTouchListener((v, event) -> {
            preClicked.set(true);
            v.performClick();
            return false;
        });
        spQuickCoupon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Attaching the adapter fires onItemSelected for position 0 without any user
                // action, and that call is ignored so ticketType stays -1. After a touch, picking
                // position 2 sets ticketType to 2 and copies that label into the edit text.
                if (preClicked.get()) {
                    ticketType = position;
                    etQuickCoupon.setText(types.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tvQuickCouponScanner.setOnClickListener(v -> {
            // Scanning is blocked until a type is picked, because the INFO lookup sends
            // ticketType.
            if (ticketType == -1) {
                CustomToast.showShortToastSafe(context, "请选择券类型", R.layout.custom_view_custom_toast);
                return;
            } else {
                getScannerCodeCameraPermission();
            }
        });
        couponsAdapter = new CouponListAdapter();
        lvQuickCoupon.setAdapter(couponsAdapter);
        ivQuickCouponBack.setOnClickListener(view -> finish());
        tvQuickCouponVerification.setOnClickListener(v -> {
            // Verification needs at least one coupon that an INFO lookup has already confirmed.
            List<ECoupon> coupons = couponsAdapter.getCoupons();
            if (coupons == null || coupons.isEmpty()) {
                CustomToast.showShortToastSafe(context, "请扫券码验签后核销", R.layout.custom_view_custom_toast);
                return;
            }

            List<String> ticketCodes = new ArrayList<>();
            // Reset before summing so that repeated clicks do not add up. For example, coupons
            // with deno 10 and 25 give 35.
            allCouponAmount = BigDecimal.ZERO;
            for (ECoupon coupon : coupons) {
                allCouponAmount = allCouponAmount.add(coupon.deno);
                ticketCodes.add(coupon.ticketCode);
            }
            // All ticket codes go in one request as the varargs array.
            couponCharge(ticketType,
                    OpType.VERIFICATION.getCode(),
                    ticketCodes.toArray(new String[ticketCodes.size()]));
        });
    }

    /**
     * 获取相机权限（针对6.0及以上）
     */
    private void getScannerCodeCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) { //获取当前SDK版本为6.0或以上
            int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);  //判断权限状态
            if (checkResult != PackageManager.PERMISSION_GRANTED) { //权限未获取的情况
                // The user's answer arrives in onRequestPermissionsResult under
                // RE_SCANNER_COUPON_REQUEST_PERMISSION_CODE.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, RE_SCANNER_COUPON_REQUEST_PERMISSION_CODE);
            } else { //已获得权限的情况
                showScannerCode();
            }
        } else { //获取当前sdk版本为6.0以下，6.0以下需要在manifest中配置权限，6.0之后的版本需要动态申请权限，6.0之前按照普通流程走。
            showScannerCode();
        }
    }

    public void showScannerCode() {
        // The scan result comes back through onActivityResult.
        Intent intent = new Intent(CouponVerificationActivity.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_RE_SCANNER_COUPON_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int request_Code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(request_Code, permissions, grantResults);
        // 相机权限的回调
        if (request_Code == RE_SCANNER_COUPON_REQUEST_PERMISSION_CODE) {
            // 如果允许则继续
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                int checkResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                // Checks the actual permission state again before opening the camera, even though
                // the grant result already said yes.
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    //回调中再次调用以获取权限
                    getScannerCodeCameraPermission();
                } else {
                    // 在这里添加需要启动相机的代码
                    showScannerCode();
                }
            } else {
                // 用户拒绝相机权限，提示后不再自动申请
                CustomToast.showShortToastSafe(context, "未获得相机权限，无法扫码", R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * 处理二维码扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent with extras is inspected, whatever its requestCode or resultCode.
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Type 1 carries decoded text in result_string, which is looked up with INFO. Type 2
            // shows a decode error, and other values are ignored.
            if (bundle.getInt("result_type") == 1) {
                couponCharge(ticketType,
                        OpType.INFO.getCode(),
                        bundle.getString("result_string"));
            } else if (bundle.getInt("result_type") == 2) {
                CustomToast.showShortToastSafe(CouponVerificationActivity.this, getString(R.string.scanner_code_error), R.layout.custom_view_custom_toast);
            }
        }
    }

    private void couponCharge(Integer type, Integer opType, String... ticketCode) {
        // The presenter is created on first use and reused for later requests.
        if (smiDishP == null)
            smiDishP = new SMIDishPImpl();
        BigDecimal userId = new BigDecimal(200);
        // Reads the shop id from shared preferences under the "ShopId" key.
        String shopId = SPUtil.getSPData("ShopId");
        smiDishP.couponCharge(this, shopId, userId, type, opType, ticketCode, new ApiCallback<Object>() {
            @Override
            public void onStart() {
                // Clears the flag so an earlier success cannot make this request's onFinish close
                // the screen. It also shows the loading overlay.
                isSuccess = false;
                if (llQuickCouponLoading != null)
                    llQuickCouponLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object s) {
                isSuccess = true;
                // The untyped response is serialized back to JSON and parsed again with a
                // TypeToken, because the generic CrmModel<CrmCoupon> type cannot be recovered from
                // the Object. Its res.coupon is then appended to curECoupons.
                if (opType == OpType.INFO.getCode() && lvQuickCoupon != null) {
                    Type type = new TypeToken<CrmModel<CrmCoupon>>() {
                    }.getType();
                    CrmModel<CrmCoupon> res = (CrmModel<CrmCoupon>) GsonUtil.toObject(GsonUtil.toJson(s), type);
                    curECoupons.add(res.res.coupon);
                    couponsAdapter.addCoupons(curECoupons);
                } else if (opType == OpType.VERIFICATION.getCode()) {
                    // The body of a verification response is not read here. Closing the screen
                    // happens in onFinish.
                    CustomToast.showShortToastSafe(context, "核销成功", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                isSuccess = false;
                // Shows the server's message when there is one, and the default charge-error text
                // otherwise.
                String error = context.getResources().getString(R.string.wx_coupons_charge_error);
                if (EmptyUtils.isNotEmpty(strMsg)) {
                    error = strMsg;
                }
                CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Hides the loading overlay whatever the outcome. The empty-list hint is hidden
                // once the adapter has rows and is never shown again.
                if (llQuickCouponLoading != null)
                    llQuickCouponLoading.setVisibility(View.GONE);
                if (couponsAdapter.getCount() > 0) {
                    tvQuickCouponListEmpty.setVisibility(View.GONE);
                }
                // Only a successful VERIFICATION closes the screen. The extras are strings, for
                // example optionType "1" and amount "35".
                if (isSuccess && opType == OpType.VERIFICATION.getCode()) {
                    String success = context.getResources().getString(R.string.wx_member_coupons_charge_success);
                    CustomToast.showShortToastSafe(context, success, R.layout.custom_view_custom_toast);
                    Intent intent = new Intent();
                    intent.putExtra("optionType", "" + opType);
                    intent.putExtra("amount", "" + allCouponAmount);
                    CouponVerificationActivity.this.setResult(COUPON_RESULT_CODE, intent);
                    CouponVerificationActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each constant's code is the opType value passed to the presenter. This screen sends
     * VERIFICATION (1) to redeem and INFO (3) to look up a scanned code.
     */
    enum OpType {
        VERIFICATION(1),
        VALIDATE(2),
        INFO(3),
        RESET(4);
        int code;

        OpType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
