/*
 * Read-only view of one conversation, used to search its messages. It reuses
 * AbstractChatFragment's list but hides the input bar, turns off pull-to-load, scrolling and
 * drafts, and pads the list below a search bar. Typing starts a SearchMessagesTask that queries
 * PMGroupManager in the background and replaces the adapter's list, showing an empty tip when
 * nothing matches. When the search state goes back to 0, the search is cancelled and either the
 * full history or the cached searchResults return. reloadMessages and onRefresh both check for
 * state 1, so session updates rerun the search and do not reload history.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.ChatMessageAdapter;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.views.PASearchView;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.List;

public class ChatSearchContentFragment extends AbstractChatFragment implements PASearchView.SearchStateCallback {
    private PASearchView searchView;

    private SearchMessagesTask searchTask;

    /** 是否显示用户昵称 */
    private boolean showName = false;

    /** 缓存上一次的数据 */
    protected List<BaseChatMessage> searchResults;

    private TextView emptyTipsView;

    public static Fragment newInstance(String username, String type, boolean isNeedShowNickName) {
        Fragment fragment = new ChatSearchContentFragment();
        Bundle args = new Bundle();
        args.putString("arg_user_name", username);
        args.putString("arg_user_type", type);
        args.putBoolean("arg_show_name", isNeedShowNickName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViews(View contentView) {
        super.findViews(contentView);
        searchView = (PASearchView) contentView.findViewById(R.id.chatSearchView);
        searchView.setSearchStateCallback(this);
        searchView.setVisibility(View.VISIBLE);
        searchView.initChatInfo(getActivity(), userName, userType, this);
        searchView.bringToFront();
        chatBottom.setVisibility(View.GONE);
        // The 45dp top padding keeps the first row below the search view, which is brought to the
        // front.
        resizeLayout.setPadding(0, DensityUtils.dip2px(getActivity(), 45.0F), 0, 0);
        emptyTipsView = (TextView) contentView.findViewById(R.id.search_empty_tips);
    }

    /** {@inheritDoc} */
    @Override
    protected void initMessageList() {
        // Replaces the base setup without calling super. The adapter is built on chatSession, and
        // the listener added here is removed in onDestroy.
        messageAdapter = new ChatMessageAdapter(activity, this, chatSession);
        messageList.setPullLoadEnable(false);
        messageList.setAdapter(messageAdapter);
        messageList.setOnScrollListener(this);
        chatSession.addListener(chatSessionListener);
        // A position of -1 means no unread marker is placed in search results.
        unreadPosition = -1;
        showName = getArguments().getBoolean("arg_show_name", false);
        if (showName) {
            messageAdapter.setShowNickName(true);
        }
    }

    @Override
    protected void applyDraft(String draftText) {
    }

    @Override
    public boolean isScrollEnabled() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        // The listener is removed before chatSession is cleared, so the session no longer calls
        // back into this fragment.
        chatSession.removeListener(chatSessionListener);
        chatSession = null;
        super.onDestroy();
    }

    @Override
    public synchronized void reloadMessages() {
        // State 1 means a search is active, so the current text is searched again in place of
        // reloading history.
        if (1 == searchView.getCurrentSearchState()) {
            onSearchTextChanged(searchView.getSearchEditText().getText().toString());
        } else {
            if (loadMessageTask != null) {
                loadMessageTask.cancel(true);
                loadMessageTask = null;
            }
            loadMessageTask = new MessageLoadTask(userName, -1);
            loadMessageTask.execute(new Void[0]);
        }
    }

    @Override
    public void onSearchStateChanged(int state) {
        if (state == 0) {
            if (searchTask != null) {
                // cancel(false) lets a running query finish, but its onPostExecute is skipped, so
                // stale results never reach the list.
                searchTask.cancel(false);
                searchTask = null;
            }
            emptyTipsView.setVisibility(View.GONE);
            // With no cached results, the full history is loaded again from the session.
            if (searchResults == null) {
                reloadMessages();
            } else {
                messageAdapter.setMessageList(searchResults);
            }
            // Pull-to-refresh returns once search ends; showSearchResults turns it off.
            messageList.setPullRefreshEnable(true);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSearchTextChanged(String text) {
        PALog.i("search", "onSearch");
        if (searchTask != null) {
            // The previous search is cancelled, so only the latest keyword's results are shown;
            // the field then points at the new task.
            searchTask.cancel(false);
        }
        searchTask = new SearchMessagesTask(text);
        searchTask.execute();
    }

    private class SearchMessagesTask extends AsyncTask<Void, Void, List<BaseChatMessage>> {
        private String keyword;

        public SearchMessagesTask(String keyword) {
            this.keyword = keyword;
        }

        /** {@inheritDoc} */
        @Override
        protected List<BaseChatMessage> doInBackground(Void... params) {
            List<BaseChatMessage> res = null;
            // An empty keyword returns null without a query, which makes the empty tip appear.
            if (TextUtils.isEmpty(keyword)) {
                res = null;
            } else {
            	PALog.i("search", "doInBackground keyword" + keyword);
                List<BaseChatMessage> searchedMessages = PMGroupManager.getInstance().
                searchChatMsg(JidManipulator.Factory.create().getUsername(userName), keyword);
                PALog.i("search", "list" + searchedMessages);
                res = searchedMessages;
                // An empty list becomes null, so "no match" has a single form for
                // showSearchResults.
                if (searchedMessages != null && searchedMessages.size() == 0) {
                    res = null;
                }
            }
            return res;
        }

        /** {@inheritDoc} */
        @Override
        protected void onPostExecute(List<BaseChatMessage> list) {
            showSearchResults(list);
        }

        protected void showSearchResults(List<BaseChatMessage> list) {
            // The count before replacement, used by scrollMode 2 to keep the view steady: 20 rows
            // before and 50 after selects row 30, 10px from the top.
            int loc = messageAdapter.getCount();
            messageAdapter.setMessageList(list);
            if (list == null || list.size() == 0) {
                emptyTipsView.setVisibility(View.VISIBLE);
            } else {
                emptyTipsView.setVisibility(View.GONE);
            }
            messageList.setPullRefreshEnable(false);
            if (scrollMode == 1) {
                messageList.setSelection(messageAdapter.getCount());
            } else if (scrollMode == 2) {
                messageList.setSelectionFromTop(messageAdapter.getCount() - loc, 10);
            } else if (scrollMode == 3) {
                // scrollMode 3 happens once: it jumps to the top and moves to 4, so later results
                // keep their position.
                scrollMode = 4;
                messageList.setSelection(0);
            }
        }
    }

    @Override
    public void onRefresh() {
        // 搜索状态下不刷新
        if (1 != searchView.getCurrentSearchState()) {
            super.onRefresh();
        }
    }
}
