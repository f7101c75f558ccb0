package com.seldarel.dish;

import standin.printer.NetPrinter;
import standin.server.ShopServer;

/** Starts the stand-ins of stubs/ that the app reaches over the network, once per JVM. */
public final class StandIns {
    private StandIns() {
    }

    public static synchronized NetPrinter start() throws Exception {
        ShopServer.start();
        // 各类加载器共用一台打印机 (Robolectric 每个测试类一个沙箱)
        Object printer = System.getProperties().get(NetPrinter.class.getName());
        if (printer == null) {
            printer = NetPrinter.start(Integer.getInteger("standin.printer.port", 9100));
            System.getProperties().put(NetPrinter.class.getName(), printer);
        }
        return printer instanceof NetPrinter ? (NetPrinter) printer : null;
    }
}
