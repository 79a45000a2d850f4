/*
 * Switches between two query fragments, MatchNumQueryFragment and StockChosenQueryFragment, using
 * a radio group. initFragments adds both hidden, and the first onResume checks the button chosen
 * by an intent extra. Each checked change recolours the buttons, calls showPage and logs an
 * analytics event. showPage hides the current fragment, shows the chosen one and keeps
 * setPageVisible in step on both, with currentPage recording which one is visible.
 */
package com.wellebex.winner.pazq.ui.trade.activity.newstockcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.fragment.MatchNumQueryFragment;
import com.wellebex.winner.pazq.ui.trade.fragment.NewStockQueryBaseFragment;
import com.wellebex.winner.pazq.ui.trade.fragment.StockChosenQueryFragment;

/**
 * 新股申购-打新查询
 */
public class NewStockQueryActivity extends PABaseActivity implements RadioGroup.OnCheckedChangeListener
{

    private RadioGroup radioGroup;
    private RadioButton chosenButton;
    private RadioButton matchNumButton;

    /**
     * Indexed by matchNumPage (0) and chosenPage (1); the fragment tags use the same index.
     */
    private NewStockQueryBaseFragment[] fragments;
    private FragmentManager fragmentManager;
    /**
     * Used only by showPage; initFragments works on a local of the same name.
     */
    private FragmentTransaction transaction;

    private final int matchNumPage = 0;
    private final int chosenPage = 1;
    /**
     * -1 means no page has been shown yet, so the first showPage neither hides nor notifies a
     * previous fragment.
     */
    private int currentPage = -1;

    /**
     * Lets onResume apply the intent's tab choice only once, so returning to the activity keeps
     * the tab the user picked.
     */
    private boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_stock_query_activity);
        initWidgets();
        initFragments();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (firstResume)
        {
            firstResume = false;
            selectFromIntent(getIntent());
        }
    }

    private void initFragments()
    {
        fragmentManager = getSupportFragmentManager();
        // Both fragments are added hidden in one transaction, so showPage only switches visibility
        // and never re-adds them. Fragments restored after recreation are reused and hidden.
        // Nothing is committed if the activity is already finishing.
        fragments = new NewStockQueryBaseFragment[2];
        fragments[matchNumPage] = new MatchNumQueryFragment();
        fragments[chosenPage] = new StockChosenQueryFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++)
        {
            Fragment restored = fragmentManager.findFragmentByTag("new_stock_query_page_" + i);
            // instanceof is false for null, so a tag that is not found falls through to adding the
            // new instance.
            if (restored instanceof NewStockQueryBaseFragment)
            {
                fragments[i] = (NewStockQueryBaseFragment) restored;
                transaction.hide(restored);
                continue;
            }
            transaction.add(R.id.new_stock_query_query_content, fragments[i], "new_stock_query_page_" + i);
            transaction.hide(fragments[i]);
        }
        if (!isFinishing())
        {
            transaction.commitAllowingStateLoss();
        }
    }

    private void initWidgets()
    {
        radioGroup = (RadioGroup) findViewById(R.id.new_stock_query_group);
        matchNumButton = (RadioButton) findViewById(R.id.new_stock_query_match_num_query_rg);
        chosenButton = (RadioButton) findViewById(R.id.new_stock_query_chosen_query_rg);

        radioGroup.setOnCheckedChangeListener(this);
    }

    private void selectFromIntent(Intent intent)
    {
        // A missing extra defaults to true, which selects the match-number page.
        if (intent.getBooleanExtra("forward_newstock_match_num_query", true))
        {
            // performClick checks the button and the group's listener then calls onCheckedChanged.
            // A button that is already checked does not change, so nothing fires.
            matchNumButton.performClick();

        }
        else
        {
            chosenButton.performClick();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Always returns to the match-number page, ignoring the new intent's extra. If that button
        // is already checked, no change event fires and the visible page stays.
        matchNumButton.performClick();
    }

    @Override
    public void setTitleView(PATitleView titleView)
    {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.new_stock_query_back:
            case R.id.pa_title_left_layout:
                finish();
                break;
            case R.id.new_stock_query_info_tv:
                Intent intent = new Intent();
                intent.putExtra("key_url", "file:///android_asset/xgcx.html");
                PageNavigator.openUrl(this, "file:///android_asset/xgcx.html", getString(R.string.new_stock_query_describe));
                break;

        }


        // Runs for every click; of onClick's cases only the info view is logged, because trackTab
        // ignores the back ids.
        trackTab(v.getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {

        switch (checkedId)
        {

            case R.id.new_stock_query_match_num_query_rg:
                matchNumButton.setTextColor(getResources().getColor(R.color.title_bg));
                chosenButton.setTextColor(getResources().getColor(R.color.white));
                showPage(matchNumPage);
                break;
            case R.id.new_stock_query_chosen_query_rg:
                chosenButton.setTextColor(getResources().getColor(R.color.title_bg));
                matchNumButton.setTextColor(getResources().getColor(R.color.white));
                showPage(chosenPage);
                break;
            default:
                break;
        }
        // Logs once per checked change.
        trackTab(checkedId);
    }

    private void showPage(int position)
    {
        // The outgoing fragment is told it is no longer visible only on a real switch; reselecting
        // the same page skips this.
        if (currentPage != -1 && currentPage != position)
        {
            BaseFragment currentFragment = fragments[currentPage];
            if (currentFragment != null)
            {
                currentFragment.setPageVisible(false);
            }
        }

        transaction = getSupportFragmentManager().beginTransaction();
        // Example: going from page 0 to 1, fragment 0 is hidden and notified false, fragment 1 is
        // shown and notified true, and currentPage becomes 1. Reselecting page 1 hides and shows
        // it in one transaction and calls setPageVisible(true) again.
        if (currentPage != -1)
        {
            transaction.hide(fragments[currentPage]);
        }
        transaction.show(fragments[position]);
        transaction.commit();
        currentPage = position;
        fragments[position].setPageVisible(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void trackTab(int viewId)
    {
        // Maps the two radio ids and the info view id to event names; any other id logs nothing.
        switch (viewId)
        {
            case R.id.new_stock_query_chosen_query_rg://中签查询
                EventTracker.onEvent(this, "payMoneyQuery", "newStockSubscribe");
                break;
            case R.id.new_stock_query_info_tv://打新查询说明
                EventTracker.onEvent(this, "PayMoneyQueryDes", "newStockSubscribe");
                break;
            case R.id.new_stock_query_match_num_query_rg://配号查询
                EventTracker.onEvent(this, "peiHaoQuery", "newStockSubscribe");
                break;
            default:
                break;
        }
    }
}
