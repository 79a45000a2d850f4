/*
 * A horizontal bar of tab views that each switch a fragment inside a content container of the
 * activity. addTab inflates a Tab's TabItemView, stores the tab's tag on the view and registers
 * this bar for its clicks and touches. A click or setSelectedTab runs selectTab, which opens one
 * FragmentTransaction, tells the chosen tab it is selected or reselected and every other tab it is
 * unselected, then commits. Each Tab adds its fragment on first selection and afterwards shows or
 * hides it, swaps its item view between normal and activated images and colours, and forwards the
 * event to its own TabListener. Touches on the view tagged "chat" are also timed to detect a
 * double tap.
 */
package com.wellebex.winner.pazq.imchat.imui.views;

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

/**
 * 底部导航栏
 */
public class BottomPaneView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private Tab<?> selectedTab;
    private List<Tab<?>> tabs = new ArrayList<>();
    private OnDoubleClickListener doubleClickListener;
    /**
     * Elapsed-realtime millis of the last ACTION_DOWN on the "chat" tab. Zero means no earlier tap
     * has been recorded.
     */
    private long lastClickTime = 0;

    /**
     * Taken from addTab, so selectTab can only run after at least one tab has been added.
     */
    private FragmentActivity activity;

    public BottomPaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置选中的Tab
     *
     * @param index
     */
    public void setSelectedTab(int index) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        // An out-of-range index selects the first tab instead of failing. With three tabs, index 5
        // or -1 both select index 0.
        if (index >= tabs.size() || index < 0) {
            index = 0;
        }
        selectTab(tabs.get(index).tag);
    }

    /**
     * 添加一个Tab
     *
     * @param activity
     * @param tab
     */
    public void addTab(FragmentActivity activity, Tab<?> tab) {
        // Overwritten on each call, so the activity passed last is the one whose fragment manager
        // selectTab uses.
        this.activity = activity;
        View view = tab.createView(this);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        // onClick and onTouch read this tag back to find the tab, so every tab needs a non-null
        // tag, and tags are compared with equals.
        view.setTag(tab.tag);
        addView(view);
        tabs.add(tab);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag != null) {
            selectTab(tag);
        }
    }

    private void selectTab(String tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Tapping the current tab again only reports a reselect. Fragments and item views are left
        // as they are.
        if (selectedTab != null && tag.equals(selectedTab.tag)) {
            selectedTab.onTabReselected(selectedTab, ft);
        } else {
            // Every tab gets exactly one callback. A tag that matches no tab unselects all of them
            // and leaves selectedTab pointing at the old tab.
            for (Tab<?> t : tabs) {
                if (t.tag.equals(tag)) {
                    selectedTab = t;
                    t.onTabSelected(t, ft);
                } else {
                    t.onTabUnselected(t, ft);
                }
            }
        }
        // Commits even after the activity has saved its state, so this tab switch is not lost to
        // an exception but may be missing after a state restore.
        ft.commitAllowingStateLoss();
    }

    public Tab<?> getSelectedTag() {
        return selectedTab;
    }

    /**
     * 触摸事件监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 同一控件双击点击事件
        String tag = (String) v.getTag();
        boolean isDoubleClick = false;
        if (tag != null && "chat".equals(tag)) {
            // A double tap is two downs less than 300 ms apart. A down at 1000 ms followed by one
            // at 1250 ms counts, because 250 < 300. One at 1300 ms does not count and simply
            // becomes the new reference time.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (lastClickTime > 0) {
                    long secondTime = SystemClock.elapsedRealtime();
                    if (secondTime - lastClickTime < 300) {
                        if (doubleClickListener != null) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            // Returning the listener's true consumes the down, so the view's own
                            // click handling does not see this gesture and no selectTab runs for
                            // it.
                            return doubleClickListener.onDoubleClick(v);
                        }
                    }
                }
                // Recorded even when no listener is set, so timing stays consistent if a listener
                // is attached later.
                lastClickTime = SystemClock.elapsedRealtime();
            }
        }
        return isDoubleClick;
    }

    /**
     * 设置双击监听器
     *
     * @param listener
     */
    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    /**
     * 双击监听器
     */
    public interface OnDoubleClickListener {
        /**
         * 双击事件
         *
         * @param v 控件
         * @return true 处理，不继续向下传递， false 不处理，继续向下传递
         */
        public boolean onDoubleClick(View v);
    }


    public static class Tab<T extends Fragment> implements TabListener {
        private FragmentActivity activity;
        private int contentId;
        private String tag;
        private Class<T> fragmentClass;
        private Bundle args;
        private Fragment fragment;
        private TabItemView viewData;
        private TabListener listener;

        public Tab(FragmentActivity activity, int contentId, String tag, Class<T> fragmentClass, Bundle args,
                   TabItemView viewData, TabListener listener) {
            this.activity = activity;
            this.contentId = contentId;
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
            this.viewData = viewData;
            this.listener = listener;
            // Reuses a fragment the manager already holds under this tag, such as one restored
            // after the activity is recreated, so selection shows it instead of adding a second
            // copy.
            this.fragment = this.activity.getSupportFragmentManager().findFragmentByTag(this.tag);
        }

        public View createView(ViewGroup parent) {
            return viewData.inflate(parent);
        }

        @Override
        public void onTabSelected(Tab<?> tab, FragmentTransaction ft) {
            // The fragment is created lazily on first selection, and from then on this tab only
            // shows or hides it.
            if (fragment == null) {
                fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
                ft.add(contentId, fragment, tag);
            } else {
                ft.show(fragment);
            }
            viewData.applyActivatedState();
            // 选中的添加监听，再由监听器实现控件显示
            if (listener != null) {
                listener.onTabSelected(tab, ft);
            }
        }

        @Override
        public void onTabUnselected(Tab<?> tab, FragmentTransaction ft) {
            if (fragment != null) {
                ft.hide(fragment);
            }
            viewData.applyNormalState();
            if (listener != null) {
                listener.onTabUnselected(tab, ft);
            }
        }

        @Override
        public void onTabReselected(Tab<?> tab, FragmentTransaction ft) {
            if (listener != null) {
                listener.onTabReselected(tab, ft);
            }
        }

        public String getTag() {
            return tag;
        }
    }

    public interface TabListener {
        void onTabSelected(Tab<?> tab, FragmentTransaction ft);

        void onTabUnselected(Tab<?> tab, FragmentTransaction ft);

        void onTabReselected(Tab<?> tab, FragmentTransaction ft);
    }

    public static class TabItemView {
        private int layoutResId = R.layout.bottom_pane_item;
        private int imageResId;
        private int imageActivatedResId;
        private int textColorResId;
        private int textColorActivatedResId;
        private int textResId;

        // 视图控件
        private View rootView;
        private ImageView imageView;
        private TextView textView;
        private TextView tipView;

        public TabItemView(int layoutResId, int imageResId, int imageActivatedResId, int textColorResId,
                           int textColorActivatedResId, int textResId) {
            super();
            this.layoutResId = layoutResId;
            this.imageResId = imageResId;
            this.imageActivatedResId = imageActivatedResId;
            this.textColorResId = textColorResId;
            this.textColorActivatedResId = textColorActivatedResId;
            this.textResId = textResId;
        }

        /**
         * Needs at least six values, in the order layout, image, activated image, text colour,
         * activated text colour, text. Fewer values throw ArrayIndexOutOfBoundsException.
         */
        public TabItemView(int... resIds) {
            this(resIds[0], resIds[1], resIds[2], resIds[3], resIds[4], resIds[5]);
        }

        public View inflate(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            imageView = (ImageView) rootView.findViewById(R.id.image);
            textView = (TextView) rootView.findViewById(R.id.text);
            textView.setText(textResId);
            tipView = (TextView) rootView.findViewById(R.id.message_tip);
            applyNormalState();
            return rootView;
        }

        /**
         * Uses the views found in inflate, so inflate must run first; addTab ensures this through
         * createView.
         */
        public void applyNormalState() {
            imageView.setImageResource(imageResId);
            textView.setTextColor(textView.getResources().getColor(textColorResId));
            rootView.setEnabled(true);
        }

        public void applyActivatedState() {
            imageView.setImageResource(imageActivatedResId);
            textView.setTextColor(textView.getResources().getColor(textColorActivatedResId));
            rootView.setEnabled(true);
        }
    }
}
