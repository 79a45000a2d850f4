/*
 * Implements a two-state search bar: state 0 shows a placeholder with a search button and hides
 * the keyboard, and state 1 shows the input field and opens the keyboard. Clicks move between the
 * states and clear the text. The view watches its own input so that text changes and state changes
 * are forwarded to one SearchCallback. The callback can only be set after construction, so the
 * initial switch to state 0 reaches no callback.
 */
package com.wellebex.winner.pazq.pingan.im.imui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.im.imui.util.KeyboardUtil;
import com.wellebex.winner.pazq.pingan.im.imui.util.ViewUtils;
import com.wellebex.winner.pazq.pingan.im.imui.chat.fragment.ChatFragmentBase;

public class PASearchView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private Context context;
    private RelativeLayout normalLayout;
    private Button searchButton;
    private RelativeLayout searchLayout;
    private Button cancelButton;
    private ImageView deleteIcon;
    private EditText searchInput;
    private String type;
    private String userName;
    /**
     * Mirrors the last valid value passed to setState; afterTextChanged uses it to decide whether
     * empty text is forwarded.
     */
    private int state = 0;

    private SearchCallback callback;


    public PASearchView(Context context) {
        super(context);
        this.context = context;
        initViews();
        bindListeners();
    }

    public PASearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        // Inflated without a parent and added to this view, after which findViewById on this
        // layout reaches the inflated children.
        View child = LayoutInflater.from(context).inflate(R.layout.chat_session_search_layout, null);
        addView(child);
        normalLayout = (RelativeLayout) findViewById(R.id.search_normal_rl);
        searchButton = (Button) findViewById(R.id.search_btn);
        searchLayout = (RelativeLayout) findViewById(R.id.search_rl);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        deleteIcon = (ImageView) findViewById(R.id.icon_delete);
        searchInput = (EditText) findViewById(R.id.search_et);
        setState(0);
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        deleteIcon.setOnClickListener(this);
    }

    /**
     * @param state 0 手机号或用户名搜索状态,1 获得焦点,可以输入
     */
    public void setState(int state) {
        // Values other than 0 and 1 change nothing and are not stored, yet the callback below
        // still receives them; e.g. setState(5) leaves state at its old value and reports 5.
        switch (state) {
            case 0:
                ViewUtils.setVisibility(normalLayout, View.VISIBLE);
                ViewUtils.setVisibility(searchLayout, View.GONE);
                KeyboardUtil.hideSoftInput(context, searchInput);
                this.state = state;
                break;
            case 1:
                ViewUtils.setVisibility(normalLayout, View.GONE);
                ViewUtils.setVisibility(searchLayout, View.VISIBLE);
                this.state = state;
                KeyboardUtil.showSoftInput(context, searchInput);
                break;

            default:
                break;
        }
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Switching to state 0 before clearing makes the resulting empty-text change skip
                // the callback, so closing the search does not report an empty query.
                setState(0);
                searchInput.setText("");
                break;
            case R.id.search_btn:
                setState(1);
                // Logs a search event each time the bar is opened.
                EventTracker.onEvent(getContext(), "search", "im");
                break;
            case R.id.icon_delete:
                // In state 1 this clearing does reach the callback with an empty string, so
                // results can reset while the field stays open.
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text is always passed to the callback; empty text is passed only while in
        // state 1, and clearing the field also hides the delete icon.
        if (s != null && !TextUtils.isEmpty(s.toString())) {
            ViewUtils.setVisibility(deleteIcon, View.VISIBLE);
            if (callback != null) {
                callback.onSearchTextChanged(s == null ? "" : s.toString());
            }
        } else {
            ViewUtils.setVisibility(deleteIcon, View.GONE);
            if (callback != null && state == 1) {
                callback.onSearchTextChanged("");
            }
        }
    }

    public interface SearchCallback {
        void onStateChanged(int state);

        void onSearchTextChanged(String text);
    }

    public int getState() {
        return state;
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    public void init(Context context, String userName, String type, ChatFragmentBase chatFragmentBase) {
        // Replaces the context that setState uses to show and hide the keyboard; userName and type
        // are kept in fields.
        this.context = context;
        this.userName = userName;
        this.type = type;
    }
}
