package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.AppConfig;

/**
 * Title bar of the market screens. The screen fills a {@link HeaderConfig} in
 * {@link HeaderCallback#createTitleObj}; its type bits say which children are shown:
 * 0x8 back (tag 0), 0x20 title, 0x200 refresh (tag 2), 0x2000 search (tag 3), 0x100 share (tag 6).
 * A tap on a child goes to {@link HeaderChildListener#OnChildClick} with the child's Integer tag.
 */
public class DzhHeader extends LinearLayout implements View.OnClickListener {

    public static final int BACK = 0x8;
    public static final int TITLE = 0x20;
    public static final int SHARE = 0x100;
    public static final int REFRESH = 0x200;
    public static final int SEARCH = 0x2000;

    public interface HeaderCallback {
        /** hands the header over to the screen */
        void getTitle(DzhHeader title);

        /** the screen says what the header shows */
        void createTitleObj(Context context, HeaderConfig obj);
    }

    public interface HeaderChildListener {
        boolean OnChildClick(View v);
    }

    /** What the header shows; filled by the screen. */
    public static class HeaderConfig {
        public int type;
        public String text;
        public HeaderChildListener listener;
        /** sub-markets listed when the title is tapped (none: the title is not tappable) */
        public android.widget.ListAdapter dropDownAdapter;
        /** told which sub-market was picked */
        public android.widget.AdapterView.OnItemClickListener dropDownListener;
        /** the title shows a drop-down mark */
        public boolean titleFlag;
    }

    private final TextView back;
    private final TextView title;
    private final ProgressBar progress;
    private final TextView refresh;
    private final TextView search;
    private final TextView share;
    private HeaderChildListener childListener;
    private boolean moreRefresh;

    public DzhHeader(Context context) {
        this(context, null);
    }

    public DzhHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        back = child("返回", 0);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refresh = child("刷新", 2);
        search = child("搜索", 3);
        share = child("分享", 6);
        refreshLookFace();
    }

    private TextView child(String text, int tag) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setTag(tag);
        v.setPadding(16, 8, 16, 8);
        v.setOnClickListener(this);
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return v;
    }

    public void setOnHeaderButtonClickListener(HeaderChildListener l) {
        childListener = l;
    }

    /** Asks the screen what to show and hands itself over. */
    public void init(Context context, HeaderCallback callback) {
        HeaderConfig cfg = new HeaderConfig();
        callback.createTitleObj(context, cfg);
        if (cfg.listener != null) {
            childListener = cfg.listener;
        }
        back.setVisibility((cfg.type & BACK) != 0 ? VISIBLE : GONE);
        title.setVisibility((cfg.type & TITLE) != 0 ? VISIBLE : INVISIBLE);
        title.setText(cfg.text);
        refresh.setVisibility((cfg.type & REFRESH) != 0 ? VISIBLE : GONE);
        search.setVisibility((cfg.type & SEARCH) != 0 ? VISIBLE : GONE);
        share.setVisibility((cfg.type & SHARE) != 0 ? VISIBLE : GONE);
        if (cfg.titleFlag && cfg.dropDownAdapter != null) {
            title.setText(cfg.text + " ▼");
        }
        if (cfg.dropDownAdapter != null) {
            final android.widget.ListAdapter adapter = cfg.dropDownAdapter;
            final android.widget.AdapterView.OnItemClickListener picked = cfg.dropDownListener;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final android.widget.ListPopupWindow popup = new android.widget.ListPopupWindow(getContext());
                    popup.setAdapter(adapter);
                    popup.setAnchorView(title);
                    popup.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                            popup.dismiss();
                            if (picked != null) {
                                picked.onItemClick(parent, view, position, id);
                            }
                        }
                    });
                    popup.show();
                }
            });
        }
        callback.getTitle(this);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Whether a refresh was asked for by the user (the progress then shows in place of refresh). */
    public void setMoreRefresh(boolean value) {
        moreRefresh = value;
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
        if (moreRefresh) {
            refresh.setVisibility(GONE);
        }
    }

    public void hideProgress() {
        progress.setVisibility(GONE);
        if (moreRefresh) {
            refresh.setVisibility(VISIBLE);
            moreRefresh = false;
        }
    }

    public void refreshLookFace() {
        boolean black = AppConfig.getInstance().getLookFace() == LookFace.BLACK;
        int bg = black ? Color.rgb(0x26, 0x2a, 0x35) : Color.rgb(0x2f, 0x6b, 0xd8);
        setBackgroundColor(bg);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (childListener != null) {
            childListener.OnChildClick(v);
        }
    }
}
