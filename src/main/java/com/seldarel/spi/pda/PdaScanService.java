/*
 * Defines the scanner contract implemented by CgpScanService: lifecycle calls, starting and
 * stopping reads, and delivery of tag codes to an EventRead. Its two fields are implicitly static
 * and final. The inventoryThreadRun flag and the main-looper Handler are therefore shared by every
 * implementation in the process.
 */
package com.seldarel.spi.pda;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public interface PdaScanService {

    AtomicBoolean inventoryThreadRun = new AtomicBoolean(false);

    /**
     * Created when the interface is initialized; posting to it runs work on the main thread
     * whatever thread the caller is on.
     */
    Handler sHandler = new Handler(Looper.getMainLooper());


    /**
     * 扫描前打开特殊任务
     *
     * @param context
     */
    void taskOpenReady(Context context);


    /**
     * 扫描初始化
     *
     * @param context
     * @return
     */
    Boolean scanInit(Context context, ScanConfig scanConfig);


    /**
     * 开始扫
     */
    Boolean startRead();

    /**
     * 扫描响应
     *
     * @param scanConfig
     * @param eventRead
     */
    void scanRead(ScanConfig scanConfig, EventRead eventRead);

    /**
     * 停止扫
     */
    Boolean stopRead();

    /**
     * 扫描销毁
     *
     * @param context
     */
    Boolean scanDestroy(Context context);

    /**
     * 获取串口
     *
     * @return
     */
    List<String> fetchComPort();


    default void setThreadRun(Boolean threadRun) {
        inventoryThreadRun.set(threadRun);
    }


    default void toastMsg(Context context, String msg) {
        // A null context or a null or empty message shows nothing; the toast is posted through
        // sHandler, so this may be called from worker threads.
        if (context != null && !TextUtils.isEmpty(msg)) {
            sHandler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }


    public interface EventRead {

        void playSound(String epc);

        void batchRead(Boolean result, String epc);

    }


}
