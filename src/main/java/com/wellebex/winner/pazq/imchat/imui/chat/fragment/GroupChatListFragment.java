/*
 * Lists the user's groups with a live search box and lets the user delete a group through a
 * long-press menu. Every change to the search text, and a resume with non-empty text, starts a
 * GroupSearchTask. That task queries all groups or those matching the keyword and swaps the
 * results into the adapter. Deletion shows a loading dialog and calls the group manager. Its
 * callbacks post message 1000 or 1001 to the handler, which closes the dialog, reports the
 * outcome, and on success reruns the current search and refreshes all conversations.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.GroupContactAdapter;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseFragment;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.PopupMenuDialog;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表
 */
public class GroupChatListFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    private View rootView;
    private ListView listView;
    private EditText searchEdit;
    private GroupContactAdapter adapter;
    private TextView emptyTips;
    private List<GroupContact> groups;
    private PopupMenuDialog popupMenu;
    private Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.grouplist_layout, container,
                false);
        initViews(rootView);
        initList();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index the adapter's current list, which may be a filtered search result rather
        // than the full groups list.
        GroupContact group = adapter.getList().get(position);
        if (group != null) {
            ChatActivity.actionStart(getActivity(), group.getGroupId(), group.getGroupType(),group.getNickname() );
        }
    }

    /**
     * Gives feedback for the long press, then opens the action menu. Returning true consumes the
     * event, so no click follows.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        NetworkUtils2.performLongClickFeedback(getActivity());
        showPopupMenu(position);
        return true;
    }

    public void showPopupMenu(final int index) {


        // The index is captured when the menu opens and resolved against the adapter's list only
        // when delete is tapped.
        popupMenu = new PopupMenuDialog(getActivity(), "27", new PopupMenuDialog.ActionItemListener() {
            @Override
            public void onItemClick(PopupMenuDialog dialog, View view, int position) {
                popupMenu.dismiss();
                switch (position) {
                    // Position 0 is the only action handled; taps on any other position just close
                    // the menu.
                    case 0:

                        progressDialog = DialogUtils.createLoadingDialog(getActivity(), "正在删除");
                        progressDialog.show();
                        // The listener callbacks only post messages, and all dialog, toast and
                        // list work happens in handleMessage.
                        PMGroupManager.getInstance().deleteGroup(adapter.getList().get(index).getGroupId(), new GroupListener() {
                            @Override
                            public void onExecuteSuccess(int methodType) {
                                Message message = handler.obtainMessage(1000);
                                message.obj = index;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onExecuteError(int methodType, ChatProcessResult chatProcessResult) {
                                Message msg = handler.obtainMessage(1001, chatProcessResult);
                                handler.sendMessage(msg);
                            }
                        });
                        break;

                }
            }
        });
        popupMenu.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    public void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.grouplist_listview);
        searchEdit = (EditText) rootView.findViewById(R.id.group_search_et);
        emptyTips = (TextView) rootView.findViewById(R.id.empty_tips);
        searchEdit.addTextChangedListener(this);
    }

    public void initList() {
        // The initial list is loaded synchronously here, and later refreshes go through
        // GroupSearchTask.
        groups = PMGroupManager.getInstance().getAllGroupList();
        adapter = new GroupContactAdapter(groups, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Rerun a non-empty search on return, so a filtered view reflects changes made elsewhere.
        // An empty box keeps the list it already has.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            new GroupSearchTask(searchEdit.getText().toString()).execute();
        }
    }

    @Override
    public void handleMessage(android.os.Message message) {
        switch (message.what) {
            case 1000:
                DialogUtils.dismissDialog(progressDialog);
                // Rerunning the search with the current text removes the deleted group while
                // keeping any active filter.
                new GroupSearchTask(searchEdit.getText().toString()).execute();
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // Conversations are refreshed so that the deleted group's conversation data is
                // updated too.
                PMConversationManager.getInstance().updateConversationAll();
                break;
            case 1001:
                DialogUtils.dismissDialog(progressDialog);
                Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each keystroke starts a new task. Both branches pass the current text, and an empty text
        // makes the task load all groups.
        if (editable.length() > 0) {
            new GroupSearchTask(editable.toString()).execute();
        } else {
            new GroupSearchTask("").execute();
        }
    }


    class GroupSearchTask extends AsyncTask<Void, Void, List<GroupContact>> {
        private String keyword;

        public GroupSearchTask(String key) {
            keyword = key;
        }

        protected List<GroupContact> queryGroups(Void... params) {
            List<GroupContact> results = new ArrayList<GroupContact>();
            // A blank keyword returns every group; otherwise the manager's keyword search decides
            // the matches.
            if (!TextUtils.isEmpty(keyword)) {
                results = PMGroupManager.getInstance().getGroupsListByKeywordAddress(keyword);
            } else {
                results = PMGroupManager.getInstance().getAllGroupList();
            }
            return results;
        }

        protected void showResults(List<GroupContact> result) {
            super.onPostExecute(result);
            // A null result leaves the adapter and the empty-tips view untouched. An empty list
            // shows the tip and clears the adapter.
            if (result != null) {
                if (result == null || result.size() == 0) {
                    emptyTips.setVisibility(View.VISIBLE);
                } else {
                    emptyTips.setVisibility(View.GONE);
                }
                adapter.setList(result);
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        protected List<GroupContact> doInBackground(Void[] params) {
            return queryGroups(params);
        }

        @Override
        protected void onPostExecute(List<GroupContact> result) {
            showResults(result);
        }
    }
}
