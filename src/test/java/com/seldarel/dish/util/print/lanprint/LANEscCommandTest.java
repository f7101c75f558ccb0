/*
 * Checks the byte arrays LANEscCommand builds for printer commands and how its socket reports
 * liveness. The connection checks use a NetPrinter on a free port and a local ServerSocket that
 * accepts but never answers, and both are closed in finally.
 */
package com.seldarel.dish.util.print.lanprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldarel.dish.util.print.lanprint.LANEscCommand.ENABLE;
import com.seldarel.dish.util.print.lanprint.LANEscCommand.FONT;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.printer.NetPrinter;

public class LANEscCommandTest {
    /**
     * Builds a byte array from int literals, so values above 0x7F such as 0xB2 can be written
     * without casts; each value keeps only its low 8 bits.
     */
    private static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    /** 局域网打印机的各条 ESC/POS 指令字节，文本按 GBK 编码 */
    @Test
    public void commandBytes() {
        LANEscCommand c = LANEscCommand.getInstance();
        assertArrayEquals(b(0x1B, '@'), c.getInitializePrinter());
        // The two-byte GBK form of the Chinese character comes before the ASCII "1".
        assertArrayEquals(b(0xB2, 0xCB, '1'), c.getPrintText("菜1"));
        assertArrayEquals(b('a', 0x0A), c.getPrintTextNewLine("a"));
        // The single-line variant puts a line feed both before and after the text.
        assertArrayEquals(b(0x0A, '-', 0x0A), c.getPrintTextNewSingleLine("-"));
        assertArrayEquals(b(0x0A), c.getPrintAndLineFeed());
        assertArrayEquals(b(0x1B, 'd', 5), c.getPrintAndFeedLines((byte) 5));
        assertArrayEquals(b(0x1D, 'V', 1), c.getCutPaper());
        assertArrayEquals(b(0x1B, 'a', 1), c.getLocation((byte) 1));
        assertArrayEquals(b(0x1B, '!', 0x30), c.getSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF));
        assertArrayEquals(b(0x1B, '!', 0x89), c.getSelectPrintModes(FONT.FONTB, ENABLE.ON, ENABLE.OFF, ENABLE.OFF, ENABLE.ON));
        // 300 is 0x012C, sent low byte first as 0x2C then 0x01; 40 likewise gives 40, 0.
        assertArrayEquals(b(0x1B, '$', 0x2C, 0x01), c.getSetAbsolutePrintPosition((short) 300));
        assertArrayEquals(b(0x1B, '\\', 40, 0), c.getSetRelativePrintPosition((short) 40));
    }

    /** 查询状态（DLE EOT）时打印机回答才算可用，不回答的不可用；同一地址才算同一连接；关闭后不可用 */
    @Test
    public void connectionAndStatus() throws Exception {
        // Port 0 lets the system pick a free port, read back through getPort().
        NetPrinter printer = NetPrinter.start(0);
        LANEscCommand c = LANEscCommand.getInstance();
        // With backlog 1 on loopback the connect succeeds, but nothing ever reads or replies.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            c.openSocket("127.0.0.1", printer.getPort(), "GBK", null, null);
            assertTrue(c.isOpenAlive(true));
            // isSameConnect matches on host, port and encoding, so the silent port counts as a
            // different connection.
            assertTrue(c.isSameConnect("127.0.0.1", printer.getPort(), "GBK"));
            assertFalse(c.isSameConnect("127.0.0.1", silent.getLocalPort(), "GBK"));

            // Reopening on the silent port replaces the current connection.
            c.openSocket("127.0.0.1", silent.getLocalPort(), "GBK", null, null);
            // Without the status query the open socket counts as alive; with it, the missing reply
            // makes it not alive.
            assertTrue(c.isOpenAlive(false));
            assertFalse(c.isOpenAlive(true));
        } finally {
            c.closeIOAndSocket();
            printer.close();
        }
        // After closeIOAndSocket even the plain check is false.
        assertFalse(c.isOpenAlive(false));
    }
}
