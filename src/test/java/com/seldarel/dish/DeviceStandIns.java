/*
 * Prepares a Robolectric Application so the app's device code finds its services and hardware
 * inside the test process. bind registers three intent-to-binder mappings on the shadow
 * application, adds one USB printer to the shadow UsbManager, records one installed package and
 * allows package installs. The two nested shadows work only when a test lists them in @Config.
 * ShadowRunningServices answers getRunningServices from the services Robolectric has actually
 * bound and created. ShadowUsbPermission grants any USB permission request at once and fires the
 * app's PendingIntent. bind has to run before the code under test binds services or lists USB
 * devices.
 */
package com.seldarel.dish;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.sxf.library.SxfPosAidlService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 让 app 按 intent 绑定的设备服务（V1s 打印、拉卡拉打印、随行付收单）在本进程里连到 stubs/ 的替身，并接上自助设备的
 * HPRT USB 打印机（打印机类接口；HPRTAndroidSDK 替身打印）。用 USB 时测试类需 @Config(shadows = ShadowUsbPermission.class)，
 * 查运行中的服务 (ServiceUtil.isServiceRunning) 时需 ShadowRunningServices。
 */
public final class DeviceStandIns {
    /**
     * The class has only static members and is never instantiated.
     */
    private DeviceStandIns() {
    }

    /**
     * Each registration pairs an Intent, made of an action plus a package, with the ComponentName
     * and binder that bindService hands to the app's ServiceConnection. The Intent the app builds
     * must carry the same action and package for the lookup to match. In each ComponentName the
     * action string is used as the class name.
     */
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
        // The arguments are interface id 0, alternate setting 0, class USB_CLASS_PRINTER, subclass
        // 1 and protocol 2, so a check of the interface class against USB_CLASS_PRINTER matches.
        UsbInterface printer = new UsbInterface(0, 0, "HPRT printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        // Configuration id 1 is the only configuration of the device and holds the single printer
        // interface set on the next line.
        UsbConfiguration config = new UsbConfiguration(1, "HPRT", 0xC0, 50);
        config.setInterfaces(new UsbInterface[]{printer});
        // The vendor and product ids given here are the values getVendorId and getProductId
        // return. The device has exactly one configuration, holding the printer interface.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x20D1, 0x7008, 0, 0, 0, "HPRT", "HPRT printer", "1.0",
                new UsbConfiguration[]{config}, "0", false, false, false, false, false).build(new IUsbSerialReader.Default());
        // The second argument leaves the device without permission, so the app has to request it.
        // With ShadowUsbPermission in the test config, that request is granted immediately.
        Shadows.shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        // 收单应用 com.pax.usdk 装在设备上 (CounterActivity / MemberRechargeActivity.isAppInstalled)
        android.content.pm.PackageInfo pax = new android.content.pm.PackageInfo();
        // Only packageName is filled in, which is enough for a lookup of the package by name to
        // find it.
        pax.packageName = "com.pax.usdk";
        Shadows.shadowOf(app.getPackageManager()).installPackage(pax);
        // 店里允许本 app 安装应用 (VersionUtil.install: 更新包交给系统安装器)
        Shadows.shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /** The system's list of running services, as a device gives it: the app's own services that are bound and created. */
    @Implements(ActivityManager.class)
    public static class ShadowRunningServices extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            // Reads the realBoundServices object of Robolectric's ShadowInstrumentation by
            // reflection. Its records map holds one record per binding.
            Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            // Walks the records while holding that object's monitor, which keeps out concurrent
            // changes from code that locks the same object.
            synchronized (bound) {
                for (Object record : ((Map<?, ?>) ReflectionHelpers.getField(bound, "records")).values()) {
                    // A record whose service field is null has no created service and is skipped.
                    // Once maxNum entries exist, every remaining record is skipped too; for
                    // example, maxNum 1 with three created services yields one entry.
                    if (ReflectionHelpers.getField(record, "service") == null || running.size() >= maxNum) continue;
                    ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                    info.service = ReflectionHelpers.getField(record, "component");
                    // Every entry reports the app's own package as its process and is marked
                    // started, as a service running in the app would appear.
                    info.process = RuntimeEnvironment.getApplication().getPackageName();
                    info.started = true;
                    running.add(info);
                }
            }
            return running;
        }
    }

    /** The system's USB permission dialog, answered "allow": the app's PendingIntent gets the device and the grant. */
    @Implements(UsbManager.class)
    public static class ShadowUsbPermission extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) throws PendingIntent.CanceledException {
            // The grant comes before the send, so hasPermission already returns true when the
            // app's receiver runs. The intent carries EXTRA_DEVICE and
            // EXTRA_PERMISSION_GRANTED=true with result code 0. If the PendingIntent was
            // cancelled, CanceledException propagates to the caller.
            grantPermission(device);
            pi.send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        }
    }
}
