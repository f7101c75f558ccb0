// Stand-in for the PDA serial port / power library (no PDA hardware can be had here): opens as an idle device: power switches do nothing, what is written is taken, and nothing ever comes back.
package cn.pda.serialport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final Object lock = new Object();
    private boolean closed;

    private final InputStream in = new InputStream() {
        @Override
        public int available() {
            return 0;
        }

        // In this stub read never yields data: it blocks until close is called and then returns
        // -1, whereas a real serial port's stream returns the bytes the device sends.
        @Override
        public int read() throws IOException {
            synchronized (lock) {
                while (!closed) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
            return -1;
        }
    };

    private final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            if (closed) throw new IOException("closed");
        }
    };

    public SerialPort() {
    }

    public SerialPort(int port, int baudrate, int flags) throws SecurityException, IOException {
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public boolean IsDevOK() {
        return true;
    }

    public void close(int port) {
        synchronized (lock) {
            closed = true;
            lock.notifyAll();
        }
    }

    public void power_5Von() {
    }

    public void power_5Voff() {
    }

    public void power3v3on() {
    }

    public void power3v3off() {
    }

    public void rfidPoweron() {
    }

    public void rfid_poweron() {
    }

    public void rfidPoweroff() {
    }

    public void setGPIOhigh(int gpio) {
    }

    public void setGPIOlow(int gpio) {
    }
}
