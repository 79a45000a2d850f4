package standin.dzh;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * Stand-in for the market (quote) server of the stock charts and the live library. It listens on
 * loopback at market_address of the app's settings file (src/main/assets/dzh_server.properties)
 * and answers the packets the app's market connections send. A packet is
 * [tag][type lo][type hi][attr][0][length lo][length hi][body], numbers low byte first, strings as
 * a 2-byte length and UTF-8; each answer carries the request packet's tag and type.
 * <ul>
 * <li>1000 dispatch: the market server list (this server).</li>
 * <li>2939 quote: code, name, type, decimals, 0, previous close, limit up, limit down,
 * circulating shares/100, total shares/100, margin flag, 0, rank.</li>
 * <li>2940 trading: code, last, open, high, low, average, volume (hands), amount (ten thousand
 * yuan), inner volume, last minute's volume, volume ratio x100.</li>
 * <li>2204 five levels: previous close, count, then price and volume per level.</li>
 * <li>2942 minute line from a start index: code, total points, start, count, previous close,
 * decimals, then time, price, average price, volume per minute.</li>
 * <li>2944 K-lines of a period: code, period, decimals, count, then date, open, high, low, close,
 * volume, amount per bar.</li>
 * <li>2955 quotes of a code list (request id 107: flags, then the codes) and 2990 (request id
 * 107: int flags, then the codes): id, flags, total, count, then per known code: code, name,
 * decimals, type, previous close, open, last, high, low and, for 2955, the amount (ten thousand
 * yuan), for 2990 the volume (hands); then one block per flag bit, lowest bit first: bit 0
 * margin flag, bit 1 bond-quote flag, bit 3 volume ratio (int, 0.01), bit 4 turnover (0.01%), bit 5
 * change of the last five minutes (int, 0.01%; both as the lists sort by them), bit 7 mark byte, bit 10 four
 * reserved ints, bit 12 money flow (today's, 5 days', 30 days' inflow, outflow and 5/30-day net,
 * yuan, packed as m * 16^e), bit 15 margin flag. Other request ids are market lists
 * (see DzhMarketLists), answered the same way with the list's size as total.</li>
 * <li>2998 the A+H list (see DzhMarketLists.ah), 2938 a futures list (DzhMarketLists.futures),
 * 2989 a connect's quota (DzhMarketLists.connectQuota), 2206 rising/flat/falling counts
 * (DzhMarketLists.upDownCounts).</li>
 * </ul>
 * Session and bookkeeping packets (2207 heartbeat, 2925, 2946, 2963, 2602, 2948) get no answer,
 * and neither do packets of unknown instruments or types. Quotes come from {@link DzhMarket}.
 */
public class DzhMarketServer {

    static final String SETTINGS = "src/main/assets/dzh_server.properties";

    private static DzhMarketServer instance;

    private final DzhMarket market;
    private final ServerSocket serverSocket;
    private final String address;

    private DzhMarketServer(DzhMarket market, ServerSocket serverSocket, String address) {
        this.market = market;
        this.serverSocket = serverSocket;
        this.address = address;
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (instance != null) {
            return;
        }
        try {
            String address = setting("market_address");
            int colon = address.lastIndexOf(':');
            String host = address.substring(0, colon).trim();
            int port = Integer.parseInt(address.substring(colon + 1).trim());
            DzhMarket market = DzhMarket.load(findFile("stubs/standin/trade/market.tsv"),
                    findFile("stubs/standin/dzh/indices.tsv"));
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            try {
                ss.bind(new InetSocketAddress(InetAddress.getByName(host), port));
            } catch (java.net.BindException e) {
                // already served in this process (another class loader of the same test run)
                ss.close();
                instance = new DzhMarketServer(market, null, address);
                return;
            }
            instance = new DzhMarketServer(market, ss, address);
            Thread t = new Thread(new Runnable() {
                public void run() {
                    instance.acceptLoop();
                }
            }, "standin-dzh-accept");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            throw new IllegalStateException("market stand-in cannot start: " + e, e);
        }
    }

    /** The quote data behind the server (tests look at it). */
    public static synchronized DzhMarket market() {
        ensureStarted();
        return instance.market;
    }

