/*
 * Dialog showing one selected K-line day. setDate sets the title to the stock name and date and
 * blanks the text. setHisTrendData later fills in the day's open, high, low and close from the
 * intraday packet. setStock must come before setDate for the name to appear in the title.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.base.items;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.wellebex.sdk.comm.model.packet.quote.QuoteHisTrendPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;

import java.text.DecimalFormat;

/**
 * K线上选中一天时弹出的当日走势：日期、开盘、最高、最低、收盘及收盘涨跌幅（收到当日分时数据后显示）.
 */
public class KlineHistoryPopup extends Dialog {

	private final TextView content;
	private Handler handler;
	private StockInfo stock;
	/** 显示的日期（yyyyMMdd），0为未选 */
	private long date;

	public KlineHistoryPopup(Context context) {
		super(context);
		content = new TextView(context);
		// 16 dp of padding converted to pixels, e.g. 48 px at density 3.0.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		setContentView(content);
	}

	/** 页面的数据处理者（当日分时请求的应答交给它） */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setStock(StockInfo stock) {
		this.stock = stock;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
		setTitle((stock == null ? "" : stock.getStockName() + " ") + date);
		content.setText("");
	}

	/** 显示当日分时数据的概况 */
	public void setHisTrendData(QuoteHisTrendPacket packet) {
		int n = packet.getDataSize();
		if (n == 0) {
			content.setText("当日没有走势数据");
			return;
		}
		DecimalFormat format = NumberFormats.getPriceFormat(stock == null ? null : stock.getCodeInfo());
		// The last intraday point is taken as the close and the first point as the open; e.g. with
		// 240 points, the close is point 239.
		float close = packet.getPointPrice(n - 1);
		// Without a stock the previous close is 0, and that 0 is passed as is to
		// formatChangePercent.
		float prevClose = stock == null ? 0 : stock.getPrevClosePrice();
		content.setText("开盘 " + format.format(packet.getPointPrice(0)) + "\n最高 " + format.format(packet.getMaxPrice())
				+ "\n最低 " + format.format(packet.getMinPrice()) + "\n收盘 " + format.format(close) + "  "
				+ ChangeFormatUtil.formatChangePercent(close, prevClose));
	}
}
