/*
 * Holds one shared printer connection and builds ESC/POS command bytes for it. openSocket closes
 * any previous socket, connects, and keeps the address, charset and streams for later calls;
 * reconnect reuses that stored address. openSocket, closeIOAndSocket, isOpenAlive(boolean) and
 * addPrintBytes are synchronized on the single instance, so they run one at a time. Each add
 * method needs a successful openSocket first, because the streams are null before it and after
 * closeIOAndSocket. Text is encoded with the charset passed to openSocket, and with GBK until
 * then.
 */
package com.seldarel.dish.util.print.lanprint;

import android.content.Context;

import com.seldarel.dish.util.print.PrinterConnectListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 局域网打印机 ESC/POS 指令与TCP连接
 * getXxx 返回一条指令的字节（由调用方拼接后发送），addXxx 把同一条指令直接写到已打开的连接
 */
public class LANEscCommand {
    private static final byte LF = 0x0A;
    private static final byte DLE = 0x10;
    private static final byte EOT = 0x04;
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    /**
     * Connect attempts give up after 5 s.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * A status reply that does not arrive within 3 s throws a timeout, which isOpenAlive(true)
     * reports as not alive.
     */
    private static final int READ_TIMEOUT = 3000;

    private static LANEscCommand lanEscCommand = new LANEscCommand();

    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private String ip;
    private int port;
    private String charset = "GBK";
    private Context context;

    public enum FONT {
        FONTA, FONTB
    }

    public enum ENABLE {
        OFF, ON
    }

    private LANEscCommand() {
    }

    public static LANEscCommand getInstance() {
        return lanEscCommand;
    }

    /**
     * 打开打印机连接，成功后回调 connectSucceed，失败抛出异常
     */
    public synchronized void openSocket(String ip, int port, String charset, Context context, PrinterConnectListener connectListener) throws Exception {
        closeIOAndSocket();
        // The address is stored before connecting, so after a failed connect reconnect retries the
        // same printer; the socket fields stay null until the connect succeeds.
        this.ip = ip;
        this.port = port;
        this.charset = charset;
        this.context = context;
        Socket s = new Socket();
        s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
        s.setSoTimeout(READ_TIMEOUT);
        socket = s;
        outputStream = s.getOutputStream();
        inputStream = s.getInputStream();
        if (connectListener != null) {
            connectListener.connectSucceed();
        }
    }

