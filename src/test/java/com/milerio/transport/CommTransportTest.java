/*
 * Checks the two NET transports against a plain ServerSocket on the loopback interface that plays
 * the device. For CommTransport it checks the framing on send and the resynchronisation on
 * receive. For ModbusTcp_Transport it checks the reassembly of a reply split into pieces. Each
 * test connects the transport before accepting the socket, which the backlog of 1 allows.
 */
package com.milerio.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The reader link frame (05 LEN NAD payload CRC16) as the SDK writes and reads it over NET. */
public class CommTransportTest {

    /**
     * Turns ints into bytes by keeping the low 8 bits, so 0xCF becomes (byte) -49.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void framesAreWrittenAndOnlyWholeValidFramesRead() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CommTransport link = new CommTransport();
            assertEquals(0, link.connectNetClent("127.0.0.1", server.getLocalPort()));
            try (Socket dev = server.accept()) {
                InputStream in = dev.getInputStream();
                OutputStream out = dev.getOutputStream();

                assertEquals(0, link.send(bytes(0x01, 0x00), 2, 0));
                byte[] sent = new byte[7];
                // read may return fewer bytes than asked, so the loop adds them up until all 7
                // frame bytes are in.
                for (int n = 0; n < 7; ) n += in.read(sent, n, 7 - n);
                // The 2 payload bytes go out as 05, then LEN 06 counting the 6 bytes after it,
                // then NAD FF, the payload and two CRC bytes.
                assertArrayEquals(bytes(0x05, 0x06, 0xFF, 0x01, 0x00, 0x90, 0x97), sent);

                // LEN 0x11 = 17 counts every byte after SOF. Taking away LEN, NAD 00 and the 2 CRC
                // bytes leaves 13 payload bytes, which is what recv returns.
                byte[] reply = bytes(0x05, 0x11, 0x00, 0x01, 0x00, 0x00, 0x01, 0x00, 0x68, 0x06, 0x00,
                        0x00, 0x00, 0x00, 0x00, 0x01, 0xCF, 0xB7);
                byte[] badCrc = reply.clone();
                badCrc[badCrc.length - 1] ^= 0x01;
                out.write(bytes(0x00, 0x13));          // noise before the SOF
                out.write(badCrc);                      // dropped
                out.write(reply, 0, 9);                 // the good frame in two pieces
                out.flush();
                // The sleep lets the written bytes arrive before recv is called.
                Thread.sleep(50);
                int[] len = {64};
                byte[] buf = new byte[64];
                // Only 9 bytes of the good frame have arrived, after the noise and the frame with
                // a bad CRC, so recv returns 0 because nothing whole is there yet.
                assertEquals(0, link.recv(buf, len, 0));
                out.write(reply, 9, reply.length - 9);
                out.flush();
                Thread.sleep(50);
                len[0] = 64;
                assertEquals(13, link.recv(buf, len, 0));
                byte[] payload = new byte[13];
                System.arraycopy(buf, 0, payload, 0, 13);
                // The returned payload starts after NAD and stops before the CRC.
                assertArrayEquals(bytes(0x01, 0x00, 0x00, 0x01, 0x00, 0x68, 0x06, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01), payload);
            }
            link.disConnect();
        }
    }

    @Test
    public void modbusFrameArrivingInPiecesIsReadWhole() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ModbusTcp_Transport link = new ModbusTcp_Transport();
            assertEquals(0, link.connectNetClent("127.0.0.1", server.getLocalPort()));
            try (Socket dev = server.accept()) {
                OutputStream out = dev.getOutputStream();
                // header with 7 bytes to follow, 5 data bytes, CRC16 high byte first
                byte[] reply = bytes(0x00, 0x01, 0x00, 0x00, 0x00, 0x07, 0x01, 0x03, 0x02, 0x00, 0x2A, 0xD5, 0xB4);
                int[] len = {64};
                byte[] buf = new byte[64];
                // The pieces are 4, 4 and 5 bytes. After 4 bytes the 6-byte header is incomplete,
                // and after 8 only 2 of the 7 following bytes are in, so recv returns 0 twice and
                // returns all 13 bytes only after the last piece.
                for (int[] piece : new int[][]{{0, 4}, {4, 8}, {8, reply.length}}) {
                    out.write(reply, piece[0], piece[1] - piece[0]);
                    out.flush();
                    Thread.sleep(50);
                    len[0] = 64;
                    assertEquals(piece[1] == reply.length ? reply.length : 0, link.recv(buf, len, 0));
                }
                byte[] frame = new byte[reply.length];
                System.arraycopy(buf, 0, frame, 0, reply.length);
                // Unlike CommTransport, the Modbus transport returns the whole frame, header and
                // CRC included.
                assertArrayEquals(reply, frame);
            }
            link.disConnect();
        }
    }
}