    static String setting(String key) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(findFile(SETTINGS));
        try {
            p.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        String value = p.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            throw new IOException("no " + key + " in " + SETTINGS);
        }
        return value.trim();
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
        while (true) {
            try {
                final Socket s = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "standin-dzh-conn");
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
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[7];
            while (true) {
                in.readFully(header);
                int type = (header[1] & 0xff) | ((header[2] & 0xff) << 8);
                int len = (header[5] & 0xff) | ((header[6] & 0xff) << 8);
                byte[] body = new byte[len];
                in.readFully(body);
                byte[] answer = answer(type, new Reader(body));
                if (answer != null) {
                    ByteArrayOutputStream packet = new ByteArrayOutputStream();
                    packet.write(header[0]);
                    packet.write(type & 0xff);
                    packet.write((type >>> 8) & 0xff);
                    packet.write(0);
                    packet.write(0);
                    packet.write(answer.length & 0xff);
                    packet.write((answer.length >>> 8) & 0xff);
                    packet.write(answer);
                    synchronized (out) {
                        out.write(packet.toByteArray());
                        out.flush();
                    }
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

    /** The answer body for a request packet, or null when the packet gets no answer. */
    byte[] answer(int type, Reader in) {
        Writer w = new Writer();
        switch (type) {
            case 1000: {
                w.writeShort(1);
                w.writeString(address);
                return w.bytes();
            }
            case 2939: {
                DzhMarket.Instrument s = market.find(in.readString());
                if (s == null) {
                    return null;
                }
                w.writeString(s.code);
                w.writeString(s.name);
                w.writeByte(s.type);
                w.writeByte(s.decimals);
                w.writeShort(0);
                w.writeInt(s.prevClose);
                w.writeInt(s.type == 1 ? (int) Math.round(s.prevClose * 1.1) : 0);
                w.writeInt(s.type == 1 ? (int) Math.round(s.prevClose * 0.9) : 0);
                w.writeInt((int) (s.totalShares / 100));
                w.writeInt((int) (s.totalShares / 100));
                w.writeByte(s.type == 1 ? 1 : 0);
                w.writeInt(0);
                w.writeByte(0);
                return w.bytes();
            }
            case 2940: {
                DzhMarket.Instrument s = market.find(in.readString());
                if (s == null) {
                    return null;
                }
                int[][] minutes = market.minutes(s);
                int[] last = minutes[minutes.length - 1];
                int hands = (int) (s.volume / (s.type == 1 ? 100 : 1));
                long inner = 0;
                for (int i = 1; i < minutes.length; i++) {
                    if (minutes[i][1] < minutes[i - 1][1]) {
                        inner += minutes[i][3];
                    }
                }
                w.writeString(s.code);
                w.writeInt(s.last);
                w.writeInt(s.open);
                w.writeInt(s.high);
                w.writeInt(s.low);
                w.writeInt(last[2]);
                w.writeInt(hands);
                w.writeInt((int) (s.amount / 10000));
                w.writeInt((int) inner);
                w.writeInt(last[3]);
                w.writeInt(100);
                return w.bytes();
            }
            case 2204: {
                DzhMarket.Instrument s = market.find(in.readString());
                if (s == null) {
                    return null;
                }
                int[][] levels = market.fiveLevels(s);
                w.writeInt(s.prevClose);
                w.writeShort(levels.length);
                for (int[] level : levels) {
                    w.writeInt(level[0]);
                    w.writeInt(level[1]);
                }
                return w.bytes();
            }
            case 2942: {
                DzhMarket.Instrument s = market.find(in.readString());
                if (s == null) {
                    return null;
                }
                int start = in.available() >= 2 ? in.readShort() : 0;
                int[][] rows = market.minutes(s);
                start = Math.max(0, Math.min(start, rows.length));
                w.writeString(s.code);
                w.writeShort(DzhMarket.MINUTES);
                w.writeShort(start);
                w.writeShort(rows.length - start);
                w.writeInt(s.prevClose);
                w.writeByte(s.decimals);
                for (int i = start; i < rows.length; i++) {
                    for (int v : rows[i]) {
                        w.writeInt(v);
                    }
                }
                return w.bytes();
            }
            case 2944: {
                DzhMarket.Instrument s = market.find(in.readString());
                if (s == null) {
                    return null;
                }
                int period = in.readByte();
                int count = in.readShort();
                int[][] bars = market.bars(s, period, Math.max(1, Math.min(count, 1000)));
                w.writeString(s.code);
                w.writeByte(period);
                w.writeByte(s.decimals);
                w.writeShort(bars.length);
                for (int[] bar : bars) {
                    for (int v : bar) {
                        w.writeInt(v);
                    }
                }
                return w.bytes();
            }
            case 2955:
            case 2990: {
                int id = in.readShort();
                int flags = type == 2955 ? in.readShort() : in.readInt();
                java.util.List<DzhMarket.Instrument> found = new java.util.ArrayList<DzhMarket.Instrument>();
                int[] total = {0};
                if (id != 107) {
                    // market lists: see DzhMarketLists
                    found = DzhMarketLists.page(market, id, in, total);
                    if (found == null) {
                        return null;
                    }
                } else {
                for (int i = in.readShort(); i > 0; i--) {
                    DzhMarket.Instrument s = market.find(in.readString());
                    if (s != null) {
                        found.add(s);
                    }
                }
                total[0] = found.size();
                }
                w.writeShort(id);
                if (type == 2955) {
                    w.writeShort(flags);
                } else {
                    w.writeInt(flags);
                }
                w.writeShort(total[0]);
                w.writeShort(found.size());
                for (DzhMarket.Instrument s : found) {
                    writeQuote(w, s, flags, type == 2955);
                }
                return w.bytes();
            }
            case 2938:
                // futures list: see DzhMarketLists
                return DzhMarketLists.futures(in);
            case 2998:
                // A+H list: see DzhMarketLists
                return DzhMarketLists.ah(market, in);
            case 2989:
                // a connect's quota: see DzhMarketLists
                return DzhMarketLists.connectQuota(market, in);
            case 2206:
                // rising, flat and falling counts: see DzhMarketLists
                return DzhMarketLists.upDownCounts(market, in);
            case 0x0B71:
                // index contributions: see DzhContributions
                return DzhContributions.answer(market, in);
            default:
                return null;
        }
    }

    /** One record of a 2955/2990 answer; see the class comment. */
    private void writeQuote(Writer w, DzhMarket.Instrument s, int flags, boolean amount) {
        long hands = s.volume / (s.type == 1 ? 100 : 1);
        w.writeString(s.code);
        w.writeString(s.name);
        w.writeByte(s.decimals);
        w.writeByte(s.type);
        w.writeInt(s.prevClose);
        w.writeInt(s.open);
        w.writeInt(s.last);
        w.writeInt(s.high);
        w.writeInt(s.low);
        w.writeInt(amount ? packed(s.amount / 10000) : (int) hands);
        if ((flags & 1) != 0) {
            w.writeByte(s.type == 1 ? 1 : 0);
        }
        if ((flags & 2) != 0) {
            w.writeByte(0);
        }
        if ((flags >>> 3 & 1) != 0) {
            w.writeInt((int) Math.round(DzhMarketLists.key(market, s, 20) * 100));
        }
        if ((flags >>> 4 & 1) != 0) {
            w.writeShort(s.totalShares > 0 ? (int) (s.volume * 10000 / s.totalShares) : 0);
        }
        if ((flags >>> 5 & 1) != 0) {
            w.writeInt((int) Math.round(DzhMarketLists.key(market, s, 25) * 10000));
        }
        if ((flags >>> 7 & 1) != 0) {
            w.writeByte(0);
        }
        if ((flags >>> 10 & 1) != 0) {
            for (int i = 0; i < 4; i++) {
                w.writeInt(0);
            }
        }
        if ((flags >>> 12 & 1) != 0) {
            // today's flow from the minute line: amounts of rising minutes in, of falling ones out
            int[][] minutes = market.minutes(s);
            double scale = Math.pow(10, s.decimals) / (s.type == 1 ? 100 : 1);
            long in = 0, out = 0;
            for (int i = 1; i < minutes.length; i++) {
                long yuan = (long) (minutes[i][3] * (double) minutes[i][1] / scale);
                if (minutes[i][1] > minutes[i - 1][1]) {
                    in += yuan;
                } else if (minutes[i][1] < minutes[i - 1][1]) {
                    out += yuan;
                }
            }
            long[] five = dayFlow(s, 5);
            long[] thirty = dayFlow(s, 30);
            w.writeInt(packed(in));
            w.writeInt(packed(out));
            w.writeInt(packed(five[0]));
            w.writeInt(packed(five[1]));
            w.writeInt(packed(five[0] - five[1]));
            w.writeInt(packed(thirty[0]));
            w.writeInt(packed(thirty[1]));
            w.writeInt(packed(thirty[0] - thirty[1]));
        }
        if ((flags >>> 15 & 1) != 0) {
            w.writeByte(s.type == 1 ? 1 : 0);
        }
    }

    /** Inflow (amounts of the days closing above their open) and outflow (below) of the last days, yuan. */
    private long[] dayFlow(DzhMarket.Instrument s, int days) {
        long[] flow = new long[2];
        for (int[] bar : market.dayBars(s, days)) {
            if (bar[4] > bar[1]) {
                flow[0] += bar[6] * 10000L;
            } else if (bar[4] < bar[1]) {
                flow[1] += bar[6] * 10000L;
            }
        }
        return flow;
    }

    /** A number as the app's packed int: the low 30 bits m and the top two bits e for m * 16^e. */
    static int packed(long value) {
        int sign = value < 0 ? -1 : 1;
        long v = Math.abs(value);
        int e = 0;
        while (v >= (1L << 29) && e < 3) {
            v >>= 4;
            e++;
        }
        return (e << 30) | (int) (sign * v) & 0x3fffffff;
    }

    /** Reads a request body: numbers low byte first, strings as a 2-byte length and UTF-8. */
    static class Reader {
        private final byte[] b;
        private int pos;

        Reader(byte[] b) {
            this.b = b;
        }

        int available() {
            return b.length - pos;
        }

        int readByte() {
            return b[pos++] & 0xff;
        }

        int readShort() {
            int v = (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8);
            pos += 2;
            return v;
        }

        int readInt() {
            int v = readShort();
            return v | (readShort() << 16);
        }

        String readString() {
            if (available() < 2) {
                return null;
            }
            int len = readShort();
            try {
                String s = new String(b, pos, len, "UTF-8");
                pos += len;
                return s;
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Writes an answer body in the same form. */
    static class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        void writeByte(int v) {
            out.write(v & 0xff);
        }

        void writeShort(int v) {
            out.write(v & 0xff);
            out.write((v >>> 8) & 0xff);
        }

        void writeInt(int v) {
            writeShort(v);
            writeShort(v >>> 16);
        }

        void writeString(String v) {
            byte[] bytes;
            try {
                bytes = v.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            writeShort(bytes.length);
            out.write(bytes, 0, bytes.length);
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
