// Stand-in for an LSG428 gate control center (the device can't be had here): the same link frames as the reader, with the gate's sync-code layer (sync cmd(2) params -> sync cmd(2) status data); answers the device info and the in/out passing counters it is given.
package standin.rfid;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GateController extends Rd5200Reader {
    private long in;
    private long out;

    /** The people counted in and out so far. */
    public synchronized void setCounters(long in, long out) {
        this.in = in;
        this.out = out;
    }

    @Override
    protected synchronized List<byte[]> answer(byte[] p) {
        List<byte[]> frames = new ArrayList<>();
        if (p.length < 3) return frames;
        int cmd = (p[1] & 0xFF) | ((p[2] & 0xFF) << 8);
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(p, 0, 3);
        r.write(0);                                     // status
        if (cmd == 0x08AA) {                            // info: type, version(3) nfc(2) soft(2) key(5)
            r.write(1);
            byte[] info = {0x47, 0x40, 0x28, 1, 0, 1, 0, 0, 0, 0, 0, 1};
            r.write(info, 0, info.length);
        } else if (cmd == 0x11AA) {                     // counters: flag, in(4), out(4)
            r.write(p.length > 3 ? p[3] : 0);
            for (long v : new long[]{in, out})
                for (int i = 0; i < 4; i++) r.write((int) (v >> (8 * i)));
        }
        frames.add(r.toByteArray());
        return frames;
    }
}
