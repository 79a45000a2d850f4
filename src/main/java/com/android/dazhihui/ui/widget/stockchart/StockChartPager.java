/*
 * Process-wide registry of cleanup tasks: charts register a Runnable per stock, and clearAll runs
 * them in registration order under the class lock, then empties the list.
 */
package com.android.dazhihui.ui.widget.stockchart;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股图表打开过的股票：退出应用时清除它们缓存的行情数据。图表打开一只股票时登记清除它的任务。
 */
public class StockChartPager {

    private static final List<Runnable> clearTasks = new ArrayList<Runnable>();

    /** 登记退出时要执行的清除 */
    public static synchronized void register(Runnable clearTask) {
        if (clearTask != null) {
            clearTasks.add(clearTask);
        }
    }

    public static synchronized void clearAll() {
        for (Runnable task : clearTasks) {
            // A task that throws stops the loop, so later tasks do not run and the list is not
            // cleared.
            task.run();
        }
        clearTasks.clear();
    }
}
