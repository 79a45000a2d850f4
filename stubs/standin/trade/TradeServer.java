package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * Stand-in for the broker's trade and quote server. It listens on loopback at the first address of
 * site_current in the app's settings file (src/main/assets/trade_site.properties), reads framed
 * table packets (4-byte length + TablePacket wire form) and answers each one from {@link TradeBook}:
 * accounts, holdings, orders and banks (accounts.tsv), their credit side (credit.tsv), their new-stock
 * applications (ipo.tsv) and a small market (market.tsv) beside this file.
 */
public class TradeServer {

    static final String SETTINGS = "src/main/assets/trade_site.properties";

    private static TradeServer instance;

    private final TradeBook book;
    private final ServerSocket serverSocket;

    private TradeServer(TradeBook book, ServerSocket serverSocket) {
        this.book = book;
        this.serverSocket = serverSocket;
    }

    /** The state of the running stand-in (started if needed), for the other stand-ins that share it. */
    public static synchronized TradeBook book() {
        ensureStarted();
        return instance.book;
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (instance != null) {
            return;
        }
        try {
            String address = siteAddress();
            int colon = address.lastIndexOf(':');
            String host = address.substring(0, colon).trim();
            int port = Integer.parseInt(address.substring(colon + 1).trim());
            TradeBook book = TradeBook.load(findFile("stubs/standin/trade/accounts.tsv"),
                    findFile("stubs/standin/trade/market.tsv"));
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            try {
                ss.bind(new InetSocketAddress(InetAddress.getByName(host), port));
            } catch (java.net.BindException e) {
                // already served in this process (another class loader of the same test run)
                ss.close();
                instance = new TradeServer(book, null);
                return;
            }
            instance = new TradeServer(book, ss);
            Thread t = new Thread(new Runnable() {
                public void run() {
                    instance.acceptLoop();
                }
            }, "standin-trade-accept");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            throw new IllegalStateException("trade stand-in cannot start: " + e, e);
        }
    }

    /** The app's site settings (assets/trade_site.properties). */
    static Properties settings() throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(findFile(SETTINGS));
        try {
            p.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        return p;
    }

    static String siteAddress() throws IOException {
        Properties p = settings();
        String sites = p.getProperty("site_current");
        if (sites == null || sites.trim().length() == 0) {
            throw new IOException("no site_current in " + SETTINGS);
        }
        return sites.split(",")[0].trim();
    }

    /** Finds a project file from the working directory or one of its parents. */
    static File findFile(String relative) throws IOException {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, relative);
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        throw new IOException("not found: " + relative);
    }

    private void acceptLoop() {
        while (serverSocket != null) {
            try {
                final Socket s = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "standin-trade-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            // the real-time rows last pushed on this connection, by code
            java.util.Map<String, String> pushed = new java.util.HashMap<String, String>();
            while (true) {
                int n = in.readInt();
                byte[] body = new byte[n];
                in.readFully(body);
                TablePacket reply = book.answer(new TablePacket(body));
                if (reply.getFunctionId() == TradeBook.QUOTE_AUTO_PUSH && !TradeBook.changed(reply, pushed)) {
                    continue;
                }
                byte[] r = reply.toByteArray();
                synchronized (out) {
                    out.writeInt(r.length);
                    out.write(r);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
