package com.seldarel.dish.util.print.lanprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.widget.CustomToast;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class LANPrintUtil {
    private Context context;
    private ExecutorService scheduledThreadPool = null;
    private short PAPER_MAX_LENGTH = 575;
    private short PAPER_DOUBLE_STRIGULA = 25;

    /**
     * The flag is stored on the caller's thread before the job is queued. The outcome reaches the
     * listener only from the pool thread. scheduledThreadPool must be set before this is called.
     */
    public void printData(final byte[] data, final boolean bReady, final PrinterPrintListener printListener) {
        SPUtil.setSPData("LANPrintRecentlyUpdate", true);
        scheduledThreadPool.execute(() -> {
            try {
                if (data != null) {
                    if (LANEscCommand.getInstance().isOpenAlive(bReady)) {
                        LANEscCommand.getInstance().addPrintBytes(data);
                        if (printListener != null) {
                            printListener.printSucceed();
                        }
                    } else {
                        if (printListener != null) {
                            printListener.printFailed("打印机连接异常");
                        }
                    }
                } else {
                    if (printListener != null) {
                        printListener.printFailed("打印数据异常");
                    }
                }
            } catch (Exception e) {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                // bReady also acts as bSerious here, so a toast appears only when it is false.
                handPrintException(e, bReady);
            }
        });
    }

    /**
     * Prints only the last size characters, so "ABCDEF" with size 4 prints "CDEF". data must not
     * be null.
     */
    public void getLastPrintString(String data, int size) throws IOException {
        int length = data.length();
        if (length <= size) {
            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(data));
        } else {
            data = data.substring(length - size);
            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(data));
        }
    }

    /**
     * Same truncation as above, but the text bytes are appended to a new copy of command instead
     * of being printed.
     */
    public byte[] getLastPrintString(byte[] command, String data, int size) throws IOException {
        int length = data.length();
        if (length <= size) {
            command = addPrintBytes(command, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(data)));
        } else {
            data = data.substring(length - size);
            command = addPrintBytes(command, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(data)));
        }
        return command;
    }

    /**
     * 获取标题居中横向位置
     *
     * @param title    标题
     * @param rightSum 右边需保留的横向位置
     * @return 标题居中横向对应位置
     */
    private short getTitleAbsolutePos(String title, short rightSum) {
        // Centres the title in the width left after reserving rightSum. For example, with rightSum
        // 0 and a 4-character title, 575 - (4*25*4)/2 = 375, and 375/2 gives 187. A blank title
        // gives 575/2 = 287.
        int sum = PAPER_MAX_LENGTH - rightSum;
        if (!EmptyUtils.isEmpty(title) &&
                !title.trim().isEmpty()) {
            //加四倍左右边距
            sum = sum - ((title.length() * PAPER_DOUBLE_STRIGULA * 4) / 2);
            // Clamps so that a long title starts at the left edge instead of at a negative
            // position.
            if (sum < 0) {
                sum = 0;
            }
        }
        return (short) (sum / 2);
    }

    /**
     * 处理打印异常
     *
     * @param e        异常信息
     * @param bSerious 为true时不弹出提示
     */
    private void handPrintException(Exception e, boolean bSerious) {
        ExceptionUtil.pST(e);
        if (!bSerious) {
            String toastText = e.getMessage();
            // context must be set, or building this message fails.
            toastText = context.getResources().getString(R.string.lan_print_print_error) + toastText;
            CustomToast.showShortToastSafe(context, toastText, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 合并byte[]
     *
     * @param data1 前半部分
     * @param data2 后半部分
     * @return 合并后的数组
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        // Neither array may be null. The result is always a new array, and both inputs are left
        // unchanged.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    public static byte[] addPrintBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

}
