/*
 * Lists trade menu entries for the current session and opens the matching page on a tap, recording
 * an event for four ids. onWellebexCreate first applies any preset record level, then leaves when
 * there is no session, and otherwise sets up the adapter and listener before loadItems. loadItems
 * selects menu groups by the intent's "type" extra and the account type, removes a set of hidden
 * ids, updates registry icons, and puts the two query lists into a fixed order when they hold at
 * least seven items. startTradeActivity adds extras per id, may stop at a risk-assessment dialog,
 * and after opening the page calls trackRecordPage.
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
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.trade.presetDelegate.PresetRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Same menu screen as the Hs variant, with more hidden ids, a fixed order for the query lists, and
 * tracking of record-page openings.
 */
public class StockOtherFunctionActivity extends AbstractTradeTabListActivity {
    /**
     * Must be created before loadItems, since updateAdapter writes into it.
     */
    private ItemAdapter adapter;

    /**
     * Takes the tapped item from the list's adapter by position and forwards its id and name.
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
        // Runs before the session check, so the preset level is applied even when the screen then
        // finishes.
        applyPresetLevel();
        Session session = getWinnerApplication().getDataStore().getCurrentSession();
        if (session == null) {
            finish();
            return;
        }
        // With no session, finish returns before super, so the base setup is skipped.
        super.onWellebexCreate(savedInstanceState);
        adapter = new ItemAdapter(this);
        setListAdapter(adapter);
        setItemClickListener(itemClickListener);
        loadItems();
    }

    protected void loadItems() {
        hideTabs();
        ArrayList<TradeMenuConfig.TradeMenuItem> menus;
        // "query", "query_hk" and "hk_trade" read a single group; any other value merges the trade
        // and "other" groups.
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
            menus = getWinnerApplication().getStockDataManager().getItems(getAccountType(), "1-21-4",
                    "general_stock_trade");
            ArrayList<TradeMenuConfig.TradeMenuItem> subMenu = getWinnerApplication().getStockDataManager().getItems(getAccountType(), "1-21-4",
                    "general_stock_other");
            // The "other" items are added only when both lists exist; a null menus leaves the
            // whole result null.
            if (menus != null && subMenu != null) {
                menus.addAll(subMenu);
            }

        }
        if (menus != null) {
            // The index steps back after each removal so the item that moves into slot i is not
            // skipped; for [hidden, hidden, y], i goes 0, -1, 0, -1, 0 before y is tested.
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
                        || id.equals("1-21-43")
                        || id.equals("1-21-4-7")
                        || id.equals("1-21-4-6")
                        || id.equals("1-21-4-31")
                        || id.equals("1-21-4-30")
                        || id.equals("1-21-4-33")
                        ) {
                    menus.remove(i);
                    i--;
                    continue;
                }
                setItemIcon(item);
            }
        }

        // The default order is kept for any type other than the two queries, for a null list, or
        // for fewer than seven items; the reorder below reads indexes 0 to 6, so it needs at least
        // seven.
        if (!("query_hk".equals(type) || "query".equals(type)) || menus == null || menus.size() < 7) {
            updateAdapter(menus);
        } else {
            //A股查询和港股查询要固定顺序
            ArrayList<TradeMenuConfig.TradeMenuItem> list = new ArrayList<>();
            list.add(menus.get(1));
            list.add(menus.get(0));
            list.add(menus.get(3));
            list.add(menus.get(2));
            list.add(menus.get(5));
            // Renames the item at index 4 in place, so the shorter name is what the list shows.
            if ("资金流水查询".equals(menus.get(4).getName())) {
                menus.get(4).setName("资金流水");
            }
            list.add(menus.get(4));
            list.add(menus.get(6));
            // menus is refilled with the reordered items rather than replaced, and that same list
            // goes to the adapter.
            menus.clear();
            menus.addAll(list);
            updateAdapter(menus);
        }

    }

    /**
     * The icon is set on the registry's entry for the id, chosen by display name; names outside
     * the three cases, or ids without an entry, are left unchanged.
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
     * Notifying after setData makes the list redraw with the new items.
     */
    protected void updateAdapter(ArrayList<TradeMenuConfig.TradeMenuItem> menus) {
        adapter.setData(menus);
        adapter.notifyDataSetChanged();
    }

