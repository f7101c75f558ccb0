// Stand-in for the HPRT USB receipt printer SDK of the self-service device (the printer can't be had here): opens as a ready printer and writes what the app prints to standard output as "[USB self-service printer] ..." lines.
package HPRTAndroidSDK;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import standin.printer.Paper;

public class HPRTPrinterHelper {
    public static String LanguageEncode = "gb2312";
    private static final Paper paper = new Paper("[USB self-service printer]");
    private static boolean opened;

    public HPRTPrinterHelper() {
    }

    public HPRTPrinterHelper(Context context, String printerName) {
    }

    public static int PortOpen(UsbDevice device) {
        opened = device != null;
        return opened ? 0 : -1;
    }

    public static boolean PortClose() {
        opened = false;
        return true;
    }

    public static boolean IsOpened() {
        return opened;
    }

    public static int Initialize() {
        paper.endLine();
        return 0;
    }

    public static int SetCharacterSet(byte set) {
        return 0;
    }

    public static int SetCharacterSize(byte size) {
        return 0;
    }

    public static int SetJustification(int justification) {
        return 0;
    }

    public static int SetAbsolutePrintPosition(int dots) {
        paper.column(dots / 12);
        return 0;
    }

    public static int PrintText(String text) {
        paper.text(text);
        return 0;
    }

    /** Prints the text as a line of its own. */
    public static int PrintText(String text, int alignment, int attribute, int textSize) {
        paper.text(text);
        paper.endLine();
        return 0;
    }

    public static int PrintAndFeedNLine(byte lines) {
        paper.feed(lines);
        return 0;
    }

    public static int PrintBarCode(int type, String data, int height, int width, int hriPosition, int justification) {
        paper.endLine();
        paper.text("[条码 " + data + "]\n");
        return 0;
    }

    public static int PrintQRCode(String data, int size, int level, int justification) {
        paper.endLine();
        paper.text("[二维码 " + data + "]\n");
        return 0;
    }

    public static int CutPaper(int mode, int feed) {
        paper.cut();
        return 0;
    }
}
