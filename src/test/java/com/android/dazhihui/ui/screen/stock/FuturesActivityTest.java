/*
 * Opens FuturesActivity for the futures market, reads the table's rows as a "name price;" string,
 * re-sorts by the price column, then switches exchange through the title's drop-down. names waits
 * for rows and flattens them, and text finds the title's TextView to tap. findList locates the
 * drop-down's ListView when none carries the android.R.id.list id.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.dzh.DzhMarketServer;

/**
 * The futures list: the contracts of the first exchange of the market from the market stand-in,
 * re-sorted by the last price on a column tap, and the other exchange's after picking it in the
 * title's drop-down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PASApplication.class)
public class FuturesActivityTest {

    @After
    public void tearDown() {
        NetworkManager2.shutdown();
    }

    /**
     * Waits only while the model is empty, for up to 200 rounds of 50 ms; when rows are already
     * there it returns at once, so after seqTable or an exchange switch the string reflects the
     * model exactly as it stands at that moment.
     */
    private static String names(TableLayoutGroup table) throws InterruptedException {
        for (int i = 0; i < 200 && table.getDataModel().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder sb = new StringBuilder();
        for (TableLayoutGroup.RowModel r : table.getDataModel()) {
            // texts[0] is the contract name and texts[1] its last price as shown, e.g.
            // "沪深300股指2501 3601.6;".
            sb.append(r.texts[0]).append(' ').append(r.texts[1]).append(';');
        }
        return sb.toString();
    }

    /**
     * Matches a substring, not the whole text, and returns the first match in depth-first child
     * order, or null.
     */
    private static TextView text(View v, String part) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(part)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), part);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void contractsSortAndSwitchExchange() throws Exception {
        DzhMarketServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuturesActivity.class);
        intent.putExtra("market_vo", MarketManager.getInstance().getMarketVo("期货"));
        FuturesActivity screen = Robolectric.buildActivity(FuturesActivity.class, intent).setup().get();
        TableLayoutGroup table = (TableLayoutGroup) screen.findViewById(R.id.table_tableLayout);
        assertEquals("沪深300股指2501 3601.6;上证50股指2501 2431.2;中证500股指2501 5481.8;", names(table));

        // the price column: highest first
        screen.seqTable(1);
        // Column 1 is the price column; after the sort the order is 5481.8, 3601.6, 2431.2.
        assertEquals("中证500股指2501 5481.8;沪深300股指2501 3601.6;上证50股指2501 2431.2;", names(table));

        DzhHeader header = (DzhHeader) screen.findViewById(R.id.tablelayout_title);
        text(header, "期货").performClick();
        // The drop-down is the latest PopupWindow the application shadow recorded after the title
        // tap.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(android.R.id.list);
        if (list == null) {
            list = (ListView) findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        }
        // Position 1 is the second exchange in the drop-down; its two contracts then replace the
        // table's rows.
        list.performItemClick(null, 1, 1);
        assertEquals("沪铜2502 73910;沪金2502 614.20;", names(table));
    }

    /**
     * Returns the first ListView in depth-first order, or null if the content view holds none.
     */
    private static View findList(View v) {
        if (v instanceof ListView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findList(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
