/*
 * Fills an AhItem's name and price strings from its two stocks, and computes the ratio using the
 * shared AHActivity.exchangeRate. A zero price or a non-positive rate gives "--", so no division
 * by zero happens. E.g. H 10, rate 0.9, A 6 gives 1.5 before formatting to two decimals.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.hk;

import android.content.Context;

import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 算出 A+H 对照表一行的显示文字：比价 = H股价 × 港币汇率 / A股价（汇率未到时为"--"）.
 */
public class AhItemRenderer {

	public AhItemRenderer(Context context) {
	}

	public void render(AhItem item) {
		float a = item.getAStock().getNewPrice();
		float h = item.getStock().getNewPrice();
		item.name = item.getAStock().getStockName();
		item.aPrice = item.getAStock().getNewPriceStr();
		item.hPrice = item.getStock().getNewPriceStr();
		double rate = AHActivity.exchangeRate;
		item.ratio = rate > 0 && a != 0 && h != 0 ? StringUtils.formatNumber(h * rate / a, 2) : "--";
	}
}
