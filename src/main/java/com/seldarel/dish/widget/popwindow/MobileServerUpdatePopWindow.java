/*
 * Shows a centered popup with the current server host, and on confirm registers this device with
 * the shop to refresh the stored mobile server address and expiry time. updateMobServerConfig
 * picks a device serial from a chain of sources and checks internet reachability by pinging on a
 * background thread. Back on the main thread, it calls the presenter's registerEquipment. The
 * callback validates the returned service entries, writes ShopName, mobserver_ip and ExpireTime to
 * preferences, and records the result in isSucceed, which onFinish reads to decide whether to
 * close. A stored preference swaps which button confirms.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.register.NewLoginData;
import com.seldarel.dish.entity.register.NewLoginSer;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.NetworkUtil;
import com.seldarel.dish.util.SNUtil;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;

public class MobileServerUpdatePopWindow extends CustomPopWindow {

    private SMIDishPImpl smiDishP;
    private TextView tvMobileServerUpdateConnectIP, tvMobileServerUpdateEnter, tvMobileServerUpdateCancel;
    /**
     * Unlike the quantity editor, dismiss keeps this reference, so show can bring the same window
     * back.
     */
    private CustomPopWindow popWindow;
    private String smiSn = "";
    /**
     * Set true only after a service entry passes every check; onStart and every failure path reset
     * it, and onFinish closes the window only when it is true.
     */
    private boolean isSucceed = false;
    private boolean isEnterCancelChange = false;
    private Context context;

    public MobileServerUpdatePopWindow(Context context) {
        super(context);
        this.context=context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_mobile_server_update, null);
        handleLogic(contentView);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dp_400);
        // The cast requires an AppCompatActivity context; the window is shown centered as soon as
        // it is built.
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_400);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(width, height)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView) {
        contentView.getContext();

        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tvMobileServerUpdateCancel) {
                    // With the swap flag set, the cancel button starts the update and the enter
                    // button closes the window.
                    if (isEnterCancelChange) {
                        updateMobServerConfig();
                    } else {
                        dismiss();
                    }
                } else if (id == R.id.tvMobileServerUpdateEnter) {
                    if (isEnterCancelChange) {
                        dismiss();
                    } else {
                        updateMobServerConfig();
                    }
                }
            }
        };
        tvMobileServerUpdateConnectIP = (TextView) contentView.findViewById(R.id.tvMobileServerUpdateConnectIP);
        tvMobileServerUpdateEnter = (TextView) contentView.findViewById(R.id.tvMobileServerUpdateEnter);
        tvMobileServerUpdateCancel = (TextView) contentView.findViewById(R.id.tvMobileServerUpdateCancel);
        tvMobileServerUpdateEnter.setOnClickListener(listener);
        tvMobileServerUpdateCancel.setOnClickListener(listener);
        if (tvMobileServerUpdateConnectIP != null) {
            String mobServerIP = SPUtil.getSPData("mobserver_ip");
            boolean isProductionEnvironment = SPUtil.getSPBooleanData("ProductionEnvironment");
            // Outside production, the saved address is ignored and a fixed test server address is
            // shown instead.
            if (!isProductionEnvironment) {
                mobServerIP = "http://erp.mobhost.example:81/mobserver/";
            }
            String editText = "";
            if (!EmptyUtils.isEmpty(mobServerIP) && !mobServerIP.trim().isEmpty()) {
                editText = mobServerIP.replace("http://", "").replace(":8080/mobserver/", "").replace(":81/mobserver/", "");
            }

            tvMobileServerUpdateConnectIP.setText(editText);
        }

        // Restyles the two buttons so their look matches the swapped roles.
        if (isEnterCancelChange) {
            if (tvMobileServerUpdateEnter != null) {
                TextViewUtil.setCancelTextView(tvMobileServerUpdateEnter);
            }
            if (tvMobileServerUpdateCancel != null) {
                TextViewUtil.setEnterTextView(tvMobileServerUpdateCancel);
            }

        }
    }

    public void updateMobServerConfig() {
        // The presenter is created on first use and reused for later attempts.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Serial fallback chain: the stored SMISN, then SNUtil.getSMISN, then the IMEI if still
        // empty. The MAC address is used if the result is empty or at most five characters, and a
        // random string as a last resort. For example, a five-character IMEI "12345" is replaced
        // by the MAC address.
        smiSn = SPUtil.getSPData("SMISN");
        if (EmptyUtils.isEmpty(smiSn)) {
            smiSn = SNUtil.getSMISN();
        }
        if (EmptyUtils.isEmpty(smiSn)) {
            smiSn = SNUtil.getIMEI(context);
        }
        if (EmptyUtils.isEmpty(smiSn) || smiSn.length() <= 5) {
            smiSn = SNUtil.getMacFromHardware(context);
        }
        if (EmptyUtils.isEmpty(smiSn) || smiSn.length() <= 5) {
            smiSn = SNUtil.getRandomString();
        }

        // Only an empty serial after every fallback reaches the sn-empty toast.
        if (!EmptyUtils.isEmpty(smiSn)) {
            // The pings wait up to two seconds each, so they run off the main thread and the
            // rest goes on back on it.
            new Thread(() -> {
            boolean isLinkNet = NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com");
            // The network result is posted to the main looper, so the presenter call, the
            // callbacks' view changes and the toasts run on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
            if (isLinkNet) {

                String shopId = SPUtil.getSPData("ShopId");
                smiDishP.registerEquipment(context, shopId, smiSn, new ApiCallback<BaseModel<NewLoginData>>() {

                    @Override
                    public void onStart() {
                        // Disables whichever button currently acts as confirm, so a second request
                        // can't start while this one runs; onFinish enables it again.
                        isSucceed = false;
                        if (isEnterCancelChange) {
                            if (tvMobileServerUpdateCancel != null) {
                                tvMobileServerUpdateCancel.setEnabled(false);
                            }
                        } else {
                            if (tvMobileServerUpdateEnter != null) {
                                tvMobileServerUpdateEnter.setEnabled(false);
                            }
                        }

                    }

                    @Override
                    public void onSuccess(BaseModel<NewLoginData> model) {
                        NewLoginData loginData = model.data;
                        String shopName = loginData.shopName;
                        if (!EmptyUtils.isEmpty(shopName)) {
                            SPUtil.setSPData("ShopName", shopName);
                        }
                        String timeStamp = model.timestamp;

                        // Any failed check shows a toast and returns from onSuccess, which skips
                        // the remaining entries and leaves isSucceed false so the window stays
                        // open.
                        if (!EmptyUtils.isEmpty(loginData.sers)) {
                            for (NewLoginSer ser : loginData.sers) {
                                if (ser != null) {
                                    int regType = ser.regType;
                                    String regName = ser.regName;
                                    int status = ser.status;
                                    String expireTime = ser.expireTime;
                                    String url = ser.url;

                                    // Only entries with regType 0 are checked; if none is present,
                                    // isSucceed stays false and the window stays open without a
                                    // message.
                                    if (!EmptyUtils.isEmpty(regType) && regType == 0) {
                                        // Status 1 marks the service as invalid, and the check
                                        // stops here before any address is saved.
                                        if (status == 1) {
                                            setRegisterFailedMsgAndToast(R.string.launch_tips_verified_server_status_invalid);
                                            return;
                                        }
                                        if (!EmptyUtils.isEmpty(url) && !StringUtil.getValue(url).trim().isEmpty()) {
                                            SPUtil.setSPData("mobserver_ip", url);
                                        } else {
                                            // A blank url clears the stored server address before
                                            // the failure is reported.
                                            SPUtil.setSPData("mobserver_ip", "");
                                            setRegisterFailedMsgAndToast(R.string.launch_tips_verified_mobserver_ip_invalid);
                                            return;
                                        }
                                        if (EmptyUtils.isEmpty(expireTime) || expireTime.trim().isEmpty()) {
                                            setRegisterFailedMsgAndToast(R.string.launch_tips_verified_expire_time_invalid);
                                            return;
                                        }

                                        String expireMsTime = "";
                                        try {
                                            // Both sides are compared in milliseconds: the parsed
                                            // expiry against the server timestamp. A timestamp or
                                            // expiry that can't be turned into a number lands in
                                            // the catch block and is reported as an invalid expiry
                                            // time.
                                            long l = TimeUtils.string2Milliseconds(expireTime);
                                            expireMsTime = StringUtil.getValue(l);
                                            long serTime = Long.parseLong(expireMsTime);
                                            long mobileTime = Long.parseLong(timeStamp);

                                            //到期时间不晚于服务器返回的时间戳时视为已到期
                                            if (serTime <= mobileTime) {
                                                SPUtil.setSPData("ExpireTime", "");
                                                setRegisterFailedMsgAndToast(R.string.launch_tips_verified_expire_time_arrive);
                                                return;
                                            }

                                            // The expiry is stored as a millisecond string only
                                            // after it passes the comparison; for example, expiry
                                            // 5000 against timestamp 3000 is stored, while 3000
                                            // against 3000 counts as expired and clears
                                            // ExpireTime.
                                            SPUtil.setSPData("ExpireTime", expireMsTime);
                                            isSucceed = true;
                                        } catch (Exception e) {
                                            ExceptionUtil.pST(e);
                                            setRegisterFailedMsgAndToast(R.string.launch_tips_verified_expire_time_invalid);
                                            return;
                                        }
                                    }
                                }
                            }

                        } else {
                            // A response with no service entries shows a toast and leaves
                            // isSucceed false.
                            setRegisterFailedMsgAndToast(R.string.launch_tips_verified_server_empty);
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        // The server's description is shown when present; otherwise a generic
                        // update error text is shown.
                        if (!EmptyUtils.isEmpty(desc)) {
                            CustomToast.showShortToastSafe(MobileServerUpdatePopWindow.this.context, desc, R.layout.custom_view_custom_toast);
                        } else {
                            CustomToast.showShortToastSafe(MobileServerUpdatePopWindow.this.context, context.getResources().getString(R.string.home_pop_mobile_server_update_error), R.layout.custom_view_custom_toast);

                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isEnterCancelChange) {
                            if (tvMobileServerUpdateCancel != null) {
                                tvMobileServerUpdateCancel.setEnabled(true);
                            }
                        } else {
                            if (tvMobileServerUpdateEnter != null) {
                                tvMobileServerUpdateEnter.setEnabled(true);
                            }
                        }
                        // Runs after success or failure; the window closes only when an entry
                        // passed every check.
                        if (isSucceed) {
                            dismiss();
                        }
                    }
                });

            } else {
                CustomToast.showShortToastSafe(context, R.string.network_unusable, R.layout.custom_view_custom_toast);
            }
            });
            }).start();
        } else {
            CustomToast.showShortToastSafe(context, R.string.launch_tips_verified_sn_empty, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 检查拉卡拉设备
     */
    private void checkLaKaLaEquipment() {
        //拉卡拉设备定制商
        String deviceBrand = Build.BRAND;
        //系统型号
        String systemType = Build.MODEL;
        //手机制造商
        String manufacturers = Build.PRODUCT;
        //系统硬件执照商
        String manufacturer = Build.MANUFACTURER;

        Logger.e("拉卡拉设备定制商 ====> " + deviceBrand);
        Logger.e("拉卡拉设备系统型号 ====> " + systemType);
        Logger.e("拉卡拉设备手机制造商 ====> " + manufacturers);
        Logger.e("系统硬件执照商 ====> " + manufacturer);

        // Prefixes the serial with a fixed tag when the device brand contains a fixed marker
        // string; a missing brand leaves the serial unchanged.
        if (!EmptyUtils.isEmpty(deviceBrand)) {
            if (deviceBrand.contains("Lakala")) {
                smiSn = "lkl" + smiSn;
            }
        }

    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        }
    }

    public void setRegisterFailedMsgAndToast(int failedMsg) {
        // Resetting the flag here means onFinish keeps the window open after any reported failure.
        isSucceed = false;
        if (context != null) {
            String msg = context.getResources().getString(failedMsg);
            CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
        }
    }

    public boolean isShowing() {
        // False once the window is gone or was never built.
        return (popWindow != null && popWindow.getIsShowing());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

}
