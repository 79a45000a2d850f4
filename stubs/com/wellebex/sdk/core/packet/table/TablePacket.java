package com.wellebex.sdk.core.packet.table;

import com.wellebex.sdk.data.table.dataset.model.Dataset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the broker SDK's table packet, written from its callers. It is the base of every
 * request and reply that goes to the trade/quote server.
 *
 * <h3>Core API (for typed packets)</h3>
 * <ul>
 * <li>A packet is a header (subsystem no, function id, request id, error no, error info) plus one
 * table ({@link Dataset}): named columns x rows of text values, with a row cursor.</li>
 * <li>Typed packets extend {@code TradeQueryResult} (trade, subsystem 103 by default) or
 * {@code BizPacket}, declare {@code public static final int FUNCTION_ID = n;} and two
 * constructors: {@code X() { super(FUNCTION_ID); }} for a request and
 * {@code X(byte[] data) { super(data); }} for a reply read from {@code NetworkEvent.getMessageBody()}.
 * A packet of another subsystem calls {@code super(subSystemNo, FUNCTION_ID)}.</li>
 * <li>Named fields: {@code setInfoByParam("stock_code", v)} writes into the current row (adding the
 * column, and a first row, when missing); {@code getInfoByParam("entrust_no")} reads the current
 * row (null when the column is absent). Field names are the server's snake_case names, e.g.
 * setStockCode -> "stock_code", getEnableAmount -> "enable_amount".</li>
 * <li>Rows: {@code getRowCount()}, {@code setIndex(i)} (0-based), {@code beforeFirst()} +
 * {@code nextRow()}, {@code previousRow()}, {@code deleteRow(i)}.</li>
 * <li>Header: {@code get/setFunctionId}, {@code get/setSubSystemNo}, {@code getErrorNo()} (text,
 * "0" = ok), {@code getErrorInfo()}, {@code getAnsDataObj()} (non-null once a reply was decoded).</li>
 * <li>Display metadata sent by the server for query replies: per-column titles
 * ({@code getTitle(col)}, columns 1-based), {@code getTitleIndexes()},
 * {@code getShortTitleIndexes()}.</li>
 * <li>Wire form: {@code toByteArray()} / {@code TablePacket(byte[])}; the network client frames
 * each packet with a 4-byte length.</li>
 * </ul>
 */
public class TablePacket {

    /** Subsystem of ordinary stock trading, used when a packet names none. */
    public static final int DEFAULT_SUB_SYSTEM_NO = 103;

    private static final int MAGIC = 0x57425831; // "WBX1"

    protected int subSystemNo = DEFAULT_SUB_SYSTEM_NO;
    protected int functionId;
    protected int requestId;
    protected String errorNo = "0";
    protected String errorInfo = "";
    /** Trade session the packet belongs to (the client fills it in from the login reply). */
    protected String sessionId;
    /** Kind of the request packet (its class name); a reply carries the kind of its request. */
    protected String packetType;
    /** The packet's table; subclasses read and write it directly. */
    protected Dataset mBizDataset = new Dataset();
    /** Display title per column (same order as the dataset's columns); may hold nulls. */
    protected java.util.List<String> titles = new java.util.ArrayList<String>();
    protected int[] titleIndexes;
    protected int[] shortTitleIndexes;
    /** Set when the packet was read from a reply. */
    protected boolean decoded;

    public TablePacket() {
    }

    public TablePacket(int functionId) {
        this.functionId = functionId;
    }

    public TablePacket(int subSystemNo, int functionId) {
        this.subSystemNo = subSystemNo;
        this.functionId = functionId;
    }

    /** Reads a packet from its wire form; a null or broken buffer leaves an empty packet. */
    public TablePacket(byte[] data) {
        if (data != null) {
            try {
                decode(data);
                decoded = true;
            } catch (IOException e) {
                errorNo = "-1";
                errorInfo = "报文解析失败";
            }
        }
    }

    // ---- header ----

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public int getSubSystemNo() {
        return subSystemNo;
    }

