// Stand-in for the print service AIDL of the V1s terminal's built-in printer (the terminal can't be had here): in-process binder; StandIn is the service, writing what the app prints to standard output as "[device printer] ..." lines, as a ready printer.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import standin.printer.Paper;

/**
 * Imitates the printer service as an in-process binder, where StandIn turns each print call into
 * text on a Paper; aligned text and table columns are padded with spaces, counting characters from
 * U+2E80 upward as two columns.
 */
public interface IWoyouService extends IInterface {
    /** The intent that binds the service: this package and this action. */
    String PACKAGE = "woyou.aidlservice.jiuiv5";
    String ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    void printerInit() throws RemoteException;

    /** 0 left, 1 center, 2 right */
    void setAlignment(int alignment) throws RemoteException;

    void printTextWithFont(String text, float fontSize) throws RemoteException;

    /** One table row: texts[i] in widths[i] columns, aligned by aligns[i] (0 left, 1 center, 2 right). */
    void printColumnsText(String[] texts, int[] widths, int[] aligns) throws RemoteException;

    void printBarCode(String data, int height, int width) throws RemoteException;

    void printQRCode(String data, int moduleSize) throws RemoteException;

    void lineWrap(int lines) throws RemoteException;

    void cutPaper() throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = ACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, unlike generated AIDL code, which wraps
         * such a binder in a proxy.
         */
        public static IWoyouService asInterface(IBinder obj) {
            return obj == null ? null : (IWoyouService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class StandIn extends Stub {
        private final Paper paper = new Paper("[device printer]");
        private int alignment;

        @Override
        public void printerInit() {
            paper.endLine();
            alignment = 0;
        }

        @Override
        public void setAlignment(int alignment) {
            this.alignment = alignment;
        }

        @Override
        public void printTextWithFont(String text, float fontSize) {
            if (alignment != 0) {
                StringBuilder sb = new StringBuilder();
                for (String line : text.split("\n", -1)) {
                    sb.append(line.isEmpty() ? "" : pad(line, 32, alignment)).append('\n');
                }
                text = sb.substring(0, sb.length() - 1);
            }
            paper.text(text);
        }

        @Override
        public void printColumnsText(String[] texts, int[] widths, int[] aligns) {
            paper.endLine();
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < texts.length; i++) {
                row.append(pad(texts[i], widths[i], aligns[i]));
            }
            paper.text(row + "\n");
        }

        @Override
        public void printBarCode(String data, int height, int width) {
            paper.endLine();
            paper.text("[条码 " + data + "]\n");
        }

        @Override
        public void printQRCode(String data, int moduleSize) {
            paper.endLine();
            paper.text("[二维码 " + data + "]\n");
        }

        @Override
        public void lineWrap(int lines) {
            paper.feed(lines);
        }

        @Override
        public void cutPaper() {
            paper.cut();
        }

        private static String pad(String text, int width, int align) {
            int w = 0;
            for (char c : text.toCharArray()) w += c < 0x2E80 ? 1 : 2;
            int space = Math.max(width - w, 0);
            int left = align == 1 ? space / 2 : align == 2 ? space : 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < left; i++) sb.append(' ');
            sb.append(text);
            for (int i = left; i < space; i++) sb.append(' ');
            return sb.toString();
        }
    }
}