    /**
     * 连接是否可用
     *
     * @param isCheckState 为true时再向打印机查询状态（DLE EOT 1），脱机则不可用
     */
    public synchronized boolean isOpenAlive(boolean isCheckState) {
        // These checks only see local socket state; a printer that dropped the connection can
        // still pass them, and only the status query below notices.
        if (socket == null || socket.isClosed() || !socket.isConnected()) {
            return false;
        }
        if (!isCheckState) {
            return true;
        }
        try {
            // A status byte with bit 0x08 clear counts as alive, e.g. 0x12 passes and 0x1A fails.
            return (getPrinterStatus(1) & 0x08) == 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 当前连接是否就是这台打印机且可用
     */
    public boolean isOpenAlive(String ip, int port, String charset, PrinterConnectListener connectListener) {
        // No status query is sent here; a null ip or charset gives false through isSameConnect.
        return isSameConnect(ip, port, charset) && isOpenAlive(false);
    }

    public synchronized boolean isSameConnect(String ip, int port, String charset) {
        return ip != null && ip.equals(this.ip) && port == this.port && charset != null && charset.equals(this.charset);
    }

    /**
     * 按上次的地址重连
     *
     * @param force 为true时即使连接可用也重新连接
     */
    public void reconnect(boolean force, PrinterConnectListener connectListener) throws Exception {
        if (connectListener != null) {
            connectListener.connectStart();
        }
        // connectStart always comes first, and connectSucceed follows either from openSocket or
        // directly when the open connection is kept. Before any openSocket the stored ip is null
        // and InetSocketAddress rejects it, so this throws.
        if (force || !isOpenAlive(false)) {
            openSocket(ip, port, charset, context, connectListener);
        } else if (connectListener != null) {
            connectListener.connectSucceed();
        }
    }

    /**
     * Closing the socket also closes its streams; the fields are cleared even when it was already
     * null, so isOpenAlive reports false afterwards.
     */
    public synchronized void closeIOAndSocket() throws Exception {
        if (socket != null) {
            socket.close();
        }
        socket = null;
        outputStream = null;
        inputStream = null;
    }

    /**
     * 实时状态查询（DLE EOT n），返回打印机回复的状态字节
     */
    private int getPrinterStatus(int n) throws IOException {
        // Stale bytes are drained first, so the next byte read is the reply to this query; -1
        // means the printer closed the stream.
        while (inputStream.available() > 0) {
            inputStream.read();
        }
        outputStream.write(new byte[]{DLE, EOT, (byte) n});
        outputStream.flush();
        int status = inputStream.read();
        if (status < 0) {
            throw new IOException("打印机连接已断开");
        }
        return status;
    }

    // ---- 指令字节 ----

    /** 初始化打印机 ESC @ */
    public byte[] getInitializePrinter() {
        return new byte[]{ESC, '@'};
    }

    public byte[] getPrintText(String text) {
        // Charset.forName throws for an unknown charset name; under GBK each Chinese character
        // takes two bytes.
        return text.getBytes(Charset.forName(charset));
    }

    /** 打印文本并换行 */
    public byte[] getPrintTextNewLine(String text) {
        byte[] data = getPrintText(text);
        // copyOf pads with one zero byte, which is replaced by LF: "AB" becomes 41 42 0A.
        byte[] line = Arrays.copyOf(data, data.length + 1);
        line[data.length] = LF;
        return line;
    }

    /** 另起一行打印文本并换行（分割线） */
    public byte[] getPrintTextNewSingleLine(String text) {
        byte[] data = getPrintTextNewLine(text);
        // Produces LF, text, LF, e.g. "--" becomes 0A 2D 2D 0A, so the text starts on a fresh line
        // even after unfinished text.
        byte[] line = new byte[data.length + 1];
        line[0] = LF;
        System.arraycopy(data, 0, line, 1, data.length);
        return line;
    }

    /** 打印并换行 LF */
    public byte[] getPrintAndLineFeed() {
        return new byte[]{LF};
    }

    /** 打印并走纸n行 ESC d n */
    public byte[] getPrintAndFeedLines(byte n) {
        // n is sent as one unsigned byte, so (byte) 200 asks for 200 lines.
        return new byte[]{ESC, 'd', n};
    }

    /** 切纸 GS V 1 */
    public byte[] getCutPaper() {
        return new byte[]{GS, 'V', 1};
    }

    /** 对齐方式 ESC a n（0左 1中 2右） */
    public byte[] getLocation(byte n) {
        return new byte[]{ESC, 'a', n};
    }

    /** 打印模式 ESC ! n：字体B、加粗、倍高、倍宽、下划线 */
    public byte[] getSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        // Each ON option sets its bit: FONTB, emphasized and double height give 0x01 | 0x08 | 0x10
        // = 0x19, and FONTA with every option OFF gives 0.
        int n = 0;
        if (font == FONT.FONTB) {
            n |= 0x01;
        }
        if (emphasized == ENABLE.ON) {
            n |= 0x08;
        }
        if (doubleHeight == ENABLE.ON) {
            n |= 0x10;
        }
        if (doubleWidth == ENABLE.ON) {
            n |= 0x20;
        }
        if (underline == ENABLE.ON) {
            n |= 0x80;
        }
        return new byte[]{ESC, '!', (byte) n};
    }

    /** 绝对打印位置 ESC $ nL nH（点） */
    public byte[] getSetAbsolutePrintPosition(short n) {
        // The dot count is split low byte first: 300 gives nL 0x2C and nH 0x01.
        return new byte[]{ESC, '$', (byte) (n & 0xFF), (byte) ((n >> 8) & 0xFF)};
    }

    /** 相对打印位置 ESC \ nL nH（点） */
    public byte[] getSetRelativePrintPosition(short n) {
        // A negative value moves left in two's complement: -10 gives nL 0xF6 and nH 0xFF.
        return new byte[]{ESC, '\\', (byte) (n & 0xFF), (byte) ((n >> 8) & 0xFF)};
    }

    // ---- 直接发送 ----

    public synchronized void addPrintBytes(byte[] data) throws IOException {
        // Flushing after every write sends each call's bytes at once rather than buffering them.
        outputStream.write(data);
        outputStream.flush();
    }

    public void addInitializePrinter() throws IOException {
        addPrintBytes(getInitializePrinter());
    }

    public void addPrintText(String text) throws IOException {
        addPrintBytes(getPrintText(text));
    }

    public void addPrintTextNewLine(String text) throws IOException {
        addPrintBytes(getPrintTextNewLine(text));
    }

    public void addPrintTextNewSingleLine(String text) throws IOException {
        addPrintBytes(getPrintTextNewSingleLine(text));
    }

    public void addPrintAndLineFeed() throws IOException {
        addPrintBytes(getPrintAndLineFeed());
    }

    public void addPrintAndFeedLines(byte n) throws IOException {
        addPrintBytes(getPrintAndFeedLines(n));
    }

    public void addCutPaper() throws IOException {
        addPrintBytes(getCutPaper());
    }

    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) throws IOException {
        addPrintBytes(getSelectPrintModes(font, emphasized, doubleHeight, doubleWidth, underline));
    }

    public void addSetAbsolutePrintPosition(short n) throws IOException {
        addPrintBytes(getSetAbsolutePrintPosition(n));
    }

    public void addSetRelativePrintPosition(short n) throws IOException {
        addPrintBytes(getSetRelativePrintPosition(n));
    }
}
