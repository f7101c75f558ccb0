// Stand-in for the native side of NdkSupport (libNdkSupport.so can't be had here): its serial-port calls reach the stand-in reader attached to the device path; the power switches succeed and change nothing.
package standin.rfid;

import com.milerio.transport.NdkSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(NdkSupport.class)
public class ShadowNdkSupport {
    private static final Map<Long, Rd5200Reader> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static int COMOpen(String strComName, int nSpeed, String strSetting, long[] pHandle) {
        Rd5200Reader reader = Rd5200Reader.at(strComName);
        if (reader == null) return -2;
        long h = NEXT.getAndIncrement();
        OPEN.put(h, reader);
        pHandle[0] = h;
        return 0;
    }

    @Implementation
    protected static int COMClose(long lfd) {
        return OPEN.remove(lfd) == null ? -2 : 0;
    }

    @Implementation
    protected static int COMRecvBuffer(long lfd, byte[] pBuffer, int nSize) {
        Rd5200Reader reader = OPEN.get(lfd);
        if (reader == null) return -2;
        int n = reader.read(pBuffer, nSize);
        if (n == 0) {
            try {
                Thread.sleep(1);                        // a port's short read timeout
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return n;
    }

    @Implementation
    protected static int COMSendBuffer(long lfd, byte[] pBuffer, int pos, int nSize) {
        Rd5200Reader reader = OPEN.get(lfd);
        if (reader == null) return -2;
        reader.write(pBuffer, pos, nSize);
        return 0;
    }

    @Implementation
    protected static int COMIoflush(long lfd) {
        Rd5200Reader reader = OPEN.get(lfd);
        if (reader != null) reader.discardOutput();
        return 0;
    }
}
