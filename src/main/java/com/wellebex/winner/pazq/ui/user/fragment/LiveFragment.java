/*
 * Hosts two live-feed child fragments, AstockFragment at page 0 and GlobalFragment at page 1, in a
 * pager switched by a radio group. Each onCreateView builds fresh child instances, passes them the
 * context given through setContext, and places them in a FragmentStatePagerAdapter on the child
 * fragment manager. Choosing a radio button moves the pager without animation and calls reload()
 * on the fragment it then shows.
 */
package com.wellebex.winner.pazq.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.user.view.APSTSViewPager;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends Fragment {

    private APSTSViewPager viewPager;
    private RadioGroup radioGroup;
    private List<Fragment> fragments;
    private Context context;
    private View rootView;
    private GlobalFragment globalFragment;
    private AstockFragment astockFragment;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracking reads context, so setContext has to run before the fragment is created.
        EventTracker.onEvent(context,  "live", "information" );
        super.onCreate(savedInstanceState);
        // The instance and its context field survive configuration changes, while its views are
        // still rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live, null);
        initFragments();
        initViewPager();
        bindListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * List order sets the page indexes, astockFragment at 0 and globalFragment at 1, matching the
     * rb0 and rb1 cases in checkedListener.
     */
    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        astockFragment = new AstockFragment();
        globalFragment = new GlobalFragment();
        astockFragment.setContext(context);
        globalFragment.setContext(context);
        fragments.add(astockFragment);
        fragments.add(globalFragment);
    }

    private void initViewPager() {
        radioGroup = (RadioGroup) rootView.findViewById(R.id.fragment_live_zhibo_fragment_rg);
        viewPager = (APSTSViewPager) rootView.findViewById(R.id.fragment_live_zhibo_fragment_apstsviewpager);
        viewPager.setNoFocus(true);
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        LivePagerAdapter fragmentAdapter = new LivePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
    }

    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(checkedListener);
    }

    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any id other than rb0 or rb1 changes nothing.
            switch (checkedId) {
                case R.id.fragment_live_zhibo_fragment_rb0:
                    viewPager.setCurrentItem(0, false);
                    astockFragment.reload();
                    break;
                case R.id.fragment_live_zhibo_fragment_rb1:
                    viewPager.setCurrentItem(1, false);
                    globalFragment.reload();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * ViewPager适配器
     */
    public class LivePagerAdapter extends FragmentStatePagerAdapter {
        public LivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance at that position rather than creating one, so the
            // pager shows the same objects that checkedListener reloads.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
