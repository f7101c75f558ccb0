/*
 * Builds receipt byte streams for a network ticket printer and manages the one connection they
 * travel over, working throughout through the LANEscCommand singleton. Connection work (initPrint,
 * initPrintConnect, reconnect), sending (printData) and the direct print* methods all run on one
 * single-thread executor, so they execute one at a time in submission order. The get* builders run
 * on the caller's thread instead: they grow a byte array chunk by chunk with addPrintBytes and
 * return the finished ticket, or null after reporting a failure. initPrint or initPrintConnect
 * must run first, because they create that executor and store the Context used for port-type names
 * and error toasts. An idle timer closes the socket when no printData call has set the shared
 * "LANPrintRecentlyUpdate" preference flag during a whole check period.
 */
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
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOPayWay;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.util.print.lanprint.LANEscCommand.ENABLE;
import com.seldarel.dish.util.print.lanprint.LANEscCommand.FONT;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.entity.report.HandoverPayOff;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.widget.CustomToast;

/**
 * 局域网打印机
 */
public class LANPrintUtil {
    /**
     * Created eagerly when the class loads, and the private constructor keeps getInstance the only
     * way to reach it. The executor, timer, context and running totals held below are therefore
     * shared by every caller in the process, and each init call overwrites what the previous one
     * stored.
     */
    private static LANPrintUtil lanPrintUtil = new LANPrintUtil();
    /**
     * Stored by both init methods and read by getPortType and handPrintException. It must be set
     * before any ticket builder runs: getPortType returns an empty string while it is null, and
     * handPrintException reads string resources from it whenever it shows a toast.
     */
    private Context context;

    /**
     * Single-thread executor that serializes connection setup, reconnects, sends and the direct
     * print* jobs, so a send queued after a connect only runs once that connect has finished. It
     * is created lazily, and only by the two init methods; reconnect, printData and the print*
     * methods submit to it directly, so they may only be called after one of those methods has
     * run.
     */
    private ExecutorService scheduledThreadPool = null;

    /**
     * Private so that the static instance created above stays the only one.
     */
    private LANPrintUtil() {
    }

    /**
     * Plain accessor with no lazy creation or locking; the field is already set when the class
     * loads.
     */
    public static LANPrintUtil getInstance() {
        return lanPrintUtil;
    }

    /**
     * Opens the connection described by correspondence, cmd and generate, or keeps the live one.
     * connectStart fires on the caller's thread before the job is queued, while connectSucceed or
     * connectFailed fire later on the executor thread. With force true a live socket is closed and
     * reopened; with force false a live socket is kept and only connectSucceed is reported. The
     * open path itself leaves the outcome to openSocket, which receives the listener.
     */
    public void initPrint(final String correspondence, final int cmd, final String generate, boolean force, Context context, final PrinterConnectListener connectListener) {
        if (connectListener != null) {
            connectListener.connectStart();
        }
        // Stored before the job is queued so that getPortType and handPrintException can resolve
        // string resources for every ticket built after this call, even while the connection is
        // still opening.
        this.context = context;
        // The executor is created once and reused by every later job, which is what keeps connect,
        // reconnect and send work from overlapping.
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                // Takes the open path when forced or when the current link is not alive. Example:
                // force false with a live link goes to the else branch and only reports success;
                // force true with a live link closes it first and then reopens; force false with a
                // dead link opens without closing.
                if (force || !isOpenAlive(false)) {
                    // Only a live socket is closed, so a forced reconnect over a dead link goes
                    // straight to the timer restart and the open call.
                    if (isOpenAlive(false)) {
                        closeIOAndSocket();
                    }
                    // The idle timer is restarted before opening, so the new connection gets one
                    // full check period before it can be closed for inactivity, and any timer left
                    // from the previous connection is cancelled first.
                    initTimer(correspondence, cmd, generate, context, connectListener);
                    // No success callback follows this call: openSocket is handed the listener and
                    // reports the outcome itself.
                    LANEscCommand.getInstance().openSocket(correspondence, cmd, generate, context, connectListener);
                } else {
                    if (connectListener != null) {
                        connectListener.connectSucceed();
                    }
                }
            } catch (Exception e) {
                // Exceptions from the liveness check, the close or the open reach the caller only
                // through this callback; nothing is rethrown, and the caller has already returned
                // by the time the job runs.
                if (connectListener != null) {
                    connectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Variant of initPrint that has no force flag and decides through the parameter-aware
     * isOpenAlive overload, which is given the target connection values and the listener. When
     * that check reports no usable link, the timer is restarted, whatever link exists is closed
     * and a new one is opened; otherwise connectSucceed is reported. Callback threads match
     * initPrint: connectStart on the caller, the rest on the executor.
     */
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
                // Whether an existing link counts as usable for these particular connection values
                // is decided inside LANEscCommand, which also receives the listener here.
                if (!isOpenAlive(correspondence, cmd, generate, connectListener)) {
                    // Timer restart first: it cancels the previous timer and task before the old
                    // socket is closed and the new one is opened, so only the new timer remains
                    // scheduled from this object.
                    initTimer(correspondence, cmd, generate, context, connectListener);
                    // Unlike initPrint, which closes only when the link is alive, this path calls
                    // close before every open, whatever the current state.
                    closeIOAndSocket();
                    LANEscCommand.getInstance().openSocket(correspondence, cmd, generate, context, connectListener);
                } else {
                    if (connectListener != null) {
                        connectListener.connectSucceed();
                    }
                }
            } catch (Exception e) {
                // As in initPrint, failures surface only through the listener and are not printed
                // or toasted.
                if (connectListener != null) {
                    connectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Timer and task of the idle-close check. initTimer replaces both after cancelling the old
     * pair and timerCancel cancels and nulls them, so at most one check is scheduled from this
     * object at any time.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Starts the idle-close check. The period comes from the integer preference
     * LANPrintRecentlyUpdateCheckPeriod in seconds, with 30 used when it is zero or negative. Each
     * tick either consumes the activity flag that printData sets or, when no send set it since the
     * previous tick, cancels the timer and closes the socket on a separate single-thread executor.
     */
    private void initTimer(final String correspondence, final int cmd, final String generate, Context context, final PrinterConnectListener connectListener) {
        // Cancels any running check first, so repeated init calls never leave two timers that
        // could each close the socket.
        timerCancel();
        // Closing runs on its own executor rather than on scheduledThreadPool, so a close is not
        // queued behind connect or send jobs waiting there; that executor is created once and
        // reused.
        if (scheduledCloseThreadPool == null) {
            scheduledCloseThreadPool = Executors.newSingleThreadExecutor();
        }
        // Read again on every restart, so a changed preference takes effect at the next init call.
        // Example: a stored 45 gives checks at 45 s, 90 s and so on; a stored 0 or negative value
        // falls back to 30 s.
        closeUpdatePeriod = SPUtil.getSPIntegerData("LANPrintRecentlyUpdateCheckPeriod");
        if (closeUpdatePeriod <= 0) {
            closeUpdatePeriod = 30;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // printData sets this flag to true before queueing each send; the tick clears it,
                // so the connection stays open as long as at least one send arrives in every
                // period. Example with 30 s: a send at 10 s sets the flag, the 30 s tick clears
                // it, and with no further send the 60 s tick closes the socket. An idle connection
                // therefore closes between one and two periods after its last send.
                if (SPUtil.getSPBooleanData("LANPrintRecentlyUpdate")) {
                    Logger.e("当前LAN-Printer连接30s内有操作");
                    SPUtil.setSPData("LANPrintRecentlyUpdate", false);
                } else {
                    // Cancels the timer from inside its own task, which stops further ticks, and
                    // then closes the socket. Failures are printed and logged only; there is no
                    // listener here to notify.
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
        // Both the first delay and the repeat interval are the period converted to milliseconds,
        // e.g. 30 becomes 30000, so the first check runs one full period after the connection is
        // opened.
        timer.schedule(timerTask, closeUpdatePeriod * 1000, closeUpdatePeriod * 1000);
    }

    /**
     * Delegates to LANEscCommand and passes isReset through unchanged; the ticket builders call
     * LANEscCommand directly with their own check flag instead of going through this method.
     */
    public boolean isOpenAlive(boolean isReset) {
        return LANEscCommand.getInstance().isOpenAlive(isReset);
    }

    /**
     * Parameter-aware overload used by initPrintConnect; it forwards the connection values and the
     * listener unchanged.
     */
    public boolean isOpenAlive(final String correspondence, final int cmd, final String generate, PrinterConnectListener connectListener) {
        return LANEscCommand.getInstance().isOpenAlive(correspondence, cmd, generate, connectListener);
    }

    /**
     * Only asks LANEscCommand whether the current link matches these connection values; it opens,
     * closes and schedules nothing.
     */
    public boolean isSamePrinterConnect(final String correspondence, final int cmd, final String generate) {
        return LANEscCommand.getInstance().isSameConnect(correspondence, cmd, generate);
    }

    /**
     * Cancels the idle-close task and timer and clears both references. A second call does nothing
     * because both fields are already null, and the idle task calls it on itself before closing.
     */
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

    /**
     * Closes through LANEscCommand and lets any exception propagate; initPrint, initPrintConnect
     * and the idle task all wrap it in their own try blocks.
     */
    public void closeIOAndSocket() throws Exception {
        LANEscCommand.getInstance().closeIOAndSocket();
    }

    /**
     * 重连
     *
     * @param connectListener 连接 监听
     */
    public void reconnect(boolean force, PrinterConnectListener connectListener) {
        // Queued on the shared executor, so a reconnect waits for any connect or print job already
        // queued and requires an earlier init call to have created the executor. force and the
        // listener go to LANEscCommand unchanged; exceptions are printed and also reported as
        // connectFailed.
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
        // Builds the printer test page: a title around the printer name, the name, address and raw
        // port-type code, a readable port type, the current time, a character sample, a QR block
        // with a fixed label and a paper cut. Only bytes are produced here; sending is a separate
        // step such as printData, yet printSucceed fires as soon as building succeeds. A dead link
        // gives printFailed with an empty message and a null result.
        try {
            // 判断连接是否打开
            if (LANEscCommand.getInstance().isOpenAlive(false)) {
                try {
                    // Every ticket begins with the initialize-printer chunk and grows by
                    // concatenation; each addPrintBytes call returns a new, longer array, which is
                    // why every step reassigns the result.
                    byte[] bytes = LANEscCommand.getInstance().getInitializePrinter();

                    String prnName = printer.prnName; // 打印机名称
                    // The title text is just ']' when prnName is blank, otherwise the name in
                    // parentheses followed by ']'; e.g. prnName 'Bar' gives '(Bar)]'.
                    // getTitleBytes prints it emphasized on its own line.
                    bytes = getTitleBytes(bytes, "" + (StringUtil.getValue(prnName).trim().isEmpty() ? "]" : "(" + StringUtil.getValue(prnName) + ")]"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + StringUtil.getValue(printer.name)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                    // Address and port-type code each get their own line through a separate
                    // line-feed chunk.
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + StringUtil.getValue(printer.ipAddr)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + StringUtil.getValue(printer.portType)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                    // getPortType returns an empty string when no Context has been stored, and the
                    // check below then leaves the readable port-type line out; a code outside 1–7
                    // prints the 'unknown' resource text instead.
                    String portType = getPortType(StringUtil.getValue(printer.portType));
                    if (!EmptyUtils.isEmpty(portType) && !portType.trim().isEmpty()) {
                        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + portType));
                        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());
                    }

                    // Current time as formatted by TimeUtils.getCurTimeString, printed on the same
                    // line that the dashed separator then closes.
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("" + TimeUtils.getCurTimeString()));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));

                    // Punctuation, digits and both letter cases; the embedded newline characters
                    // split the sample into four printed lines.
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("!'#$&‘’()*+,-./:;<=>?|[\\]^_`{}~\"@\n0123456789\nABCDEFGHIJKLMNOPQRSTUVWXYZ\nabcdefghijklmnopqrstuvwxyz"));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                    String spData = "";
                    String testsdata = "欢迎使用示例餐饮,关注公众号获取更多资讯";
                    // The QR data here is the empty string and the fixed sentence is printed
                    // beneath it as the label; size 7 is written into the shared size header by
                    // doSetQrSize.
                    bytes = getQRCodeBytes(bytes, spData, testsdata, 7);
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 5));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getCutPaper());

                    // Success means the bytes were built; whether they reach the printer depends
                    // on the later send.
                    if (printerPrintListener != null) {
                        printerPrintListener.printSucceed();
                    }
                    return bytes;
                } catch (Exception e) {
                    // This inner catch covers errors while building; the outer catch below covers
                    // anything thrown by the liveness check itself. Both pass false to
                    // handPrintException, so every failure on this page also shows a toast.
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
        // Reached after every failure path, so callers must treat null as nothing to send.
        return null;
    }

