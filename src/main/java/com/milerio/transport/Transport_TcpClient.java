/*
 * TCP client link. Connect opens a socket with a 3-second connect timeout, a 20 ms read timeout
 * and no send delay, then keeps its streams; Send and Receive return -2 when not connected. The
 * short read timeout turns an idle socket into a 0 return from Receive, which is what ends the
 * draining loop in ResetInputStream.
 */
package com.milerio.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * TCP 客户端链路
 */
public class Transport_TcpClient implements IComm {
    /**
     * Connect timeout in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 20;   // 读超时(ms), 没有数据时 Receive 返回 0
    private Socket m_socket = null;
    private InputStream m_in = null;
    private OutputStream m_out = null;

    public int Connect(String ip, int port) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            // Small command frames go out at once instead of waiting to be merged with later data.
            socket.setTcpNoDelay(true);
            m_in = socket.getInputStream();
            m_out = socket.getOutputStream();
            // Fields are set only once every setup step has succeeded, so a failed Connect leaves
            // them as they were.
            m_socket = socket;
            return 0;
        } catch (IOException | IllegalArgumentException e) {
            return -2;
        }
    }

    @Override
    public int Send(byte[] buff, int pos, int size) {
        if (m_out == null)
            return -2;
        try {
            m_out.write(buff, pos, size);
            m_out.flush();
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    @Override
    public int Receive(byte[] buff, int size) {
        if (m_in == null)
            return -2;
        try {
            int n = m_in.read(buff, 0, size);
            // read returns -1 when the peer has closed the stream; that is reported as error -2 so
            // callers don't take it for no data.
            return n < 0 ? -2 : n;
        } catch (SocketTimeoutException e) {
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    @Override
    public int DisConnect() {
        if (m_socket == null)
            return 0;
        try {
            m_socket.close();
        } catch (IOException ignored) {
        }
        // Clearing all three makes later Send and Receive return -2 and a second DisConnect do
        // nothing.
        m_socket = null;
        m_in = null;
        m_out = null;
        return 0;
    }

    @Override
    public void ResetInputStream() {
        if (m_in == null)
            return;
        byte[] tmp = new byte[256];
        while (Receive(tmp, tmp.length) > 0) {
        }
    }
}
