// Stand-in for an RD5200 (or M201) HF RFID reader (the device can't be had here): speaks the reader's link frames (05 LEN NAD payload CRC16) over a byte stream or loopback TCP, and answers the device-info check, ISO15693 inventory (RD5200 0x31AA, M201 0x01F0) (with the tag UIDs put in its field, or "no tag"), read/write of 4-byte tag blocks on one or several tags (0x35AA/0x33AA), the presence check (0x42AA), configuration blocks (0x01AA/0x02AA/0x04AA) and plain OK for the rest.
package standin.rfid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Rd5200Reader {
    /** Readers wired to a serial device path (see attach). */
    private static final Map<String, Rd5200Reader> LINES = new ConcurrentHashMap<>();

    private final List<byte[]> uids = new ArrayList<>();      // MSB first, as printed on the tag
    private final Map<String, byte[]> memory = new ConcurrentHashMap<>();   // 28 blocks of 4 bytes per tag
    private final Map<Integer, byte[]> config = new ConcurrentHashMap<>();  // 14-byte configuration blocks
    private final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
    private final ByteArrayOutputStream toHost = new ByteArrayOutputStream();
    private final List<String> commands = new ArrayList<>();
    private ServerSocket server;

    /** Puts these tags (16 hex digits, MSB first) in the reader's field; none means "no tag". */
    public synchronized void setTagsInField(String... hexUids) {
        uids.clear();
        for (String h : hexUids) {
            byte[] u = new byte[8];
            for (int i = 0; i < 8; i++) u[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
            uids.add(u);
        }
    }

    /** Command codes received so far, as 4 hex digits (e.g. "31AA"). */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    /** Wires this reader to a serial device path; the host's COMOpen of that path reaches it. */
    public void attach(String path) {
        LINES.put(path, this);
    }

    public static Rd5200Reader at(String path) {
        return LINES.get(path);
    }

    public static void detach(String path) {
        LINES.remove(path);
    }

    // ---- byte stream, as seen from the host ----

    public synchronized void write(byte[] b, int off, int len) {
        fromHost.write(b, off, len);
        byte[] in = fromHost.toByteArray();
        int used = 0;
        while (true) {
            int sof = used;
            while (sof < in.length && in[sof] != 0x05) sof++;
            if (sof + 2 > in.length) { used = sof; break; }
            int flen = in[sof + 1] & 0xFF;
            if (flen < 4) { used = sof + 1; continue; }
            if (sof + flen + 1 > in.length) { used = sof; break; }
            int crc = crc16(in, sof + 1, flen - 2);
            int got = (in[sof + flen - 1] & 0xFF) | ((in[sof + flen] & 0xFF) << 8);
            if (crc == got) {
                byte[] payload = new byte[flen - 4];
                System.arraycopy(in, sof + 3, payload, 0, payload.length);
                for (byte[] answer : answer(payload)) toHost.write(frame(in[sof + 2], answer), 0, answer.length + 5);
                used = sof + flen + 1;
            } else {
                used = sof + 1;
            }
        }
        fromHost.reset();
        fromHost.write(in, used, in.length - used);
    }

    /** Returns what the reader has sent and the host not yet read; 0 when idle. */
    public synchronized int read(byte[] b, int size) {
        byte[] out = toHost.toByteArray();
        int n = Math.min(size, out.length);
        System.arraycopy(out, 0, b, 0, n);
        toHost.reset();
        toHost.write(out, n, out.length - n);
        return n;
    }

    /** Drops what the reader sent and the host has not read. */
    public synchronized void discardOutput() {
        toHost.reset();
    }

    // ---- loopback TCP (CommType=NET) ----

    /** Serves one host connection at a time on 127.0.0.1; returns the port. */
    public int listen() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    s.setSoTimeout(10);
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    byte[] buf = new byte[1024];
                    while (true) {
                        int n;
                        try {
                            n = in.read(buf);
                        } catch (java.net.SocketTimeoutException e) {
                            n = 0;
                        }
                        if (n < 0) break;
                        if (n > 0) write(buf, 0, n);
                        int m = read(buf, buf.length);
                        if (m > 0) out.write(buf, 0, m);
                    }
                } catch (IOException e) {
                    // connection closed or server stopped
                }
            }
        }, "rd5200-standin");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void close() throws IOException {
        if (server != null) server.close();
    }

    // ---- command layer ----

    protected List<byte[]> answer(byte[] p) {
        List<byte[]> frames = new ArrayList<>();
        if (p.length < 2) return frames;
        int cmd = (p[0] & 0xFF) | ((p[1] & 0xFF) << 8);
        commands.add(String.format("%04X", cmd));
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(p[0]);
        r.write(p[1]);
        if ((cmd & 0xFF) != 0xAA) {
            // M201 layer: cmd(2) status(1) data; 0x0001 is the device info
            if (cmd == 0x01F0) {
                // inventory: one frame per tag (DSFID, UID LSB first, antenna), then one without data
                for (byte[] u : uids) {
                    byte[] f = {(byte) 0xF0, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
                    for (int i = 0; i < 8; i++) f[4 + i] = u[7 - i];
                    frames.add(f);
                }
                frames.add(new byte[]{(byte) 0xF0, 0x01, (byte) (uids.isEmpty() ? 0xE0 : 0)});
                return frames;
            }
            r.write(0);
            if (cmd == 0x0001) {
                byte[] info = {1, 0, 0x68, 0x06, 0x00, 0, 0, 0, 0, 1};
                r.write(info, 0, info.length);
            }
            frames.add(r.toByteArray());
            return frames;
        }
        // RD5200 layer: cmd(2) err(1) PID(1) data, the PID echoed
        byte pid = p.length > 2 ? p[2] : 0;
        boolean noTag = cmd == 0x31AA && uids.isEmpty();
        r.write(noTag ? 0xE0 : 0);
        r.write(pid);
        if (cmd == 0x31AA && !noTag) {
            r.write(uids.size() & 0xFF);           // flgs: type 0, count
            r.write((uids.size() >> 8) & 0x1F);
            r.write(uids.size());                  // records in this frame
            for (byte[] u : uids) {
                r.write(0x0B);                     // picc type, UID, antenna
                r.write(1);
                r.write(0);
                r.write(8);
                for (int i = 7; i >= 0; i--) r.write(u[i]);
                r.write(1);
            }
        } else if (cmd == 0x35AA) {
            singleTagAccess(p, r);
        } else if (cmd == 0x33AA) {
            multipleTagAccess(p, r);
        } else if (cmd == 0x42AA) {
            // presence check: count, { antennas, uidLen, UID LSB first } -> count, { index, found }
            int n = p[3], i = 4;
            r.write(n);
            for (int k = 0; k < n; k++) {
                int a = p[i++] & 0xFF;
                if ((a & 0x80) != 0) i += a & 0x3F;
                int len = p[i++];
                StringBuilder uid = new StringBuilder();
                for (int j = len - 1; j >= 0; j--) uid.append(String.format("%02X", p[i + j]));
                i += len;
                boolean found = false;
                for (byte[] u : uids) found |= hex(u).equals(uid.toString());
                r.write(k);
                r.write(found ? 1 : 0);
            }
        } else if (cmd == 0x01AA) {
            // read one configuration block: amount(1) size(1) { address(1) data(14) }
            r.write(1);
            r.write(14);
            r.write(p[4]);
            r.write(config.getOrDefault(p[4] & 0xFF, new byte[14]), 0, 14);
        } else if (cmd == 0x02AA && (p[3] & 0xC0) == 0) {
            // write one configuration block: option/count(1) address(1) antenna(2) data(14)
            config.put(p[4] & 0xFF, java.util.Arrays.copyOfRange(p, 7, 21));
        } else if (cmd == 0x04AA) {
            config.clear();                        // factory default
        } else if (cmd == 0x0AAA) {
            // reader information: flags(2) (0x01 product/firmware/hardware/serial, 0x02 antenna count),
            // product type(3) firmware(3) hardware(3) serial(5) antennas(1)
            byte[] info = {0x03, 0, 0x00, 0x52, 0x00, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 1};
            r.write(info, 0, info.length);
        } else if (cmd == 0x32AA) {
            r.write(new byte[3], 0, 3);            // nothing left
        }
        frames.add(r.toByteArray());
        return frames;
    }

    /** AA 35 PID flag [delay(2)] [antennas] piccType addrMode [UID LSB first] { cmd(2) len(1) params }. */
    private void singleTagAccess(byte[] p, ByteArrayOutputStream r) {
        int flag = p[3] & 0xFF;
        int i = 4 + ((flag & 0x80) != 0 ? 2 : 0);
        if ((flag & 0x20) == 0) i = skipAntennas(p, i);
        i++;                                            // tag type
        int mode = p[i++];
        String uid = uidAt(p, i, mode);
        if (mode == 1 || mode == 3) i += 8;
        runCommands(p, i, flag & 0x07, uid, r);
    }

    /** AA 33 PID flag [delay(2)] { addrMode [UID] flag1 [piccType] [antennas] { cmd(2) len(1) params } }. */
    private void multipleTagAccess(byte[] p, ByteArrayOutputStream r) {
        int flag = p[3] & 0xFF;
        int i = 4 + ((flag & 0x80) != 0 ? 2 : 0);
        int tags = flag & 0x0F;
        r.write(tags);
        for (int t = 0; t < tags; t++) {
            int mode = p[i++];
            String uid = uidAt(p, i, mode);
            if (mode == 1 || mode == 3) i += 8;
            int flag1 = p[i++] & 0xFF;
            if ((flag1 & 0x20) == 0) i++;               // tag type
            if ((flag1 & 0x40) == 0 && (flag & 0x20) == 0) i = skipAntennas(p, i);
            i = runCommands(p, i, (flag1 & 0x80) == 0 ? flag1 & 0x07 : 0, uid, r);
        }
    }

    private static int skipAntennas(byte[] p, int i) {
        int a = p[i++] & 0xFF;
        if ((a & 0xC0) == 0x80) return i + (a & 0x3F);
        if ((a & 0xC0) == 0xC0) return i;
        return i + (a + 7) / 8;
    }

    private String uidAt(byte[] p, int i, int mode) {
        if (mode != 1 && mode != 3) return uids.isEmpty() ? null : hex(uids.get(0));
        StringBuilder sb = new StringBuilder();
        for (int k = 7; k >= 0; k--) sb.append(String.format("%02X", p[i + k]));
        return sb.toString();
    }

    /** Runs count commands on the tag: count(1), then { index, (dataLen << 1 | error), data }. */
    private int runCommands(byte[] p, int i, int count, String uid, ByteArrayOutputStream r) {
        boolean present = false;
        for (byte[] u : uids) present |= hex(u).equals(uid);
        r.write(count);
        for (int c = 0; c < count; c++) {
            int id = (p[i] & 0xFF) | ((p[i + 1] & 0xFF) << 8);
            int len = p[i + 2] & 0xFF;
            int q = i + 3;
            i = q + len;
            r.write(c);
            if (!present) {                             // no answer from the tag: error 0x0F
                r.write((1 << 1) | 1);
                r.write(0x0F);
                continue;
            }
            byte[] mem = memory.computeIfAbsent(uid, k -> new byte[28 * 4]);
            int at = id == 0x04 ? q + 1 : q;            // read has a security-status byte first
            int start = (p[at] & 0xFF) | ((p[at + 1] & 0xFF) << 8);
            int num = (p[at + 2] & 0xFF) | ((p[at + 3] & 0xFF) << 8);
            if ((id == 0x04 || id == 0x05) && (start + num) * 4 > mem.length) {
                r.write((1 << 1) | 1);
                r.write(0x10);                          // block not available
            } else if (id == 0x04) {                    // read multiple blocks
                r.write((num * 4) << 1);
                r.write(mem, start * 4, num * 4);
            } else {
                if (id == 0x05) System.arraycopy(p, q + 4, mem, start * 4, num * 4);
                r.write(0);
            }
        }
        return i;
    }

    private static String hex(byte[] u) {
        StringBuilder sb = new StringBuilder();
        for (byte b : u) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    static byte[] frame(byte nad, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = 0x05;
        f[1] = (byte) (payload.length + 4);
        f[2] = nad;
        System.arraycopy(payload, 0, f, 3, payload.length);
        int crc = crc16(f, 1, payload.length + 2);
        f[f.length - 2] = (byte) crc;
        f[f.length - 1] = (byte) (crc >> 8);
        return f;
    }

    /** CRC-16/MCRF4XX: reflected poly 0x8408, init 0xFFFF. */
    static int crc16(byte[] d, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= d[i] & 0xFF;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8408 : crc >> 1;
        }
        return crc;
    }
}
