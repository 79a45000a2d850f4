package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.winner.pazq.model.StockInfo;

/**
 * 个股综合页上显示行情数据的视图（头部、明细、右侧栏等）：页面收到当前股票的实时行情和字段行情后交给它们显示，
 * 换股时先清空。
 */
public interface ColligateDataView {

	/** 当前显示的股票 */
	void setStock(StockInfo stock);

	/** 实时行情应答 */
	void setRealTimeData(StockInfo stock, QuoteRealTimePacket ansQuoteRealTimePacket);

	/** 字段行情应答 */
	void setFiledData(StockInfo stock, QuoteFieldsPacket quoteFieldsPacket);

	/** 清空显示 */
	void clearData();
}
