/*
 * Turns quote records into display text and colour for stock list cells, one QuoteItem per column
 * kind. The first toQuoteItems overload calls toQuoteItem for each requested kind against the
 * packet's current row. toQuoteItem reads the row's prices once and then picks a branch by kind.
 * Foreign exchange rows use a fixed four-column layout instead. applyAutoPacket merges pushed
 * quote fields into the matching rows of a sort packet, moving the row cursor and restoring it, so
 * callers rebuild the items afterwards.
 */
package com.wellebex.winner.pazq.util;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.common.business.packet.info.AnsInfoRowSet;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.text.DecimalFormat;

/**
 * 行情列表的显示：按列类别把行情记录（排序应答的当前行）格式化成显示文字和颜色.
 * <p>
 * 列类别：0 名称，1 代码，2 最新价，3 涨跌，4 涨幅，5 昨收，6 成交量，7 成交额，8 今开，10 振幅，12 换手率，
 * 13 量比，15 市盈率，16 市净率，22 最高，23 最低，29-32 资金流向，35-48 板块排名（见 KIND_*）。其他类别显示"--"。
 * 价格、涨跌、涨幅的颜色按相对昨收的涨跌定；其他列为平盘色。
 */
public class ChangeFormatUtil {

	public static final byte KIND_NAME = 0;
	public static final byte KIND_CODE = 1;
	public static final byte KIND_PRICE = 2;
	public static final byte KIND_CHANGE = 3;
	public static final byte KIND_CHANGE_PERCENT = 4;
	public static final byte KIND_PREV_CLOSE = 5;
	public static final byte KIND_VOLUME = 6;
	public static final byte KIND_AMOUNT = 7;
	public static final byte KIND_OPEN = 8;
	public static final byte KIND_AMPLITUDE = 10;
	public static final byte KIND_TURNOVER = 12;
	public static final byte KIND_VOLUME_RATIO = 13;
	public static final byte KIND_PE = 15;
	public static final byte KIND_PB = 16;
	public static final byte KIND_MAX = 22;
	public static final byte KIND_MIN = 23;
	/** 资金流向（DDE）：当日、3日、10日的DDX，主力净流入 */
	public static final byte KIND_DDX = 29;
	public static final byte KIND_DDX3 = 30;
	public static final byte KIND_DDX10 = 31;
	public static final byte KIND_NET_INFLOW = 32;
	/** 板块排名：加权涨跌，板块名，领涨股涨幅，领跌股跌幅，领涨股，领跌股 */
	public static final byte KIND_BLOCK_CHANGE = 35;
	public static final byte KIND_BLOCK_NAME = 36;
	public static final byte KIND_LEAD_RATIO = 38;
	public static final byte KIND_FALL_RATIO = 39;
	public static final byte KIND_LEAD_NAME = 42;
	public static final byte KIND_FALL_NAME = 48;

	private static final String NONE = "--";

	/** 当前行按各列类别格式化 */
	public static StockListAdapter.QuoteItem[] toQuoteItems(QuotePacket packet, byte[] kinds) {
		// The result lines up with kinds, so kinds[i] becomes column i; an unknown kind yields
		// "--".
		StockListAdapter.QuoteItem[] items = new StockListAdapter.QuoteItem[kinds.length];
		for (int i = 0; i < kinds.length; i++) {
			items[i] = toQuoteItem(packet, kinds[i]);
		}
		return items;
	}