    /**
     * 获取二维码字节
     *
     * @param bytes   字节
     * @param spData  二维码内容
     * @param qrLabel 二维码下方文本
     * @param qrSize    二维码尺寸
     * @return 字节
     */
    public byte[] getQRCodeBytes(byte[] bytes, String spData, String qrLabel, int qrSize) throws IOException {
        // Appends alignment value 1, then every chunk from printQr in list order, then the label
        // as plain text. No line feed follows the label; callers add their own feed or cut after
        // it.
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getLocation((byte) 1));
        ArrayList<byte[]> qrList = printQr(spData, qrSize);
        for (int i = 0; i < qrList.size(); i++) {
            bytes = addPrintBytes(bytes, qrList.get(i));
        }
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText(qrLabel));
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
        // Title recipe: alignment 1, the emphasized mode (FONTA with the third and fourth flags
        // on), the text and a line feed, then the initialize chunk, another line feed and a
        // newline character. Because the initialize chunk comes right after the text, content that
        // follows a title is printed after a fresh initialize rather than in the title's mode, and
        // the builders add no explicit mode-off after titles.
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getLocation((byte) 1));
        // Zero-length array; appending it leaves the buffer content unchanged.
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
        // Same emphasized line as getTitleBytes but it stops right after the initialize chunk,
        // with no extra line feed or newline, so the following text comes directly on the next
        // line.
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
        // Unlike the two-argument version, this leaves the line under the caller's control:
        // alignment is the given pos, the mode depends on weight, a line feed is added only when
        // wrap is true, and the mode is set back to all OFF instead of initializing. weight 1
        // turns on only the third mode flag, 2 only the fourth, any other value both; callers
        // mostly pass 3. With wrap false a caller can print a bold hall name and then move along
        // the same line to the table name.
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
        // Resets only the mode flags; alignment chosen above is not reset here, unlike the
        // initialize chunk that ends the two-argument version.
        bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getSelectPrintModes(FONTA, OFF, OFF, OFF, OFF));

        return bytes;
    }

    /**
     * Eight-byte size header rewritten in place by doSetQrSize. printQr adds this same array
     * object to every list it returns, so its content always reflects the most recent call, and a
     * list must be consumed before printQr runs again.
     */
    public static final byte[] setCodeSize = new byte[8];
    //设置二维码纠错等级（暂不选择）
    public static final byte[] setCodeLevel = {};
    //设置二维码数据
    public static byte[] setCode = new byte[8];
    //打印二维码
    public static final byte[] printCode = {29, 40, 107, 3, 0, 49, 81, 48};

    /**
     * Fills the shared eight-byte data header; only index 3 depends on the input, set to the
     * character count of code plus 3 and cast to byte. Example: 'abc' gives 6. The cast keeps only
     * the low 8 bits, so a 253-character code gives 256, which becomes 0.
     */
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

    /**
     * Fills the shared size header; index 7 carries qrSize cast to byte and the other seven bytes
     * are fixed. Every caller in this class passes 7.
     */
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


    /**
     * Copies the first prdOrderLineInfo.length bytes of data into prdOrderLineInfo; data must be
     * at least that long or an ArrayIndexOutOfBoundsException is thrown. printQr passes two arrays
     * of equal length.
     */
    public static void CopyArray(byte[] data, byte[] prdOrderLineInfo) {
        for (int i = 0; i < prdOrderLineInfo.length; i++) {
            prdOrderLineInfo[i] = data[i];
        }
    }

    /**
     * Returns the QR chunks in sending order: size header, the empty level array, data header, the
     * data bytes and the fixed print chunk. Both headers are the shared static arrays, so
     * getQRCodeBytes copies them into its buffer immediately, before any later call can overwrite
     * them.
     */
    public ArrayList<byte[]> printQr(String qrOrder, int qrSize) throws IOException {

        ArrayList<byte[]> myList = new ArrayList<>();

        // Size first: doSetQrSize rewrites the shared header that is added to the list on the next
        // line.
        doSetQrSize(qrSize);
        myList.add(setCodeSize);
        myList.add(setCodeLevel);
        //设置二维码数据长度
        doSetCode(qrOrder);
        myList.add(setCode);
        // The data is qrOrder with two CR LF pairs appended, encoded with the platform default
        // charset; for ASCII text such as 'ab' that makes 6 bytes.
        byte[] qrByte = (qrOrder + "\r\n\r\n").getBytes(Charset.defaultCharset());

        // Copied into a fresh array of the same length before it is added, so the list holds its
        // own copy of the encoded data.
        byte[] bytes = new byte[qrByte.length];
        CopyArray(qrByte, bytes);
        myList.add(bytes);

        // The fixed print chunk goes last, after size, level and data have been sent.
        myList.add(printCode);

        return myList;
    }

    /**
     * Layout constants read only by getTitleAbsolutePos: the paper width value from which
     * centering starts and the per-character unit it multiplies.
     */
    private short PAPER_MAX_LENGTH = 575;
    private short PAPER_DOUBLE_STRIGULA = 25;
    /**
     * Right-side reserves passed to getTitleAbsolutePos by the two direct title printers: 138 for
     * the self-service total ticket and 175 for the self-service category ticket.
     */
    private short TOTLA_TITLE_PREFIX_LENGTH = 138;
    private short CATE_TITLE_PREFIX_LENGTH = 175;
    /**
     * Created once by initTimer and reused afterwards; it only runs the idle-close jobs.
     */
    private ExecutorService scheduledCloseThreadPool = null;
    /**
     * Current idle-check period in seconds, reassigned from the preference on every initTimer
     * call.
     */
    private int closeUpdatePeriod = 30;
    /**
     * Running totals used only by getPrintTakeOutKitchenCashierBill: all items, '%'-marked items
     * and unmarked items. They are instance fields reset at the start of each item loop, so after
     * a build they hold the figures of the most recent cashier bill.
     */
    private BigDecimal menuAmount = BigDecimal.ZERO;
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;


    /**
     * Maps port-type code '1' to '7' to a localized name from string resources, and any other code
     * to the 'unknown' resource; e.g. '5' gives the TCP name. With no Context stored yet it
     * returns an empty string, which makes the test page skip the line. Switching on a null String
     * would throw NullPointerException.
     */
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
    // ---- 原 LANPrintUtil.2.java ----

    /*****
     * 打印外卖厨房退菜单
     * @param order 单信息
     * @param printer 打印信息
     */
    public byte[] getPrintTakeOutKitchenRefundBill(TOOrder order, Printer printer, boolean mNeedGap, PrinterPrintListener printerPrintListener) {
        // Builds the takeout kitchen refund ticket for one order: title with the printer name,
        // headline with sequence number and channel, order id, delivery fee and mode, time,
        // optional customer fields, optional total note, people count with pay-out time, the staff
        // line and a cut. mNeedGap serves both as the liveness-check flag and as
        // handPrintException's flag, so with it true failures reach only the listener. A null
        // order and a dead link each give their own printFailed message and null, without a toast.
        try {
            if (order != null) {
                if (LANEscCommand.getInstance().isOpenAlive(mNeedGap)) {
                    try {
                        byte[] result =  LANEscCommand.getInstance().getInitializePrinter();
                        //打印机名称
                        String menuName = printer.prnName;
                        // A blank prnName falls back to the printer's name field for the title.
                        if (menuName.trim().isEmpty()) {
                            menuName = printer.name;
                        }
                        // getTitleBytes / getBoldTextBytes return the given bytes with the text appended
                        result = getTitleBytes(result,"[\u5916\u5356\u9000\u5355]"+menuName);
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\n"));
                        // Headline made of '===#', the daily sequence number, three spaces, the
                        // channel label and '==='; e.g. daysn 12 with islive '0' shows 12 followed
                        // by the cashier-order label. It uses the two-argument bold style, which
                        // ends with the initialize chunk.
                        result = getBoldTextBytes(result, "===#" + StringUtil.getValue(order.daysn) + "   " + getOrderChannel(StringUtil.getValue(order.islive)) + "===");
                        // Second line repeats the channel in brackets followed by '#' and the
                        // sequence number, e.g. '[label]#12'.
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("[" + getOrderChannel(StringUtil.getValue(order.islive)) + "]" + "#" + StringUtil.getValue(order.daysn)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        //订单号
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u8ba2\u5355\u53f7:" + StringUtil.getValue(order.orderId)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());

                        // Delivery fee printed as stored, without decimal formatting.
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u914d\u9001\u8d39:" + StringUtil.getValue(order.deliverFee)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        //配送方式
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u914d \u9001:" + (StringUtil.isStringZero(StringUtil.getValue(order.wmget)) ? "\u95e8\u5e97\u914d\u9001" : "\u95e8\u5e97\u81ea\u63d0")));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        //预定时间
                        String realTime = StringUtil.getValue(order.delayTime);
                        // A blank delayTime is replaced by a fixed escaped text, so the time line
                        // is never empty.
                        if (realTime.trim().isEmpty()) {
                            realTime = "\u7acb\u5373\u9001\u8fbe";
                        }
                        // Printed with weight 3 and a line feed, so the time stands out in
                        // emphasis and the next field starts on a new line.
                        result = getBoldTextBytes(result,(StringUtil.isStringZero(StringUtil.getValue(order.wmget)) ? "\u9884\u5b9a\u65f6\u95f4:" : "\u5230\u5e97\u65f6\u95f4") + realTime,3, 0,true);
                        //姓名
                        if (!StringUtil.getValue(order.wmname).trim().isEmpty()) {
                            // Name, phone and address lines each print only when non-blank, so the
                            // ticket gets shorter for orders that lack them.
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u59d3\u540d:" + StringUtil.getValue(order.wmname)));
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        }
                        //电话
                        if (!StringUtil.getValue(order.phone).trim().isEmpty()) {
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u7535\u8bdd:" + StringUtil.getValue(order.phone)));
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        }
                        //地址
                        if (!StringUtil.getValue(order.addr).trim().isEmpty()) {
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText("\u5730\u5740:" + StringUtil.getValue(order.addr)));
                            result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        }
                        //总注
                        if (!EmptyUtils.isEmpty(order.odbaObgd) && !order.odbaObgd.trim().isEmpty()) {
                            // The order's total note prints only when the printer's prnMemo is
                            // set; the isEmpty check runs first, so a null prnMemo is treated like
                            // false before unboxing.
                            if (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                                //总注
                                result = getBoldTextBytes(
                                        result, StringUtil.getValue("\u603b\u6ce8:") + StringUtil.getValue(order.odbaObgd),3, 0,true);
                            }
                        }
                        //分割线
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                        //人数
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText(
                                "\u4eba\u6570:" + StringUtil.getValueDefaultAcross(order.peopleNum)));
                        // A relative move of 20 after the people count places the pay-out time on
                        // the same line.
                        result = addPrintBytes(result, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText(
                                StringUtil.getValue(order.payOutTime)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        String waiter = "";
                        // palmId fills both staff fields below; a blank or missing value leaves
                        // both labels empty.
                        if (!EmptyUtils.isEmpty(StringUtil.getValue(order.palmId)) && !StringUtil.getValue(order.palmId).trim().isEmpty()) {
                            waiter = StringUtil.getValue(order.palmId);
                        }
                        //收银员
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText(
                                "\u6536\u94f6\u5458:" + StringUtil.getValue(waiter)));
                        //点菜员
                        result = addPrintBytes(result, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                        // A relative move of 40 places the second staff label on the same line as
                        // the first.
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintText(
                                "\u70b9\u83dc\u5458:" + StringUtil.getValue(waiter)));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndLineFeed());
                        //结束分割线
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));

                        // Six line feeds and then the cut close the ticket; printSucceed below
                        // reports that the bytes were built, not that they were printed.
                        result = addPrintBytes(result, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 6));
                        result = addPrintBytes(result, LANEscCommand.getInstance().getCutPaper());
                        if (printerPrintListener!=null) printerPrintListener.printSucceed();
                        return result;
                    } catch (Exception e) {
                        if (printerPrintListener!=null) printerPrintListener.printFailed(e.getMessage());
                        // Build errors are printed and, when mNeedGap is false, also shown as a
                        // toast.
                        handPrintException(e, mNeedGap);
                        return null;
                    }
                }else {
                    // Dead link: the failure is reported without calling handPrintException, so no
                    // toast appears whatever mNeedGap is.
                    if (printerPrintListener!=null) printerPrintListener.printFailed("\u6253\u5370\u673a\u8fde\u63a5\u5f02\u5e38");
                    return null;
                }
            }else {
                // A null order is reported the same way, also without a toast.
                if (printerPrintListener!=null) printerPrintListener.printFailed("\u603b\u5355\u6253\u5370\u6570\u636e\u5f02\u5e38");
                return null;
            }
        }catch (Exception e){
            if (printerPrintListener!=null) printerPrintListener.printFailed(e.getMessage());
            // Covers exceptions thrown by the liveness check itself; the method then falls through
            // to the final null.
            handPrintException(e, mNeedGap);
        }
        return null;
    }
    // ---- 原 LANPrintUtil.3.java ----


    //外卖厨房(厨房)小票---start
    //外卖厨房小票
    public byte[] getPrintTakeOutKitchenCashierBill(TOOrder ordersDBBean,
                                                    Printer mPrintListDBBean,
                                                    boolean isActivePrint,
                                                    boolean isCheckPrinterState,
                                                    String daysn,
                                                    PrinterPrintListener printListener,
                                                    boolean isPrintSafetyCard) {
        // Builds the takeout checkout ticket: header, hall and table, delivery and customer
        // fields, an item table filtered by batch and by printer, meal totals split by the '%'
        // mark, discount, order total, a settlement section when paid and not actively printed,
        // the shop QR code from preferences and an optional safety card. isCheckPrinterState
        // drives both the liveness check and the toast suppression in handPrintException.
        try {
            //判断总单数据是否为空
            if (ordersDBBean != null) {
                //判断打印机是否正常
                if (LANEscCommand.getInstance().isOpenAlive(isCheckPrinterState)) {
                    // Inner try: a failure while building is reported through printListener and
                    // handPrintException and returns null at once.
                    try {
                        // 初始化打印机
                        byte[] printBytes = LANEscCommand.getInstance().getInitializePrinter();
                        //打印机id
                        int prnInterestIndex = mPrintListDBBean.id;
                        //打印机名称
                        String prnName = mPrintListDBBean.prnName;
                        //打印机名称为空时使用name
                        if (prnName.trim().isEmpty()) {
                            // A blank prnName falls back to the printer's name for the title.
                            prnName = mPrintListDBBean.name;
                        }
                        //是否结算
                        boolean isPayOff = false;
                        // Paid only when isPayoff is the text '1' ignoring case; blank, null or
                        // any other value counts as unpaid. The title then follows from it: unpaid
                        // gives '[消费单]' (consumption bill), paid gives '[结账单]' (checkout bill), or
                        // '[结账单(已退单)]' (refunded) when orderStatus is '7'. The paid state also
                        // gates the settlement section near the end.
                        if (!EmptyUtils.isEmpty(ordersDBBean) && !EmptyUtils.isEmpty(ordersDBBean.isPayoff)
                                && !StringUtil.getValue(ordersDBBean.isPayoff).trim().isEmpty()
                                && StringUtil.getValue(ordersDBBean.isPayoff).equalsIgnoreCase("1")) {
                            isPayOff = true;
                        }
                        //结算单标题
                        //订单状态7为退单
                        String takeOutCashierBillTitle = StringUtil.getValue(ordersDBBean.orderStatus).equalsIgnoreCase("7") ? "[结账单(已退单)]" : "[结账单]";//状态
                        //消费单 (结账单)
                        byte[] takePrintBytes = getBoldTextBytes(getTitleBytes(printBytes, (!isPayOff ? "[消费单]" : takeOutCashierBillTitle) + prnName),//结账单（消费单）
                                "===#" + StringUtil.getValue(ordersDBBean.daysn) + "   " + getOrderChannel(StringUtil.getValue(ordersDBBean.islive)) + "===");//===#125     weixin===
                        //外卖单
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("[" + getOrderChannel(StringUtil.getValue(ordersDBBean.islive)) + "]#" + StringUtil.getValue(ordersDBBean.daysn)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        // 订单号
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("订单号:" + StringUtil.getValue(ordersDBBean.orderId)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行

                        //外卖厨房(厨房)小票
                        //厅房信息
                        //厅房名称
                        if (!StringUtil.getValue(ordersDBBean.hallName).trim().isEmpty()) {
                            //厅名
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("厅 名:"));
                            //是否打印台名
                            boolean isPrintTableName = StringUtil.getValue(ordersDBBean.tableName).trim().isEmpty() ? false : true;
                            //厅名加粗，无台名时换行
                            takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue(ordersDBBean.hallName), 3, 0, !isPrintTableName);
                            //台号不为空时，直接打印在厅名上
                            if (isPrintTableName) {
                                //台名
                                takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                                //台名
                                takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("台 名:"));
                                //台号
                                takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue(ordersDBBean.tableName), 3, 0, true);
                            }
                        }
                        //厅房信息
                        //配送费
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("配送费:" + StringUtil.getValue(ordersDBBean.deliverFee)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        //配送方式
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(ordersDBBean.wmget)) ? "门店配送" : "门店自提")));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        //预定/到店时间
                        String delayTime = StringUtil.getValue(ordersDBBean.delayTime);
                        // A blank delayTime becomes '立即送达' (deliver immediately), so the time line
                        // is never empty.
                        if (delayTime.trim().isEmpty()) {
                            delayTime = "立即送达";
                        }
                        // The label depends on wmget: a zero value gives the booking-time label,
                        // anything else the arrival-time label without a colon. Both print in
                        // emphasis on a line of their own.
                        takePrintBytes = getBoldTextBytes(takePrintBytes, (StringUtil.isStringZero(StringUtil.getValue(ordersDBBean.wmget)) ? "预定时间:" : "到店时间") + delayTime, 3, 0, true);
                        //姓名
                        if (!StringUtil.getValue(ordersDBBean.wmname).trim().isEmpty()) {
                            // Customer name, phone and address each print only when non-blank.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("姓名:" + StringUtil.getValue(ordersDBBean.wmname)));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        }
                        //电话
                        if (!StringUtil.getValue(ordersDBBean.phone).trim().isEmpty()) {
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("电话:" + StringUtil.getValue(ordersDBBean.phone)));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        }
                        //地址
                        if (!StringUtil.getValue(ordersDBBean.addr).trim().isEmpty()) {
                            // The address may be long; it is passed as one text chunk, so any
                            // wrapping is left to the printer.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("地址:" + StringUtil.getValue(ordersDBBean.addr)));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        }
                        //总注
                        if (!EmptyUtils.isEmpty(ordersDBBean.odbaObgd) && !ordersDBBean.odbaObgd.trim().isEmpty()) {
                            //是否打印总注备注
                            if (!EmptyUtils.isEmpty(mPrintListDBBean.prnMemo) && mPrintListDBBean.prnMemo) {
                                //总注
                                takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue("总注:") + StringUtil.getValue(ordersDBBean.odbaObgd), 3, 0, true);
                            }
                        }
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));//换行
                        //人数
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValueDefaultAcross(ordersDBBean.peopleNum)));
                        //位置
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                        //时间
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.payOutTime)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        //收银员
                        String palmId = "";
                        // palmId is printed as both cashier and order taker; a blank or missing
                        // value leaves both labels empty.
                        if (!EmptyUtils.isEmpty(StringUtil.getValue(ordersDBBean.palmId)) && !StringUtil.getValue(ordersDBBean.palmId).trim().isEmpty()) {
                            palmId = StringUtil.getValue(ordersDBBean.palmId);
                        }
                        // A relative move of 40 after this label puts the order-taker label on the
                        // same line.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("收银员:" + StringUtil.getValue(palmId)));
                        //收银员和点菜员打印在同一行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                        //点菜员
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(palmId)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));//换行
                        //菜名-位置-数量-单价-金额
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("菜名"));
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                        // Column headers at absolute positions 200, 300 and 420; each item row
                        // below moves to the same three positions, so quantity, price and amount
                        // line up under their headings.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("份数"));
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("单价"));
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("金额"));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        //菜品消费
                        menuAmount = BigDecimal.ZERO;
                        //标示%号类费用
                        dsPerMealAmount = BigDecimal.ZERO;
                        //非标示%号类费用
                        dsNotPerMealAmount = BigDecimal.ZERO;
                        //遍历菜品消费
                        if (!EmptyUtils.isEmpty(ordersDBBean) && !EmptyUtils.isEmpty(ordersDBBean.info)) {
                            // Each item passes three filters in turn: the addNum batch, the
                            // printer match and a non-zero quantity. Only items passing all three
                            // are printed and counted in the totals.
                            for (TOMenu menuInfo : ordersDBBean.info) {
                                //打印checkbox 选中菜品，提交值不为空，且当前菜品分单值！=选中菜品分单号，跳过循环
                                if (StringUtil.isStringNotZero(daysn) && !StringUtil.getValue(daysn).equals(StringUtil.getValue(menuInfo.addNum))) {
                                    // With a non-zero daysn only items whose addNum equals it are
                                    // printed; an empty or zero daysn prints every batch. Example:
                                    // daysn '2' skips items with addNum '1'.
                                    continue;
                                }
                                //打印数量
                                String num = menuInfo.num;
                                //过滤其它打印机菜品
                                boolean isPrint = false;
                                // An item without a printer list is printed by every printer.
                                if (EmptyUtils.isEmpty(menuInfo.prId)) {
                                    isPrint = true;
                                }
                                // A printer with id 0 prints every item, whatever its list says.
                                if (prnInterestIndex == 0) {
                                    isPrint = true;
                                }
                                if (!isPrint) {
                                    // Linear search for this printer's id; e.g. prId {3, 5}
                                    // matches printer 5 but not printer 4.
                                    for (int i = 0; i < menuInfo.prId.length; i++) {
                                        if (menuInfo.prId[i] == prnInterestIndex) {
                                            isPrint = true;
                                            break;
                                        }
                                    }
                                }
                                // Items for other printers are skipped entirely and add nothing to
                                // the totals.
                                if (isPrint) {
                                    // Quantity must be present and non-zero; items with quantity
                                    // '0' are left out of both the table and the totals.
                                    if (!EmptyUtils.isEmpty(menuInfo) && !EmptyUtils.isEmpty(num) && StringUtil.isStringNotZero(num)) {
                                        //菜名处理---start
                                        //无折扣或折扣为1时标示%号，否则不标示
                                        String codeStr = "%";
                                        // '%' marks items with no discount or a discount equal to
                                        // 1; the comparison uses compareTo, so '1.00' counts as 1.
                                        // Example: '0.8' clears the mark and puts the item's
                                        // amount in the unmarked total.
                                        if (!EmptyUtils.isEmpty(menuInfo.discount)) {
                                            if (!menuInfo.discount.trim().isEmpty()) {
                                                if (StringUtil.getDecimalValue(menuInfo.discount.trim()).compareTo(BigDecimal.ONE) != 0) {
                                                    codeStr = "";
                                                }
                                            }
                                        }
                                        //菜名打印(对菜名进行处理)
                                        String menuName = codeStr + StringUtil.getValue(menuInfo.name);
                                        //计算字符长度
                                        int menuNameLength = menuName.length();
                                        //判断是否加粗显示菜名
                                        boolean isBoldMenuName = SPUtil.getSPBooleanData("LANMenuNameBold");
                                        //9个
                                        int menuNameLengthStandard = 9;
                                        // The name-length limit drops from 9 to 5 characters when
                                        // the LANMenuNameBold preference is set.
                                        if (isBoldMenuName) {
                                            //加粗，显示5个字符长度
                                            menuNameLengthStandard = 5;
                                        }
                                        //大于标准，单独一行打印
                                        if (menuNameLength > menuNameLengthStandard) {
                                            // The measured length includes the '%' prefix although
                                            // the printed name does not; e.g. an undiscounted
                                            // 9-character name measures 10 and, without the bold
                                            // preference, goes on its own line. Long names print
                                            // on their own line so the columns that follow start
                                            // on a fresh line.
                                            if (isBoldMenuName) {//是否粗体显示菜名
                                                //菜名
                                                takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue(menuInfo.name), 3, 0, true);
                                            } else {
                                                //菜名
                                                takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(menuInfo.name)));
                                            }
                                        } else if (isBoldMenuName) {//判断菜名是否加粗
                                            //菜名
                                            takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue(menuInfo.name), 3, 0, false);
                                        } else {
                                            //菜名
                                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuInfo.name)));
                                        }
                                        //数量
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                                        // Quantity printed as number, '*' and unit; e.g. '2' and
                                        // 'bowl' give '2*bowl'.
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(num) + "*" + StringUtil.getValue(menuInfo.unit)));
                                        //单价
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                                        // Unit price is printed as stored on the item, without
                                        // formatting.
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuInfo.price)));
                                        //金额
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                                        // The line amount printed here is the same value added to
                                        // the totals below.
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuInfo.amount)));
                                        // A non-blank item remark is printed on the next line
                                        // after the amount, before the row's closing feed.
                                        if (!EmptyUtils.isEmpty(menuInfo.describe) && !menuInfo.describe.trim().isEmpty()) {
                                            //换行
                                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuInfo.describe)));//菜品备注
                                        }
                                        //换行
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                                        //累计菜品消费合计
                                        menuAmount = menuAmount.add(StringUtil.getDecimalValue((StringUtil.getValue(menuInfo.amount))));
                                        //累计打印费用
                                        if (codeStr.trim().isEmpty()) {
                                            //非标示%号类费用
                                            dsNotPerMealAmount = dsNotPerMealAmount.add(StringUtil.getDecimalValue((StringUtil.getValue(menuInfo.amount))));
                                        } else {
                                            //标示%号类费用
                                            dsPerMealAmount = dsPerMealAmount.add(StringUtil.getDecimalValue((StringUtil.getValue(menuInfo.amount))));
                                        }
                                    }
                                }
                            }
                        }
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                        //菜品消费
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("1.餐费:"));
                        // '1.餐费' shows menuAmount, the sum of the amounts of every printed item,
                        // e.g. 12.5 + 8 = 20.5. The two lines after it split that sum by the '%'
                        // mark; each item is added to exactly one of them, so marked plus unmarked
                        // equals menuAmount.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 380));
                        // Emphasis is switched on only for the amount and back to all OFF right
                        // after it.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(menuAmount)));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 50));
                        //非标示%号类费用
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("非标示类费用:"));
                        // Total of unmarked items, i.e. those whose discount differs from 1.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(dsNotPerMealAmount)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 50));
                        //标示%号类费用
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("标示%号类费用:"));
                        // Total of '%'-marked items.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(dsPerMealAmount)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        // Heading of the discount block; it prints even when no discount line
                        // follows.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("2.优惠"));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        //折扣
                        if (!EmptyUtils.isEmpty(ordersDBBean) && !EmptyUtils.isEmpty(ordersDBBean.dsAmount) && !ordersDBBean.dsAmount.isEmpty() && Double.parseDouble(ordersDBBean.dsAmount) != 0) {
                            // The discount line appears only when dsAmount parses to a non-zero
                            // number; a non-numeric dsAmount throws NumberFormatException, which
                            // the inner catch turns into printFailed and a null result.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("折扣:"));
                            //折扣人
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("(" + StringUtil.getValue(ordersDBBean.palmId) + ")"));
                            // Percentage is discount times 100 with no decimals, e.g. '0.85'
                            // prints '85%'; it is left out when discount is blank or zero, leaving
                            // only the negative amount.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 170));
                            //百分比折扣
                            if (!EmptyUtils.isEmpty(ordersDBBean.discount) && !ordersDBBean.discount.isEmpty() && Double.parseDouble(ordersDBBean.discount) != 0) {
                                //显示折扣
                                String ratioStr = StringUtil.doubleFormat(Double.parseDouble(ordersDBBean.discount) * 100, 0);
                                //折扣符号
                                takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(ratioStr + "%"));
                            }
                            //折扣值
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("-" + StringUtil.getValue(ordersDBBean.dsAmount)));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        }
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                        //总计
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("总计"));
                        // The order total is the order's amount field as stored, not menuAmount,
                        // printed in emphasis at 380.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 380));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.amount)));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        // Separator after the total; the settlement block below adds its own
                        // separators.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                        //支付列表
                        if (!isActivePrint && isPayOff) {//非主动打印且已结账
                            // Settlement details appear only for a paid order when isActivePrint
                            // is false.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("结算明细"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                            //到店支付方式
                            if (!EmptyUtils.isEmpty(ordersDBBean) && !EmptyUtils.isEmpty(ordersDBBean.payWayVOS)) {
                                // Itemized payment lines when payWayVOS has entries: each gets
                                // '[明细]', its name and its amount at absolute position 220; null
                                // entries are skipped.
                                for (TOPayWay payWayTOPayTypeBean : ordersDBBean.payWayVOS) {//遍历支付方式
                                    if (!EmptyUtils.isEmpty(payWayTOPayTypeBean)) {//判断是否null
                                        //[明细]
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("[明细]"));
                                        //支付方式flag
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(payWayTOPayTypeBean.payName)));
                                        //位置
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 220));
                                        //支付方式金额
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(payWayTOPayTypeBean.amount)));
                                        //换行
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                                    }
                                }
                            } else {
                                // Without a list, one line from payWay and factAmount, printed
                                // only when payWay is non-blank.
                                if (!EmptyUtils.isEmpty(StringUtil.getValue(ordersDBBean.payWay))) {
                                    //[明细]
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("[明细]"));
                                    //支付方式flag
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.payWay)));
                                    //位置
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 220));
                                    //支付方式金额
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.factAmount)));
                                    //换行
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                                }
                            }
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                            // Actual received total is factAmount, printed in emphasis at 380 and
                            // framed by separators.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("实收"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 380));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.factAmount)));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                        }
                        //打印二维码
                        //获取二维码地址
                        String qrcodeUrl = SPUtil.getSPData("ShopQRCode");
                        //二维码标签
                        String qrcodeLabel = SPUtil.getSPData("ShopQRDesc");
                        //判断二维码地址是否为空
                        if (!qrcodeUrl.trim().isEmpty()) {
                            // The QR block prints only when the ShopQRCode preference is
                            // non-blank; its label is ShopQRDesc and its size 7.
                            takePrintBytes = getQRCodeBytes(takePrintBytes, qrcodeUrl, qrcodeLabel, 7);
                        }
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        //安心卡
                        if (isPrintSafetyCard) {//是否打印安心卡
                            //安心卡
                            takePrintBytes = getTitleBytes(takePrintBytes, "外卖安心卡");
                            //安心卡标头
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            // Safety-card table: one header row (post, name, temperature) and
                            // three role rows, each a framed row with a column divider at 300,
                            // separated by dashed lines and followed by a fixed statement.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("| 岗  位 |"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 180));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("姓名"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("|"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("体温"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行

                            //安心卡标头
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("| 制作人 |"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("|"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行

                            //安心卡标头
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("| 打包员 |"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("|"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行

                            //安心卡标头
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("| 配送员 |"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("|"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行

                            //安心卡
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("向每一个顾客郑重承诺食品安全有保障,生产配送金额追溯,请您放心享用"));
                        }
                        //走纸5行后切纸
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 5));//换行
                        // Five feeds and the cut end the ticket, with or without the safety card.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getCutPaper());

                        // Success is reported once the bytes exist; sending happens separately.
                        if (printListener != null)
                            printListener.printSucceed();
                        return takePrintBytes;
                    } catch (Exception e) {
                        if (printListener != null)
                            printListener.printFailed(e.getMessage());
                        handPrintException(e, isCheckPrinterState);
                        return null;
                    }
                } else {
                    // Dead link: reported without handPrintException, so no toast.
                    if (printListener != null)
                        printListener.printFailed("打印机连接异常");
                    return null;
                }
            } else {
                // A null order is reported and then falls through to the final null.
                if (printListener != null)
                    printListener.printFailed("总单打印数据异常");
            }
        } catch (Exception e) {
            if (printListener != null)
                printListener.printFailed(e.getMessage());
            // Covers exceptions thrown by the liveness check itself.
            handPrintException(e, isCheckPrinterState);
        }
        return null;
    }
    //外卖厨房小票---end

    // ---- 原 LANPrintUtil.4.java ----


    /**
     * 外卖快餐、零售的总单打印——厨房打印
     *
     * @param mOrder               订单数据
     * @param mPrinter             未分单队列的小票打印——打印机参数信息
     * @param isAlivePrint         是否是活打
     * @param bNum                 系统编号，不为零时只打印 addNum 与之相同的菜品
     * @param printerPrintListener 打印结果回调
     */
    public byte[] getPrintTakeOutKitchenTotalReceipt(TOOrder mOrder, Printer mPrinter, boolean isAlivePrint, String bNum, PrinterPrintListener printerPrintListener) {
        // Builds the takeout total kitchen ticket: header, channel, delivery and customer fields,
        // bill number with people count, order taker with the current time, and an item table of
        // name, count, unit and remark. Guards are flat early returns: null order first, then a
        // dead link, each with its own printFailed message and no toast. Item filtering matches
        // the cashier bill (batch, printer id, non-zero quantity). The subtotal comes from mealFee
        // and the footer serial always ends in '-00001'.
        try {
            if (mOrder == null) {
                if (printerPrintListener != null) printerPrintListener.printFailed("总单打印数据异常");
                return null;
            }
            if (!LANEscCommand.getInstance().isOpenAlive(isAlivePrint)) {
                if (printerPrintListener != null) printerPrintListener.printFailed("打印机连接异常");
                return null;
            }
            try {
                //初始化打印机
                byte[] buffer1 = LANEscCommand.getInstance().getInitializePrinter();
                String prnName = mPrinter.prnName;
                String name = mPrinter.name;
                int id = mPrinter.id;
                // A blank prnName falls back to name for both the title and the footer serial.
                if (prnName.trim().isEmpty()) prnName = name;

                //设置[总单]+打印机名称
                byte[] totalButter = getTitleBytes(buffer1, "[总单]" + prnName); //头
                // Headline '===#' plus sequence number, three spaces, channel label and '===' in
                // the two-argument bold style, which ends with the initialize chunk.
                totalButter = getBoldTextBytes(totalButter, "===" + "#" + StringUtil.getValue(mOrder.daysn)
                        + "   " + getOrderChannel(StringUtil.getValue(mOrder.islive)) + "===");

                //[外卖订单编号]
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("[" + getOrderChannel(StringUtil.getValue(mOrder.islive)) + "]" + "#" + StringUtil.getValue(mOrder.daysn)));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                //订单号
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("订单号:" + StringUtil.getValue(mOrder.orderId)));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                //厅台名
                if (!StringUtil.getValue(mOrder.hallName).trim().isEmpty()) {
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("厅 名:"));
                    // The hall name wraps only when there is no table name, so a table name can
                    // follow on the same line after a relative move of 20.
                    boolean isEmpty = StringUtil.getValue(mOrder.tableName).trim().isEmpty();
                    totalButter = getBoldTextBytes(totalButter, StringUtil.getValue(mOrder.hallName), 3, 0, isEmpty);
                    if (!isEmpty) {
                        totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                        totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("台 名:"));
                        totalButter = getBoldTextBytes(totalButter, StringUtil.getValue(mOrder.tableName), 3, 0, true);
                    }
                }
                // Delivery fee printed as stored.
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("配送费:" + StringUtil.getValue(mOrder.deliverFee)));  //配送费
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                // A zero wmget selects '门店配送' (store delivery), anything else '门店自提' (store
                // pickup).
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("配 送:"
                        + (StringUtil.isStringZero(StringUtil.getValue(mOrder.wmget)) ? "门店配送" : "门店自提")));  //配送 or 自提
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                //预计送达时间
                String menuDelayTime = StringUtil.getValue(mOrder.delayTime);
                // A blank delay time becomes '立即送达' (deliver immediately).
                menuDelayTime = menuDelayTime.trim().isEmpty() ? "立即送达" : menuDelayTime;
                // Zero wmget gives the booking-time label, otherwise the arrival-time label;
                // printed in emphasis with a line feed.
                totalButter = getBoldTextBytes(totalButter, (StringUtil.isStringZero(StringUtil.getValue(mOrder.wmget)) ?
                        "预定时间:" : "到店时间") + menuDelayTime, 3, 0, true);
                //用户姓名
                if (!StringUtil.getValue(mOrder.wmname).trim().isEmpty()) {
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("姓名:" + StringUtil.getValue(mOrder.wmname)));
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                }
                //用户电话
                if (!StringUtil.getValue(mOrder.phone).trim().isEmpty()) {
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("电话:" + StringUtil.getValue(mOrder.phone)));
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                }
                //用户地址
                if (!StringUtil.getValue(mOrder.addr).trim().isEmpty()) {
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("地址:" + StringUtil.getValue(mOrder.addr)));
                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                }
                //未分单队列的小票打印——总备注
                if (!EmptyUtils.isEmpty(mOrder.odbaObgd) && !mOrder.odbaObgd.trim().isEmpty() && !EmptyUtils.isEmpty(mPrinter.prnMemo) && mPrinter.prnMemo) {
                    totalButter = getBoldTextBytes(totalButter, StringUtil.getValue("总注:") + StringUtil.getValue(mOrder.odbaObgd), 3, 0, true);
                }
                //中间分割线
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                //账单号
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("账单号:" + StringUtil.getValue(mOrder.orderId)));
                // A relative move of 20 puts the people count on the bill-number line.
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                //人数
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValueDefaultAcross(mOrder.peopleNum)));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                //点菜员
                String palmId = (!EmptyUtils.isEmpty(StringUtil.getValue(mOrder.palmId)) && !StringUtil.getValue(mOrder.palmId).trim().isEmpty())
                        ? StringUtil.getValue(mOrder.palmId) : "";
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(palmId)));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                //打印时间
                String curTime = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(curTime));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                //菜名，份数，单位，注释
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("菜名"));
                // Header positions 200, 280 and 420 differ from the row positions 210, 290 and 350
                // used below, so row values start slightly right of their headings and remarks
                // start left of theirs.
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("份数"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 280));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("单位"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("注释"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndLineFeed());
                /*遍历菜品数据*/
                if (!EmptyUtils.isEmpty(mOrder) && !EmptyUtils.isEmpty(mOrder.info)) {
                    for (TOMenu menuItem : mOrder.info) {
                        // Passes when bNum is empty or zero, or when it equals the item's addNum.
                        if (!StringUtil.isStringNotZero(bNum) || StringUtil.getValue(bNum).equals(StringUtil.getValue(menuItem.addNum))) { //判断系统编号正确存在
                            //菜品未指定打印机、或当前打印机在菜品的打印机列表中时才打印
                            boolean isPrinterMatch = true;
                            // Restricts only when the item names printers and this printer's id is
                            // non-zero; e.g. prId {2} with printer 3 skips the item, and printer 0
                            // prints it.
                            if (!EmptyUtils.isEmpty(menuItem.prId) && id != 0) {
                                isPrinterMatch = false;
                                for (int prId : menuItem.prId) {
                                    if (prId == id) {
                                        isPrinterMatch = true;
                                        break;
                                    }
                                }
                            }
                            if (isPrinterMatch) {
                                String countNum = menuItem.num;
                                // Items with a missing or zero count are skipped.
                                if (!EmptyUtils.isEmpty(menuItem) && !EmptyUtils.isEmpty(countNum) && StringUtil.isStringNotZero(countNum)) {
                                    boolean isBoldPrint = SPUtil.getSPBooleanData("LANMenuNameBold");
                                    // Long names print on their own line: over 5 characters with
                                    // the bold preference, over 9 without. Example: a 7-character
                                    // name goes on its own line only when bold is on.
                                    if (StringUtil.getValue(menuItem.name).length() > (isBoldPrint ? 5 : 9)) { //菜品名称过长时换行
                                        if (isBoldPrint) {  //判断字体加粗
                                            totalButter = getBoldTextBytes(totalButter, StringUtil.getValue(menuItem.name), 3, 0, true);
                                        } else {
                                            totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(menuItem.name)));
                                        }
                                    } else {
                                        if (isBoldPrint) {  //判断字体加粗
                                            totalButter = getBoldTextBytes(totalButter, StringUtil.getValue(menuItem.name), 3, 0, false);
                                        } else {
                                            totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuItem.name)));
                                        }
                                    }
                                    // Count, unit and remark columns at absolute 210, 290 and 350.
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 210));
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(countNum)));
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 290));
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuItem.unit)));
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 350));
                                    // The remark prints only when non-blank; the position move
                                    // above happens either way.
                                    if (!EmptyUtils.isEmpty(menuItem.describe) && !menuItem.describe.trim().isEmpty()) {
                                        totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuItem.describe)));
                                    }
                                    // One line feed ends each row whether or not a remark was
                                    // printed.
                                    totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));  //换行
                                }
                            }
                        }
                    }
                }
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText("小计"));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 400));
                // The subtotal is the order's mealFee as stored, not summed from the printed rows,
                // so it does not change with printer or batch filtering.
                String menuPrice = StringUtil.getValue(mOrder.mealFee); //总小计
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(menuPrice));
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                // Footer 'No.' plus the current date, the printer name and the fixed sequence
                // '-00001'.
                String formatTime = "No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                        + "-" + StringUtil.getValue(prnName) + "-00001";
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(formatTime)));
                // Six feeds and the cut end the ticket.
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 6)); //进纸行间距
                totalButter = addPrintBytes(totalButter, LANEscCommand.getInstance().getCutPaper());
                if (printerPrintListener != null) printerPrintListener.printSucceed();
                return totalButter;
            } catch (Exception e) {
                if (printerPrintListener != null) printerPrintListener.printFailed(e.getMessage());
                // Build failures are toasted only when isAlivePrint is false.
                handPrintException(e, isAlivePrint);
                return null;
            }
        } catch (Exception e) {
            if (printerPrintListener != null) printerPrintListener.printFailed(e.getMessage());
            handPrintException(e, isAlivePrint);
            return null;
        }
    }

    /**
     * Maps the islive code to the channel label used in headlines and bracket lines: codes 0 to 4,
     * 6 and 7 each have their own label, and any other code, '5' included, gets the default
     * self-operated takeout label. Switching on a null String throws NullPointerException.
     */
    private String getOrderChannel(String isLive) {
        switch (isLive) {
            case "0":
                return "收银订单";
            case "1":
                return "扫码点餐";
            case "2":
                return "美团外卖";
            case "3":
                return "饿了么外卖";
            case "4":
                return "金康外卖";
            case "7":
                return "金小二云版";
            case "6":
                return "快速收银";
            default:
                return "自营外卖";
        }
    }
    // ---- 原 LANPrintUtil.5.java ----


    /**
     * 打印外卖厨房每个菜分单
     */
    public byte[] getPrintTakeOutKitchenPerMenuReceipt(TOOrder orderD, Printer printD, boolean isOpenPort, String addPrint,
                                                       PrinterPrintListener printerPrintListener) {
        // Builds one short ticket per matching item and concatenates them into one array, with a
        // cut after each. Every ticket repeats the order headline, the printer name, hall and
        // table, a compact code line, and the item with its count in emphasis. Items are filtered
        // by addPrint only, not by printer id or quantity.
        try {
            if (orderD != null) {
                if (LANEscCommand.getInstance().isOpenAlive(isOpenPort)) {
                    try {
                        // Null until the first matching item: the first ticket starts from the
                        // initialize chunk, and each later one appends another initialize chunk to
                        // the existing bytes.
                        byte[] data = null;//打印数据集
                        String prt = "";//打印机名
                        // prnName is used unless blank, then the printer's name.
                        if (!printD.prnName.trim().isEmpty()) {
                            prt = printD.prnName;
                        } else {
                            prt = printD.name;
                        }

                        TOMenu[] orderMenus = orderD.info;
                        // orderD.info must be non-null; iterating a null array throws, and the
                        // inner catch then reports printFailed and returns null.
                        for (TOMenu orderMenuE : orderMenus) {
                            // An empty or zero addPrint prints every item; otherwise only items
                            // whose addNum equals it.
                            if (!StringUtil.isStringNotZero(addPrint)||StringUtil.getValue(addPrint).equals(StringUtil.getValue(orderMenuE.addNum))) {
                                // The title line here is the headline itself ('===#', sequence
                                // number, three spaces, channel label), printed through
                                // getTitleBytes with no printer-name title.
                                data = getTitleBytes(data == null ? LANEscCommand.getInstance().getInitializePrinter() : addPrintBytes(data, LANEscCommand.getInstance().getInitializePrinter()),
                                        "===#" + StringUtil.getValue(orderD.daysn) + "   " + getOrderChannel(StringUtil.getValue(orderD.islive)));
                                // The printer name gets its own line below the headline.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintTextNewLine("打印机:" + prt));
                                //厅名台名
                                if (!StringUtil.getValue(orderD.hallName).trim().isEmpty()) {
                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("厅 名:"));
                                    boolean isEmpty = StringUtil.getValue(orderD.tableName).trim().isEmpty();
                                    // The hall wraps only when there is no table name, so the
                                    // table can follow on the same line.
                                    data = getBoldTextBytes(data, StringUtil.getValue(orderD.hallName), 3, 0, isEmpty);
                                    if (!isEmpty) {
                                        data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                                        data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("台 名:"));
                                        data = getBoldTextBytes(data, StringUtil.getValue(orderD.tableName), 3, 0, true);
                                    }
                                }
                                // The code line starts with menuId, addNum and palmId joined by
                                // '-', and continues with '00', the HH:mm time, the people count
                                // with '人' and the order id.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.menuId)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.addNum)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderD.palmId)));
                                String smisnStr = SPUtil.getSPData("SMISN");
                                if (!EmptyUtils.isEmpty(smisnStr)&&!smisnStr.trim().isEmpty()) {
                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(data, smisnStr, 4);
                                }
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("00"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                //当前时间
                                String timeS = TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault()));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(timeS)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderD.peopleNum) + "人"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderD.orderId)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());
                                //菜品名,份数,单位
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.name)));
                                // The count is printed after a relative move of 50 in emphasis,
                                // then the unit after a further move of 30; the mode then switches
                                // to the third flag only for the remark.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 50));
                                // 设置字模选择
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.num)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 30));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.unit)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                                if (!EmptyUtils.isEmpty(orderMenuE.describe)&&!orderMenuE.describe.trim().isEmpty()) {
                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(orderMenuE.describe)));
                                }
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());
                                // The order's total note prints on each item ticket when the
                                // printer's prnMemo is true.
                                if (!EmptyUtils.isEmpty(orderD.odbaObgd)&&!orderD.odbaObgd.trim().isEmpty()) {
                                    if (!EmptyUtils.isEmpty(printD.prnMemo) && printD.prnMemo) {
                                        data = getBoldTextBytes(data, StringUtil.getValue("总注:") + StringUtil.getValue(orderD.odbaObgd), 3, 0, true);
                                    }
                                }
                                // Five feeds and a cut end each item's ticket, so the kitchen gets
                                // one slip per item.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 5));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getCutPaper());
                            }
                        }
                        return data;
                    } catch (Exception e) {
                        if (printerPrintListener != null) {
                            printerPrintListener.printFailed(e.getMessage());
                        }
                        // Build failures are toasted only when isOpenPort is false.
                        handPrintException(e, isOpenPort);
                        return null;
                    }
                } else {
                    if (printerPrintListener != null) {
                        printerPrintListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (printerPrintListener != null) {
                    printerPrintListener.printFailed("菜品分单打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (printerPrintListener != null) {
                printerPrintListener.printFailed(e.getMessage());
            }
            handPrintException(e, isOpenPort);
            return null;
        }
    }

    /**
     * 外卖厨房每个分类分单
     */
    public byte[] getPrintTakeOutKitchenPerCateReceipt(TOOrder orderD, Printer printD, boolean isOpenPort, String addPrint,
                                                       PrinterPrintListener printerPrintListener) {
        // Groups this printer's items by category id and builds one category ticket per group,
        // concatenated with a cut after each. Grouping uses a HashMap, so the order of the tickets
        // does not follow the order of the items. Each ticket carries the order header, bill and
        // people, hall and table, order taker with time, the item table, a subtotal summed from
        // item amounts, the optional note and a footer numbered by ticket position.
        try {
            if (orderD != null) {
                if (LANEscCommand.getInstance().isOpenAlive(isOpenPort)) {
                    try {
                        // cateMenuMap holds each category's items; cateNameMap records a display
                        // name per category and drives the output loop.
                        HashMap<String, ArrayList<TOMenu>> cateMenuMap = new HashMap<>();
                        HashMap<String, String> cateNameMap = new HashMap<>();
                        // Initialize chunk at the start; each category ticket appends another one.
                        byte[] data = LANEscCommand.getInstance().getInitializePrinter();

                        String prt = printD.prnName;//打印机名
                        int prId = printD.id;//打印机id

                        // A blank prnName falls back to name for the title and footer.
                        if (prt.trim().isEmpty()) {
                            prt = printD.name;
                        }
                        TOMenu[] orderMenus = orderD.info;
                        //按分类归并本打印机的菜品
                        for (TOMenu orderMenusE : orderMenus) {
                            // Filters by the addPrint batch and a non-empty item, then by printer
                            // id as in the other kitchen tickets; items without a cateId end up on
                            // no category ticket.
                            if ((!StringUtil.isStringNotZero(addPrint)||StringUtil.getValue(addPrint).equals(StringUtil.getValue(orderMenusE.addNum)))
                                    && !EmptyUtils.isEmpty(orderMenusE)) {
                                boolean isThisPrne = true;
                                if (!EmptyUtils.isEmpty(orderMenusE.prId)&& prId != 0) {
                                    isThisPrne = false;
                                    for (int sPrId : orderMenusE.prId) {
                                        if (sPrId == prId) {
                                            isThisPrne = true;
                                            break;
                                        }
                                    }
                                }
                                if (isThisPrne&&!EmptyUtils.isEmpty(orderMenusE.cateId)) {
                                    // An existing category gets the item appended; a list is
                                    // created with one element, so the emptiness check below
                                    // always passes.
                                    if (cateMenuMap.keySet().contains(orderMenusE.cateId)) {
                                        ArrayList<TOMenu> thisCateMenuList = cateMenuMap.get(orderMenusE.cateId);
                                        if (!EmptyUtils.isEmpty(thisCateMenuList)) {
                                            thisCateMenuList.add(orderMenusE);
                                        }
                                    } else {
                                        // The display name is fixed by the first item seen in a
                                        // category (scna, else cateName); later items do not
                                        // change it.
                                        if (!EmptyUtils.isEmpty(orderMenusE.scna)) {
                                            cateNameMap.put(orderMenusE.cateId, orderMenusE.scna);
                                        } else {
                                            cateNameMap.put(orderMenusE.cateId, orderMenusE.cateName);
                                        }
                                        ArrayList<TOMenu> thisCateMenuList = new ArrayList<>();
                                        thisCateMenuList.add(orderMenusE);
                                        cateMenuMap.put(orderMenusE.cateId, thisCateMenuList);
                                    }
                                }
                            }
                        }
                        if (!EmptyUtils.isEmpty(cateNameMap)) {
                            // HashMap iteration order decides both the ticket order and the
                            // sequence numbers.
                            Iterator<Map.Entry<String, String>> entries = cateNameMap.entrySet().iterator();
                            int sNumId = 0;
                            while (entries.hasNext()) {
                                Map.Entry<String, String> entry = entries.next();
                                String cateId = entry.getKey();
                                String cateName = entry.getValue();

                                ArrayList<TOMenu> thisCateMenuList = new ArrayList<>();

                                // The items for this category are copied into a fresh list before
                                // printing.
                                if (!EmptyUtils.isEmpty(cateId)&&cateMenuMap.containsKey(cateId)) {
                                    ArrayList<TOMenu> cateMenuList = cateMenuMap.get(cateId);
                                    if (!EmptyUtils.isEmpty(cateMenuList)) {
                                        thisCateMenuList.addAll(cateMenuList);
                                    }
                                }
                                // The sequence number starts at 1 for the first category ticket.
                                sNumId++;

                                // Each category ticket starts with an initialize chunk appended to
                                // the running buffer.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getInitializePrinter());
                                // Title '[分类单]' (category ticket) plus the printer name; the
                                // category's own name is not printed.
                                data = getTitleBytes(data, "[分类单]" + prt);

                                //标题
                                data = getBoldTextBytes(data, "===#" + StringUtil.getValue(orderD.daysn) + "   "
                                        + getOrderChannel(StringUtil.getValue(orderD.islive)) + "===");

                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("[" + getOrderChannel(StringUtil.getValue(orderD.islive)) + "]#" + StringUtil.getValue(orderD.daysn)));

                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("账单号:" + StringUtil.getValue(orderD.orderId)));
                                // A relative move of 20 puts the people count on the bill-number
                                // line.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValue(orderD.peopleNum)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());

                                //厅名台名
                                if (!StringUtil.getValue(orderD.hallName).trim().isEmpty()) {
                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("厅 名:"));
                                    boolean isEmpty = StringUtil.getValue(orderD.tableName).trim().isEmpty();
                                    // The hall wraps only when there is no table name.
                                    data = getBoldTextBytes(data, StringUtil.getValue(orderD.hallName), 3, 0, isEmpty);
                                    if (!isEmpty) {
                                        data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                                        data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("台 名:"));
                                        data = getBoldTextBytes(data, StringUtil.getValue(orderD.tableName), 3, 0, true);
                                    }
                                }
                                String palmId = "";
                                // A blank or missing palmId leaves the order-taker label empty.
                                if (!EmptyUtils.isEmpty(orderD) && !EmptyUtils.isEmpty(StringUtil.getValue(orderD.palmId)) && !StringUtil.getValue(orderD.palmId).trim().isEmpty()) {
                                    palmId = orderD.palmId;
                                }
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(palmId)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                                //当前时间
                                String timeD = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(timeD));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("菜名"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("份数"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 280));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("单位"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("注释"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndLineFeed());
                                // Subtotal of this category's printed items; amounts are parsed
                                // with new BigDecimal, so a malformed amount throws and the whole
                                // result fails through the inner catch.
                                BigDecimal amountDir = new BigDecimal(0);
                                if (!EmptyUtils.isEmpty(thisCateMenuList)) {
                                    for (TOMenu cateMenuE : thisCateMenuList) {
                                        String cateN = cateMenuE.num;
                                        // Items with a missing or zero count are neither printed
                                        // nor summed.
                                        if (!EmptyUtils.isEmpty(cateMenuE) && !EmptyUtils.isEmpty(cateN) && StringUtil.isStringNotZero(cateN)) {
                                            boolean menuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                            // Same wrap rule as the total ticket: over 5
                                            // characters with the bold preference, over 9 without.
                                            if (StringUtil.getValue(cateMenuE.name).length() > (menuNameBold ? 5 : 9)) {
                                                if (menuNameBold) {
                                                    data = getBoldTextBytes(data, StringUtil.getValue(cateMenuE.name), 3, 0, true);
                                                } else {
                                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(cateMenuE.name)));
                                                }
                                            } else {
                                                if (menuNameBold) {
                                                    data = getBoldTextBytes(data, StringUtil.getValue(cateMenuE.name), 3, 0, false);
                                                } else {
                                                    data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(cateMenuE.name)));
                                                }
                                            }
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 210));
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(cateN)));
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 290));
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(cateMenuE.unit)));
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 350));
                                            if (!EmptyUtils.isEmpty(cateMenuE.describe)&&!cateMenuE.describe.trim().isEmpty()) {
                                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(cateMenuE.describe)));
                                            }
                                            data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                                            // Blank amounts add nothing to the subtotal.
                                            if (!EmptyUtils.isEmpty(cateMenuE.amount)&&!cateMenuE.amount.trim().isEmpty()) {
                                                amountDir = amountDir.add(new BigDecimal(cateMenuE.amount));
                                            }
                                        }
                                    }
                                }
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("小计"));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 400));
                                // Subtotal formatted through getDecimalStrValue at absolute 400.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(amountDir)));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));

                                // The note prints on every category ticket when the printer's
                                // prnMemo is true.
                                if (!EmptyUtils.isEmpty(orderD.odbaObgd)&&!orderD.odbaObgd.trim().isEmpty()) {
                                    if (!EmptyUtils.isEmpty(printD.prnMemo) && printD.prnMemo) {
                                        data = getBoldTextBytes(data, StringUtil.getValue("总注:") + StringUtil.getValue(orderD.odbaObgd), 3, 0, true);
                                    }
                                }
                                // The sequence is padded with '0000' below 10 and '000' from 10,
                                // e.g. 3 gives '00003' and 12 gives '00012'.
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(prt) + "-" + (sNumId >= 10 ? "000" : "0000") + sNumId));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 6));
                                data = addPrintBytes(data, LANEscCommand.getInstance().getCutPaper());
                            }
                        }
                        // With no category found, this is just the initialize chunk and no ticket.
                        return data;
                    } catch (Exception e) {
                        if (printerPrintListener != null) {
                            printerPrintListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isOpenPort);
                        return null;
                    }
                } else {
                    if (printerPrintListener != null) {
                        printerPrintListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (printerPrintListener != null) {
                    printerPrintListener.printFailed("分类打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (printerPrintListener != null) {
                printerPrintListener.printFailed(e.getMessage());
            }
            handPrintException(e, isOpenPort);
            return null;
        }
    }
    // ---- 原 LANPrintUtil.6.java ----


    /***************************************************************************************************************************************************/
    /**自助点菜获取打印总单Bytes*/
    public byte[] getPrintSelfHelpKitchenTotalReceipt(PrintData printData, Printer printer, boolean isAlive, String kitchenNum, PrinterPrintListener listener) {
        // Self-service total ticket built from PrintData: pick-up code in emphasis, hall and table
        // on one line, bill number with people count, order taker from the first detail row and
        // the current time, an item table filtered by kitchenNum and quantity, the subtotal from
        // order.Amount, the optional note and a '-00001' footer. Items are not filtered by printer
        // id, and prnName is used without a fallback to name.
        byte[] mPrintTempData;
        try {
            if (printData != null) {
                if (LANEscCommand.getInstance().isOpenAlive(isAlive)) {
                    try {
                        String prnName = printer.prnName;//打印机名称

                        // Buffer starts from the initialize chunk.
                        mPrintTempData = LANEscCommand.getInstance().getInitializePrinter();
                        //先去初始化打印机
                        //标题
                        mPrintTempData = getTitleBytes(mPrintTempData, "[总单]" + prnName);
                        //取餐号
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(StringUtil.getValue("取餐号:")));
                        // Emphasis is switched on around the pick-up code and explicitly off after
                        // it.
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.ORCD)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintAndLineFeed());
                        //厅名
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("厅  名:"));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.hall.hallName)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        //桌号
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSetRelativePrintPosition((short) (20)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("台  名:"));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.table.TableName)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintAndLineFeed());
                        //账单号
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("账单号:" + StringUtil.getValue(printData.order.OrderID)));
                        //人数
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSetRelativePrintPosition((short) (20)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValue(printData.order.PeopleNum)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintAndLineFeed());
                        //点菜员
                        String iccCardNum  = "";
                        // The order taker comes from the first detail row only; a missing order,
                        // empty detail array or null first row leaves it blank.
                        if(!EmptyUtils.isEmpty(printData.order)&&!EmptyUtils.isEmpty(printData.order.detail)&&!EmptyUtils.isEmpty(printData.order.detail[0]))
                            iccCardNum = printData.order.detail[0].PalmID;
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(iccCardNum)));
                        //打印时间
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getSetRelativePrintPosition((short) (40)));
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                        // The dashed separator closes the order-taker line before the column
                        // headers.
                        mPrintTempData = addPrintBytes(mPrintTempData,
                                LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                        //菜名
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("菜名"));
                        //份数
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (200)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("份数"));
                        //单位
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (280)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("单位"));
                        //备注
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (420)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("注释"));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());
                        // Without an order or detail rows the table stays empty, and the subtotal
                        // still prints.
                        if (!EmptyUtils.isEmpty(printData.order)&&
                                !EmptyUtils.isEmpty(printData.order.detail)) {
                            int maxMenuLength;
                            boolean isBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            boolean isLongContent;
                            for (PrintDetailData menuData : printData.order.detail) {
                                //只显示指定单的菜品，若无则显示全部
                                if (StringUtil.isStringNotZero(kitchenNum)) {
                                    if (!StringUtil.getValue(kitchenNum).equals(StringUtil.getValue(menuData.AddNum))) {
                                        continue;
                                    }
                                }
                                String dataNum = menuData.Quantity;
                                if (!EmptyUtils.isEmpty(menuData)) {
                                    if (!EmptyUtils.isEmpty(dataNum)) {
                                        // Zero-quantity rows are skipped; a blank quantity also
                                        // skips the row because the enclosing check fails.
                                        if (!StringUtil.isStringNotZero(dataNum)) continue;
                                        //菜名
                                        if (isBold) {
                                            maxMenuLength = 5;
                                        } else {
                                            maxMenuLength = 9;
                                        }
                                        // Names longer than 5 characters with the bold preference,
                                        // or 9 without, print on their own line.
                                        if (StringUtil.getValue(menuData.Menuname).length() > maxMenuLength) {
                                            isLongContent = true;
                                        } else {
                                            isLongContent = false;
                                        }
                                        if (isLongContent) {
                                            if (isBold) {
                                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Menuname), 3, 0, true);
                                            } else {
                                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(menuData.Menuname)));
                                            }
                                        } else {
                                            if (isBold) {
                                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Menuname), 3, 0, false);
                                            } else {
                                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Menuname)));
                                            }
                                        }
                                        //份数
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (210)));
                                        //显示数量
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(dataNum)));
                                        //单位
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (290)));
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Unit)));
                                        //备注
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (350)));
                                        if (!EmptyUtils.isEmpty(menuData.Describe) && !menuData.Describe.trim().isEmpty()) {
                                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Describe)));
                                        }
                                        //换行
                                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndFeedLines((byte) (1)));
                                    }
                                }
                            }
                        }
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                        //小计
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("小计"));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) (400)));
                        // The subtotal is order.Amount as stored, not a sum of the rows.
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.Amount)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndFeedLines((byte) (1)));
                        //大计的备注
                        if (!EmptyUtils.isEmpty(printData.order.Describe)
                                && !printData.order.Describe.trim().isEmpty()) {
                            boolean isMemo = printer.prnMemo;
                            if (!EmptyUtils.isEmpty(isMemo) && isMemo) {
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue("总注:") + StringUtil.getValue(printData.order.Describe), 3, 0, true);
                            }
                        }
                        //总单编号
                        String dateYMD = "No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                        dateYMD += "-" + StringUtil.getValue(prnName) + "-00001";
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(dateYMD)));
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndFeedLines((byte) (6)));  //打印完成后 换行 避免无法撕纸
                        mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getCutPaper());  //打印完成后 切纸
                        if (listener != null) {
                            listener.printSucceed();
                        }
                        return mPrintTempData;
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        // Build failures are toasted only when isAlive is false.
                        handPrintException(e, isAlive);
                        return null;
                    }
                } else {
                    // Dead link: reported without a toast, then the method falls through to the
                    // final null.
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                }
            } else {
                if (listener != null) {
                    listener.printFailed("总单打印数据异常");
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, isAlive);
        }
        return null;
    }
    /***************************************************************************************************************************************************/
    /**自助点菜获取打印分单Bytes*/
    public byte[] getPrintSelfHelpKitchenPerMenuReceipt(PrintData printData, Printer printer, boolean isAlive, String kitchenNum,PrinterPrintListener listener) {
        // Self-service per-item tickets: each row in the kitchenNum batch gets a ticket with the
        // pick-up code, optional hall and table, the printer name, an item code line, the item
        // with count and unit, its remark and the order's note, ending with a cut. The
        // SelfHelpModel preference switches the code line between a device-number form and a
        // palm-ID-plus-terminal form. The tickets are concatenated into one array.
        try {
            if (printData != null) {
                if (LANEscCommand.getInstance().isOpenAlive(isAlive)) {
                    try {
                        byte[] mPrintTempData = null;
                        String prnName = printer.prnName;//打印机名称
                        // printData.order.detail must be non-null; a null array throws and ends in
                        // the inner catch.
                        for (PrintDetailData menuData: printData.order.detail) {
                            //判断是否整单
                            if (StringUtil.isStringNotZero(kitchenNum)) {
                                if (!StringUtil.getValue(kitchenNum).equals(StringUtil.getValue(menuData.AddNum))) {
                                    continue;
                                }
                            }
                            //先去初始化打印机
                            if (mPrintTempData == null) {
                                mPrintTempData = LANEscCommand.getInstance().getInitializePrinter();
                            } else {
                                mPrintTempData = addPrintBytes(mPrintTempData,
                                        LANEscCommand.getInstance().getInitializePrinter());
                            }
                            //取餐号
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("取餐号:"));
                            // The pick-up code prints in weight 3 with a line feed, followed by
                            // one more line feed.
                            mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(printData.order.ORCD), 3, 0, true);
                            mPrintTempData = addPrintBytes(mPrintTempData,
                                    LANEscCommand.getInstance().getPrintAndLineFeed());
                            //厅名
                            if (!StringUtil.getValue(printData.hall.hallName).trim().isEmpty()) {
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("厅名:"));
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(printData.hall.hallName), 2, 0, false);
                                mPrintTempData = addPrintBytes(mPrintTempData,
                                        LANEscCommand.getInstance().getSetRelativePrintPosition((short) (50)));
                            }
                            //桌号
                            if (!StringUtil.getValue(printData.table.TableName).trim().isEmpty()) {
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText("台名:"));
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(printData.table.TableName), 3, 0, true);
                            }
                            // One extra line feed is added when either the hall or the table was
                            // printed.
                            if (!StringUtil.getValue(printData.hall.hallName).trim().isEmpty() ||
                                    !StringUtil.getValue(printData.table.TableName).trim().isEmpty()) {
                                //另起一行
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());
                            }
                            //打印机名称
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintTextNewLine("打印机:" + prnName));
                            //单菜编号
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.MenuID)));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.AddNum)));
                            // SelfHelpModel true uses only the device-number part of the code
                            // line; false prints the row's PalmID, the device part and the order's
                            // POSID.
                            boolean isModel = SPUtil.getSPBooleanData("SelfHelpModel");
                            String SMISN = SPUtil.getSPData("SMISN");
                            if (isModel) {
                                if (!EmptyUtils.isEmpty(SMISN) && !SMISN.trim().isEmpty()) {
                                    mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(mPrintTempData, SMISN, 8);
                                }
                            } else {
                                //卡号
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.PalmID)));
                                if (!EmptyUtils.isEmpty(SMISN) && !SMISN.trim().isEmpty()) {
                                    mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(mPrintTempData, SMISN, 4);
                                }
                                //终端编号
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.POSID)));
                            }
                            // The rest of the code line: HH:mm time, people count with '人' and the
                            // order id, joined by '-'.
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                            //时间
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                            //人数
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.PeopleNum) + "人"));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue("-")));
                            //账单号
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(printData.order.OrderID)));
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());

                            //菜品信息
                            boolean isBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            // With the bold preference, name, count and unit each use weight 3
                            // without a wrap, joined by relative moves of 50 and 30 and ended by
                            // one line feed; without it the three print as plain text and no line
                            // feed is added at this point.
                            if (isBold) {
                                //菜品名称
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Menuname), 3, 0, false);
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetRelativePrintPosition((short) (50)));
                                //显示数量
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Quantity), 3, 0, false);
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetRelativePrintPosition((short) (30)));
                                //单位
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(menuData.Unit), 3, 0, false);
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());
                            } else {
                                //菜品名称
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Menuname)));
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetRelativePrintPosition((short) (50)));
                                //显示数量
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Quantity)));
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getSetRelativePrintPosition((short) (30)));
                                //单位
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuData.Unit)));
                            }
                            //菜品备注
                            if (!EmptyUtils.isEmpty(menuData.Describe) &&
                                    !menuData.Describe.trim().isEmpty()) {
                                //从之前坐标位置另起一行
                                mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue(" " + menuData.Describe), 2, 0, true);
                                // The remark prints in weight 2 with one leading space and a wrap,
                                // followed by an extra line feed.
                                mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndLineFeed());
                            }
                            //总备注
                            if (!EmptyUtils.isEmpty(printData.order.Describe) &&
                                    !printData.order.Describe.trim().isEmpty()) {
                                // The note prints on each item ticket when the printer's prnMemo
                                // is true.
                                boolean isMemo = printer.prnMemo;
                                if (!EmptyUtils.isEmpty(isMemo) && isMemo) {
                                    mPrintTempData = getBoldTextBytes(mPrintTempData, StringUtil.getValue("总注:") + StringUtil.getValue(printData.order.Describe), 3, 0, true);
                                }
                            }
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getPrintAndFeedLines((byte) (5)));  //打印完成后 换行 避免无法撕纸
                            mPrintTempData = addPrintBytes(mPrintTempData, LANEscCommand.getInstance().getCutPaper());  //打印完成后 切纸
                        }
                        // Success is not reported on this path; the caller receives the bytes.
                        return mPrintTempData;
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isAlive);
                        return null;
                    }
                } else {
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (listener != null) {
                    listener.printFailed("菜品分单打印数据异常");
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, isAlive);
        }
        return null;
    }
    // ---- 原 LANPrintUtil.7.java ----


    /**
     * 按分类生成分类单打印数据
     */
    public byte[] getPrintSelfHelpKitchenPerCateReceipt(PrintData printData, Printer printer, boolean alive, String addNum, PrinterPrintListener listener) {
        // Self-service category tickets built as bytes: rows in the addNum batch are grouped by
        // CategoryID, and each group becomes a ticket with the pick-up code, hall and table, bill
        // and people, order taker and time, the item table, a subtotal summed from row amounts,
        // the optional note and a numbered footer. Rows without a CategoryID are dropped. After a
        // build failure the listener is notified and the method returns null through its last
        // line.
        try {
            if (printData == null) {
                if (listener != null) {
                    listener.printFailed("分类打印数据异常");
                }
                return null;
            }
            if (LANEscCommand.getInstance().isOpenAlive(alive)) {
                try {
                    HashMap<String, ArrayList<PrintDetailData>> printCateMap = new HashMap<>();//分类ID-菜的对应关系
                    HashMap<String, String> cateNameMap = new HashMap<>();//分类ID-分类名称对应关系
                    // Initialize chunk that every category ticket is appended to.
                    byte[] orderBytes = LANEscCommand.getInstance().getInitializePrinter();
                    String printerName = printer.prnName;
                    for (PrintDetailData itemdata : printData.order.detail) {
                        if (EmptyUtils.isEmpty(itemdata)) {
                            //异常数据
                            continue;
                        }

                        //只打印同一次点单的菜品
                        if (StringUtil.isStringNotZero(addNum) && !StringUtil.getValue(addNum).equals(StringUtil.getValue(itemdata.AddNum))) {
                            // A non-zero addNum keeps only rows from that batch.
                            continue;
                        }

                        if (!EmptyUtils.isEmpty(itemdata.CategoryID)) {
                            // An existing category gets the row appended; lists are created with
                            // one element, so the check below always passes.
                            if (printCateMap.keySet().contains(itemdata.CategoryID)) {
                                //已经存在的分类
                                ArrayList<PrintDetailData> detailDataList = printCateMap.get(itemdata.CategoryID);
                                if (!EmptyUtils.isEmpty(detailDataList)) {
                                    detailDataList.add(itemdata);
                                }
                            } else {
                                //第一次添加该分类
                                if (!EmptyUtils.isEmpty(itemdata.SCNA)) {
                                    // The first row of a category sets its display name: SCNA when
                                    // present, else Catname.
                                    cateNameMap.put(itemdata.CategoryID, itemdata.SCNA);
                                } else {
                                    cateNameMap.put(itemdata.CategoryID, itemdata.Catname);
                                }

                                ArrayList<PrintDetailData> detailDataList = new ArrayList<>();
                                detailDataList.add(itemdata);
                                printCateMap.put(itemdata.CategoryID, detailDataList);
                            }
                        }
                    }

                    if (!EmptyUtils.isEmpty(cateNameMap)) {

                        int pagecount = 0;
                        // HashMap order decides the ticket order and the page numbers.
                        for (Map.Entry<String, String> cateNameItem : cateNameMap.entrySet()) {
                            String categoryID = cateNameItem.getKey();
                            String cateNameStr = cateNameItem.getValue();
                            ArrayList<PrintDetailData> itemDetailList = new ArrayList<>();
                            if (!EmptyUtils.isEmpty(categoryID)) {
                                if (printCateMap.containsKey(categoryID)) {
                                    ArrayList<PrintDetailData> cateDetailList = printCateMap.get(categoryID);
                                    if (!EmptyUtils.isEmpty(cateDetailList)) {
                                        itemDetailList.addAll(cateDetailList);
                                    }
                                }
                            }


                            // Page numbers start at 1.
                            pagecount++;

                            // Each ticket is the accumulated buffer plus a new initialize chunk;
                            // orderBytes is replaced at the end of the loop, so the next ticket is
                            // appended after this one's cut.
                            byte[] fillOrderCodeBytes = addPrintBytes(orderBytes, LANEscCommand.getInstance().getInitializePrinter());
                            // The title is '[分类单]' (category ticket) alone, without a category or
                            // printer name.
                            fillOrderCodeBytes = getTitleBytes(fillOrderCodeBytes, "[分类单]");
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("取餐号:"));
                            fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(printData.order.ORCD), 3, 0, true);
                            if (!StringUtil.getValue(printData.hall.hallName).trim().isEmpty()) {
                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("厅  名:"));
                                // The hall prints in weight 2 without a wrap, the table in weight
                                // 2 with a wrap, joined by a relative move of 20.
                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(printData.hall.hallName), 2, 0, false);
                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                            }

                            if (!StringUtil.getValue(printData.table.TableName).trim().isEmpty()) {
                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("台  名:"));
                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(printData.table.TableName), 2, 0, true);
                            }

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("账单号:" + StringUtil.getValue(printData.order.OrderID)));
                            // A relative move of 20 puts the people count on the bill-number line.
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValue(printData.order.PeopleNum)));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                            //点菜员+时间
                            String WorkerNam = "";//点菜员
                            // The order taker comes from the first detail row of the whole order,
                            // not from this category.
                            if (!EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.detail) && !EmptyUtils.isEmpty(printData.order.detail[0])) {
                                WorkerNam = printData.order.detail[0].PalmID;
                            }
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(WorkerNam)));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("菜名"));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("份数"));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 280));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("单位"));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("注释"));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                            BigDecimal bigDecimal = new BigDecimal(0);
                            if (!EmptyUtils.isEmpty(itemDetailList)) {
                                for (PrintDetailData detaildata : itemDetailList) {
                                    String Quantity = detaildata.Quantity;
                                    if (!EmptyUtils.isEmpty(detaildata) && !EmptyUtils.isEmpty(Quantity) && StringUtil.isStringNotZero(Quantity)) {
                                        boolean isMenuBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                        // The name-length limit is 5 with the bold preference and
                                        // 9 without; longer names go on their own line.
                                        int menuNameMaxLength = isMenuBold ? 5 : 9;
                                        if (StringUtil.getValue(detaildata.Menuname).length() > menuNameMaxLength) {
                                            //菜名过长换行显示
                                            if (isMenuBold) {
                                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(detaildata.Menuname), 3, 0, true);
                                            } else {
                                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(detaildata.Menuname)));
                                            }
                                        } else {
                                            if (isMenuBold) {
                                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue(detaildata.Menuname), 3, 0, false);
                                            } else {
                                                fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(detaildata.Menuname)));
                                            }
                                        }

                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 210));

                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(Quantity)));

                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 290));
                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(detaildata.Unit)));

                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 350));
                                        if (!EmptyUtils.isEmpty(detaildata.Describe) && !detaildata.Describe.trim().isEmpty()) {
                                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(detaildata.Describe)));
                                        }

                                        fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                                        if (!EmptyUtils.isEmpty(detaildata.Amount) && !detaildata.Amount.trim().isEmpty()) {
                                            // Amounts are parsed with new BigDecimal, so a
                                            // malformed amount throws and fails the whole build.
                                            bigDecimal = bigDecimal.add(new BigDecimal(detaildata.Amount));
                                        }
                                    }
                                }
                            }
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("小计"));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 400));
                            // Subtotal of this category formatted through getDecimalStrValue.
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(bigDecimal)));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                            if (!EmptyUtils.isEmpty(printData.order.Describe) && !printData.order.Describe.trim().isEmpty() && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                                fillOrderCodeBytes = getBoldTextBytes(fillOrderCodeBytes, StringUtil.getValue("总注:") + StringUtil.getValue(printData.order.Describe), 3, 0, true);
                            }


                            // Footer 'No.', date, printer name and page number, padded with '0000'
                            // below 10 and '000' from 10, e.g. 2 gives '00002'.
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintText("No." + (TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(printerName) + "-" + (pagecount >= 10 ? "000" : "0000") + pagecount)));

                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 6));
                            fillOrderCodeBytes = addPrintBytes(fillOrderCodeBytes, LANEscCommand.getInstance().getCutPaper());
                            // Carries this ticket forward so the next category's ticket follows
                            // it.
                            orderBytes = fillOrderCodeBytes;
                        }
                    }
                    // With no categories this is only the initialize chunk.
                    return orderBytes;
                } catch (Exception e) {
                    if (listener != null) {
                        listener.printFailed(e.getMessage());
                    }
                    // Build failures are toasted only when alive is false.
                    handPrintException(e, alive);
                }
            } else {
                if (listener != null) {
                    listener.printFailed("打印机连接异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, alive);
        }
        return null;
    }

    /**
     * 逐个菜品打印厨房单
     */
    public void printSelfHelpKitchenPerMenuReceipt(PrintData printData, Printer printer, boolean alive, String addNum) {
        // Direct counterpart of getPrintSelfHelpKitchenPerMenuReceipt: instead of returning bytes,
        // it queues a job that writes each chunk straight through LANEscCommand's add* methods, so
        // output goes to the current connection in order and nothing is returned or reported to a
        // listener. A null order or a dead link ends the job without output. Because it runs on
        // the shared executor, its writes never interleave with printData sends.
        scheduledThreadPool.execute(() -> {
            try {
                if (printData == null) {
                    return;
                }

                if (LANEscCommand.getInstance().isOpenAlive(alive)) {
                    try {
                        String printerName = printer.prnName;
                        // printData.order.detail must be non-null; a null array throws and reaches
                        // handPrintException.
                        for (PrintDetailData itemdata : printData.order.detail) {

                            //只打印同一次点单的菜品
                            if (StringUtil.isStringNotZero(addNum) && !StringUtil.getValue(addNum).equals(StringUtil.getValue(itemdata.AddNum))) {
                                // A non-zero addNum skips rows from other batches.
                                continue;
                            }
                            // Each item ticket starts with an initialize command.
                            LANEscCommand.getInstance().addInitializePrinter();
                            // The pick-up code line is printed in the emphasized mode; modes are
                            // set explicitly around every field rather than through the byte
                            // helpers.
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText("取餐号:" + StringUtil.getValue(printData.order.ORCD));
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndLineFeed();

                            // The hall label uses the third-flag-only mode, the hall value is
                            // emphasized, then the mode returns to third-flag-only before a
                            // relative move of 50 for the table.
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText("厅名:");
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.hall.hallName));
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 50);

                            LANEscCommand.getInstance().addPrintText("台名:");
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.table.TableName));
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndLineFeed();

                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            // The printer name goes on its own line before the code line.
                            LANEscCommand.getInstance().addPrintTextNewLine("打印机" + ":" + printerName);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.MenuID));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.AddNum));

                            // SelfHelpModel true prints the last 8 characters of the SMISN
                            // preference; false prints PalmID, the last 4 characters of SMISN and
                            // POSID. Example: SMISN 'ABCDEFGHIJ' gives 'CDEFGHIJ' or 'GHIJ'.
                            boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                            String sdeviceid = SPUtil.getSPData("SMISN");
                            //自助餐厅理单号
                            if (isSelfHelpModel) {
                                if (!EmptyUtils.isEmpty(sdeviceid) && !sdeviceid.trim().isEmpty()) {
                                    //设备编号SMISN，暂时叫理单号
                                    LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                                    getLastPrintString(sdeviceid, 8);
                                }
                            } else {
                                //PalmID和POSID
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.PalmID));
                                //设备编号SMISN，暂时叫理单号
                                if (!EmptyUtils.isEmpty(sdeviceid) && !sdeviceid.trim().isEmpty()) {
                                    LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                                    getLastPrintString(sdeviceid, 4);
                                }
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.order.POSID));
                            }

                            // The rest of the code line: HH:mm time, people count with '人' and the
                            // order id.
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault()))));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.order.PeopleNum) + "人");
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue("-"));
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.order.OrderID));

                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.Menuname));
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 50);
                            // Count and unit are emphasized after relative moves of 50 and 30 from
                            // the name.
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.Quantity));
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 30);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.Unit));

                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            // Switches to the third-flag-only mode for the remark and the note.
                            LANEscCommand.getInstance().addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            if (!EmptyUtils.isEmpty(itemdata.Describe) && !itemdata.Describe.trim().isEmpty()) {
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(itemdata.Describe));
                                LANEscCommand.getInstance().addPrintAndLineFeed();
                            }
                            // The note prints when the order note is non-blank and prnMemo is
                            // true.
                            if (!EmptyUtils.isEmpty(printData.order.Describe) && !printData.order.Describe.trim().isEmpty() && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                                LANEscCommand.getInstance().addPrintText("总注:");
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(printData.order.Describe));
                                LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                            }

                            // Five feeds and a cut end each item's ticket.
                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 5);
                            LANEscCommand.getInstance().addCutPaper();
                        }
                    } catch (Exception e) {
                        // Errors are printed and toasted when alive is false; no listener exists
                        // here.
                        handPrintException(e, alive);
                    }
                }
            } catch (Exception e) {
                handPrintException(e, alive);
            }
        });
    }
    // ---- 原 LANPrintUtil.8.java ----






    /**
     * 按分类打印出品单(每个分类一张)
     *
     * @param pData
     * @param printerData
     * @param isCycle
     * @param addNum  - 加菜批次号(为空或为0时打印全部明细)
     */
    public void printSelfHelpKitchenPerCateReceipt(final PrintData pData,
                                                   final Printer printerData,
                                                   final boolean isCycle,
                                                   final String addNum) {
        // Direct category tickets: groups the addNum batch by CategoryID like the byte-building
        // variant, then writes each ticket straight through LANEscCommand on the shared executor.
        // The category display name is centered in the title using getTitleAbsolutePos with the
        // category reserve. There is no bold-name option here; names over 9 characters go on their
        // own line. Nothing is returned, and failures only reach handPrintException.
        scheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pData == null) {
                        return;
                    }

                    // A dead link ends the job without output.
                    if (!LANEscCommand.getInstance().isOpenAlive(isCycle)) {
                        return;
                    }
                    try {
                        HashMap<String, ArrayList<PrintDetailData>> resultMap
                                = new HashMap<>();
                        HashMap<String, String> cateMap = new HashMap<>();
                        // One initialize is written before grouping and another before each
                        // category ticket.
                        LANEscCommand.getInstance().addInitializePrinter();

                        int i = 0;
                        String prnName = printerData.prnName;
                        // 按分类ID归组明细，并记录分类标题
                        for (PrintDetailData pp : pData.order.detail) {
                            if (EmptyUtils.isEmpty(pp)) {
                                continue;
                            }
                            // Rows outside the batch, and rows without a CategoryID, are skipped.
                            if (!StringUtil.isStringNotZero(addNum) || StringUtil.getValue(addNum).equals(StringUtil.getValue(pp.AddNum))) {
                                if (EmptyUtils.isEmpty(pp.CategoryID)) {
                                    continue;
                                }
                            }else {
                                continue;
                            }
                            if (resultMap.keySet().contains(pp.CategoryID)) {
                                ArrayList list = resultMap.get(pp.CategoryID);
                                if (!EmptyUtils.isEmpty(list)) {
                                    list.add(pp);
                                }
                            } else {
                                // The first row of a category sets its display name: SCNA when
                                // present, else Catname.
                                if (!EmptyUtils.isEmpty(pp.SCNA)) {
                                    cateMap.put(pp.CategoryID, pp.SCNA);
                                } else {
                                    cateMap.put(pp.CategoryID, pp.Catname);
                                }
                                ArrayList<PrintDetailData> pList = new ArrayList<>();
                                pList.add(pp);
                                resultMap.put(pp.CategoryID, pList);
                            }

                        }

                        if (!EmptyUtils.isEmpty(cateMap)) {
                            // HashMap order decides ticket order and numbering.
                            Iterator iterator = cateMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                                String cateId = entry.getKey();
                                String cateTitle = entry.getValue();

                                ArrayList<PrintDetailData> tempList = new ArrayList<>();
                                if (!EmptyUtils.isEmpty(cateId) && resultMap.containsKey(cateId)) {
                                    ArrayList temp = resultMap.get(cateId);
                                    if (!EmptyUtils.isEmpty(temp)) {
                                        tempList.addAll(temp);
                                    }
                                }
                                // Ticket numbering starts at 1.
                                i++;
                                LANEscCommand.getInstance().addInitializePrinter();
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                                // Title position example: a 2-character category with the 175
                                // reserve gives (575 − 175 − 100) / 2 = 150.
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition(getTitleAbsolutePos(cateTitle, CATE_TITLE_PREFIX_LENGTH));
                                // Unlike the byte-building variant, the title includes the
                                // category name.
                                LANEscCommand.getInstance().addPrintText("[分类单]" + StringUtil.getValue(cateTitle));
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                                LANEscCommand.getInstance().addPrintText("\n");

                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                                // The pick-up code prints in emphasis with the mode reset right
                                // after it.
                                LANEscCommand.getInstance().addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintAndLineFeed();
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintText("厅  名:");

                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.hall.hallName));
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                // A relative move of 20 puts the table on the hall line.
                                LANEscCommand.getInstance().addSetRelativePrintPosition((short) 20);
                                LANEscCommand.getInstance().addPrintText("台  名:");
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.table.TableName));
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintAndLineFeed();

                                LANEscCommand.getInstance().addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                                LANEscCommand.getInstance().addSetRelativePrintPosition((short) 20);
                                LANEscCommand.getInstance().addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                                LANEscCommand.getInstance().addPrintAndLineFeed();


                                String palmId = "";
                                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                                    // The order taker comes from the first detail row of the whole
                                    // order.
                                    palmId = pData.order.detail[0].PalmID;
                                }
                                LANEscCommand.getInstance().addPrintText("点菜员:" + StringUtil.getValue(palmId));
                                LANEscCommand.getInstance().addSetRelativePrintPosition((short) 40);
                                LANEscCommand.getInstance().addPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
                                LANEscCommand.getInstance().addPrintTextNewSingleLine("----------------------------------------------");
                                LANEscCommand.getInstance().addPrintText("菜名");
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 200);
                                LANEscCommand.getInstance().addPrintText("份数");
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 280);
                                LANEscCommand.getInstance().addPrintText("单位");
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 420);
                                LANEscCommand.getInstance().addPrintText("注释");
                                LANEscCommand.getInstance().addPrintAndLineFeed();

                                BigDecimal decimal = new BigDecimal(0);
                                if (!EmptyUtils.isEmpty(tempList)) {
                                    for (PrintDetailData detailData : tempList) {
                                        String quantity = detailData.Quantity;
                                        // Null rows and rows with a blank quantity are skipped.
                                        if (EmptyUtils.isEmpty(detailData) || EmptyUtils.isEmpty(quantity)) {
                                            continue;
                                        }
                                        if (!StringUtil.isStringNotZero(quantity)) {
                                            continue;
                                        }
                                        // Names longer than 9 characters go on their own line.
                                        if (StringUtil.getValue(detailData.Menuname).length() > 9) {
                                            LANEscCommand.getInstance().addPrintTextNewLine(StringUtil.getValue(detailData.Menuname));
                                        } else {
                                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detailData.Menuname));
                                        }

                                        LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 210);
                                        LANEscCommand.getInstance().addPrintText(StringUtil.getValue(quantity));
                                        LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 290);
                                        LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detailData.Unit));
                                        LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 350);
                                        if (!EmptyUtils.isEmpty(detailData.Describe) && !detailData.Describe.trim().isEmpty()) {
                                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detailData.Describe));
                                        }
                                        LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);

                                        if (!EmptyUtils.isEmpty(detailData.Amount) && !detailData.Amount.trim().isEmpty()) {
                                            // Amounts are parsed with new BigDecimal; a malformed
                                            // amount throws and ends the job.
                                            decimal = decimal.add(new BigDecimal(detailData.Amount));
                                        }

                                    }
                                }
                                LANEscCommand.getInstance().addPrintTextNewLine("----------------------------------------------");
                                LANEscCommand.getInstance().addPrintText("小计");
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 400);


                                // Category subtotal formatted through getDecimalStrValue at
                                // absolute 400.
                                LANEscCommand.getInstance().addPrintText(StringUtil.getDecimalStrValue(decimal));
                                LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);


                                // The note prints when the order note is non-blank and prnMemo is
                                // true.
                                if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty() &&
                                        (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo == true)) {
                                    LANEscCommand.getInstance().addPrintText("总注:");
                                    LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.order.Describe));
                                    LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                                }

                                // Footer 'No.', date, printer name and ticket number, padded with
                                // '0000' below 10 and '000' from 10.
                                LANEscCommand.getInstance().addPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                                        + "-" + StringUtil.getValue(prnName) + "-" + (i >= 10 ? "000" : "0000") + i);

                                LANEscCommand.getInstance().addPrintAndFeedLines((byte) 6);

                                // Each category ticket is cut after six feeds.
                                LANEscCommand.getInstance().addCutPaper();
                            }
                        }
                    } catch (Exception e) {
                        handPrintException(e, isCycle);
                    }
                } catch (Exception e) {
                    handPrintException(e, isCycle);
                }
            }
        });
    }
    // ---- 原 LANPrintUtil.9.java ----
    /**
     * 网络打印
     */


    /**
     * 打印 自助厨房总单信息
     *
     * @param pData       打印数据
     * @param printerData 打印机
     * @param isCycle     是否循环打印
     */
    public void printSelfHelpKitchenTotalReceipt(final PrintData pData, final Printer printerData, final boolean isCycle, final String addNum) {
        // Direct total ticket for a self-service order: a title centered from the printer name
        // with the total reserve, pick-up code, hall and table, bill and people, order taker from
        // the first row with the time, an item table for the addNum batch, the subtotal from
        // order.Amount, the optional note and a '-00001' footer. Nothing is returned; errors go to
        // handPrintException with isCycle.
        scheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null order or a dead link ends the job without output.
                    if (pData != null && LANEscCommand.getInstance().isOpenAlive(isCycle)) {
                        try {
                            LANEscCommand.getInstance().addInitializePrinter(); // 初始化打印机
                            // 打印机名称
                            String hotelName = printerData.prnName;
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                            // Example: printer name 'A1' with the 138 reserve gives (575 − 138 −
                            // 100) / 2 = 168 after integer division.
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition(getTitleAbsolutePos(hotelName, TOTLA_TITLE_PREFIX_LENGTH));
                            LANEscCommand.getInstance().addPrintText("[总单]" + hotelName);
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);

                            LANEscCommand.getInstance().addPrintText("\n");
                            // 取餐号打印
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                            // The pick-up code prints emphasized, with the mode reset right after.
                            LANEscCommand.getInstance().addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                            //设置打印格式
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            //房间名称打印
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText("厅  名:");
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.hall.hallName));
                            //设置打印格式
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            // A relative move of 20 puts the table on the hall line.
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 20);
                            //桌台名称打印
                            LANEscCommand.getInstance().addPrintText("台  名:");
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.table.TableName));
                            //设置打印格式
                            LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            //商品账单号
                            LANEscCommand.getInstance().addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 20);
                            //人数
                            LANEscCommand.getInstance().addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            String userName = "";
                            if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                                // The order taker comes from the first detail row.
                                userName = pData.order.detail[0].PalmID;
                            }
                            //点菜员
                            LANEscCommand.getInstance().addPrintText("点菜员:" + StringUtil.getValue(userName));
                            //打印时间
                            LANEscCommand.getInstance().addSetRelativePrintPosition((short) 40);
                            LANEscCommand.getInstance().addPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
                            LANEscCommand.getInstance().addPrintTextNewSingleLine("----------------------------------------------");
                            //点菜名前缀title
                            LANEscCommand.getInstance().addPrintText("菜名");
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 200);
                            //点菜数量前缀title
                            LANEscCommand.getInstance().addPrintText("份数");
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 280);
                            //菜品单位前缀title
                            LANEscCommand.getInstance().addPrintText("单位");
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 420);
                            //菜品备注前缀title
                            LANEscCommand.getInstance().addPrintText("注释");
                            LANEscCommand.getInstance().addPrintAndLineFeed();
                            if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)) {
                                for (PrintDetailData detail : pData.order.detail) {
                                    // Keeps the row unless a non-zero addNum differs from the
                                    // row's AddNum.
                                    if (!(StringUtil.isStringNotZero(addNum) && !StringUtil.getValue(addNum).equals(StringUtil.getValue(detail.AddNum)))) {
                                        String num = detail.Quantity;
                                        // Null rows and rows with a missing or zero quantity are
                                        // skipped.
                                        if (!EmptyUtils.isEmpty(detail) && !EmptyUtils.isEmpty(num) && StringUtil.isStringNotZero(num)) {
                                            //点菜名打印
                                            String menuName = StringUtil.getValue(detail.Menuname);
                                            // Names longer than 9 characters go on their own line.
                                            if (menuName.length() > 9) {
                                                LANEscCommand.getInstance().addPrintTextNewLine(StringUtil.getValue(detail.Menuname));
                                            } else {
                                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detail.Menuname));
                                            }
                                            // Count, unit and remark columns at absolute 210, 290
                                            // and 350.
                                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 210);
                                            //菜品份数打印
                                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(num));
                                            //菜品单位打印
                                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 290);
                                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detail.Unit));
                                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 350);
                                            //菜品备注打印
                                            if (!EmptyUtils.isEmpty(detail.Describe)) {//有备注才打印
                                                if (!detail.Describe.trim().isEmpty()) {
                                                    LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detail.Describe));
                                                }
                                            }
                                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                                        }
                                    }
                                }

                            }
                            //打印的金额
                            LANEscCommand.getInstance().addPrintTextNewLine("----------------------------------------------");
                            LANEscCommand.getInstance().addPrintText("小计");
                            LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 400);
                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.order.Amount));

                            //整单备注
                            if (!EmptyUtils.isEmpty(pData.order.Describe)) {//有备注才打印
                                if (!pData.order.Describe.trim().isEmpty()) {
                                    // The note prints only when the printer's prnMemo is true.
                                    if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {//只有为真才会打印
                                        LANEscCommand.getInstance().addPrintText("总注:");
                                        LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.order.Describe));
                                        LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                                    }

                                }
                            }
                            // Footer 'No.', date, printer name and the fixed '-00001'.
                            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String dateStr = TimeUtils.getCurTimeString(dateformat);
                            LANEscCommand.getInstance().addPrintText("No." + dateStr + "-" + StringUtil.getValue(hotelName) + "-00001");
                            LANEscCommand.getInstance().addPrintAndFeedLines((byte) 6);

                            LANEscCommand.getInstance().addCutPaper();
                        } catch (Exception e) {
                            handPrintException(e, isCycle);
                        }

                    }
                } catch (Exception e) {
                    handPrintException(e, isCycle);
                }
            }
        });
    }



    /**
     * 将会员卡的消费凭证 转换为byte,以便于网络打印
     *
     * @param wxMember     会员卡信息
     * @param evidenceCode 凭证号
     * @param optName      操作人
     * @param isCycle      是否循环打印
     * @return 打印数据，失败时为null
     */
    public byte[] getPrintMemberPaymentTicket(WXMember wxMember, final String evidenceCode, final String optName, final boolean isCycle, PrinterPrintListener listener) {
        // Builds the member-card payment voucher: title, card number and name, balances and points
        // before and after the payment, the operator, the time and a signature label followed by
        // eight feeds before the cut. Each amount prints as '-' when blank, otherwise formatted
        // through getDecimalStrValue. All three of wxMember, evidenceCode and optName must be
        // non-null or the voucher is refused with printFailed.
        try {
            if (wxMember != null && evidenceCode != null && optName != null) {
                if (LANEscCommand.getInstance().isOpenAlive(isCycle)) {
                    try {
                        // The title chunk is built on top of the initialize chunk in a single
                        // step.
                        byte[] paydata = getTitleBytes(LANEscCommand.getInstance().getInitializePrinter(), "[卡消费凭证]");
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("会员卡号:" + StringUtil.getValue(wxMember.memberCode)));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("会员姓名:" + StringUtil.getValue(wxMember.memberName)));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        // Placeholder printed for every blank amount or point value.
                        final String CONTROl = "-";

                        // Prefers originalBalance and falls back to originalBalnce when the first
                        // is blank; both blank leaves '-'.
                        String originalBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.originalBalance).trim().isEmpty()) {
                            originalBalance = StringUtil.getDecimalStrValue(wxMember.originalBalance);
                        } else if (!StringUtil.getValue(wxMember.originalBalnce).trim().isEmpty()) {
                            originalBalance = StringUtil.getDecimalStrValue(wxMember.originalBalnce);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣前余额:  ￥" + originalBalance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));

                        String payAmount = CONTROl;
                        if (!StringUtil.getValue(wxMember.payAmount).trim().isEmpty()) {
                            payAmount = StringUtil.getDecimalStrValue(wxMember.payAmount);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("本次消费:  ￥" + StringUtil.getValue(payAmount)));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));

                        String xfPrinBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.xfPrinBalance).trim().isEmpty()) {
                            xfPrinBalance = StringUtil.getDecimalStrValue(wxMember.xfPrinBalance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣实收:  ￥" + xfPrinBalance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        String xfGiveBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.xfGiveBalance).trim().isEmpty()) {
                            xfGiveBalance = StringUtil.getDecimalStrValue(wxMember.xfGiveBalance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣赠送:  ￥" + xfGiveBalance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        String deductionIntegral = CONTROl;
                        // Points before payment come from originalIntegral; two feeds follow,
                        // leaving a gap before the after-payment block.
                        if (!StringUtil.getValue(wxMember.originalIntegral).trim().isEmpty()) {
                            deductionIntegral = StringUtil.getDecimalStrValue(wxMember.originalIntegral);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣前积分:" + deductionIntegral));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 2));

                        String balance = CONTROl;
                        if (!StringUtil.getValue(wxMember.balance).trim().isEmpty()) {
                            // Balance after payment, '-' when blank.
                            balance = StringUtil.getDecimalStrValue(wxMember.balance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣后余额:  ￥" + balance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));

                        String storePrinBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.storePrinBalance).trim().isEmpty()) {
                            storePrinBalance = StringUtil.getDecimalStrValue(wxMember.storePrinBalance);
                        }

                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣后实收:" + storePrinBalance));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        String storeGiveBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.storeGiveBalance).trim().isEmpty()) {
                            storeGiveBalance = StringUtil.getDecimalStrValue(wxMember.storeGiveBalance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("扣后赠送:" + storeGiveBalance));

                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        String integralBalance = CONTROl;
                        if (!StringUtil.getValue(wxMember.integralBalance).trim().isEmpty()) {
                            // Remaining points, '-' when blank.
                            integralBalance = StringUtil.getDecimalStrValue(wxMember.integralBalance);
                        }
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("剩余积分:" + integralBalance));

                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndLineFeed());
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("操作员:" + StringUtil.getValue(optName)));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        // Current time to the minute in the default locale.
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintText("客户签名:"));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 8));
                        paydata = addPrintBytes(paydata, LANEscCommand.getInstance().getCutPaper());
                        return paydata;
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        // Build failures are toasted only when isCycle is false.
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (listener != null) {
                    listener.printFailed("会员支付打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }
    // ---- 原 LANPrintUtil.10.java ----



    //在线交接班
    public byte[] getPrintOnlineHandoverBill(OnlineHandover onlineHandover, Printer printer,
                                             boolean isNew, PrinterPrintListener listener) {
        // Builds the shift handover report: a header with shop, shift times and cashier; a summary
        // block of sales, settlement and income, itemized virtual and actual receipts with totals,
        // order and people counts with averages, settled and unsettled counts; separate dine-in
        // and takeout blocks only when both kinds are present; and a footer with tabulation time
        // and a signature label. isNew controls both the liveness check and toast suppression.
        try {
            if (onlineHandover == null) {
                if (listener != null) {
                    listener.printFailed("总单打印数据异常");
                }
                return null;
            }
            boolean isAlive = LANEscCommand.getInstance().isOpenAlive(isNew);
            if (!isAlive) {
                if (listener != null) {
                    listener.printFailed("打印机连接异常");
                }
                return null;
            }
            try {
                byte[] bytes = LANEscCommand.getInstance().getInitializePrinter();
                String name = printer.prnName;
                int printId = printer.id;
                // A blank prnName falls back to name.
                if (name.trim().isEmpty()) {
                    name = printer.name;
                }
                // type 0 prints the summary plus the dine-in and takeout blocks; 1 or 2 prints
                // only the summary, labeled as dine-in or takeout.
                int type = 0;
                //0.堂食和外卖都有 1.都是堂食无外卖 2.都是外卖无堂食
                if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.tang) &&
                        !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) &&!EmptyUtils.isEmpty(onlineHandover.tang.salesAmount)
                        && onlineHandover.sum.salesAmount.compareTo(onlineHandover.tang.salesAmount) == 0) {
                    // The summary equals dine-in by compareTo, so scale is ignored: 500.0 matches
                    // 500.00. When dine-in and takeout both equal the summary, e.g. all zero, this
                    // branch is checked first and type becomes 1.
                    type = 1;
                } else if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.wm) &&
                        !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) &&
                        !EmptyUtils.isEmpty(onlineHandover.wm.salesAmount) &&
                        onlineHandover.sum.salesAmount.compareTo(onlineHandover.wm.salesAmount) == 0) {
                    // Reached only when the summary differs from dine-in or dine-in data is
                    // missing; e.g. sum 300, dine-in 120 and takeout 300 give type 2.
                    type = 2;
                }
                //一级标题
                bytes = getTitleBytes(bytes, "班次结账报表");
                //门店名称
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("门店名称:" + StringUtil.getValue(onlineHandover.shopName)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                //班次开始
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("班次开始时间:" + StringUtil.getValue(onlineHandover.startTime)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                //班次结束
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("班次结束时间:" + StringUtil.getValue(onlineHandover.endTime)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                //收银员
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("收银员:" + StringUtil.getValue(onlineHandover.cashier)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                //分割线
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));

                //-------------------------------------------------------------【汇总/外卖/堂食】
                String typeName = "【汇总";
                // Header example: type 2 gives '【汇总/外卖】' (summary/takeout), type 0 gives '【汇总】'
                // (summary).
                if (type == 2) {
                    typeName = typeName + "/外卖】";
                } else if (type == 1) {
                    typeName = typeName + "/堂食】";
                } else {
                    typeName = typeName + "】";
                }
                bytes = getBoldTextBytes(bytes, typeName, 3, 0, true);
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("销售金额"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));

                // Summary amounts are formatted through getDecimalStrValue at absolute 380.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.salesAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("结算金额"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.settlementAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("收入金额"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.incomeAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText("虚收"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                // Payment rows print only when the list and its total are both non-empty; the
                // '合计:' total line prints either way.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.virtual) && !EmptyUtils.isEmpty(onlineHandover.sum.virtualAmount)) {
                    for (HandoverPayOff off : onlineHandover.sum.virtual) {
                        if (!EmptyUtils.isEmpty(off)) {
                            // Each payment row: name at absolute 20 and amount at 360; null
                            // entries are skipped.
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getSetAbsolutePrintPosition((short) 20));
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintText(StringUtil.getValue(off.payName)));
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getSetAbsolutePrintPosition((short) 360));
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintText(StringUtil.getDecimalStrValue(off.amount)));
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintAndLineFeed());
                        }
                    }
                }
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.virtualAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("实收"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                // Actual receipts follow the same rule: rows only when list and total are
                // non-empty.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.fact) && !EmptyUtils.isEmpty(onlineHandover.sum.factAmount)) {
                    for (HandoverPayOff off : onlineHandover.sum.fact) {
                        if (!EmptyUtils.isEmpty(off)) {
                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getSetAbsolutePrintPosition((short) 20));

                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintText(StringUtil.getValue(off.payName)));

                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getSetAbsolutePrintPosition((short) 360));

                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintText(StringUtil.getDecimalStrValue(off.amount)));

                            bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                    .getPrintAndLineFeed());
                        }
                    }
                }

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.factAmount)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单数:"));

                // Counts at 140, average labels at 220 and averages at 360.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 140));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.sum.orderNum)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 220));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单均:"));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 360));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.orderAverage)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("人数:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 140));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.sum.peopleNum)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 220));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("人均:"));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 360));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.peopleAverage)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                // Settled and unsettled counts print as stored at 380.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("已结:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.sum.yetCheckOut)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("未结:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 380));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.sum.noCheckOut)));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintTextNewSingleLine("----------------------------------------------"));

                // Dine-in block only for type 0 and only when dine-in data exists; it has no
                // settled or unsettled lines.
                if (type == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.tang)) {
                    //-------------------------------------------------------------【堂食】
                    bytes = getBoldTextBytes(bytes, "【堂食】", 3, 0, true);
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("销售金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.salesAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("结算金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.settlementAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("收入金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.incomeAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("虚收"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());
                    // Dine-in payment rows follow the summary rule.
                    if (!EmptyUtils.isEmpty(onlineHandover.tang.virtual) && !EmptyUtils.isEmpty(onlineHandover.tang.virtualAmount)) {
                        for (HandoverPayOff off : onlineHandover.tang.virtual) {
                            if (!EmptyUtils.isEmpty(off)) {
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 20));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getValue(off.payName)));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 360));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getDecimalStrValue(off.amount)));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintAndLineFeed());
                            }
                        }
                    }

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.virtualAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("实收"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    if (!EmptyUtils.isEmpty(onlineHandover.tang.fact) && !EmptyUtils.isEmpty(onlineHandover.tang.factAmount)) {
                        for (HandoverPayOff off : onlineHandover.tang.fact) {
                            if (!EmptyUtils.isEmpty(off)) {
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 20));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getValue(off.payName)));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 360));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getDecimalStrValue(off.amount)));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintAndLineFeed());
                            }
                        }
                    }

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.factAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单数:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 140));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getValue(onlineHandover.tang.orderNum)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 220));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单均:"));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 360));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.orderAverage)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("人数:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 140));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getValue(onlineHandover.tang.peopleNum)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 220));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("人均:"));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 360));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.peopleAverage)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));
                }


                // Takeout block under the same conditions; it ends after the order count and
                // average, without people figures.
                if (type == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.wm)) {
                    //-------------------------------------------------------------【外卖】
                    bytes = getBoldTextBytes(bytes, "【外卖】", 3, 0, true);
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("销售金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.salesAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("结算金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.settlementAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("收入金额"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.incomeAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText("虚收"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());
                    // Takeout payment rows follow the summary rule.
                    if (!EmptyUtils.isEmpty(onlineHandover.wm.virtual) && !EmptyUtils.isEmpty(onlineHandover.wm.virtualAmount)) {
                        for (HandoverPayOff off : onlineHandover.wm.virtual) {
                            if (!EmptyUtils.isEmpty(off)) {
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 20));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getValue(off.payName)));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 360));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getDecimalStrValue(off.amount)));
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintAndLineFeed());
                            }
                        }
                    }

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.virtualAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("实收"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintAndLineFeed());

                    if (!EmptyUtils.isEmpty(onlineHandover.wm.fact) && !EmptyUtils.isEmpty(onlineHandover.wm.factAmount)) {
                        for (HandoverPayOff off : onlineHandover.wm.fact) {
                            if (!EmptyUtils.isEmpty(off)) {
                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 20));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getValue(off.payName)));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getSetAbsolutePrintPosition((short) 360));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintText(StringUtil.getDecimalStrValue(off.amount)));

                                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                                        .getPrintAndLineFeed());
                            }
                        }
                    }

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("合计:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 380));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.factAmount)));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单数:"));

                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 140));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getValue(onlineHandover.wm.orderNum)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 220));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("单均:"));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getSetAbsolutePrintPosition((short) 360));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.orderAverage)));
                    bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                            .getPrintTextNewSingleLine("----------------------------------------------"));
                }


                // Tabulation time at absolute 250, then the signature label and eight feeds before
                // the cut.
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("制表时间:"));

                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getSetAbsolutePrintPosition((short) 250));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintText(StringUtil.getValue(onlineHandover.tabulationTime)));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndLineFeed());
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance().getPrintText("收银员签字:"));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getPrintAndFeedLines((byte) 8));
                bytes = addPrintBytes(bytes, LANEscCommand.getInstance()
                        .getCutPaper());
                if (listener != null) {
                    listener.printSucceed();
                }
                return bytes;
            } catch (Exception e) {
                if (listener != null) {
                    listener.printFailed(e.getMessage());
                }
                // Build failures are toasted only when isNew is false.
                handPrintException(e, isNew);
                return null;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e,isNew);
            return null;
        }
    }
    // ---- 原 LANPrintUtil.11.java ----


    public void printData(final byte[] data, final boolean bReady, final PrinterPrintListener printListener) {
        // Activity is marked on the caller's thread before queueing, so the idle-close tick sees
        // the send even when the job has not run yet.
        SPUtil.setSPData("LANPrintRecentlyUpdate", true);
        // Sends bytes built by a get* method on the shared executor, after any queued connect.
        // Null data and a dead link each give their own printFailed message; success is reported
        // once the bytes are handed to LANEscCommand.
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
                // Send failures are toasted only when bReady is false.
                handPrintException(e, bReady);
            }
        });
    }

    /**
     * Writes only the last size characters of data straight to the connection; shorter strings
     * print whole. Example: 'ABCDEFGHIJ' with size 4 prints 'GHIJ', and 'AB' prints 'AB'. A null
     * data throws NullPointerException.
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
     * Byte-building twin: returns command with the text chunk appended. The array passed in is not
     * modified, so the caller must use the returned array.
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
        // Starts from the paper width minus the right reserve; with a null or blank title the
        // result is half of that, e.g. (575 − 175) / 2 = 200.
        int sum = PAPER_MAX_LENGTH - rightSum;
        if (!EmptyUtils.isEmpty(title) &&
                !title.trim().isEmpty()) {
            //加四倍左右边距
            sum = sum - ((title.length() * PAPER_DOUBLE_STRIGULA * 4) / 2);
            // Long titles are clamped to 0; with reserve 175 the result reaches 0 from 8
            // characters on.
            if (sum < 0) {
                sum = 0;
            }
        }
        // Halved and cast to short; inputs at these sizes stay well inside the short range.
        return (short) (sum / 2);
    }

    /**
     * 处理打印异常
     *
     * @param e        异常信息
     * @param bSerious 为true时不弹出提示
     */
    private void handPrintException(Exception e, boolean bSerious) {
        // The stack trace is always printed; a short toast with the localized error prefix and the
        // exception message appears only when bSerious is false. The builders pass their
        // liveness-check flag here, so that flag also decides whether users see a toast, and the
        // stored Context must be set for the toast path.
        ExceptionUtil.pST(e);
        if (!bSerious) {
            String toastText = e.getMessage();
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
        // Returns a new array holding data1 followed by data2; neither input changes and both must
        // be non-null. Example: {1, 2} and {3} give {1, 2, 3}. Each call copies both arrays, so
        // building a ticket chunk by chunk recopies the growing buffer every time.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * Same concatenation as addBytes; every ticket builder in this class goes through this one.
     */
    public static byte[] addPrintBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

}
