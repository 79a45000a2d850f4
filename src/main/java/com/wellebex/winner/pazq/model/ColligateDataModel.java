/*
 * Holds the last quote values shown in a stock header, so the view can redraw them without a new
 * quote. Prices, volumes and share counts are floats and the matching colours are ints, while
 * amplitude, volume, amount, turnover, P/E and yield are kept as display text. Callers compute and
 * format every value themselves, except that setTurnoverRate formats its float argument.
 */
package com.wellebex.winner.pazq.model;

import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.text.DecimalFormat;

/**
 * 个股综合页头部的行情数据：头部视图收到行情时记下，横竖屏切换或回到页面时（onResume）据此重新显示。
 * 价格为浮点数，成交量、成交额、振幅、市盈率等为已格式化的文字。
 */
public class ColligateDataModel {

	private StockInfo stock;
	/**
	 * A shared "0.00" pattern that callers use for prices, so 12.3456 becomes "12.35". Replacing
	 * it through setDecimalFormat changes the output for every user of this model.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private float openPrice;
	private float maxPrice;
	private float minPrice;
	/**
	 * Colour ints for the open, high and low prices, stored beside the values so that a redraw
	 * keeps the same colouring.
	 */
	private int openColor;
	private int maxColor;
	private int minColor;
	/**
	 * Inner and outer volume, kept as raw floats for the caller to format.
	 */
	private float innerVolume;
	private float outerVolume;
	/** 振幅，如 "2.35%" */
	private String amplitude = "";
	/** 成交量（手） */
	private String volume = "";
	/** 成交额 */
	private String totalAmount = "";
	/** 流通股本或流通市值 */
	private float circulationValue;
	/** 流通股本（换手率的分母） */
	private float capitalization;
	/** 总股本或总市值 */
	private float totalValue;
	/** 换手率 */
	private String turnoverRate = "";
	/** 市盈率 */
	private String peRatio = "";
	/** 收益率（港股指数） */
	private String earningsRatio = "";

	public StockInfo getStock() {
		return stock;
	}

	public void setStock(StockInfo stock) {
		this.stock = stock;
	}

	public DecimalFormat getDecimalFormat() {
		return decimalFormat;
	}

	public void setDecimalFormat(DecimalFormat decimalFormat) {
		this.decimalFormat = decimalFormat;
	}

	public float getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(float openPrice) {
		this.openPrice = openPrice;
	}

	public float getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(float maxPrice) {
		this.maxPrice = maxPrice;
	}

	public float getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	public int getOpenColor() {
		return openColor;
	}

	public void setOpenColor(int openColor) {
		this.openColor = openColor;
	}

	public int getMaxColor() {
		return maxColor;
	}

	public void setMaxColor(int maxColor) {
		this.maxColor = maxColor;
	}

	public int getMinColor() {
		return minColor;
	}

	public void setMinColor(int minColor) {
		this.minColor = minColor;
	}

	public float getInnerVolume() {
		return innerVolume;
	}

	public void setInnerVolume(float innerVolume) {
		this.innerVolume = innerVolume;
	}

	public float getOuterVolume() {
		return outerVolume;
	}

	public void setOuterVolume(float outerVolume) {
		this.outerVolume = outerVolume;
	}

	public String getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(String amplitude) {
		this.amplitude = amplitude;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public float getCirculationValue() {
		return circulationValue;
	}

	public void setCirculationValue(float circulationValue) {
		this.circulationValue = circulationValue;
	}

	public float getCapitalization() {
		return capitalization;
	}

	public void setCapitalization(float capitalization) {
		this.capitalization = capitalization;
	}

	public float getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(float totalValue) {
		this.totalValue = totalValue;
	}

	/**
	 * Returns "" until setTurnoverRate is first called, like the other text fields, so views can
	 * show it without a null check.
	 */
	public String getTurnoverRate() {
		return turnoverRate;
	}

	/** 换手率（%），两位小数 */
	public void setTurnoverRate(float turnoverRate) {
		// Stores text, not the float. The value goes through FormatUtils.formatValue and gets a
		// "%" suffix, so the number cannot be read back from this model.
		this.turnoverRate = FormatUtils.formatValue(turnoverRate) + "%";
	}

	public String getPeRatio() {
		return peRatio;
	}

	/**
	 * Takes already formatted text, unlike setTurnoverRate.
	 */
	public void setPeRatio(String peRatio) {
		this.peRatio = peRatio;
	}

	public String getEarningsRatio() {
		return earningsRatio;
	}

	public void setEarningsRatio(String earningsRatio) {
		this.earningsRatio = earningsRatio;
	}
}
