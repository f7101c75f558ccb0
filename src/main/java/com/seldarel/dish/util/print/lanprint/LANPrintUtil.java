package com.seldarel.dish.util.print.lanprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterConnectListener;
import com.seldarel.dish.util.print.PrinterPrintListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.seldarel.dish.util.print.lanprint.LANEscCommand.ENABLE.OFF;
import static com.seldarel.dish.util.print.lanprint.LANEscCommand.ENABLE.ON;
import static com.seldarel.dish.util.print.lanprint.LANEscCommand.FONT.FONTA;

/**
 * 局域网打印机
 */
public class LANPrintUtil {
    private static LANPrintUtil lanPrintUtil = new LANPrintUtil();
    private Context context;

    private ExecutorService scheduledThreadPool = null;

    private LANPrintUtil() {
    }

    public static LANPrintUtil getInstance() {
        return lanPrintUtil;
    }

    public void initPrint(final String correspondence, final int cmd, final String generate, boolean force, Context context, final PrinterConnectListener connectListener) {
        if (connectListener != null) {
            connectListener.connectStart();
        }
        this.context = context;
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                if (force || !isOpenAlive(false)) {
                    if (isOpenAlive(false)) {
                        closeIOAndSocket();
                    }
                    initTimer(correspondence, cmd, generate, context, connectListener);
                    LANEscCommand.getInstance().openSocket(correspondence, cmd, generate, context, connectListener);
                } else {
                    if (connectListener != null) {
                        connectListener.connectSucceed();
                    }
                }
            } catch (Exception e) {
                if (connectListener != null) {
                    connectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    public void initPrintConnect(final String correspondence, final int cmd, final String generate, Context context, final PrinterConnectListener connectListener) {
        if (connectListener != null) {
            connectListener.connectStart();
        }
        this.context = context;
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                if (!isOpenAlive(correspondence, cmd, generate, connectListener)) {
                    initTimer(correspondence, cmd, generate, context, connectListener);
                    closeIOAndSocket();
                    LANEscCommand.getInstance().openSocket(correspondence, cmd, generate, context, connectListener);
                } else {
                    if (connectListener != null) {
                        connectListener.connectSucceed();
                    }
                }
            } catch (Exception e) {
                if (connectListener != null) {
                    connectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    private Timer timer;
    private TimerTask timerTask;

    private void initTimer(final String correspondence, final int cmd, final String generate, Context context, final PrinterConnectListener connectListener) {
        timerCancel();
        if (scheduledCloseThreadPool == null) {
            scheduledCloseThreadPool = Executors.newSingleThreadExecutor();
        }
        closeUpdatePeriod = SPUtil.getSPIntegerData("LANPrintRecentlyUpdateCheckPeriod");
        if (closeUpdatePeriod <= 0) {
            closeUpdatePeriod = 30;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (SPUtil.getSPBooleanData("LANPrintRecentlyUpdate")) {
                    Logger.e("当前LAN-Printer连接30s内有操作");
                    SPUtil.setSPData("LANPrintRecentlyUpdate", false);
                } else {
                    scheduledCloseThreadPool.execute(() -> {
                        try {
                            timerCancel();
                            closeIOAndSocket();
                            Logger.e("关闭当前LAN-Printer连接");
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            Logger.e("关闭当前LAN-Printer连接失败" + StringUtil.getValue(e.getMessage()));
                        }
                    });
                }
            }
        };
        timer.schedule(timerTask, closeUpdatePeriod * 1000, closeUpdatePeriod * 1000);
    }

    public boolean isOpenAlive(boolean isReset) {
        return LANEscCommand.getInstance().isOpenAlive(isReset);
    }

    public boolean isOpenAlive(final String correspondence, final int cmd, final String generate, PrinterConnectListener connectListener) {
        return LANEscCommand.getInstance().isOpenAlive(correspondence, cmd, generate, connectListener);
    }

    public boolean isSamePrinterConnect(final String correspondence, final int cmd, final String generate) {
        return LANEscCommand.getInstance().isSameConnect(correspondence, cmd, generate);
    }

    public void timerCancel() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void closeIOAndSocket() throws Exception {
        LANEscCommand.getInstance().closeIOAndSocket();
    }

    /**
     * 重连
     *
     * @param connectListener 连接 监听
     */
    public void reconnect(boolean force, PrinterConnectListener connectListener) {
        scheduledThreadPool.execute(() -> {
            try {
                LANEscCommand.getInstance().reconnect(force, connectListener);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (connectListener != null) {
                    connectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * 获取外卖厨房测试小票
     *
     * @param printer     打印机
     * @param printerPrintListener 打印 监听
     * @return 字节
     */
    public byte[] getPrintTakeOutKitchenTestTicket(Printer printer, PrinterPrintListener printerPrintListener) {
        try {
            // 判断连接是否打开
            if (LANEscCommand.getInstance().isOpenAlive(false)) {
                try {
                    byte[] bytes = LANEscCommand.getInstance().getInitializePrinter();

                    String prnName = printer.prnName; // 打印机名称
                    bytes = getTitleBytes(bytes, "" + (StringUtil.getValue(prnName).trim().isEmpty() ? "]" : "(" + StringUtil.getValue(prnName) + ")]"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + StringUtil.getValue(printer.name)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + StringUtil.getValue(printer.ipAddr)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + StringUtil.getValue(printer.portType)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                    String portType = getPortType(StringUtil.getValue(printer.portType));
                    if (!EmptyUtils.isEmpty(portType) && !portType.trim().isEmpty()) {
                        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + portType));
                        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());
                    }

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + TimeUtils.getCurTimeString()));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("!'#$&‘’()*+,-./:;<=>?|[\\]^_`{}~\"@\n0123456789\nABCDEFGHIJKLMNOPQRSTUVWXYZ\nabcdefghijklmnopqrstuvwxyz"));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                    String spData = "";
                    String testsdata = "欢迎使用示例餐饮,关注公众号获取更多资讯";
                    bytes = getQRCodeBytes(bytes, spData, testsdata, 7);
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 5));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getCutPaper());

                    if (printerPrintListener != null) {
                        printerPrintListener.printSucceed();
                    }
                    return bytes;
                } catch (Exception e) {
                    if (printerPrintListener != null) {
                        printerPrintListener.printFailed(e.getMessage());
                    }
                    handPrintException(e, false);
                }
            } else {
                if (printerPrintListener != null) {
                    printerPrintListener.printFailed("");
                }
            }
        } catch (Exception e) {
            if (printerPrintListener != null) {
                printerPrintListener.printFailed(e.getMessage());
            }
            handPrintException(e, false);
        }
        return null;
    }

    /**
     * 获取二维码字节
     *
     * @param bytes   字节
     * @param spData  二维码内容
     * @param testsdata 二维码下方文本
     * @param qrSize    二维码尺寸
     * @return 字节
     */
    public byte[] getQRCodeBytes(byte[] bytes, String spData, String testsdata, int qrSize) throws IOException {
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getLocation((byte) 1));
        ArrayList<byte[]> qrList = printQr(spData, qrSize);
        for (int i = 0; i < qrList.size(); i++) {
            bytes = addPrintBytes(bytes, qrList.get(i));
        }
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText(testsdata));
        return bytes;
    }

    /**
     * 获取标题字节
     *
     * @param bytes 字节
     * @param title 标题
     * @return 字节
     */
    public byte[] getTitleBytes(byte[] bytes, String title) throws IOException {
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getLocation((byte) 1));
        bytes = addPrintBytes(bytes, new byte[]{});
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getSelectPrintModes(FONTA, OFF, ON, ON, OFF));
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText(title));
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getInitializePrinter());
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("\n"));
        return bytes;
    }

    /**
     * 获取加粗文本字节
     *
     * @param bytes 字节
     * @param title 文本
     * @return 字节
     */
    public byte[] getBoldTextBytes(byte[] bytes, String title) throws IOException {
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getLocation((byte) 1));
        bytes = addPrintBytes(bytes, new byte[]{});
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getSelectPrintModes(FONTA, OFF, ON, ON, OFF));
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText(title));
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getInitializePrinter());
        return bytes;
    }

    /**
     * 获取加粗文本字节
     *
     * @param bytes  字节
     * @param text   文本
     * @param weight 字体样式
     * @param pos    对齐位置
     * @param wrap   是否换行
     * @return 字节
     */
    public byte[] getBoldTextBytes(byte[] bytes, String text, int weight, int pos, boolean wrap) throws IOException {
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getLocation((byte) pos));
        if (weight == 1) {
            bytes = addPrintBytes(bytes, new byte[]{});
            bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getSelectPrintModes(FONTA, OFF, ON, OFF, OFF));
        } else if (weight == 2) {
            bytes = addPrintBytes(bytes, new byte[]{});
            bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getSelectPrintModes(FONTA, OFF, OFF, ON, OFF));
        } else {
            bytes = addPrintBytes(bytes, new byte[]{});
            bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getSelectPrintModes(FONTA, OFF, ON, ON, OFF));
        }

        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText(text));
        if (wrap) {
            bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());
        }
        bytes = addPrintBytes(bytes, new byte[]{});
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getSelectPrintModes(FONTA, OFF, OFF, OFF, OFF));

        return bytes;
    }

    public static final byte[] setCodeSize = new byte[8];
    //设置二维码纠错等级（暂不选择）
    public static final byte[] setCodeLevel = {};
    //设置二维码数据
    public static byte[] setCode = new byte[8];
    //打印二维码
    public static final byte[] printCode = {};

    public static void doSetCode(String code) {
        setCode[0] = 29;
        setCode[1] = 40;
        setCode[2] = 107;
        setCode[3] = (byte) (code.length() + 3);
        setCode[4] = 0;
        setCode[5] = 49;
        setCode[6] = 80;
        setCode[7] = 48;
    }

    public static void doSetQrSize(int qrSize) {
        setCodeSize[0] = 29;
        setCodeSize[1] = 40;
        setCodeSize[2] = 107;
        setCodeSize[3] = 3;
        setCodeSize[4] = 0;
        setCodeSize[5] = 49;
        setCodeSize[6] = 67;
        setCodeSize[7] = (byte) qrSize;
    }


    public static void CopyArray(byte[] data, byte[] prdOrderLineInfo) {
        for (int i = 0; i < prdOrderLineInfo.length; i++) {
            prdOrderLineInfo[i] = data[i];
        }
    }

    public ArrayList<byte[]> printQr(String qrOrder, int qrSize) throws IOException {

        ArrayList<byte[]> myList = new ArrayList<>();

        doSetQrSize(qrSize);
        myList.add(setCodeSize);
        myList.add(setCodeLevel);
        //设置二维码数据长度
        doSetCode(qrOrder);
        myList.add(setCode);
        byte[] qrByte = (qrOrder + "\r\n\r\n").getBytes(Charset.defaultCharset());

        byte[] bytes = new byte[qrByte.length];
        CopyArray(qrByte, bytes);
        myList.add(bytes);

        myList.add(printCode);

        return myList;
    }

    private short PAPER_MAX_LENGTH = 575;
    private short PAPER_DOUBLE_STRIGULA = 25;
    private short TOTLA_TITLE_PREFIX_LENGTH = 138;
    private short CATE_TITLE_PREFIX_LENGTH = 175;
    private ExecutorService scheduledCloseThreadPool = null;
    private int closeUpdatePeriod = 30;
    private BigDecimal menuAmount = BigDecimal.ZERO;
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;


    private String getPortType(String portType) {
        if (context != null) {
            switch (portType) {
                case "1":
                    return context.getResources().getString(R.string.lan_print_port_type_parallel);
                case "2":
                    return context.getResources().getString(R.string.lan_print_port_type_serial);
                case "3":
                    return context.getResources().getString(R.string.lan_print_port_type_LPR);
                case "4":
                    return context.getResources().getString(R.string.lan_print_port_type_beiyang);
                case "5":
                    return context.getResources().getString(R.string.lan_print_port_type_TCP);
                case "6":
                    return context.getResources().getString(R.string.lan_print_port_type_jiabo);
                case "7":
                    return context.getResources().getString(R.string.USB);
            }
            return context.getResources().getString(R.string.unknown);
        }
        return "";
    }

}
