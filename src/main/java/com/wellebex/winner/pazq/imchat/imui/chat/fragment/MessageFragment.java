/*
 * Shows the conversation list with a search header and lets the user open, pin, unpin or delete
 * conversations. It also runs a keyword search over friends, public accounts, groups and chat
 * messages. The list's first row is a header holding the search view, so every list position is
 * one ahead of its adapter index. While the fragment is resumed, the conversation manager's update
 * callback refreshes the adapter. Long-press menus run the manager calls in background tasks and
 * then patch the adapter's list directly. Each change of search text starts a SearchTask, which
 * builds result beans, sorts them and groups them by search type; they are shown in an overlay
 * that sits just below the header.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.ConversationAdapter;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.SearchResultAdapter;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatSessionSearchActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.beans.ChatSessionSearchBean;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseFragment;
import com.wellebex.winner.pazq.imchat.imui.commonbase.MainActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.wellebex.winner.pazq.imchat.imui.views.PASearchView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.PopupMenuDialog;
import com.pingan.bitmapfun.util.PAAsyncTask;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.listerner.IConversationListener;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own list click and long-click listener, its own global layout listener for the
 * header, and the search view's state callback, so all of these are wired to this instance in
 * initViews.
 */
public class MessageFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,PASearchView.SearchStateCallback{

