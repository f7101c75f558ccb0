/*
 * Bluetooth RFCOMM link using the standard SPP service UUID. Connect checks the adapter and
 * address, connects a socket and keeps its streams, which Send, Receive and ResetInputStream then
 * use. Results follow IComm: 0 on success, -2 on I/O or permission errors, -3 on bad input.
 */
package com.milerio.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙串口(SPP)链路
 */
public class Transport_Bluetooth implements IComm {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket m_socket = null;
    private InputStream m_in = null;
    private OutputStream m_out = null;

    public int Connect(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac))
            return -3;
        try {
            BluetoothSocket socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
            // Discovery is stopped before connecting, since a running scan slows the connection.
            adapter.cancelDiscovery();
            socket.connect();
            // Fields are set only after connect succeeds, so a failed Connect keeps the previous
            // streams.
            m_in = socket.getInputStream();
            m_out = socket.getOutputStream();
            m_socket = socket;
            return 0;
        } catch (IOException | SecurityException e) {
            return -2;
        }
    }

    @Override
    public int Send(byte[] buff, int pos, int size) {
        try {
            m_out.write(buff, pos, size);
            m_out.flush();
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    /**
     * 只读已到达的数据, 不阻塞
     */
    @Override
    public int Receive(byte[] buff, int size) {
        try {
            // available() bounds the read so read never waits; with nothing buffered the result is
            // 0.
            int n = Math.min(m_in.available(), size);
            return n <= 0 ? 0 : m_in.read(buff, 0, n);
        } catch (IOException e) {
            return -2;
        }
    }

    @Override
    public int DisConnect() {
        try {
            if (m_socket != null)
                m_socket.close();
        } catch (IOException ignored) {
        }
        // The socket reference is cleared even when close threw.
        m_socket = null;
        return 0;
    }

    @Override
    public void ResetInputStream() {
        byte[] tmp = new byte[256];
        while (Receive(tmp, tmp.length) > 0) {
        }
    }
}
