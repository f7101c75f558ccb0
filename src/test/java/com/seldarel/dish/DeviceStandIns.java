package com.seldarel.dish;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.sxf.library.SxfPosAidlService;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import woyou.aidlservice.jiuiv5.IWoyouService;

/** 让 app 按 intent 绑定的设备服务（V1s 打印、拉卡拉打印、随行付收单）在本进程里连到 stubs/ 的替身。 */
public final class DeviceStandIns {
    private DeviceStandIns() {
    }

    public static void bind(Application app) {
        ShadowApplication shadow = Shadows.shadowOf(app);
        shadow.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IWoyouService.ACTION).setPackage(IWoyouService.PACKAGE),
                new ComponentName(IWoyouService.PACKAGE, IWoyouService.ACTION), new IWoyouService.StandIn());
        shadow.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("lkl_cloudpos_mid_service").setPackage("com.lklcloudpos.midservice"),
                new ComponentName("com.lklcloudpos.midservice", "lkl_cloudpos_mid_service"), new AidlDeviceService.StandIn());
        shadow.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.pax.usdk.service.SxfPosService").setPackage("com.pax.usdk"),
                new ComponentName("com.pax.usdk", "com.pax.usdk.service.SxfPosService"), new SxfPosAidlService.StandIn());
        // 收单应用 com.pax.usdk 装在设备上 (CounterActivity / MemberRechargeActivity.isAppInstalled)
        android.content.pm.PackageInfo pax = new android.content.pm.PackageInfo();
        pax.packageName = "com.pax.usdk";
        Shadows.shadowOf(app.getPackageManager()).installPackage(pax);
    }
}
