/*
 * Persists the parameter list of each chart indicator as a comma-separated string, one preferences
 * key per indicator. Every getter parses the stored text through load and falls back to a copy of
 * the matching default array; setters format through store, and reset methods delete the key so
 * the next get returns the defaults again. All reads go to SharedPreferences each time, so there
 * is no cached state to invalidate.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * K线技术指标的参数设置（均线、成交量、MACD、KDJ、RSI、BIAS、CCI、W&R、BOLL、DMA），
 * 保存在SharedPreferences里；get返回的是副本，修改后用set/save保存。
 */
public class IndicatorSettings {

    private static final String PREFS = "dzh_indicator_settings";

    /**
     * Public and shared; load hands out clones of these arrays, so edits to a returned value do
     * not change the defaults.
     */
    public static final int[] DEFAULT_MA = {5, 10, 20, 30};
    public static final int[] DEFAULT_VOL = {5, 10};
    public static final int[] DEFAULT_MACD = {12, 26, 9};
    public static final int[] DEFAULT_KDJ = {9, 3, 3};
    public static final int[] DEFAULT_RSI = {6, 12, 24};
    public static final int[] DEFAULT_BIAS = {6, 12, 24};
    public static final int[] DEFAULT_CCI = {14};
    public static final int[] DEFAULT_WR = {10, 6};
    public static final int[] DEFAULT_BOLL = {20, 2};
    public static final int[] DEFAULT_DMA = {10, 50, 10};

    private static IndicatorSettings sInstance;

    private IndicatorSettings() {
    }

    public static synchronized IndicatorSettings getInstance() {
        if (sInstance == null) {
            sInstance = new IndicatorSettings();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        Context context = DzhApplication.getInstance();
        // Returns null when no application instance exists yet; load then returns defaults, and
        // store and remove do nothing.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private int[] load(String key, int[] defaults) {
        SharedPreferences prefs = prefs();
        String text = prefs == null ? null : prefs.getString(key, null);
        if (text == null || text.length() == 0) {
            // Missing or empty text yields a fresh clone of the defaults.
            return defaults.clone();
        }
        // The count of values follows the stored text, not the defaults: "7,14,21" for a two-value
        // default returns three numbers. A trailing comma is dropped by split, so "5,10," gives
        // {5,10}.
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return defaults.clone();
        }
        return values;
    }

    private void store(String key, int[] values) {
        SharedPreferences prefs = prefs();
        if (prefs == null || values == null) {
            return;
        }
        // Values are joined without spaces, e.g. {12,26,9} becomes "12,26,9", which load reads
        // back unchanged.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background, so a following get already sees the new values.
        prefs.edit().putString(key, sb.toString()).apply();
    }

    private void remove(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    public int[] getMaParams() {
        return load("ma", DEFAULT_MA);
    }

    public void setMaParams(int[] params) {
        store("ma", params);
    }

    public void resetMaParams() {
        // With the key gone, the next getMaParams falls back to a clone of DEFAULT_MA.
        remove("ma");
    }

    public int[] getVolParams() {
        return load("vol", DEFAULT_VOL);
    }

    public void saveVolParams(int[] params) {
        store("vol", params);
    }

    public void resetVolParams() {
        remove("vol");
    }

    public int[] getMacdParams() {
        return load("macd", DEFAULT_MACD);
    }

    public void setMacdParams(int[] params) {
        store("macd", params);
    }

    public void resetMacdParams() {
        remove("macd");
    }

    public int[] getKdjParams() {
        return load("kdj", DEFAULT_KDJ);
    }

    public void saveKdjParams(int[] params) {
        store("kdj", params);
    }

    public void resetKdjParams() {
        remove("kdj");
    }

    public int[] getRsiParams() {
        return load("rsi", DEFAULT_RSI);
    }

    public void setRsiParams(int[] params) {
        store("rsi", params);
    }

    public void resetRsiParams() {
        remove("rsi");
    }

    public int[] getBiasParams() {
        return load("bias", DEFAULT_BIAS);
    }

    public void setBiasParams(int[] params) {
        store("bias", params);
    }

    public void resetBias() {
        remove("bias");
    }

    public int[] getCciParams() {
        return load("cci", DEFAULT_CCI);
    }

    public void setCciParams(int[] params) {
        store("cci", params);
    }

    public void resetCciParams() {
        remove("cci");
    }

    public int[] getWrParams() {
        return load("wr", DEFAULT_WR);
    }

    public void saveWrParams(int[] params) {
        store("wr", params);
    }

    public void resetWrParams() {
        remove("wr");
    }

    public int[] getBollParams() {
        return load("boll", DEFAULT_BOLL);
    }

    public void setBollParams(int[] params) {
        store("boll", params);
    }

    public void resetBoll() {
        remove("boll");
    }

    public int[] getDmaParams() {
        return load("dma", DEFAULT_DMA);
    }

    public void setDmaParams(int[] params) {
        store("dma", params);
    }

    public void resetDmaParams() {
        remove("dma");
    }
}
