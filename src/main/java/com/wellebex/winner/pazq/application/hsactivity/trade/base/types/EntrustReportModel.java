package com.wellebex.winner.pazq.application.hsactivity.trade.base.types;

import com.wellebex.sdk.model.CodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The option contracts of a T report: one tab per exercise month (earliest first, at most four), in each
 * tab one row per exercise price (lowest first) holding its call ("C") and its put.
 */
public class EntrustReportModel {
    private static final int MAX_TABS = 4;
    private final TreeMap<String, TreeMap<Double, EntrustRow>> months = new TreeMap<String, TreeMap<Double, EntrustRow>>();

    public void addContract(String month, String optionType, String exercisePrice, String contractName, CodeInfo code) {
        TreeMap<Double, EntrustRow> rows = months.get(month);
        if (rows == null) {
            rows = new TreeMap<Double, EntrustRow>();
            months.put(month, rows);
        }
        double key = Double.parseDouble(exercisePrice);
        EntrustRow row = rows.get(key);
        if (row == null) {
            row = new EntrustRow(exercisePrice);
            rows.put(key, row);
        }
        if ("C".equalsIgnoreCase(optionType)) {
            row.setCall(contractName, code);
        } else {
            row.setPut(contractName, code);
        }
    }

    /** The exercise months shown as tabs, or null when there is no contract. */
    public String[] getTabs() {
        if (months.isEmpty()) {
            return null;
        }
        List<String> tabs = new ArrayList<String>();
        for (String month : months.keySet()) {
            if (tabs.size() == MAX_TABS) {
                break;
            }
            tabs.add(month);
        }
        return tabs.toArray(new String[0]);
    }

    public List<EntrustRow> getRows(String month) {
        Map<Double, EntrustRow> rows = months.get(month);
        return rows == null ? new ArrayList<EntrustRow>() : new ArrayList<EntrustRow>(rows.values());
    }
}
