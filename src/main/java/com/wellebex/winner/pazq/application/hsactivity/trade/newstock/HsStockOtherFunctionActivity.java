/*
 * Builds a list screen of trade menu entries for the current session and opens the matching page
 * when one is tapped. onWellebexCreate leaves at once when there is no session; otherwise it wires
 * up the adapter and click listener, then calls loadItems. loadItems picks menu groups from the
 * stock data manager by the intent's "type" extra and the account type, drops a fixed set of ids,
 * and updates registry icons before handing the list to the adapter. A tap goes to
 * startTradeActivity, which adds extras per id and, for two ids, may first show a risk-assessment
 * dialog whose buttons open pages themselves.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newstock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeTabListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ItemAdapter;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.config.menu.TradeMenuConfig;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.Session;

import java.util.ArrayList;
import java.util.List;

public class HsStockOtherFunctionActivity extends AbstractTradeTabListActivity {
    /**
     * Created in onWellebexCreate; it must exist before loadItems runs, because updateAdapter
     * writes straight into it.
     */
    private ItemAdapter adapter;

    /**
     * Reads the tapped item from the list's own adapter by position, so the ids and names match
     * whatever loadItems last supplied.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            TradeMenuConfig.TradeMenuItem item = (TradeMenuConfig.TradeMenuItem) arg0.getAdapter().getItem(
                    arg2);
            startTradeActivity(item.getId(), item.getName());
        }
    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // The session check comes before super, so with no session the base setup never runs and
        // no list is built.
        Session session = getWinnerApplication().getDataStore().getCurrentSession();
        if (session == null) {
            finish();
            return;
        }
        super.onWellebexCreate(savedInstanceState);
        // The adapter and listener are set before loadItems so that updateAdapter has a target.
        adapter = new ItemAdapter(this);
        setListAdapter(adapter);
        setItemClickListener(itemClickListener);
        loadItems();
    }

    protected void loadItems() {
        hideTabs();
        ArrayList<TradeMenuConfig.TradeMenuItem> menus;
        // "query", "query_hk" and "hk_trade" each read one group; any other value takes the trade
        // branch, which merges two groups.
        String type = getIntent().getStringExtra("type");
        if (type.equals("query")) {
            menus = getWinnerApplication().getStockDataManager().getItems(getAccountType(), "1-21-4",
                    "general_stock_query");
        } else if (type.equals("query_hk")) {
            menus = getWinnerApplication().getStockDataManager().getItems(getAccountType(), "1-21-39",
                    "general_hugangtong_query");
        } else if (type.equals("hk_trade")) {
            menus = getWinnerApplication().getStockDataManager().getItems(getAccountType(), "1-21-39",
                    "general_hugangtong_trade");
        } else {
            // The "other" group is appended only when both lookups return lists; if only subMenu
            // is null, the trade items are shown alone, and if menus is null the whole result
            // stays null.
            menus = getWinnerApplication().getStockDataManager().getItems(getAccountType(), "1-21-4",
                    "general_stock_trade");
            ArrayList<TradeMenuConfig.TradeMenuItem> subMenu = getWinnerApplication().getStockDataManager().getItems(getAccountType(), "1-21-4",
                    "general_stock_other");
            if (menus != null && subMenu != null) {
                menus.addAll(subMenu);
            }

        }
        // Items are removed in place, and i is stepped back so the element that shifts into slot i
        // is checked next; for [hidden, y], removing index 0 gives i = -1, then 0, and y is still
        // tested.
        if (menus != null) {
            for (int i = 0; i < menus.size(); i++) {
                TradeMenuConfig.TradeMenuItem item = menus.get(i);
                String id = item.getId();
                // 这些功能不在此列表中显示
                if (id.equals("1-21-4-1") || id.equals("1-21-4-2")
                        || id.equals("1-21-4-5")
                        || id.equals("1-21-39-1")
                        || id.equals("1-21-39-2")
                        || id.equals("1-21-39-3")
                        || id.equals("1-21-42")
                        || id.equals("1-21-43")) {
                    menus.remove(i);
                    i--;
                    continue;
                }
                // Icons are set only for items that survive the filter.
                setItemIcon(item);
            }
        }

        // A null list is passed to the adapter as is.
        updateAdapter(menus);
    }

    /**
     * Changes the icon on the shared registry entry for the item's id, not on the item, matching
     * by display name; with no registry entry, or a name outside the three cases, the icon stays
     * as it was.
     */
    private void setItemIcon(TradeMenuConfig.TradeMenuItem item) {
        String name = item.getName();
        ActivityStruct struct = ActivityRegistry.getInstance().getActivityStruct(item.getId());
        if (struct == null) {
            return;
        }
        if ("当日成交".equals(name)) {
            struct.setIconRes(R.drawable.li_trade_futures_today_deal);
        } else if ("投票当日申报委托".equals(name)) {
            struct.setIconRes(R.drawable.li_bjhg_history_entrust);
        } else if ("历史成交".equals(name) || "投票申报历史委托".equals(name)) {
            struct.setIconRes(R.drawable.li_trade_futures_his_deal);
        }
    }

    /**
     * notifyDataSetChanged is needed after setData so the list redraws with the new items.
     */
    protected void updateAdapter(ArrayList<TradeMenuConfig.TradeMenuItem> menus) {
        adapter.setData(menus);
        adapter.notifyDataSetChanged();
    }

    /**
     * The title extra is always set; only the listed ids get an extra flag, and a null id skips
     * every branch but is still passed to openPage.
     */
    protected void startTradeActivity(String activityId, String activityName) {
        Intent intent = new Intent();
        intent.putExtra("title", activityName);

        if (activityId != null) {
            // All three conditions must hold for the dialog to appear; it then returns early, and
            // the page opens only from a button handler.
            if (activityId.equals("1-21-4-1")) {
                // 风险测评无效时先提示用户
                if (PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType()
                        && PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-4-27")
                        && !AccountUtils.isRiskAssessmentValid()) {
                    String title = "风险测评过期";
                    String message = "您的风险承受能力评测已经过期，请重新评测！";
                    // A corp_valid_flag of "2" swaps the default expired text for the
                    // not-yet-assessed title and message.
                    if ("2".equals(AccountUtils.getUserInfo().get("corp_valid_flag"))) {
                        title = "风险测评提示";
                        message = "您尚未进行风险承受能力评测，请先进行评测！";
                    }
                    new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is set to "0" before the page is reopened; this new intent
                            // carries trade_is_buy_key but no title extra.
                            if (AccountUtils.hasUserInfo()) {
                                AccountUtils.getUserInfo().put("corp_valid_flag", "0");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("trade_is_buy_key", true);
                            PageNavigator.openPage(HsStockOtherFunctionActivity.this, "1-21-4-1", intent);
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing to assess opens "1-21-4-27-1" instead of the requested
                            // page.
                            PageNavigator.openPage(HsStockOtherFunctionActivity.this, "1-21-4-27-1");
                        }
                    }).show();
                    return;
                }
                // Reached when the check passes, so the page opens with the flag set to true.
                intent.putExtra("trade_is_buy_key", true);
            } else if (activityId.equals("1-21-4-2")) {
                intent.putExtra("trade_is_buy_key", false);
            } else if (activityId.equals("1-21-4-3")) {
                // Same check as above, but the text swap also requires hasUserInfo, and the "否"
                // handler writes the flag through the session's user info map.
                if (PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType()
                        && PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-4-27")
                        && !AccountUtils.isRiskAssessmentValid()) {
                    String title = "风险测评过期";
                    String message = "您的风险承受能力评测已经过期，请重新评测！";
                    if (AccountUtils.hasUserInfo() && "2".equals(AccountUtils.getUserInfo().get("corp_valid_flag"))) {
                        title = "风险测评提示";
                        message = "您尚未进行风险承受能力评测，请先进行评测！";
                    }
                    new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (AccountUtils.hasUserInfo()) {
                                PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo().put("corp_valid_flag", "0");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("trade_is_buy_key", true);
                            PageNavigator.openPage(HsStockOtherFunctionActivity.this, "1-21-4-3", intent);
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PageNavigator.openPage(HsStockOtherFunctionActivity.this, "1-21-4-27-1");
                        }
                    }).show();
                    return;
                }
                intent.putExtra("trade_is_buy_key", true);
            } else if (activityId.equals("1-21-4-4")) {
                intent.putExtra("trade_is_buy_key", false);
            } else if (activityId.equals("1-21-4-17")) {
                // Ids "1-21-4-17" and "1-21-4-18" pass PurchaseRedeemFlag as true and false.
                intent.putExtra("PurchaseRedeemFlag", true);
            } else if (activityId.equals("1-21-4-18")) {
                intent.putExtra("PurchaseRedeemFlag", false);
            }
        }
        // Every id not stopped by the dialog ends up here with the intent built above.
        PageNavigator.openPage(this, activityId, intent);
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        // An empty list, so this screen adds no extra menu entries.
        return new ArrayList<MenuItem2>();
    }

    /**
     * The first match wins, in the order futures, margin, option; a session that is both margin
     * and option gives "margin", and one matching none gives "general".
     */
    protected final String getAccountType() {
        boolean isFutures = getWinnerApplication().getDataStore().getCurrentSession().isFuturesType();
        boolean isMargin = getWinnerApplication().getDataStore().getCurrentSession().isMarginType();
        boolean isOption = getWinnerApplication().getDataStore().getCurrentSession().isOptionType();
        return isFutures ? "futures"
                : isMargin ? "margin" : isOption ? "option" : "general";
    }

    @Override
    public CharSequence getCustomeTitle() {
        // The title is looked up by this activity's own id, not by the intent's title extra.
        return PASApplication.getInstance2().getStockDataManager().getTitle(getActivityId());
    }
}
