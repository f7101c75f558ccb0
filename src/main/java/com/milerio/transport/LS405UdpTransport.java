/*
 * Runs a CommTransport over UDP. connectNetClent opens a connected datagram socket and, only on
 * success, installs it as the link and allocates the receive buffers, leaving the previous state
 * alone on failure. UdpComm maps socket results onto IComm return codes, using a 20 ms read
 * timeout so Receive reports 0 when nothing has arrived.
 */
package com.milerio.transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * 网络(UDP)上的 CommTransport 帧, 用于 G302 等通道设备
 */
public class LS405UdpTransport extends CommTransport {

    @Override
    public int connectNetClent(String strIp, int nPort) {
        UdpComm udp = new UdpComm();
        int nRet = udp.Connect(strIp, nPort);
        if (nRet == 0) {
            m_if = udp;
            // Byte -1 is 0xFF, the any-address NAD value.
            m_remoteAddr.setNad((byte) -1);
            m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
            m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];
        }
        return nRet;
    }

    static class UdpComm implements IComm {
        private DatagramSocket m_socket = null;

        int Connect(String ip, int port) {
            try {
                m_socket = new DatagramSocket();
                m_socket.connect(new InetSocketAddress(ip, port));
                // With this timeout receive gives up after 20 ms of silence, and Receive turns
                // that into 0 instead of blocking.
                m_socket.setSoTimeout(20);
                return 0;
            } catch (IOException | IllegalArgumentException e) {
                // A bad host or port and socket errors both give -2.
                return -2;
            }
        }

        @Override
        public int Send(byte[] buff, int pos, int size) {
            try {
                m_socket.send(new DatagramPacket(buff, pos, size));
                return 0;
            } catch (IOException e) {
                return -2;
            }
        }

        @Override
        public int Receive(byte[] buff, int size) {
            try {
                DatagramPacket p = new DatagramPacket(buff, size);
                m_socket.receive(p);
                // Each call returns at most one datagram; bytes of a datagram beyond size are
                // dropped by DatagramSocket.
                return p.getLength();
            } catch (SocketTimeoutException e) {
                return 0;
            } catch (IOException e) {
                return -2;
            }
        }

        @Override
        public int DisConnect() {
            m_socket.close();
            return 0;
        }

        @Override
        public void ResetInputStream() {
            byte[] tmp = new byte[1024];
            // Reads and discards datagrams until the 20 ms timeout or an error, so only input
            // already waiting in the socket is cleared.
            while (Receive(tmp, tmp.length) > 0) {
            }
        }
    }
}
