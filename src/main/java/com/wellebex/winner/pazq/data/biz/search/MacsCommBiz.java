/*
 * Wraps a search request and its reply as a table packet. The no-argument constructor builds a
 * request for the fixed subsystem and function, and the byte-array constructor parses a reply. The
 * accessors set the query field and read the query_result field.
 */
package com.wellebex.winner.pazq.data.biz.search;

import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 综合搜索（自选股服务，子系统203，功能2217）：请求的 query 为搜索条件（json），
 * 应答的 query_result 为搜索结果（json）
 */
public class MacsCommBiz extends TablePacket {

    public static final int FUNCTION_ID = 2217;

    public MacsCommBiz() {
        super(TradeRequestSender.SUB_SYSTEM_MACS, FUNCTION_ID);
    }

    public MacsCommBiz(byte[] body) {
        super(body);
    }

    public void setQuery(String query) {
        setInfoByParam("query", query);
    }

    public String getQueryResult() {
        return getInfoByParam("query_result");
    }
}
