// Stand-in ESC/POS printer mechanism (no receipt printer can be had here): reads the command stream a receipt printer gets, prints its text (GBK) on a Paper, skips the other commands and answers the DLE EOT status queries as a ready printer.
package standin.printer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class EscPos {
    private static final int HT = 0x09, LF = 0x0A, DLE = 0x10, ESC = 0x1B, FS = 0x1C, GS = 0x1D;
    /** Status byte of a ready printer (fixed bits 1 and 4 set): online, cover closed, paper present, no error. */
    private static final int READY = 0x12;

    private final Paper paper;
    /**
     * Text is always decoded as GBK; a code-page command such as ESC t n is read past by the
     * default branch of esc and changes nothing, unlike on a real printer.
     */
    private final Charset charset = Charset.forName("GBK");
    private final ByteArrayOutputStream text = new ByteArrayOutputStream();
    private int[] tabs = {8, 16, 24, 32, 40, 48, 56, 64};
    private byte[] qrData = new byte[0];

    public EscPos(Paper paper) {
        this.paper = paper;
    }

    /** Prints a block of bytes (no status answers: there is no way back); a command cut off at its end is dropped. */
    public void write(byte[] data) {
        try {
            run(new ByteArrayInputStream(data), null);
        } catch (IOException e) {
            flush();
        }
    }

    /** Reads commands until the stream ends; status answers go to reply when it is not null. */
    public synchronized void run(InputStream in, OutputStream reply) throws IOException {
        int b;
        while ((b = in.read()) != -1) {
            if (b >= 0x20) {
                text.write(b);
                continue;
            }
            flush();
            switch (b) {
                case LF:
                    paper.text("\n");
                    break;
                case HT:
                    int w = paper.width();
                    int stop = w + 1;
                    for (int t : tabs) {
                        if (t > w) {
                            stop = t;
                            break;
                        }
                    }
                    paper.column(stop);
                    break;
                case ESC:
                    esc(in);
                    break;
                case GS:
                    gs(in);
                    break;
                case FS:
                    int f = next(in);
                    if (f == '!' || f == '-' || f == 'W') next(in);
                    break;
                case DLE:
                    int d = next(in);
                    next(in);
                    if (d == 0x04 && reply != null) {
                        reply.write(READY);
                        reply.flush();
                    } else if (d == 0x14) {
                        skip(in, 2);
                    }
                    break;
                default:
                    break;
            }
        }
        flush();
    }

    private void esc(InputStream in) throws IOException {
        switch (next(in)) {
            // A real printer's ESC @ also clears its buffer and every print mode; here only the
            // tab stops go back to their defaults.
            case '@':
                tabs = new int[]{8, 16, 24, 32, 40, 48, 56, 64};
                break;
            case 'd':
                paper.feed(next(in));
                break;
            case '$':
                paper.column((next(in) + next(in) * 256) / 12);
                break;
            case '\\':
                int dots = (short) (next(in) + next(in) * 256);
                paper.column(paper.width() + Math.max(dots / 12, 1));
                break;
            case 'D':
                ByteArrayOutputStream stops = new ByteArrayOutputStream();
                for (int s = next(in); s != 0; s = next(in)) stops.write(s);
                tabs = new int[stops.size()];
                for (int i = 0; i < tabs.length; i++) tabs[i] = stops.toByteArray()[i];
                break;
            case '*':
                int m = next(in);
                skip(in, (next(in) + next(in) * 256) * (m < 2 ? 1 : 3));
                break;
            case 'p':
                skip(in, 3);
                break;
            case '2':
            case '<':
                break;
            default:
                next(in);
                break;
        }
    }

    private void gs(InputStream in) throws IOException {
        switch (next(in)) {
            case 'V':
                if (next(in) >= 65) next(in);
                paper.cut();
                break;
            // Barcodes, and QR codes further down, come out as a bracketed line of their data
            // instead of a printed symbol.
            case 'k':
                int m = next(in);
                byte[] code;
                if (m <= 6) {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    for (int b = next(in); b != 0; b = next(in)) data.write(b);
                    code = data.toByteArray();
                } else {
                    code = read(in, next(in));
                }
                paper.endLine();
                paper.text("[条码 " + new String(code, charset) + "]\n");
                break;
            case '(':
                int fn = next(in);
                byte[] body = read(in, next(in) + next(in) * 256);
                if (fn == 'k' && body.length >= 3 && body[1] == 80) {
                    qrData = Arrays.copyOfRange(body, 3, body.length);
                } else if (fn == 'k' && body.length >= 3 && body[1] == 81) {
                    paper.endLine();
                    paper.text("[二维码 " + new String(qrData, charset) + "]\n");
                }
                break;
            // Raster images (GS v 0) are skipped rather than printed: xL xH counts bytes per row
            // and yL yH counts rows, so 48 × 200 skips 9600 bytes.
            case 'v':
                next(in);
                next(in);
                int x = next(in) + next(in) * 256;
                skip(in, x * (next(in) + next(in) * 256));
                break;
            case 'L':
            case 'W':
                skip(in, 2);
                break;
            default:
                next(in);
                break;
        }
    }

    private void flush() {
        if (text.size() > 0) {
            paper.text(new String(text.toByteArray(), charset));
            text.reset();
        }
    }

    private static int next(InputStream in) throws IOException {
        int b = in.read();
        if (b == -1) throw new EOFException();
        return b;
    }

    private static byte[] read(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) data[i] = (byte) next(in);
        return data;
    }

    private static void skip(InputStream in, int n) throws IOException {
        read(in, n);
    }
}
