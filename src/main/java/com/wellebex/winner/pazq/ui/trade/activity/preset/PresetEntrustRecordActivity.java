/*
 * Preset-order record screen that swaps between a buy list and a sell list with a radio tab. Both
 * fragments are added hidden in one transaction at creation. Checking a tab calls setFragment,
 * which hides the previous list and shows the chosen one. The add button stores the current
 * direction in SharedPrefs and finishes.
 */
package com.wellebex.winner.pazq.ui.trade.activity.preset;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.preset.SharedPrefs;
import com.wellebex.winner.pazq.ui.trade.fragment.PresetEntrustListFragment;

/**
 * 预设委托记录（"3-3-2"）：买入、卖出两个页签，各是一个 {@link PresetEntrustListFragment}；
 * intent 参数 "0" 为先显示的方向（"0" 买入，"1" 卖出）。列表为空时显示空页面，
 * 其中"添加预设委托"回到预设委托页并选中当前方向。
 */
public class PresetEntrustRecordActivity extends TradeBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Index 0 holds the buy list and 1 the sell list, matching the direction string each fragment
     * receives.
     */
    private final PresetEntrustListFragment[] fragments = new PresetEntrustListFragment[2];
    private RadioGroup tabGroup;
    private View emptyView;
    /**
     * -1 until the first list is shown.
     */
    private int currentPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_preset_entrust_record_activity);
        tabGroup = (RadioGroup) findViewById(R.id.trade_preset_entrust_record_tab);
        emptyView = findViewById(R.id.trade_preset_entrust_record_empty);
        findViewById(R.id.trade_preset_entrust_record_add).setOnClickListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new PresetEntrustListFragment();
            fragments[i].setDirection(String.valueOf(i));
            transaction.add(R.id.trade_preset_entrust_record_content, fragments[i]);
            transaction.hide(fragments[i]);
        }
        transaction.commitAllowingStateLoss();

        // The listener is set before check so the initial check already goes through setFragment
        // and shows a list.
        tabGroup.setOnCheckedChangeListener(this);
        String direction = getIntent().getStringExtra("0");
        tabGroup.check("1".equals(direction) ? R.id.trade_preset_entrust_record_sell : R.id.trade_preset_entrust_record_buy);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitle(getString(R.string.preset_entrust_record_title), 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setFragment(checkedId == R.id.trade_preset_entrust_record_sell ? 1 : 0);
    }

    /**
     * 显示某方向的列表（0 买入，1 卖出）；-1 表示当前方向没有预设委托，显示空页面。
     */
    public void setFragment(int page) {
        // The empty view covers the lists without hiding the current fragment or changing
        // currentPage.
        if (page < 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The previous page is hidden only when it differs, so re-showing the same page keeps it
        // visible.
        if (currentPage >= 0 && currentPage != page) {
            fragments[currentPage].setPageVisible(false);
            transaction.hide(fragments[currentPage]);
        }
        transaction.show(fragments[page]);
        transaction.commitAllowingStateLoss();
        currentPage = page;
        fragments[page].setPageVisible(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trade_preset_entrust_record_add) {
            // 预设委托页 onResume 时取这个方向
            SharedPrefs.put("preset_entrust_direction", String.valueOf(Math.max(currentPage, 0)));
            finish();
            return;
        }
        super.onClick(v);
    }
}