    private ListView listView;
    private ConversationAdapter conversationAdapter;
    private View rootView;
    private View headerView;
    private LinearLayout networkWarningLayout;
    private ImageView stripBar;
    /**
     * Background drawable of stripBar, started as soon as the views are built.
     */
    private AnimationDrawable stripAnimation;
    /**
     * The most recently shown long-press menu; each item handler dismisses it through this field
     * before doing its work.
     */
    private PopupMenuDialog popupMenu;
    /**
     * Shared by every pin, unpin and delete task: each task creates it in onPreExecute and
     * dismisses it when its result arrives.
     */
    private Dialog loadingDialog;
    /**
     * Added to the conversation manager in onResume and removed in onPause, so refreshes only
     * arrive while the fragment is resumed.
     */
    private ConversationUpdateListener conversationListener = new ConversationUpdateListener();
    /**
     * Scratch reference to the adapter's list, reassigned in each task result before it is
     * modified and handed back to the adapter.
     */
    private List<ChatConversation> conversations;
    /**search variable**/
    private PASearchView searchView;
    private SearchResultAdapter searchResultAdapter;
    private ListView searchListView;
    private RelativeLayout searchLayout;
    private LinearLayout searchMaskingLayout;
    private TextView searchResultText;
    /**
     * The search currently in flight, or null when none is running; onSearchTextChanged and
     * onDestroyView cancel it before dropping the reference.
     */
    private SearchTask searchTask;
    /**
     * Host activity, used for its header visibility, for starting chats and for event tracking.
     */
    private MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment only works inside MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_content_list, container, false);
        initViews(rootView);
        // Clears every listener on the shared conversation manager, not only this fragment's own;
        // onResume then registers conversationListener again.
        PMConversationManager.getInstance().removeAllListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list first, because updates sent while paused were not received.
        conversationAdapter.refreshConversations();
        PMConversationManager.getInstance().addListener(conversationListener);

        // State 1 is the active search state; the search is repeated on return so that its results
        // reflect any changes made in the meantime.
        if(searchView.getCurrentSearchState()==1 &&
                !TextUtils.isEmpty(searchView.getSearchEditText().getText())){
            onSearchTextChanged(searchView.getSearchEditText().getText().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the addListener in onResume, so no refresh is posted once the fragment is
        // paused.
        PMConversationManager.getInstance().removeListener(conversationListener);
    }

    @SuppressLint("NewApi")
    private void initViews(View view) {

        // Inflated without a parent because ListView.addHeaderView attaches it; the search view
        // and the strip bar live inside this header, not in rootView.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.message_content_list_headview, null);

        listView = (ListView) view.findViewById(R.id.lv_friend_list);
        networkWarningLayout = (LinearLayout) headerView.findViewById(R.id.network_warning);
        stripBar = (ImageView) headerView.findViewById(R.id.stripbar);
        stripAnimation = (AnimationDrawable) stripBar.getBackground();
        stripAnimation.start();
        // Adds the header before setAdapter, which older Android versions require for headers to
        // appear.
        listView.addHeaderView(headerView);
        //add adapter
        conversationAdapter = new ConversationAdapter(getActivity(), MessageFragment.this);
        listView.setAdapter(conversationAdapter);
        //add listener
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        searchView = (PASearchView) headerView.findViewById(R.id.searchView);
        searchView.setSearchStateCallback(this);
        searchLayout = (RelativeLayout)view.findViewById(R.id.searchLayout);
        searchMaskingLayout = (LinearLayout)view.findViewById(R.id.search_masking);
        searchMaskingLayout.setOnTouchListener(new View.OnTouchListener() {//阻止触摸事件，不然会穿透到底部listview
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        searchListView = (ListView)view.findViewById(R.id.search_lv);
        searchListView.setOnItemClickListener(searchItemClickListener);
        searchResultText= (TextView)view.findViewById(R.id.search_result);

        // Every layout pass of the header calls onGlobalLayout, which keeps the search overlay's
        // top margin equal to the header's height.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the search header, which has no conversation behind it.
        if (position < 1) {
            return;
        }
        // Subtracts one to skip the header: tapping list row 3 opens adapter item 2.
        ChatConversation uiSession = (ChatConversation) conversationAdapter.getItem(position-1);
        openConversation(uiSession);
        Map<String, Object> chatData = new HashMap<String, Object>();
        chatData.put("chatname", uiSession.getmNickname());
        // Records the tap under the conversation's nickname after the chat has been started.
        EventTracker.onEvent(MessageFragment.this.mainActivity, "chatlist", "im", chatData);
    }

    /**
     * A null conversation is ignored; otherwise the chat opens with the conversation's username,
     * type and nickname.
     */
    private void openConversation(ChatConversation uiSession) {
        if (null != uiSession) {
            String type = uiSession.getmConversationType();
            ChatActivity.actionStart(getActivity(), uiSession.getmUsername(), type, uiSession.getmNickname());
        }
    }

    /** The listed conversation with that user, or null. */
    private ChatConversation findConversation(String username) {
        for (ChatConversation c : conversationAdapter.getConversations()) {
            if (username.equals(c.getmUsername())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Falls back to the friends type when the username is not in the list, for example if a
     * refresh has already removed it.
     */
    private String getConversationType(String username) {
        ChatConversation c = findConversation(username);
        return c == null ? "friends" : c.getmConversationType();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int index, long arg3) {
        // Index 0 is the header, so it gets no menu.
        if (index>0){
            final ChatConversation uiSession = (ChatConversation) conversationAdapter.getItem(index-1);
            if (uiSession != null) {
                // A stick time of 0 marks an unpinned conversation, which is why unpinning in
                // showStickedConversationMenu writes 0 back.
                if (uiSession.getStickTime()==0) { //未置顶，显示置顶菜单
                    showConversationMenu(uiSession.getmUsername(),index);
                } else { //置项，显示取消置项菜单
                    showStickedConversationMenu(uiSession.getmUsername(), index);
                }
            }
        }
        // Always reports the long press as consumed, including on the header, so no item click
        // follows it.
        return true;
    }

    /**
     * Builds the menu for an unpinned conversation: position 0 pins it and position 1 deletes it.
     * The index is the list position captured when the long press happened.
     */
    public void showConversationMenu(final String username,final int index) {
        popupMenu = new PopupMenuDialog(getActivity(),"28",new PopupMenuDialog.ActionItemListener() {

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void onItemClick(PopupMenuDialog pupid, View item, final int position) {
                popupMenu.dismiss();
                // Read on the UI thread before any task starts, so the delete task can use the
                // type even after the conversation is gone from the list.
                final String chatType = getConversationType(username);
                switch (position) {
                    /* 置项 */
                    case 0:
                        // Raw AsyncTask. doInBackground and onPostExecute only cast and forward to
                        // stick and showStickResult, so the manager call runs off the UI thread and
                        // the result handling runs on it.
                        new AsyncTask() {

                            @Override
                            protected void onPreExecute() {
                                loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "正在置顶");
                                loadingDialog.show();
                            }

                            protected Boolean stick(Void... params) {
                                return PMConversationManager.getInstance().setConversationStick(username, true);
                            }

                            protected void showStickResult(Boolean result) {
                                DialogUtils.dismissDialog(loadingDialog);
                                if (result) {
                                    Toast.makeText(getActivity(), "置顶成功", Toast.LENGTH_SHORT).show();
                                    conversations = conversationAdapter.getConversations();
                                    // Uses the list position from the long press minus the header
                                    // row, and sets the stick time locally to now so that the row
                                    // shows as pinned without waiting for a manager refresh.
                                    conversations.get(index-1).setStickTime(System.currentTimeMillis());
                                    // Handing the modified list back lets the adapter redraw and
                                    // reorder it.
                                    conversationAdapter.setConversations(conversations);
                                }else {
                                    Toast.makeText(getActivity(), "置顶失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected Object doInBackground(Object[] os) {
                                return stick((Void[]) os);
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                showStickResult((Boolean) o);
                            }
                        }.execute(new Void[0]);
                        break;
                    /* 删除 */
                    case 1:
                        new AsyncTask() {

                            @Override
                            protected void onPreExecute() {
                                loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "正在删除");
                                loadingDialog.show();
                            }

                            // Runs both deletions one after the other, so messages are deleted
                            // even when deleting the conversation fails. Only success of both
                            // counts as success: true and false gives false.
                            protected Boolean delete(Void... params) {
                                boolean conversationDeleted = PMConversationManager.getInstance().deleteConversation(username);
                                boolean messagesDeleted = PMChatBaseManager.getInstace().deleteAllChatMessage(username, chatType);
                                return conversationDeleted && messagesDeleted ? true : false;
                            }

                            protected void showDeleteResult(Boolean result) {
                                DialogUtils.dismissDialog(loadingDialog);
                                if (result) {
                                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                    conversations = conversationAdapter.getConversations();
                                    // The removed entry is the one with the deleted username,
                                    // wherever the list now places it.
                                    conversations.remove(findConversation(username));
                                    conversationAdapter.setConversations(conversations);
                                    // Asks the manager to recompute the unread count display,
                                    // since the deleted conversation may have held unread
                                    // messages.
                                    PMConversationManager.getInstance().updateUnreadCountShow();
                                }else {
                                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected Object doInBackground(Object[] os) {
                                return delete((Void[]) os);
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                showDeleteResult((Boolean) o);
                            }
                        }.execute(new Void[0]);
                        break;
                }
            }
        });
        popupMenu.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same menu for a pinned conversation, where position 0 unpins instead of pins; position 1
     * deletes exactly as in showConversationMenu.
     */
    public void showStickedConversationMenu(final String username, final int index) {
        popupMenu = new PopupMenuDialog(getActivity(),"29",new PopupMenuDialog.ActionItemListener() {

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void onItemClick(PopupMenuDialog pupid, View item, final int position) {
                popupMenu.dismiss();
                final String chatType = getConversationType(username);
                switch (position) {
                    /* 取消置项 */
                    case 0:
                        new AsyncTask() {

                            @Override
                            protected void onPreExecute() {
                                loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "正在取消置顶");
                                loadingDialog.show();
                            }

                            protected Boolean unstick(Void... params) {
                                return PMConversationManager.getInstance().setConversationStick(username, false);
                            }

                            protected void showUnstickResult(Boolean result) {
                                DialogUtils.dismissDialog(loadingDialog);
                                if (result) {
                                    Toast.makeText(getActivity(), "取消置顶成功", Toast.LENGTH_SHORT).show();
                                    conversations = conversationAdapter.getConversations();
                                    // Setting 0 locally matches the unpinned test used in
                                    // onItemLongClick, so the next long press offers pinning
                                    // again.
                                    conversations.get(index-1).setStickTime(0);
                                    conversationAdapter.setConversations(conversations);
                                }else {
                                    Toast.makeText(getActivity(), "取消置顶失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected Object doInBackground(Object[] os) {
                                return unstick((Void[]) os);
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                showUnstickResult((Boolean) o);
                            }
                        }.execute(new Void[0]);
                        break;
                    /* 删除 */
                    case 1:
                        new AsyncTask() {

                            @Override
                            protected void onPreExecute() {
                                loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "正在删除");
                                loadingDialog.show();
                            }

                            protected Boolean delete(Void... params) {
                                boolean conversationDeleted = PMConversationManager.getInstance().deleteConversation(username);
                                boolean messagesDeleted = PMChatBaseManager.getInstace().deleteAllChatMessage(username, chatType);
                                return conversationDeleted && messagesDeleted ? true : false;
                            }

                            protected void showDeleteResult(Boolean result) {
                                DialogUtils.dismissDialog(loadingDialog);
                                if (result) {
                                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                    conversations = conversationAdapter.getConversations();
                                    // Removes the entry by username rather than by the captured
                                    // index, because the row may have moved since the long press.
                                    conversations.remove(findConversation(username));
                                    conversationAdapter.setConversations(conversations);
                                    PMConversationManager.getInstance().updateUnreadCountShow();
                                }else {
                                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected Object doInBackground(Object[] os) {
                                return delete((Void[]) os);
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                showDeleteResult((Boolean) o);
                            }
                        }.execute(new Void[0]);
                        break;
                }
            }
        });
        popupMenu.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Receives change notifications from the conversation manager and forwards the refresh onto
     * the fragment's handler instead of touching the adapter in the callback itself.
     */
    private class ConversationUpdateListener implements IConversationListener {

        @Override
        public void onUpdate() {
            handler.post(new Runnable() {
                public void run() {
                    // Checked because the callback can come before initViews has created the
                    // adapter.
                    if (conversationAdapter != null) {
                        conversationAdapter.refreshConversations();
                    }
                }
            });
        }

    }

    /**
     * Handles taps in the search results list. Types 1, 4 and 3 are the friend, public account and
     * group beans built in searchAll and open a chat directly; type 5 is a chat record and goes
     * through openSearchResult.
     */
    private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items that are not search beans are ignored.
            if (parent.getItemAtPosition(position) instanceof ChatSessionSearchBean) {
                ChatSessionSearchBean bean = (ChatSessionSearchBean) parent.getItemAtPosition(position);
                switch (bean.getSearchType()){
                    case 1:
                    case 4:
                    case 3:
                        ChatActivity.actionStart(mainActivity,  bean.getUserName(), bean.getContactType(),
                                bean.getNickName());
                        break;
                    case 5:
                        openSearchResult(bean);
                        break;
                }


            }
        }
    };

    /**
     * For a chat record bean, several matching messages open the search activity so that the user
     * can pick one; a single match opens the chat positioned at that message.
     */
    private void openSearchResult(ChatSessionSearchBean bean){
        // searchAll only builds chat record beans whose message list holds at least one message,
        // so the null check covers beans created elsewhere.
        if (bean.getMsgList()==null){
            return;
        }

        if (bean.getMsgList().size()>1){
            ChatSessionSearchActivity.actionStart(mainActivity, bean);
        }else{
            BaseChatMessage msg = bean.getMsgList().get(0);
            // Stays -1 when reading the id throws, and the chat is still opened with that value.
            int msgId=-1;
            try{
                msgId = msg.get_Id();
            }catch(Exception e){
                e.printStackTrace();
            }

            // Repeats the type check, so a bean of any other type with a single message opens
            // nothing.
            if (5==bean.getSearchType()){
                ChatActivity.actionStart(mainActivity, bean.getUserName(), bean.getContactType(),
                        bean.getNickName(),msgId);
            }

        }
    }

    @Override
    public void onSearchStateChanged(int state) {
        // State 1 enters search mode: the main list is disabled, the search box is focused and the
        // keyboard is shown. Every other state hides the keyboard first and then leaves search
        // mode.
        switch (state){
            case 1:
                setSearchMode(true);
                listView.setEnabled(false);
                searchView.getSearchEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchView.getSearchEditText(),0);
                break;
            default:
                InputMethodManager immHide = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                immHide.hideSoftInputFromWindow(searchView.getSearchEditText().getWindowToken(),0);
                setSearchMode(false);
                listView.setEnabled(true);

        }
    }

    /**
     * In search mode the host's header is hidden and the overlay shown; leaving search mode hides
     * the overlay and clears any results so that they do not reappear on the next search.
     */
    private void setSearchMode(boolean isSearch){
        mainActivity.setHeadViewVisibility(isSearch ? View.GONE : View.VISIBLE);
        ViewUtils.setVisibility(searchLayout, isSearch ? View.VISIBLE : View.GONE);
        // Applies the translucent color in both modes, so the masking layout dims the list behind
        // the overlay.
        searchMaskingLayout.setBackgroundColor(getResources().getColor(R.color.translucent));
        if (!isSearch && searchResultAdapter!=null){
            searchResultAdapter.setData(null);
        }
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        // A non-empty keyword always replaces the running search: the old task is cancelled and
        // dropped, and a new one is started, so only the latest keyword's task is kept.
        if (!TextUtils.isEmpty(searchText)){
            if (searchTask!=null){
                searchTask.cancel(true);
                searchTask=null;
            }

            // Always true at this point because of the block above; the new task gets the keyword
            // as its only argument.
            if (searchTask==null){
                searchTask = new SearchTask();
                searchTask.executeParallel(new String[]{searchText});
            }

        }else{
            // A search still running for the cleared text delivers nothing.
            if (searchTask!=null){
                searchTask.cancel(true);
                searchTask=null;
            }
            // The adapter exists only after a first search has shown results; until then there is
            // nothing to clear or hide.
            if (searchResultAdapter!=null){
                searchResultAdapter.setData(null);
                ViewUtils.setVisibility(searchListView, View.GONE);
                ViewUtils.setVisibility(searchResultText, View.GONE);
            }

        }
    }

    @Override
    public void onGlobalLayout() {
        if (headerView!=null && headerView.getLayoutParams()!=null){
            // The overlay is a child of a RelativeLayout; its top margin is set to the header's
            // measured height, for example 120 pixels gives a 120 pixel margin, so the results
            // start just below the search header.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
            params.topMargin = headerView.getHeight();
        }
        // Runs even when the header has no layout params yet.
        searchLayout.invalidate();
    }

    /**
     * Runs the whole keyword search in doInBackground and shows the sorted beans in onPostExecute;
     * the typed helpers do the real work behind the raw overrides.
     */
    class SearchTask extends PAAsyncTask{
        @Override
        protected void onPostExecute(Object o) {
            showResults((List<ChatSessionSearchBean>)o);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return searchAll((String[])objects);
        }

        /**
         * Gathers friends as type 1, public accounts as type 4, groups as type 3 and, for each
         * listed conversation with matching messages, one chat record bean of type 5. Each source
         * is skipped when it returns null.
         */
        protected List<ChatSessionSearchBean> searchAll(String... strings){
            final String keyword = strings[0];
            List<ChatSessionSearchBean> result = new ArrayList<ChatSessionSearchBean>();
            //好友
            List<FriendsContact> friendsList = PMContactManager.getInstance().getFriendsListByKey(keyword,true);
            if (friendsList!=null) {
                for (FriendsContact f : friendsList) {
                    ChatSessionSearchBean bean = new ChatSessionSearchBean();
                    bean.setImagePath(f.getImagePath());
                    bean.setNickName(f.getNickname());
                    bean.setSearchType(1);
                    bean.setUserName(f.getUserName());
                    // The contact type string is what ChatActivity receives when the result is
                    // tapped, and here it matches the conversation types used elsewhere in this
                    // class.
                    bean.setContactType("friends");
                    bean.setRemarkName(f.getRemarkName());
                    result.add(bean);
                }
            }

            //公众号
            List<PublicAccountContact> publicAccountList = PMPublicAccountManager.getInstance().getPublicAccountListByKey(keyword);
            if (publicAccountList!=null){
                for (PublicAccountContact p:publicAccountList){
                    ChatSessionSearchBean bean = new ChatSessionSearchBean();
                    bean.setImagePath(p.getImagePath());
                    bean.setNickName(p.getNickname());
                    bean.setSearchType(4);
                    bean.setContactType("public");
                    bean.setUserName(p.getUsername());
                    bean.setRemarkName(null);
                    result.add(bean);
                }
            }

            //群
            List<GroupContact> roomList = PMGroupManager.getInstance().getGroupsListByKeyword(keyword);
            if (roomList!=null){
                for (GroupContact r : roomList){
                    ChatSessionSearchBean bean = new ChatSessionSearchBean();
                    bean.setImagePath(r.getImagePath());
                    bean.setNickName(r.getNickname());
                    bean.setSearchType(3);
                    bean.setContactType("room");
                    // For groups, the group id is what goes into the username field used to open
                    // the chat.
                    bean.setUserName(r.getGroupId());
                    bean.setRemarkName(null);
                    result.add(bean);
                }
            }


            //聊天记录
            for (ChatConversation session : conversationAdapter.getConversations()){
                List<BaseChatMessage> msgList =  PMChatManager.getInstance().searchChatMsg(session.getmUsername(),keyword);
                if (msgList!=null && msgList.size()>0){
                    ChatSessionSearchBean bean = new ChatSessionSearchBean();
                    bean.setNickName(session.getmNickname());
                    bean.setImagePath(session.getmUserHeadImg());
                    // Keeps all matching messages, which openSearchResult uses to pick between the
                    // search activity and a direct jump.
                    bean.setMsgList(msgList);
                    bean.setSearchType(5);
                    bean.setChatType(session.getmConversationType());
                    bean.setContactType(session.getmConversationType());
                    bean.setUserName(session.getmUsername());
                    bean.setRemarkName(null);
                    result.add(bean);
                }
            }

            // Collections.sort is stable, so the types end up ordered 1, 3, 4, 5 while each type
            // keeps the order its source returned.
            Collections.sort(result,new ChatSessionComparator());

            // Holds the search types already seen while walking the sorted list; it is local to
            // this search, so every search starts with no catalog shown.
            Set<Integer> catalog = new HashSet<Integer>();
            for (ChatSessionSearchBean session : result){
                session.setKeyword(keyword);
                applySearchTypeInfo(session);
                // Must run after sorting: with sorted types [1, 1, 3, 5, 5], only the first, third
                // and fourth beans get a catalog header.
                markFirstInCatalog(session,catalog);

            }

            PALog.i(tag, "doInBackground end...");
            return result;
        }

        protected void showResults(List<ChatSessionSearchBean> result){
            PALog.i(tag, "onPostExecute ...");
            // Null or empty results show the no-result text in place of the list.
            if (result==null || result.size()==0){
                ViewUtils.setVisibility(searchResultText, View.VISIBLE);
                ViewUtils.setVisibility(searchListView, View.GONE);
            }else{
                ViewUtils.setVisibility(searchResultText, View.GONE);
                ViewUtils.setVisibility(searchListView, View.VISIBLE);
            }

            // The adapter is created lazily on the first results and reused for later searches.
            if (searchResultAdapter==null){
                searchResultAdapter = new SearchResultAdapter(mainActivity, MessageFragment.this);
                searchListView.setAdapter(searchResultAdapter);
            }

            searchResultAdapter.setData(result);
        }

        /**
         * Picks the default avatar and the catalog title for each type. For chat records the
         * avatar follows the conversation type, and a type other than friends, public or room
         * leaves no default avatar set.
         */
        private void applySearchTypeInfo(ChatSessionSearchBean uiChatSession){
            switch (uiChatSession.getSearchType()){
                case 1:
                    uiChatSession.setDefaultHeadImgResId(R.mipmap.common_contact_avatar_bg);
                    uiChatSession.setCatalog(getString(R.string.contact));
                    break;
                case 4:
                    uiChatSession.setDefaultHeadImgResId(R.mipmap.common_public_avatar_bg);
                    uiChatSession.setCatalog(getString(R.string.text_head_publicChat));
                    break;
                case 3:
                    uiChatSession.setDefaultHeadImgResId(R.mipmap.common_groupchat_avatar_bg);
                    uiChatSession.setCatalog(getString(R.string.text_head_groupChat));
                    break;
                case 5:
                    uiChatSession.setCatalog(getString(R.string.chat_record));
                    if (uiChatSession.getChatType()!=null)
                    {
                        String chatType=uiChatSession.getChatType();
                        if("friends".equals(chatType))
                            uiChatSession.setDefaultHeadImgResId(R.mipmap.common_contact_avatar_bg);
                        else if("public".equals(chatType)){
                            uiChatSession.setDefaultHeadImgResId(R.mipmap.common_public_avatar_bg);
                        }
                        else if("room".equals(chatType)){
                            uiChatSession.setDefaultHeadImgResId(R.mipmap.common_groupchat_avatar_bg);
                        }
                    }

                    break;
            }
        }

        /**
         * Sets the catalog flag only on the first bean of each search type it sees; later beans of
         * the same type keep whatever flag the bean had before.
         */
        private void markFirstInCatalog(ChatSessionSearchBean session,Set<Integer> catalog){
            int searchType = session.getSearchType();
            if (!catalog.contains(searchType)){
                catalog.add(searchType);
                session.setShowCatalog(true);
            }
        }
    }

    /**
     * Raw comparator that orders beans by ascending search type and returns 0 for equal types, so
     * the stable sort keeps the source order within a type.
     */
    class ChatSessionComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            return compareSearchType((ChatSessionSearchBean)o1,(ChatSessionSearchBean)o2);
        }

        public int compareSearchType(ChatSessionSearchBean session1,ChatSessionSearchBean session2){
            return session1.getSearchType() > session2.getSearchType() ? 1 : (session1.getSearchType() < session2.getSearchType() ? -1 : 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the layout listener added in initViews, so onGlobalLayout no longer runs against
        // a destroyed view.
        headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Cancels any search still running, so it does not deliver results into views that are
        // gone.
        if (searchTask!=null){
            searchTask.cancel(true);
            searchTask=null;
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled=true;
        // While searching, back leaves search mode through setSearchState and counts as handled;
        // otherwise the base class decides.
        if (searchView.getCurrentSearchState()==1){
            searchView.setSearchState(0);
        }else{
            handled = super.onBackPressed();
        }
        return handled;
    }
}
