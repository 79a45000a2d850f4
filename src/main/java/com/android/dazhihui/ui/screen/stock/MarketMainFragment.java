/*
 * Builds the market quotation screen: it inflates a themed layout, fills the title bar with share
 * and search buttons, and once the activity exists places the stock fragment in the content
 * container through the child fragment manager. Title and button clicks come back to this fragment
 * as the listener for both, and each one logs an event through EventTracker before or after
 * acting.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketThreeBanFragment;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class MarketMainFragment extends BaseFragment implements View.OnClickListener,PATitleView.TitleClickListener{
    private PATitleView titleView;
	private static final String[] tabTitles = {"股票","新三板"};
	private int currentTab = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate with the market indicator theme applied
        Context context = new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator);
        // Cloning the inflater with the themed context makes the MarketPageIndicator style apply
        // to every view inflated below, including the title's right-hand view.
        LayoutInflater localInflater = inflater.cloneInContext(context);
        View rootView = localInflater.inflate(R.layout.market_main_layout, container, false);
        titleView=(PATitleView)rootView.findViewById(R.id.pa_base_title_view);
        titleView.setOnTitleClickListener(this);
        // The null parent means the layout's root params are not applied here; setRightView
        // attaches the view afterwards.
        View titileRight = localInflater.inflate(R.layout.quotation_title_right, null);
        ImageButton share = (ImageButton) titileRight.findViewById(R.id.quotation_title_right_share_btn);
        share.setOnClickListener(this);
        ImageButton search = (ImageButton) titileRight.findViewById(R.id.quotation_title_right_search_btn);
        search.setOnClickListener(this);
        titleView.setRightView(titileRight);
        titleView.setTitle("市场行情",0);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps this fragment object alive across configuration changes
        // instead of recreating it.
        setRetainInstance(true);  
        FragmentManager mFragmentManager = getChildFragmentManager();
        // Checking for the tag ("dzh:Tab:0") first stops a second stock fragment being added when
        // the child manager has already restored one.
        if (mFragmentManager.findFragmentByTag(getFragmentTag(0)) == null) {
        Fragment mFragment = createFragment(0);
        // The commit goes ahead even if state has already been saved, so this transaction could be
        // lost on restore.
        mFragmentManager.beginTransaction().
        add(R.id.fragmentContent, mFragment, getFragmentTag(0)).commitAllowingStateLoss();
        }
    }
    /**
     * Returns null for any position other than 0 or 1, so callers must pass one of those.
     */
    private Fragment createFragment(int postion) {
    BaseFragment fragment = null;
	switch(postion)
    {
        case 0 :
            fragment = new MarketStockFragment();
            break;
        case 1 :
            fragment = new MarketThreeBanFragment();
            break;
        default:
            break;
    }
    return fragment; 
    }
   /**
    * For example, position 1 gives "dzh:Tab:1".
    */
   private String getFragmentTag(int position) {
      return "dzh:Tab:" + position;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onTitleClick(int which, View view) {
        // Only index 1 is handled; every other title click is ignored.
        switch (which){
        case 1:
            EventTracker.onEvent(this.getActivity(), "return", "market");
            this.getActivity().finish();
            break;
        default:
            break;
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id)
        {
            // Both title buttons share this listener, so the view id decides the action.
            case R.id.quotation_title_right_share_btn:
                ShareHelper.share(this.getActivity(), v);
                EventTracker.onEvent(this.getActivity(), "share", "market");
                break;
            case R.id.quotation_title_right_search_btn:
        	    // The extra "name" is passed along with the page code to PageNavigator, which
        	    // opens the search page.
        	    Intent shareIntent=new Intent();
                    shareIntent.putExtra("name", "dzh_stock");
                 PageNavigator.openPage(this.getActivity(), "13-1-2", shareIntent);
                 EventTracker.onEvent(this.getActivity(), "search", "market");
                break;
            default:
                break;
        }
    }
}
