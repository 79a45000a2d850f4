/*
 * A search bar with two layouts, a normal one holding the search button and a search one holding
 * the text field, cancel button and delete icon. searchState is 0 for normal and 1 for searching.
 * setSearchState switches the visible layout, hides or shows the keyboard and reports the state to
 * SearchStateCallback. The search button enters state 1, and cancel returns to state 0 and empties
 * the field. Each text change shows or hides the delete icon and passes the text to the callback
 * through afterTextChanged.
 */
package com.wellebex.winner.pazq.imchat.imui.views;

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
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;

/**
 * 自定义搜索布局
 */
public class PASearchView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private Button searchButton, cancelButton;
    private ImageView deleteIcon;
    private RelativeLayout searchLayout, normalLayout;
    private EditText searchEditText;
    private Context context;

    // 0: 普通状态, 1: 搜索状态
    private int searchState = 0;

    private String userName;
    private String userType;
    private SearchStateCallback searchStateCallback;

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
        // Inflated with a null root and added as the only child, so the findViewById calls below
        // on this view search inside it.
        View childView = LayoutInflater.from(context).inflate(R.layout.chat_session_search_layout, null);
        this.addView(childView);
        normalLayout = (RelativeLayout) findViewById(R.id.search_normal_rl);
        searchButton = (Button) findViewById(R.id.search_btn);
        searchLayout = (RelativeLayout) findViewById(R.id.search_rl);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        deleteIcon = (ImageView) findViewById(R.id.icon_delete);
        searchEditText = (EditText) findViewById(R.id.search_et);
        // Runs from the constructor before any callback can be set, so this first switch to the
        // normal state is never reported.
        setSearchState(0);
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        deleteIcon.setOnClickListener(this);
    }

    public void setSearchState(int state) {
        // Values other than 0 and 1 change neither the layouts nor searchState, yet the callback
        // below is still told that value.
        switch (state) {
            case 0:
                ViewUtils.setVisibility(normalLayout, View.VISIBLE);
                ViewUtils.setVisibility(searchLayout, View.GONE);
                NetworkUtils2.hideKeyboard(context, searchEditText);
                searchState = state;
                break;
            case 1:
                ViewUtils.setVisibility(normalLayout, View.GONE);
                ViewUtils.setVisibility(searchLayout, View.VISIBLE);
                searchState = state;
                NetworkUtils2.showKeyboard(context, searchEditText);
                break;
            default:
                break;
        }

        if (searchStateCallback != null) {
            searchStateCallback.onSearchStateChanged(state);
        }
    }

    public void setSearchStateCallback(SearchStateCallback callback) {
        this.searchStateCallback = callback;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_btn:
                this.setSearchState(1);
                EventTracker.onEvent(getContext(), "search", "im");
                break;
            case R.id.cancel_btn:
                // Switches back to normal first, then clears the field. Clearing hides the delete
                // icon and, out of state 1, does not reach onSearchTextChanged.
                setSearchState(0);
                searchEditText.setText("");
                break;
            case R.id.icon_delete:
                searchEditText.setText("");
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
        // Clearing the field is reported to onSearchTextChanged only while searching (state 1).
        if (s == null || TextUtils.isEmpty(s.toString())) {
            ViewUtils.setVisibility(deleteIcon, View.GONE);
            if (searchStateCallback != null && searchState == 1) {
                searchStateCallback.onSearchTextChanged("");
            }
        } else {
            ViewUtils.setVisibility(deleteIcon, View.VISIBLE);
            if (searchStateCallback != null) {
                searchStateCallback.onSearchTextChanged(s == null ? "" : s.toString());
            }
        }
    }

    public int getCurrentSearchState() {
        return searchState;
    }

    public void setCurrentSearchState(int state) {
        // Only changes the field. The visible layout, keyboard and callback are left alone, so
        // afterTextChanged and getCurrentSearchState then follow this value.
        searchState = state;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public void initChatInfo(Context context, String userName, String userType, AbstractChatFragment fragment) {
        // Replaces the context that setSearchState later passes to the keyboard show and hide
        // calls.
        this.context = context;
        this.userName = userName;
        this.userType = userType;
    }

    public interface SearchStateCallback {
        public void onSearchStateChanged(int state);

        public void onSearchTextChanged(String text);
    }
}
