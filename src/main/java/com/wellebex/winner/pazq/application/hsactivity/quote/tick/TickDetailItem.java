/*
 * Holds one trade row ready for display: the time, formatted once from minutes, plus price and
 * volume strings with their colors. The copy constructor duplicates every field, including the
 * title flag. Only the title flag can change after construction.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.tick;

/**
 * 成交明细的一笔：时间、成交价、成交量（手）及其颜色；时间标题项（分时明细中每个新时间前插入的一行）只显示时间.
 */
public class TickDetailItem {

	private final String time;
	private final String price;
	private final String volume;
	private final int volumeColor;
	private final int priceColor;
	private boolean timeTitle;

	/**
	 * @param minutes 当日分钟数（如 565 为 09:25）
	 */
	public TickDetailItem(int minutes, String price, String volume, int volumeColor, int priceColor) {
		// Minutes are split into hours and minutes, e.g. 570 gives 09:30; a value of 1440 or more
		// gives an hour past 23.
		this.time = String.format("%02d:%02d", minutes / 60, minutes % 60);
		this.price = price;
		this.volume = volume;
		this.volumeColor = volumeColor;
		this.priceColor = priceColor;
	}

	/** 复制一笔（用作时间标题项） */
	public TickDetailItem(TickDetailItem other) {
		this.time = other.time;
		this.price = other.price;
		this.volume = other.volume;
		this.volumeColor = other.volumeColor;
		this.priceColor = other.priceColor;
		this.timeTitle = other.timeTitle;
	}

	/** "HH:mm" */
	public String getTime() {
		return time;
	}

	public String getPrice() {
		return price;
	}

	public int getPriceColor() {
		return priceColor;
	}

	public String getVolume() {
		return volume;
	}

	public int getVolumeColor() {
		return volumeColor;
	}

	public boolean isTimeTitle() {
		return timeTitle;
	}

	public void setTimeTitle(boolean timeTitle) {
		this.timeTitle = timeTitle;
	}
}