    /**
     * The title extra is always present; flags are added only for the ids below.
     */
    protected void startTradeActivity(String activityId, String activityName) {
        Intent intent = new Intent();
        intent.putExtra("title", activityName);

        if (activityId != null) {
            // Only when the session is a stock type, "1-21-4-27" is enabled and the assessment is
            // not valid does the dialog appear and the method return early.
            if (activityId.equals("1-21-4-1")) {
                // 风险测评无效时先提示用户
                if (PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType()
                        && PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-4-27")
                        && !AccountUtils.isRiskAssessmentValid()) {
                    String title = "风险测评过期";
                    String message = "您的风险承受能力评测已经过期，请重新评测！";
                    // corp_valid_flag "2" selects the not-yet-assessed text; any other value keeps
                    // the expired text.
                    if ("2".equals(AccountUtils.getUserInfo().get("corp_valid_flag"))) {
                        title = "风险测评提示";
                        message = "您尚未进行风险承受能力评测，请先进行评测！";
                    }
                    new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the flag to "0" comes first, then the page opens with
                            // trade_is_buy_key but no title.
                            if (AccountUtils.hasUserInfo()) {
                                AccountUtils.getUserInfo().put("corp_valid_flag", "0");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("trade_is_buy_key", true);
                            PageNavigator.openPage(StockOtherFunctionActivity.this, "1-21-4-1", intent);
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PageNavigator.openPage(StockOtherFunctionActivity.this, "1-21-4-27-1");
                        }
                    }).show();
                    return;
                }
                // Check passed, so the flag is true and the normal path continues.
                intent.putExtra("trade_is_buy_key", true);
            } else if (activityId.equals("1-21-4-2")) {
                intent.putExtra("trade_is_buy_key", false);
            } else if (activityId.equals("1-21-4-3")) {
                // Same guard as above; here the text swap also requires hasUserInfo before reading
                // the flag.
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
                                // Writes the flag through the session's user info map.
                                PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo().put("corp_valid_flag", "0");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("trade_is_buy_key", true);
                            PageNavigator.openPage(StockOtherFunctionActivity.this, "1-21-4-3", intent);
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PageNavigator.openPage(StockOtherFunctionActivity.this, "1-21-4-27-1");
                        }
                    }).show();
                    return;
                }
                intent.putExtra("trade_is_buy_key", true);
            } else if (activityId.equals("1-21-4-4")) {
                intent.putExtra("trade_is_buy_key", false);
            } else if (activityId.equals("1-21-4-17")) {
                // PurchaseRedeemFlag is true for "1-21-4-17" and false for "1-21-4-18".
                intent.putExtra("PurchaseRedeemFlag", true);
            } else if (activityId.equals("1-21-4-18")) {
                intent.putExtra("PurchaseRedeemFlag", false);
            }
        }
        PageNavigator.openPage(this, activityId, intent);
        // Runs only after a normal open; when the risk dialog returns early nothing is tracked,
        // and the dialog's own openPage calls record no event.
        trackRecordPage(activityId);
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        // No extra menu entries for this screen.
        return new ArrayList<MenuItem2>();
    }

    /**
     * First match wins: futures, then margin, then option; a session with none of the three gives
     * "general".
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
        // The title comes from this activity's id, not from the intent.
        return PASApplication.getInstance2().getStockDataManager().getTitle(getActivityId());
    }

    /**
     * Sends one "trade" event for each of four ids; any other id sends nothing.
     */
    private void trackRecordPage(String id) {
        if ("1-21-4-10".equals(id)) {
            EventTracker.onEvent(this, "todayturnover", "trade");
        } else if ("1-21-4-9".equals(id)) {
            EventTracker.onEvent(this, "todayentrust", "trade");
        } else if ("1-21-4-12".equals(id)) {
            EventTracker.onEvent(this, "historyturnover", "trade");
        } else if ("1-21-4-11".equals(id)) {
            EventTracker.onEvent(this, "historyentrust", "trade");
        }
    }

    /**
     * Takes the preset activity from the user data store; a missing activity or a default level of
     * 0 leaves its struct's level unchanged.
     */
    private void applyPresetLevel() {
        PresetRecordActivity activity = PASApplication.getInstance2().getUserDataStore().getPresetActivity();
        if (activity != null) {
            int l = activity.getDefauleLevel();
            if (l != 0) {
                activity.getActivityStruct().setLevel(l);
            }
        }
    }
}