    public void setSubSystemNo(int subSystemNo) {
        this.subSystemNo = subSystemNo;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPacketType() {
        return packetType;
    }

    public void setPacketType(String packetType) {
        this.packetType = packetType;
    }

    /** Error number as text; "0" when the request succeeded. Falls back to an "error_no" column. */
    public String getErrorNo() {
        if ((errorNo == null || "0".equals(errorNo)) && mBizDataset.hasColumn("error_no")) {
            String v = mBizDataset.getString("error_no");
            if (v != null && v.length() > 0) {
                return v;
            }
        }
        return errorNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorInfo() {
        if ((errorInfo == null || errorInfo.length() == 0) && mBizDataset.hasColumn("error_info")) {
            String v = mBizDataset.getString("error_info");
            if (v != null) {
                return v;
            }
        }
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /** The answer data: the table once a reply was decoded, else null. */
    public Object getAnsDataObj() {
        return decoded ? mBizDataset : null;
    }

    public Dataset getDataset() {
        return mBizDataset;
    }

    // ---- named fields ----

    public String getInfoByParam(String name) {
        return mBizDataset.getString(name);
    }

    public void setInfoByParam(String name, String value) {
        mBizDataset.updateString(name, value);
    }

    public void setInfoByParam(String name, int value) {
        mBizDataset.updateString(name, String.valueOf(value));
    }

    public void setInfoByParam(String name, long value) {
        mBizDataset.updateString(name, String.valueOf(value));
    }

    public void setInfoByParam(String name, double value) {
        mBizDataset.updateString(name, String.valueOf(value));
    }

    // ---- rows ----

    public int getRowCount() {
        return mBizDataset.getRowCount();
    }

    public void setIndex(int index) {
        mBizDataset.moveToRow(index);
    }

    public int getIndex() {
        return mBizDataset.getIndex();
    }

    public void beforeFirst() {
        mBizDataset.beforeFirst();
    }

    public boolean nextRow() {
        return mBizDataset.nextRow();
    }

    public boolean previousRow() {
        return mBizDataset.previousRow();
    }

    public void deleteRow(int index) {
        mBizDataset.deleteRow(index);
    }

    /** Starts a new row for the following setInfoByParam calls (multi-row requests). */
    public void appendRow() {
        mBizDataset.appendRow();
    }

    // ---- columns and display metadata (columns 1-based) ----

    public int getColumnCount() {
        return mBizDataset.getColumnCount();
    }

    /** Field name of a 1-based column. */
    public String getColumnName(int column) {
        return mBizDataset.getColumnName(column - 1);
    }

    /** Display title of a 1-based column, or null when the server gave none. */
    public String getTitle(int column) {
        int i = column - 1;
        return i >= 0 && i < titles.size() ? titles.get(i) : null;
    }

    /** Value of a 1-based column in the current row. */
    public String getValue(int column) {
        return mBizDataset.getString(column - 1);
    }

    /** Sets the display title of a named field (server side and tests). */
    public void setTitle(String name, String title) {
        int c = mBizDataset.addColumn(name);
        while (titles.size() <= c) {
            titles.add(null);
        }
        titles.set(c, title);
    }

    /** 1-based columns to show in a full table, or null when the server sent no titles. */
    public int[] getTitleIndexes() {
        return titleIndexes;
    }

    public void setTitleIndexes(int[] indexes) {
        this.titleIndexes = indexes;
    }

    /** 1-based columns to show in a compact list, or null when the server sent none. */
    public int[] getShortTitleIndexes() {
        return shortTitleIndexes != null ? shortTitleIndexes : titleIndexes;
    }

    public void setShortTitleIndexes(int[] indexes) {
        this.shortTitleIndexes = indexes;
    }

    // ---- wire form ----

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeInt(MAGIC);
            out.writeInt(subSystemNo);
            out.writeInt(functionId);
            out.writeInt(requestId);
            writeText(out, sessionId);
            writeText(out, packetType);
            writeText(out, errorNo);
            writeText(out, errorInfo);
            int cols = mBizDataset.getColumnCount();
            out.writeInt(cols);
            for (int c = 0; c < cols; c++) {
                writeText(out, mBizDataset.getColumnName(c));
                writeText(out, c < titles.size() ? titles.get(c) : null);
            }
            writeInts(out, titleIndexes);
            writeInts(out, shortTitleIndexes);
            int rows = mBizDataset.getRowCount();
            out.writeInt(rows);
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    writeText(out, mBizDataset.getValue(r, mBizDataset.getColumnName(c)));
                }
            }
            out.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void decode(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        if (in.readInt() != MAGIC) {
            throw new IOException("not a table packet");
        }
        subSystemNo = in.readInt();
        functionId = in.readInt();
        requestId = in.readInt();
        sessionId = readText(in);
        packetType = readText(in);
        errorNo = readText(in);
        errorInfo = readText(in);
        Dataset ds = new Dataset();
        java.util.List<String> t = new java.util.ArrayList<String>();
        int cols = in.readInt();
        for (int c = 0; c < cols; c++) {
            ds.addColumn(readText(in));
            t.add(readText(in));
        }
        titleIndexes = readInts(in);
        shortTitleIndexes = readInts(in);
        int rows = in.readInt();
        for (int r = 0; r < rows; r++) {
            ds.appendRow();
            for (int c = 0; c < cols; c++) {
                ds.setValue(r, c, readText(in));
            }
        }
        ds.startAtFirstRow();
        if (errorNo == null) {
            errorNo = "0";
        }
        mBizDataset = ds;
        titles = t;
    }

    /** A field value as a number; 0 for a missing or non-numeric value. */
    public static double toNumber(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reads only the function id of a packet in wire form, or -1. */
    public static int peekFunctionId(byte[] data) {
        if (data == null || data.length < 12) {
            return -1;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (in.readInt() != MAGIC) {
                return -1;
            }
            in.readInt();
            return in.readInt();
        } catch (IOException e) {
            return -1;
        }
    }

    private static void writeText(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readText(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void writeInts(DataOutputStream out, int[] a) throws IOException {
        if (a == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(a.length);
        for (int v : a) {
            out.writeInt(v);
        }
    }

    private static int[] readInts(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = in.readInt();
        }
        return a;
    }

    // ---- added for the old fund screens (FundEtcContractSignActivity) ----

    /** Appends the rows of another packet to this one, column by column name. */
    public void addPacket(TablePacket other) {
        Dataset src = other.getDataset();
        Dataset dst = getDataset();
        for (int r = 0; r < src.getRowCount(); r++) {
            dst.appendRow();
            for (int c = 0; c < src.getColumnCount(); c++) {
                String name = src.getColumnName(c);
                dst.updateString(name, src.getValue(r, name));
            }
        }
    }
}