	/**
	 * 外汇应答（AnsInfoRowSet）的当前行：0 基准币种名，1 基准币种代码，2 汇率，3 对应币种代码（小项为"/对应币种名"）
	 */
	public static StockListAdapter.QuoteItem[] toQuoteItems(AnsInfoRowSet row) {
		int flat = ColorUtil.COLOR_FLAT;
		String rate = row.getRate();
		// The rate shows four decimals when numeric and is empty otherwise. The fourth item
		// carries the local name as a sub item with a "/" prefix, and a null name gives an empty
		// sub item rather than "/null".
		return new StockListAdapter.QuoteItem[] {
				new StockListAdapter.QuoteItem(nonNull(row.getBaseName()), flat),
				new StockListAdapter.QuoteItem(nonNull(row.getBaseCode()), flat),
				new StockListAdapter.QuoteItem(StringUtils.isNumber(rate) ? StringUtils.formatNumber(rate, 4) : "", flat),
				new StockListAdapter.QuoteItem(nonNull(row.getLocalCode()), flat, new StockListAdapter.QuoteItem[] {
						new StockListAdapter.QuoteItem(row.getLocalName() == null ? "" : "/" + row.getLocalName(), flat) }) };
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** 当前行的一列 */
	public static StockListAdapter.QuoteItem toQuoteItem(QuotePacket packet, byte kind) {
		float prevClose = packet.getPrevClosePrice();
		float price = packet.getNewPrice();
		DecimalFormat format = NumberFormats.getPriceFormat(packet.getCodeInfo());
		// A new price of 0 is read as no trade yet, so the price, change and change percent
		// columns show "--".
		boolean hasPrice = price != 0;
		int flat = ColorUtil.COLOR_FLAT;
		switch (kind) {
		case KIND_NAME:
			return new StockListAdapter.QuoteItem(packet.getStockName(), flat);
		case KIND_CODE:
			return new StockListAdapter.QuoteItem(packet.getCodeInfo() == null ? NONE : packet.getCodeInfo().getCode(), flat);
		case KIND_PRICE:
			return new StockListAdapter.QuoteItem(hasPrice ? format.format(price) : NONE, ColorUtil.getUpDownColor(price, prevClose));
		case KIND_CHANGE:
			// Change is price minus previous close in the code's price format, with "+" only when
			// positive. For example 10.50 against 10.00 is "+0.50" when the format has two
			// decimals.
			return new StockListAdapter.QuoteItem(hasPrice ? signed(format.format(price - prevClose), price - prevClose) : NONE,
					ColorUtil.getUpDownColor(price, prevClose));
		case KIND_CHANGE_PERCENT:
			return new StockListAdapter.QuoteItem(hasPrice ? formatChangePercent(price, prevClose) : NONE, ColorUtil.getUpDownColor(price, prevClose));
		case KIND_PREV_CLOSE:
			return new StockListAdapter.QuoteItem(prevClose != 0 ? format.format(prevClose) : NONE, flat);
		case KIND_VOLUME:
			// Volume is shown in lots: total volume divided by the hand value, then formatted with
			// a unit to two decimals.
			return new StockListAdapter.QuoteItem(StringUtils.formatWithUnit((double) (packet.getTotalVolume() / packet.getHand()), 2), flat);
		case KIND_AMOUNT:
			return new StockListAdapter.QuoteItem(StringUtils.formatWithUnit((double) packet.getTotalMoney(), 2), flat);
		case KIND_OPEN:
			// Open, high and low are coloured against the previous close, the same way as the
			// latest price, and show "--" when 0.
			return new StockListAdapter.QuoteItem(packet.getOpenPrice() != 0 ? format.format(packet.getOpenPrice()) : NONE,
					ColorUtil.getUpDownColor(packet.getOpenPrice(), prevClose));
		case KIND_MAX:
			return new StockListAdapter.QuoteItem(packet.getMaxPrice() != 0 ? format.format(packet.getMaxPrice()) : NONE,
					ColorUtil.getUpDownColor(packet.getMaxPrice(), prevClose));
		case KIND_MIN:
			return new StockListAdapter.QuoteItem(packet.getMinPrice() != 0 ? format.format(packet.getMinPrice()) : NONE,
					ColorUtil.getUpDownColor(packet.getMinPrice(), prevClose));
		case KIND_AMPLITUDE:
			// Amplitude needs both a previous close and a latest price; otherwise it shows "--".
			return new StockListAdapter.QuoteItem(prevClose != 0 && hasPrice
					? StringUtils.formatNumber(packet.getAmplitude(prevClose), 2) + "%" : NONE, flat);
		case KIND_TURNOVER:
			// Turnover, volume ratio and PB come from named fields, so they show "--" whenever the
			// field is not numeric.
			return new StockListAdapter.QuoteItem(number(packet.getInfoByParam("turnover_rate"), "%"), flat);
		case KIND_VOLUME_RATIO:
			return new StockListAdapter.QuoteItem(number(packet.getInfoByParam("volume_ratio"), ""), flat);
		case KIND_PE:
			// A PE of 0 is treated as unavailable and shows "--".
			return new StockListAdapter.QuoteItem(packet.getPeRatio() != 0 ? StringUtils.formatNumber(packet.getPeRatio(), 2) : NONE, flat);
		case KIND_PB:
			return new StockListAdapter.QuoteItem(number(packet.getInfoByParam("pb_ratio"), ""), flat);
		case KIND_DDX:
		case KIND_DDX3:
		case KIND_DDX10:
			// The field name is chosen by kind. The colour follows the sign of the value against
			// zero, and non-numeric values stay flat.
			String ddx = packet.getInfoByParam(kind == KIND_DDX ? "ddx" : kind == KIND_DDX3 ? "ddx3" : "ddx10");
			return new StockListAdapter.QuoteItem(number(ddx, ""), StringUtils.isNumber(ddx)
					? ColorUtil.getUpDownColor((float) TablePacket.toNumber(ddx), 0) : flat);
		case KIND_NET_INFLOW:
			String inflow = packet.getInfoByParam("net_inflow");
			// Net inflow is formatted with a unit and coloured by its sign only when the field is
			// numeric; otherwise it shows "--" in flat colour.
			return new StockListAdapter.QuoteItem(StringUtils.isNumber(inflow)
					? StringUtils.formatWithUnit(TablePacket.toNumber(inflow), 2) : NONE,
					StringUtils.isNumber(inflow) ? ColorUtil.getUpDownColor((float) TablePacket.toNumber(inflow), 0) : flat);
		case KIND_BLOCK_NAME:
			return new StockListAdapter.QuoteItem(packet.getStockName(), flat);
		case KIND_BLOCK_CHANGE:
			// Block change reuses the change percent branch, so it gets the same text and colour.
			return toQuoteItem(packet, KIND_CHANGE_PERCENT);
		case KIND_LEAD_NAME:
		case KIND_FALL_NAME:
			String stock = packet.getInfoByParam(kind == KIND_LEAD_NAME ? "lead_name" : "fall_name");
			// A missing leading or falling stock name shows "--".
			return new StockListAdapter.QuoteItem(stock == null ? NONE : stock, flat);
		case KIND_LEAD_RATIO:
		case KIND_FALL_RATIO:
			String ratio = packet.getInfoByParam(kind == KIND_LEAD_RATIO ? "lead_ratio" : "fall_ratio");
			float r = (float) TablePacket.toNumber(ratio);
			// A positive ratio gets a leading "+", and every numeric ratio gets a trailing "%".
			return new StockListAdapter.QuoteItem(StringUtils.isNumber(ratio) ? signed(StringUtils.formatNumber(r, 2), r) + "%" : NONE,
					ColorUtil.getUpDownColor(r, 0));
		default:
			return new StockListAdapter.QuoteItem(NONE, flat);
		}
	}

	/** 涨跌幅："+1.23%"，昨收为0时为"--" */
	public static String formatChangePercent(float price, float prevClose) {
		// A zero previous close would make the division below meaningless, so it shows "--"
		// instead.
		if (prevClose == 0) {
			return NONE;
		}
		// For example, price 11 against previous close 10 gives (11 - 10) / 10 * 100 = 10, so a
		// "+" is added before the formatted value and "%" after it.
		float percent = (price - prevClose) / prevClose * 100;
		return signed(StringUtils.formatNumber(percent, 2), percent) + "%";
	}

	/**
	 * 把推送的行情并入排序应答中同一代码的行（最新、开盘、最高、最低、成交量、成交额），当前行不变
	 *
	 * @param kinds 显示的列类别（不影响合并，列的文字由 toQuoteItems 重新算出）
	 */
	public static void applyAutoPacket(QuotePacket sortPacket, QuotePacket autoPacket, byte[] kinds) {
		if (sortPacket == null || autoPacket == null) {
			return;
		}
		// The loop moves the cursor through every row, so the caller's row is saved here and
		// restored at the end. Later toQuoteItems calls then still read that row.
		int keep = sortPacket.getIndex();
		for (int i = 0; i < sortPacket.getRowCount(); i++) {
			sortPacket.setIndex(i);
			// Every row with a matching code is updated, not just the first.
			if (!autoPacket.matchesCode(sortPacket.getCodeInfo())) {
				continue;
			}
			for (String field : new String[] { "new_price", "open_price", "max_price", "min_price", "total_volume", "total_money" }) {
				String v = autoPacket.getInfoByParam(field);
				// Fields that the push does not carry keep their existing values in the sort
				// packet.
				if (v != null) {
					sortPacket.setInfoByParam(field, v);
				}
			}
		}
		sortPacket.setIndex(keep);
	}

	private static String signed(String text, float value) {
		// Zero and negative values keep their text as formatted, so only gains get a "+".
		return value > 0 ? "+" + text : text;
	}

	private static String number(String value, String unit) {
		// Numeric values get two decimals with the unit appended; anything else shows "--".
		return StringUtils.isNumber(value) ? StringUtils.formatNumber(value, 2) + unit : NONE;
	}
}
