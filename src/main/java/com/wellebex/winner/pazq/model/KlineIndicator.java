/*
 * Describes one chart sub-indicator and the user-setting keys of its parameters. create looks the
 * indicator key up in the PARAMS table and, on a match, derives one setting key and one label per
 * parameter, in the same order.
 */
package com.wellebex.winner.pazq.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * K线副图指标及其可设的参数：参数值存于用户设置，键为 "kline_index_" + 指标键 + 序号（K线视图按同样的键读取）.
 */
public class KlineIndicator {

	/** 指标、设置键名（成交量为 volhs）、各参数的名称 */
	private static final Object[][] PARAMS = {
			{ "MACD", "macd", new String[] { "SHORT", "LONG", "MID" } },
			{ "RSI", "rsi", new String[] { "N1", "N2", "N3" } },
			{ "WR", "wr", new String[] { "N", "N1" } },
			{ "KDJ", "kdj", new String[] { "N", "M1", "M2" } },
			{ "PSY", "psy", new String[] { "N", "M" } },
			{ "BIAS", "bias", new String[] { "N1", "N2", "N3" } },
			{ "BOLL", "boll", new String[] { "N", "P" } },
			{ "DMA", "dma", new String[] { "N1", "N2", "M" } },
			{ "VR", "vr", new String[] { "N" } },
			{ "DMI", "dmi", new String[] { "N", "M" } },
			{ "VOL", "volhs", new String[] { "M1", "M2" } },
			{ "CCI", "cci", new String[] { "N" } },
	};

	private final String name;
	private final List<String> paramKeys = new ArrayList<String>();
	private final List<String> paramLabels = new ArrayList<String>();

	private KlineIndicator(String name) {
		this.name = name;
	}

	/**
	 * @param key  指标键（MACD、RSI……），没有可设参数的指标（ASI、OBV）参数为空
	 * @param name 显示名
	 */
	public static KlineIndicator create(String key, String name) {
		KlineIndicator ki = new KlineIndicator(name);
		for (Object[] p : PARAMS) {
			// Matching is exact and case sensitive, so an unknown key, or a lower-case one such as
			// "macd", leaves both lists empty. For example, "VOL" gives kline_index_volhs1 and
			// kline_index_volhs2, with labels M1 and M2.
			if (p[0].equals(key)) {
				String[] labels = (String[]) p[2];
				for (int i = 0; i < labels.length; i++) {
					ki.paramKeys.add("kline_index_" + p[1] + (i + 1));
				}
				ki.paramLabels.addAll(Arrays.asList(labels));
			}
		}
		return ki;
	}

	public String getName() {
		return name;
	}

	/** 参数的设置键 */
	public List<String> getParamKeys() {
		// Returns the internal list, not a copy.
		return paramKeys;
	}

	/** 参数名，与 getParamKeys 一一对应 */
	public List<String> getParamLabels() {
		return paramLabels;
	}
}
