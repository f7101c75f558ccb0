// Stand-in for an RL8000 HF RFID reader (the device can't be had here): speaks the reader's T=1-like frames (FA LEN DAD PCB payload CRC16) on loopback TCP, and answers the link resync, the reader information (0x04), tag inventory (0x31) with the tags put in its field, tag connect/disconnect (0x32/0x33) and ISO14443-4 exchange (0x36), where the tag echoes the APDU followed by 90 00.
package standin.rfid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rl8000Reader {
    private final List<byte[]> tags = new ArrayList<>();            // protocol, tag type, UID as sent
    private final Map<Integer, byte[]> connected = new HashMap<>(); // connection id -> tag
    private final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
    private final List<String> commands = new ArrayList<>();
    private int ns = 0;                                             // send sequence bit of the I-blocks
    private int nextConn = 1;
    private ServerSocket server;

    /** Puts a tag in the field: its protocol and tag type numbers and its UID (hex, as sent on the wire). */
    public synchronized void putTag(int protocol, int tagType, String hexUid) {
        byte[] t = new byte[2 + hexUid.length() / 2];
        t[0] = (byte) protocol;
        t[1] = (byte) tagType;
        for (int i = 2; i < t.length; i++) t[i] = (byte) Integer.parseInt(hexUid.substring(2 * i - 4, 2 * i - 2), 16);
        tags.add(t);
    }

    /** Command codes received so far, as 2 hex digits (e.g. "31"). */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    /** Serves one host connection at a time on 127.0.0.1; returns the port. */
    public int listen() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = in.read(buf)) >= 0) {
                        byte[] reply = write(buf, n);
                        out.write(reply);
                        out.flush();
                    }
                } catch (IOException e) {
                    // connection closed or server stopped
                }
            }
        }, "rl8000-standin");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void close() throws IOException {
        if (server != null) server.close();
    }

    /** Takes bytes from the host and returns the frames answering the whole frames among them. */
    private synchronized byte[] write(byte[] b, int len) {
        fromHost.write(b, 0, len);
        byte[] in = fromHost.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int used = 0;
        while (true) {
            int sof = used;
            while (sof < in.length && in[sof] != (byte) 0xFA) sof++;
            if (sof + 2 > in.length) { used = sof; break; }
            int flen = in[sof + 1] & 0xFF;
            if (flen < 5) { used = sof + 1; continue; }
            if (sof + flen + 1 > in.length) { used = sof; break; }
            int crc = Rd5200Reader.crc16(in, sof + 1, flen - 2);
            if (crc != ((in[sof + flen - 1] & 0xFF) | ((in[sof + flen] & 0xFF) << 8))) { used = sof + 1; continue; }
            int pcb = in[sof + 3] & 0xFF;
            byte[] payload = new byte[flen - 5];
            System.arraycopy(in, sof + 4, payload, 0, payload.length);
            if ((pcb & 0xC0) == 0xC0) {                 // S-block: resync restarts the sequence bits
                ns = 0;
                out.write(frame(0xE0, new byte[0]), 0, 6);
            } else if ((pcb & 0x80) == 0 && payload.length > 0) {
                byte[] f = frame(ns << 6, answer(payload));
                ns ^= 1;
                out.write(f, 0, f.length);
            }
            used = sof + flen + 1;
        }
        fromHost.reset();
        fromHost.write(in, used, in.length - used);
        return out.toByteArray();
    }

    /** I-block reply: cmd(1) status(2) data. */
    private byte[] answer(byte[] p) {
        int cmd = p[0] & 0xFF;
        commands.add(String.format("%02X", cmd));
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        int status = 0;
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        if (cmd == 0x04) {
            // reader information: product type(3) version(2) serial(5) device(2)
            byte[] info = {0x00, (byte) 0x80, 0x00, 1, 0, 0, 0, 0, 0, 1, 0, 1};
            d.write(info, 0, info.length);
        } else if (cmd == 0x31) {
            // info [count { protocol 0 len params }]: every tag of an asked protocol, all in this frame
            List<Integer> asked = new ArrayList<>();
            for (int i = 3, k = 0; (p[1] & 0x02) != 0 && k < p[2]; k++, i += 3 + (p[i + 2] & 0xFF)) asked.add(p[i] & 0xFF);
            List<byte[]> found = new ArrayList<>();
            for (byte[] t : tags) if (asked.contains(t[0] & 0xFF)) found.add(t);
            d.write(0);
            d.write(found.size());
            d.write(0);
            d.write(found.size());
            for (byte[] t : found) {
                d.write(0x0F);                           // antenna, protocol, tag type, UID
                d.write(1);
                d.write(t, 0, 2);
                d.write(t.length - 2);
                d.write(t, 2, t.length - 2);
            }
        } else if (cmd == 0x32) {
            // 0 protocol tagType uidLen UID -> connection id
            byte[] tag = null;
            for (byte[] t : tags) {
                if (t[0] == p[2] && t.length - 2 == p[4] && java.util.Arrays.equals(java.util.Arrays.copyOfRange(t, 2, t.length), java.util.Arrays.copyOfRange(p, 5, 5 + p[4]))) tag = t;
            }
            if (tag == null) {
                status = 1;
            } else {
                connected.put(nextConn, tag);
                d.write(nextConn++);
            }
        } else if (cmd == 0x33) {
            if (connected.remove(p[1] & 0xFF) == null) status = 1;
        } else if (cmd == 0x36) {
            // connection id, EBV length, APDU -> EBV length, APDU echoed + 90 00
            if (!connected.containsKey(p[1] & 0xFF)) {
                status = 1;
            } else {
                int i = 2, n = 0, shift = 0;
                while ((p[i] & 0x80) != 0) { n |= (p[i++] & 0x7F) << shift; shift += 7; }
                n |= (p[i++] & 0x7F) << shift;
                int m = n + 2;
                while (m > 0x7F) { d.write((m & 0x7F) | 0x80); m >>= 7; }
                d.write(m);
                d.write(p, i, n);
                d.write(0x90);
                d.write(0x00);
            }
        }
        r.write(cmd);
        r.write(status);
        r.write(status >> 8);
        if (status == 0) r.write(d.toByteArray(), 0, d.size());
        return r.toByteArray();
    }

    private static byte[] frame(int pcb, byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xFA;
        f[1] = (byte) (payload.length + 5);
        f[2] = 0;
        f[3] = (byte) pcb;
        System.arraycopy(payload, 0, f, 4, payload.length);
        int crc = Rd5200Reader.crc16(f, 1, payload.length + 3);
        f[f.length - 2] = (byte) crc;
        f[f.length - 1] = (byte) (crc >> 8);
        return f;
    }
}
