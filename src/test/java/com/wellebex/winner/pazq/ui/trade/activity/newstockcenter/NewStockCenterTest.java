package com.wellebex.winner.pazq.ui.trade.activity.newstockcenter;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.shown;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new-stock centre against the stand-ins: today's issues 华海新材 (SH, limit 12000) and
 * 中科精工 (SZ); 880001's quota is 7000 SH / 5500 SZ shares.
 */
@RunWith(RobolectricTestRunner.class)
public class NewStockCenterTest {

    /** Logs in, opens the centre (no page id leads there) and waits for the list with the quota. */
    private static Host openCentre() throws Exception {
        Host host = loginAs("880001", "123456");
        host.top().startActivity(new Intent(host.top(), NewStockCenterTabActivity.class));
        waitFor(host, () -> host.top() instanceof NewStockCenterTabActivity);
        waitFor(host, () -> "7000".equals(text(host, "id/new_stock_center_sh_amount_tv"))
                && "7000".equals(text(host, "id/new_stock_apply_item_quota")));
        host.idle(500);
        return host;
    }

    /** The row of a stock in the 申购中 list. */
    private static View row(Host host, String name) {
        ViewGroup list = (ViewGroup) ((ViewGroup) shown(host, "new_stock_center_content_view_ll")).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(com.wellebex.winner.pazq.R.id.new_stock_apply_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void applyingForTodaysNewStockShowsInTodaysOrders() throws Exception {
        Host host = openCentre();
        waitForText(host, "华海新材");
        row(host, "华海新材").findViewById(com.wellebex.winner.pazq.R.id.new_stock_apply_item_cb).performClick();
        host.tap("id/new_stock_center_bottom_onekey_buy_tv");
        waitForText(host, "委托已提交");
        host.tap("id/new_stock_center_apply_result_confirm");
        waitForText(host, "已申购7000股");
        host.tap("待申购");
        waitForText(host, "东方智造");
        host.tap("取消");
        host.tap("待上市");
        waitForText(host, "华东制造");
        host.tap("已上市");
        waitForText(host, "芯源微电");
        host.open("3-1-1-4-1");
        waitForText(host, "华海新材");
    }

    @Test
    public void reminderThatNoCalendarTookIsNotShownAsAddedAndIsOfferedAgain() throws Exception {
        // the device here has no calendar to put the reminder into
        Host host = openCentre();
        host.tap("待申购");
        waitForText(host, "东方智造申购提醒");
        host.tap("东方智造申购提醒").tap("加入");
        waitForText(host, "732199");
        assertFalse(host.texts().toString(), host.texts().contains("已加入日历"));
        host.tap("申购中");
        waitForText(host, "华海新材");
        host.tap("待申购");
        waitForText(host, "东方智造申购提醒");
    }

    @Test
    public void todaysApplicationIsListedByTheMatchNumberQueryOnOpening() throws Exception {
        // 880002 (its own applications; the other tests apply for 880001): 600519 × 100 gives it 17000 in Shanghai
        Host host = loginAs("880002", "654321");
        host.top().startActivity(new Intent(host.top(), NewStockCenterTabActivity.class));
        waitFor(host, () -> host.top() instanceof NewStockCenterTabActivity);
        waitFor(host, () -> "17000".equals(text(host, "id/new_stock_center_sh_amount_tv")));
        host.idle(500);
        row(host, "华海新材").findViewById(com.wellebex.winner.pazq.R.id.new_stock_apply_item_cb).performClick();
        host.tap("id/new_stock_center_bottom_onekey_buy_tv");
        waitForText(host, "委托已提交");
        host.tap("id/new_stock_center_apply_result_confirm");
        host.open("14-1");
        // the limit, 12000 shares in Shanghai: twelve numbers
        waitForText(host, "华海新材 732168");
        assertTrue(host.texts().toString(), host.texts().contains("12"));
    }

    @Test
    public void amountNotAWholeApplyUnitIsRefusedOnTheScreen() throws Exception {
        Host host = openCentre();
        View row = row(host, "中科精工");
        ((EditText) row.findViewById(com.wellebex.winner.pazq.R.id.new_stock_apply_item_amount)).setText("700");
        row.findViewById(com.wellebex.winner.pazq.R.id.new_stock_apply_item_cb).performClick();
        host.tap("id/new_stock_center_bottom_onekey_buy_tv");
        waitForText(host, "中科精工的申购数量须为500股的整数倍");
        assertFalse(host.texts().toString().contains("委托已提交"));
    }
}
