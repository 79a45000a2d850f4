/*
 * Round-trip tests for the table packet's byte form: a TablePacket is written with toByteArray and
 * read back through TradeQueryResult, and the header, rows, cursor and titles must come back the
 * same. A second test checks that unparseable bytes give an empty packet carrying an error.
 */
package com.wellebex.sdk.core.packet.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

import org.junit.Test;

/**
 * The table packet's wire form: what one side encodes the other side reads back, rows, header and
 * display metadata included.
 */
public class TablePacketTest {

    @Test
    public void severalRowsSurviveEncodeAndDecode() {
        // The two numbers come back from getSubSystemNo and getFunctionId.
        TablePacket p = new TablePacket(112, 403);
        p.setRequestId(7);
        p.setSessionId("S1");
        p.setErrorNo("-6");
        p.setErrorInfo("可卖数量不足");
        p.setInfoByParam("stock_code", "600036");
        p.setInfoByParam("stock_name", "招商银行");
        // appendRow starts a new row, so later writes go to it. Row 0 has code and name, row 1
        // only a code, and row 2 a code and an amount.
        p.appendRow();
        p.setInfoByParam("stock_code", "000001");
        p.appendRow();
        p.setInfoByParam("stock_code", "600519");
        // The int is stored and read back as the text "300".
        p.setInfoByParam("enable_amount", 300);
        p.setTitle("stock_name", "证券名称");
        // The order given is kept as is. The assertions show that columns number from 1 in the
        // order they were first set, so stock_code is 1 and stock_name is 2.
        p.setTitleIndexes(new int[]{2, 1});

        TradeQueryResult q = new TradeQueryResult(p.toByteArray());

        assertEquals(112, q.getSubSystemNo());
        assertEquals(403, q.getFunctionId());
        assertEquals(7, q.getRequestId());
        assertEquals("S1", q.getSessionId());
        assertEquals("-6", q.getErrorNo());
        assertEquals("可卖数量不足", q.getErrorInfo());
        assertEquals(3, q.getRowCount());
        assertArrayEquals(new int[]{2, 1}, q.getTitleIndexes());
        assertEquals("证券名称", q.getTitle(2));
        assertNull(q.getTitle(1));

        // the cursor starts on the first row; fields missing in a row read as null
        assertEquals("招商银行", q.getInfoByParam("stock_name"));
        q.setIndex(1);
        assertEquals("000001", q.getInfoByParam("stock_code"));
        assertNull(q.getInfoByParam("stock_name"));
        q.setIndex(2);
        assertEquals("300", q.getInfoByParam("enable_amount"));
        assertEquals("600519", q.getValue(1));

        // beforeFirst moves the cursor to before row 0, so nextRow returns true three times and
        // then false.
        q.beforeFirst();
        int n = 0;
        while (q.nextRow()) {
            n++;
        }
        assertEquals(3, n);
        q.deleteRow(0);
        assertEquals(2, q.getRowCount());
    }

    @Test
    public void brokenBytesGiveAnEmptyPacketWithAnError() {
        // Three bytes are too few to parse, so no rows are decoded.
        TablePacket q = new TablePacket(new byte[]{1, 2, 3});
        assertEquals(0, q.getRowCount());
        assertFalse("0".equals(q.getErrorNo()));
        assertNull(q.getAnsDataObj());
        // A packet that only has a function id still decodes with an answer object, unlike the
        // broken bytes above.
        assertTrue(new TablePacket(new TablePacket(405).toByteArray()).getAnsDataObj() != null);
    }
}
