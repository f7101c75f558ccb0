// Stand-in for the Landi A8 built-in printer (the terminal can't be had here): writes what the app prints to standard output as "[Landi printer] ..." lines and finishes every job as a ready printer.
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;

import standin.printer.Paper;

/**
 * Sends the text it is given to a shared Paper on standard output and ignores alignment, font
 * size, format and truncation settings; bar codes, QR codes and images become bracketed
 * placeholder lines instead of being drawn, unlike the real printer.
 */
public class Printer {
    private static final Printer printer = new Printer();
    private final Paper paper = new Paper("[Landi printer]");

    public enum Alignment {LEFT, CENTER, RIGHT}

    public static Printer getInstance() {
        return printer;
    }

    public void setAutoTrunc(boolean autoTrunc) throws RequestException {
    }

    public void setPrintFormat(int type, int value) throws RequestException {
    }

    public void setFormat(Format format) throws RequestException {
    }

    public void printMixText(Format format, String text) throws RequestException {
        paper.text(text.replace("\t", " "));
    }

    public void printText(String text) throws RequestException {
        printMixText(null, text);
    }

    public void printText(Alignment alignment, String text) throws RequestException {
        printMixText(null, text);
    }

    public void printBarCode(Alignment alignment, int width, int height, String code) throws RequestException {
        paper.endLine();
        paper.text("[条码 " + code + "]\n");
    }

    public void printQrCode(Alignment alignment, QrCode code, int height) throws RequestException {
        paper.endLine();
        paper.text("[二维码 " + code + "]\n");
    }

    public void printImageNew(Alignment alignment, byte[] image) throws RequestException {
        paper.endLine();
        paper.text("[图片 " + image.length + " 字节]\n");
    }

    public void feedLine(int lines) throws RequestException {
        paper.feed(lines);
    }

    public void cutPaper() throws RequestException {
        paper.cut();
    }

    public static class Format {
        public static final AscSize ASC_DOT24x12 = AscSize.DOT24x12;
        public static final AscSize ASC_DOT32x12 = AscSize.DOT32x12;
        public static final AscSize ASC_DOT24x8 = AscSize.DOT24x8;
        public static final AscScale ASC_SC1x1 = AscScale.SC1x1;
        public static final AscScale ASC_SC1x2 = AscScale.SC1x2;
        public static final AscScale ASC_SC2x2 = AscScale.SC2x2;
        public static final HzSize HZ_DOT24x24 = HzSize.DOT24x24;
        public static final HzSize HZ_DOT16x16 = HzSize.DOT16x16;
        public static final HzSize HZ_DOT24x16 = HzSize.DOT24x16;
        public static final HzScale HZ_SC1x1 = HzScale.SC1x1;
        public static final HzScale HZ_SC1x2 = HzScale.SC1x2;
        public static final HzScale HZ_SC2x2 = HzScale.SC2x2;

        public enum AscSize {DOT24x12, DOT32x12, DOT24x8}

        public enum AscScale {SC1x1, SC1x2, SC2x2}

        public enum HzSize {DOT24x24, DOT16x16, DOT24x16}

        public enum HzScale {SC1x1, SC1x2, SC2x2}

        public void setAscSize(AscSize size) {
        }

        public void setAscScale(AscScale scale) {
        }

        public void setHzSize(HzSize size) {
        }

        public void setHzScale(HzScale scale) {
        }
    }

    /**
     * One print job: start() runs doPrint on the printer and reports 0 (done) to onFinish; it refuses with "unlogin" before DeviceService.login.
     */
    public abstract static class Progress {
        public abstract void doPrint(Printer printer) throws Exception;

        public abstract void onFinish(int code);

        public abstract void onCrash();

        public void start() throws RequestException {
            if (!DeviceService.isLogin()) {
                throw new RequestException("unlogin");
            }
            try {
                doPrint(printer);
            } catch (Exception e) {
                onFinish(-1);
                return;
            }
            onFinish(0);
        }
    }
}
