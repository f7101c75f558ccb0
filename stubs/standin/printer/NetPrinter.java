// Stand-in network receipt printer (no LAN printer can be had here): listens on 127.0.0.1 (port 9100 by default), prints the ESC/POS text it receives to standard output as "[LAN printer 9100] ..." lines and answers DLE EOT status queries as a ready printer.
package standin.printer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetPrinter {
    private ServerSocket server;
    private final Paper paper;

    private NetPrinter(int port) throws IOException {
        on(port);
        paper = new Paper("[LAN printer " + server.getLocalPort() + "]");
    }

    private void on(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server = s;
        Thread accept = new Thread(() -> accept(s), "NetPrinter-" + s.getLocalPort());
        accept.setDaemon(true);
        accept.start();
    }

    /** Switches the printer off: it refuses connections until on(). */
    public synchronized void off() throws IOException {
        server.close();
    }

    /** Switches the printer back on, on its port. */
    public synchronized void on() throws IOException {
        if (server.isClosed()) on(server.getLocalPort());
    }

    /** Starts a printer on the port (0: any free port, see getPort()). */
    public static NetPrinter start(int port) throws IOException {
        return new NetPrinter(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The text printed so far. */
    public String printed() {
        return paper.printed();
    }

    public void close() throws IOException {
        server.close();
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "NetPrinter-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            new EscPos(paper).run(s.getInputStream(), s.getOutputStream());
        } catch (IOException e) {
            // 连接断开：对方关闭或命令被截断
        }
    }

    public static void main(String[] args) throws Exception {
        NetPrinter printer = start(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
        System.out.println("LAN printer stand-in listening on 127.0.0.1:" + printer.getPort());
        Thread.currentThread().join();
    }
}
