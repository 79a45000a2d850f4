/*
 * Holds one stock's quote and turns its prices into display text. Quote packets feed name, prices
 * and volume through setRealtimeData, where a zero or null field leaves the old value in place.
 * The getters then format prices with the decimals that the code type selects, and a price of 0
 * shows as "--". Price and change-percent texts given by a quote override the computed texts until
 * they are cleared with null. Equality and hash code use only code and code type, so two objects
 * for the same security match whatever their prices.
 */
package com.wellebex.winner.pazq.model;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.util.StringUtils;

import java.io.Serializable;

/**
 * 股票（行情对象）：代码信息、名称、最新价、昨收价及由此算出的显示文字.
 * <p>
 * 显示文字（价格、涨跌、涨跌幅）默认由价格算出；也可以由行情包直接设置，设为null后重新按价格计算。
 */
public class StockInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private CodeInfo codeInfo;
	private String stockName;
	/**
	 * 0 means no price yet, and the computed texts show "--" for it.
	 */
	private float newPrice;
	private float prevClosePrice;
	/** 总手（成交量） */
	private long totalHand;

	/** 行情包给出的显示文字，null时按价格计算 */
	private String newPriceText;
	private String upDownPercentText;

	public StockInfo() {
	}

	public StockInfo(String code, short codeType) {
		this.codeInfo = new CodeInfo(code, codeType);
	}

	public StockInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public String getCode() {
		return codeInfo == null ? null : codeInfo.getCode();
	}

	public int getCodeType() {
		return codeInfo == null ? 0 : codeInfo.getCodeType();
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public float getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(float newPrice) {
		this.newPrice = newPrice;
	}

	public float getPrevClosePrice() {
		return prevClosePrice;
	}

	public void setPrevClosePrice(float prevClosePrice) {
		this.prevClosePrice = prevClosePrice;
	}

	/**
	 * 取行情包（实时、字段或主推）当前记录的名称、最新价、昨收价、总手；包里没有的项不变.
	 */
	public void setRealtimeData(com.wellebex.sdk.comm.packet.market.quote.QuotePacket packet) {
		if (packet.getStockName() != null) {
			stockName = packet.getStockName();
		}
		// A zero field counts as missing, so a packet that lacks a price can't wipe one already
		// held.
		if (packet.getNewPrice() != 0) {
			newPrice = packet.getNewPrice();
		}
		if (packet.getPrevClosePrice() != 0) {
			prevClosePrice = packet.getPrevClosePrice();
		}
		if (packet.getTotalVolume() != 0) {
			// Volume is turned into hands by dividing by the packet's hand size, and max(1, …)
			// guards a zero size. For example, volume 12000 with hand 100 gives 120, and with hand
			// 0 gives 12000.
			totalHand = packet.getTotalVolume() / Math.max(1, packet.getHand());
		}
	}

	public long getTotalHand() {
		return totalHand;
	}

	public void setTotalHand(long totalHand) {
		this.totalHand = totalHand;
	}

	/**
	 * 价格小数位数：基金、债券、B股等3位，其它2位.
	 */
	public int getPriceDecimals() {
		return StringUtils.getPriceDecimals(getCodeType());
	}

	/**
	 * 设置行情给出的价格显示文字；null表示清除行情给出的所有显示文字，改为按价格计算.
	 */
	public void setPriceText(String text) {
		this.newPriceText = text;
		if (text == null) {
			this.upDownPercentText = null;
		}
	}

	/**
	 * 最新价文字，无价格时为"--".
	 */
	public String getNewPriceStr() {
		if (newPriceText != null) {
			return newPriceText;
		}
		return formatPrice(newPrice);
	}

	/**
	 * 昨收价文字，无价格时为"--".
	 */
	public String getPrevClosePriceStr() {
		return formatPrice(prevClosePrice);
	}

	/**
	 * 涨跌值：最新价-昨收价，无价格时为"--".
	 */
	public String getUpDownValue() {
		// Works from the numeric prices alone; the override texts play no part here.
		if (newPrice == 0 || prevClosePrice == 0) {
			return "--";
		}
		return StringUtils.formatNumber(newPrice - prevClosePrice, getPriceDecimals());
	}

	/**
	 * 涨跌幅（如"1.23%"、"-1.23%"），无价格时为"--".
	 */
	public String getUpDownPercent() {
		if (upDownPercentText != null) {
			return upDownPercentText;
		}
		if (newPrice == 0 || prevClosePrice == 0) {
			return "--";
		}
		// Example: new price 10.5 and previous close 10 give 0.5 × 100 / 10 = 5 before formatting
		// to 2 places. The zero check above keeps the division off zero.
		return StringUtils.formatNumber((newPrice - prevClosePrice) * 100 / prevClosePrice, 2) + "%";
	}

	/**
	 * 设置行情给出的涨跌幅文字，null时按价格计算.
	 */
	public void setChangePercent(String text) {
		this.upDownPercentText = text;
	}

	private String formatPrice(float price) {
		if (price == 0) {
			return "--";
		}
		return StringUtils.formatNumber(price, getPriceDecimals());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof StockInfo)) {
			return false;
		}
		StockInfo other = (StockInfo) o;
		// A null code never equals anything but the same instance, which fits hashCode giving 0
		// for it.
		return getCodeType() == other.getCodeType()
				&& getCode() != null && getCode().equals(other.getCode());
	}

	@Override
	public int hashCode() {
		return getCode() == null ? 0 : getCode().hashCode() * 31 + getCodeType();
	}
}
