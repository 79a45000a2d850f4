/*
 * Builds a bottom tab bar whose item views each drive one fragment in a shared container. A tap
 * looks up the tab by the tag stored on its view, and a single fragment transaction shows the
 * chosen tab's fragment and hides all others. Tab adds or shows its fragment and passes the same
 * transaction on to an optional TabListener. TabViewData inflates the item and swaps icon and
 * title colour between normal and activated states. addTab must run before any selection, since it
 * stores the activity whose fragment manager is used, and quick repeated presses on the tab tagged
 * "chat" go to a DoubleClickListener.
 */
package com.wellebex.winner.pazq.pingan.im.imui.views;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

public class BottomPaneView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    private List<Tab<?>> tabs = new ArrayList<>();
    private FragmentActivity activity;
    private Tab<?> currentTab;
    /**
     * Holds the elapsedRealtime of the last ACTION_DOWN on the chat tab; 0 means none yet, so the
     * first press can't count as a double tap.
     */
    private long lastClickTime = 0;
    private DoubleClickListener doubleClickListener;

    public BottomPaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void selectTab(int position) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        // Out-of-range positions fall back to the first tab; e.g. position 7 or -1 with five tabs
        // selects index 0.
        if (position >= tabs.size() || position < 0) {
            position = 0;
        }
        selectTabByTag(tabs.get(position).tag);
    }

    public void addTab(FragmentActivity activity, Tab<?> tab) {
        this.activity = activity;
        View view = tab.createView(this);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        // The tab's tag goes on its view so onClick and onTouch can map a tap back to the tab;
        // tags should be unique, since selection matches by tag.
        view.setTag(tab.tag);
        addView(view);
        tabs.add(tab);
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if (tag != null) {
            selectTabByTag(tag);
        }
    }

    private void selectTabByTag(String tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Tapping the current tab again only reports a reselection, leaving fragments and item
        // states untouched.
        if (currentTab != null && tag.equals(currentTab.tag)) {
            currentTab.onTabReselected(currentTab, ft);
        } else {
            // Every tab is visited in one pass: the match is shown and all others hidden, within
            // the same transaction. If no tab matches, all are hidden while currentTab keeps its
            // old value.
            for (Tab<?> t : tabs) {
                if (t.tag.equals(tag)) {
                    currentTab = t;
                    t.onTabSelected(t, ft);
                } else {
                    t.onTabUnselected(t, ft);
                }
            }
        }
        // commitAllowingStateLoss lets a selection made after the activity saved its state go
        // through rather than throw.
        ft.commitAllowingStateLoss();
    }

    public Tab<?> getCurrentTab() {
        return currentTab;
    }

    public interface TabListener {
        void onTabSelected(Tab<?> tab, FragmentTransaction ft);

        void onTabUnselected(Tab<?> tab, FragmentTransaction ft);

        void onTabReselected(Tab<?> tab, FragmentTransaction ft);
    }

    public static class Tab<T extends Fragment> implements TabListener {
        private FragmentActivity activity;
        private String tag;
        private Class<T> fragmentClass;
        private Bundle arguments;
        private Fragment fragment;
        private int containerId;
        private TabViewData viewData;
        private TabListener listener;

        public Tab(FragmentActivity activity, int containerId, String tag, Class<T> clz, Bundle args,
                   TabViewData tabData, TabListener listener) {
            this.activity = activity;
            this.containerId = containerId;
            this.tag = tag;
            this.fragmentClass = clz;
            this.arguments = args;
            this.viewData = tabData;
            this.listener = listener;
            // Picks up a fragment already registered under this tag, e.g. one restored after the
            // activity was recreated, so it is shown instead of being added a second time.
            this.fragment = this.activity.getSupportFragmentManager().findFragmentByTag(tag);
        }

        public View createView(ViewGroup parent) {
            return viewData.createView(parent);
        }

        @Override
        public void onTabSelected(Tab<?> tab, FragmentTransaction ft) {
            if (fragment == null) {
                // The first selection creates the fragment with the stored arguments and adds it
                // under the tab's tag, which the constructor's lookup relies on.
                fragment = Fragment.instantiate(activity, fragmentClass.getName(), arguments);
                ft.add(containerId, fragment, tag);
            } else {
                ft.show(fragment);
            }
            viewData.showActivatedState();
            if (listener != null) {
                listener.onTabSelected(tab, ft);
            }
        }

        @Override
        public void onTabUnselected(Tab<?> tab, FragmentTransaction ft) {
            // A tab that was never selected has no fragment yet, so only its item state changes.
            if (fragment != null) {
                ft.hide(fragment);
            }
            viewData.showNormalState();
            if (listener != null) {
                listener.onTabUnselected(tab, ft);
            }
        }

        public String getTag() {
            return tag;
        }

        @Override
        public void onTabReselected(Tab<?> tab, FragmentTransaction ft) {
            if (listener != null) {
                listener.onTabReselected(tab, ft);
            }
        }
    }

    public static class TabViewData {
        private int layoutResId = R.layout.bottom_pane_item;
        private int iconResId;
        private int iconActivatedResId;
        private int titleResId;
        private int titleColorResId;
        private int titleColorActivatedResId;
        private ImageView iconView;
        private TextView titleView;
        private TextView messageTipView;
        private View itemView;

        public TabViewData(int layoutResId, int iconResId, int iconActivatedResId,
                           int titleColorResId, int titleColorActivatedResId, int titleResId) {
            this.layoutResId = layoutResId;
            this.iconResId = iconResId;
            this.iconActivatedResId = iconActivatedResId;
            this.titleColorResId = titleColorResId;
            this.titleColorActivatedResId = titleColorActivatedResId;
            this.titleResId = titleResId;
        }

        public TabViewData(int... params) {
            // Expects at least six values in the order layout, icon, activated icon, title colour,
            // activated title colour, title; fewer throws ArrayIndexOutOfBoundsException, and
            // extras are ignored.
            this(params[0], params[1], params[2], params[3], params[4], params[5]);
        }

        public View createView(ViewGroup parent) {
            // Must run before showNormalState or showActivatedState, which use the views found
            // here; the layout needs views with ids image, text and message_tip.
            itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            iconView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.text);
            titleView.setText(titleResId);
            messageTipView = (TextView) itemView.findViewById(R.id.message_tip);
            showNormalState();
            return itemView;
        }

        public void showNormalState() {
            iconView.setImageResource(iconResId);
            // The colour fields hold colour resource ids, which are resolved here on each state
            // change.
            titleView.setTextColor(titleView.getResources().getColor(titleColorResId));
            itemView.setEnabled(true);
        }

        public void showActivatedState() {
            iconView.setImageResource(iconActivatedResId);
            titleView.setTextColor(titleView.getResources().getColor(titleColorActivatedResId));
            itemView.setEnabled(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        String tag = (String) v.getTag();
        if (tag != null) {
            // Only ACTION_DOWN on the chat tab is timed. Example: downs at 1000 ms and 1200 ms
            // differ by 200, which is under 300, so the listener is called and its return value is
            // handed back. Returning true consumes the touch, so that tap does not reach onClick.
            if ("chat".equals(tag) && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (lastClickTime > 0) {
                    long secondTime = SystemClock.elapsedRealtime();
                    if (secondTime - lastClickTime < 300 && doubleClickListener != null) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        result = doubleClickListener.onDoubleClick(v);
                        return result;
                    }
                }
                // Without a listener, or after a slow press, the time is still recorded so the
                // next press is measured from this one, and returning false lets the click
                // proceed.
                lastClickTime = SystemClock.elapsedRealtime();
            }
        }
        return result;
    }

    public static interface DoubleClickListener {
        boolean onDoubleClick(View view);
    }
}
