/*
 * Creates and caches one process-wide PdaScanService, but only while the "PdaDishOrderAdd"
 * preference is on. The implementation class is picked from the device scan type and loaded by
 * reflection. Callers are serialized on the class lock, so they share one instance. Each failure
 * path shows a toast, leaves the cache null and returns null, so the next call tries again.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.text.TextUtils;

import com.seldarel.dish.R;
import com.seldarel.dish.pda.ScanType;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.spi.pda.PdaScanService;
import com.seldarel.spi.pda.ScanConfig;

import java.util.Objects;

/**
 * Describe: 扫码枪切换类
 */
public class ScanSwitchFrag {

    /**
     * Stays null until an initialisation fully succeeds, and is set back to null after any
     * exception.
     */
    private static PdaScanService pdaScanService = null;

    public static PdaScanService initService(Context context) {
        // The lock stops two threads from both seeing null and each creating a service.
        synchronized (ScanSwitchFrag.class) {
            // 发现多线程时，实例未被创建的多次实例化问题
            if (pdaScanService == null && SPUtil.getSPBooleanData("PdaDishOrderAdd")) {
                try {
                    ScanType devScanType = deviceScanType();
                    if (devScanType == null) {
                        toastShow(context, "设备型号读取为空，无法初始化餐盘模块");
                        return null;
                    }
                    String classPath = "";
                    ScanConfig config = new ScanConfig();
                    // Only the UHF and HIGH types map to a class. HIGH also passes the saved
                    // serial port path and card type into the config, while UHF gets a default
                    // ScanConfig.
                    if (ScanType.isEqType(devScanType, ScanType.UHF)) {
                        classPath = "com.calvevia.hcpda.spi.CgpScanService";
                    } else if (Objects.equals(devScanType, ScanType.HIGH)) {
                        classPath = "com.galbelia.gphcpda.GpScanService";
                        config.setComPath(SPUtil.getSPData("PdaDishOrderComName"));
                        config.setCardType(SPUtil.getSPData("PdaDishOrderCardType"));
                    }
                    if (TextUtils.isEmpty(classPath)) {
                        toastShow(context, "设备型号匹配失败，无法初始化餐盘模块");
                        return null;
                    }
                    // The class is looked up by name at runtime, so a class that is not on the
                    // classpath throws here and ends in the catch block.
                    Class<?> clazz = Class.forName(classPath);
                    pdaScanService = (PdaScanService) clazz.newInstance();
                    pdaScanService.scanInit(context, config);
                    toastShow(context, "餐盘模块初始化成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleared so that an instance whose scanInit threw is never returned.
                    pdaScanService = null;
                    toastShow(context, "餐盘模块初始化异常");
                }
            }
            // Once cached, the service is returned even if the preference has since been switched
            // off.
            return pdaScanService;
        }
    }

    private static void toastShow(Context context, String content) {
        CustomToast.showShortToastSafe(context, content, R.layout.custom_view_custom_toast);
    }

    /**
     * 读取设备的扫码类型
     */
    public static ScanType deviceScanType() {
        return ScanType.getScanType();
    }

}
