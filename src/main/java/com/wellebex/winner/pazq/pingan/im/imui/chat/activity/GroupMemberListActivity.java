/*
 * Shows a group's members in a swipeable list, with the owner moved to the top, and lets the group
 * owner kick other members. The member list, group id and the viewer's role arrive as Intent
 * extras from actionGroupMember. onCreate reads them, builds the list view and then attaches the
 * adapter. The adapter and the kick click listener share memberList: rows are bound straight from
 * it, and a successful kick removes the entry and refreshes the adapter on the UI thread. Swiping
 * to reveal the delete button is turned on only when the viewer's role is owner.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;
import com.wellebex.winner.pazq.pingan.view.listview.slideandscrolllistview.SlideAndScrollBaseAdapter;
import com.wellebex.winner.pazq.pingan.view.listview.slideandscrolllistview.SlideAndScrollListView;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.io.Serializable;
import java.util.List;

/**
 * Description :群成员列表
 */
public class GroupMemberListActivity extends BaseActivity {

    private SlideAndScrollListView listView;
    private MemberListAdapter adapter;
    /**
     * Read from the Intent in onCreate and shared by the adapter and the kick listener. It is
     * reordered once at startup and shrinks by one entry on each successful kick.
     */
    private List<GroupMemberContact> memberList;
    private String groupId;
    /**
     * Role string of the current user; only the exact value owner turns on swipe-to-delete.
     */
    private String myRole;
    /**
     * 群成员
     */
    public static final String INTENT_KEY_MEMBER = "member";
    /**
     * 群id
     */
    public static final String INTENT_KEY_GROUPID = "groupid";
    /**
     * 群中角色
     */
    public static final String INTENT_KEY_MYROLE = "myrole";
    /**
     * 自己
     */
    public static final int MEMBER_SELF = 0;
    /**
     * 其他人
     */
    public static final int MEMBER_OTHER = 1;

    private Dialog loadingDialog;

    /**
     * phoneList is cast to Serializable, so it must be a Serializable List implementation such as
     * ArrayList, or the cast throws before the activity starts.
     */
    public static void actionGroupMember(Activity activity, List<GroupMemberContact> phoneList
            , String groupID, String myRole) {
        Intent intent = new Intent(activity, GroupMemberListActivity.class);
        intent.putExtra(INTENT_KEY_MEMBER, (Serializable) phoneList);
        intent.putExtra(INTENT_KEY_GROUPID, groupID);
        intent.putExtra(INTENT_KEY_MYROLE, myRole);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_list);
        Intent intent = getIntent();
        memberList = (List<GroupMemberContact>) intent.getSerializableExtra(INTENT_KEY_MEMBER);
        groupId = intent.getStringExtra(INTENT_KEY_GROUPID);
        myRole = intent.getStringExtra(INTENT_KEY_MYROLE);
        // initViews must run first because initHandler attaches the adapter to listView, and
        // initViews is where listView is looked up.
        initViews();
        initHandler();
    }

    private void initHandler() {
        setMemberInfoList();
        adapter = new MemberListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        setTitle("全部群成员");
        listView = (SlideAndScrollListView) findViewById(R.id.im_listview);
        // Only an owner gets RIGHT slide mode, which exposes the delete back view. Everyone else
        // gets NONE, so no kick button can be revealed.
        if (myRole != null && "owner".equals(myRole)) {
            listView.setSlideMode(SlideAndScrollListView.SlideMode.RIGHT);
        } else {
            listView.setSlideMode(SlideAndScrollListView.SlideMode.NONE);
        }
        listView.showRefresh = false;
    }

    /**
     * Moves the first member whose role is owner to index 0 and keeps the others in their order,
     * so [A, B(owner), C] becomes [B, A, C]. The loop stops right after the move, so it never
     * keeps iterating the list it just changed. With no owner the list stays as it is.
     */
    public void setMemberInfoList() {
        for (GroupMemberContact member : memberList) {
            if ("owner".equals(member.getMemberRole())) {
                memberList.remove(member);
                memberList.add(0, member);
                break;
            }
        }
    }

    private class MemberListAdapter extends SlideAndScrollBaseAdapter {

        public MemberListAdapter(Context context) {
            super(context);
        }

        /**
         * Classifies a row by comparing its user name with the logged-in user name from
         * PMDataManager: a match gives MEMBER_SELF, anything else gives MEMBER_OTHER. Both the
         * back-view choice and the binding in getView depend on this.
         */
        @Override
        public int getItemViewType(int position) {
            String memberName = memberList.get(position).getUserName();
            PMDataManager pmDataManager = PMDataManager.getInstance();
            String loginName = pmDataManager.getUsername();
            return memberName.equals(loginName) ? MEMBER_SELF : MEMBER_OTHER;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values getItemViewType can return, so a recycled row is only reused
            // for the same kind of row.
            return 2;
        }

        @Override
        public int getFrontViewId(int position) {
            return R.layout.contact_content_add_groupchat_item;
        }

        @Override
        public int getLeftBackViewId(int position) {
            return 0;
        }

        /**
         * The user's own row gets 0 instead of a layout id, so it has no delete back view; every
         * other row gets the delete slide layout. The trailing return covers any other type value.
         */
        @Override
        public int getRightBackViewId(int position) {
            int itemType = getItemViewType(position);
            switch (itemType) {
                case MEMBER_SELF:
                    return 0;
                case MEMBER_OTHER:
                    return R.layout.preset_delegate_slide_item;
            }
            return R.layout.preset_delegate_slide_item;
        }

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; rows are read from memberList by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberViewHolder holder = null;

            // A new row is built by the base adapter's createConvertView, and its child views are
            // cached in a holder stored on the tag. Recycled rows reuse that holder.
            if (convertView == null) {
                convertView = createConvertView(position);

                holder = new MemberViewHolder();
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);
                holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.group_chat_contact_chb);
                holder.deleteView = (TextView) convertView.findViewById(R.id.preset_delegate_slide_delete);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.contactitem_layout);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }

            GroupMemberContact item = memberList.get(position);
            int viewType = getItemViewType(position);
            // Only other members' rows wire up the delete view. Its tag carries the user name that
            // KickMemberClickListener reads as the id to kick. Own rows skip this because they
            // have no delete back layout.
            switch (viewType) {
                case MEMBER_OTHER:
                    holder.deleteView.setBackgroundColor(Color.RED);
                    holder.deleteView.setTag(item.getUserName());
                    holder.deleteView.setOnClickListener(new KickMemberClickListener(position));
                    break;
            }
            // The shared item layout's checkbox and catalog header are hidden, and the background
            // is forced to white on every bind.
            holder.checkBox.setVisibility(View.GONE);
            holder.tvCatalog.setVisibility(View.GONE);
            holder.layout.setBackgroundColor(Color.WHITE);
            holder.nickView.setText(item.getNickname());

            // Both branches set the left drawable, so a recycled row that showed the owner icon
            // loses it when it is rebound to a normal member.
            if ("owner".equals(item.getMemberRole())){
                holder.nickView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.owner, 0, 0, 0);
            }else{
                holder.nickView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The avatar loads through the shared image fetcher at 100 by 100 in this activity's
            // workspace, and the default avatar shows until it arrives.
            PAImageFetcher.getInstance().loadImage(
                    new LoadImageUrl(getWorkspace(), item.getImagePath(), 100, 100)
                    , holder.avatarView
                    , R.drawable.common_contact_avatar_bg);
            return convertView;
        }
    }

    public class MemberViewHolder {
        public ImageView avatarView;
        public TextView nickView;
        public CheckBox checkBox;
        public LinearLayout layout;
        public TextView tvCatalog;
        public TextView deleteView;
    }

    /**
     * No-op callback passed to UserManager.kickMember, so the result of that call is ignored.
     */
    class EmptyDataCallBack implements IDataCallBack {

        @Override
        public void onDataRefresh(int httpId, Object responseBean) {
        }

        @Override
        public void onTokenExpired(String actionAuth) {
        }
    }

    private class KickMemberClickListener implements View.OnClickListener {
        /**
         * Position is captured when the row is bound. The removal below finds the member by user
         * name instead, since the list may have shifted since then.
         */
        private int position;

        public KickMemberClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The loading dialog is shown before the request is sent; both the success and the
            // error callback dismiss it.
            showRemovingDialog();
            final String kickId = (String) v.getTag();
            PALog.i(className, "groupId:" + groupId + "  kickId:" + kickId);
            PMGroupManager.getInstance().kickMember(groupId, kickId, new GroupListener() {
                @Override
                public void onExecuteSuccess(int i) {
                    DialogHelper.dismissDialog(loadingDialog);
                    // After the group manager reports success, UserManager.kickMember is also
                    // called with the same group id and member id.
                    UserManager.kickMember(new EmptyDataCallBack(), groupId, kickId);
                    // The callback is not guaranteed to run on the main thread, so the list change
                    // and the adapter refresh are posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removes the first entry with the kicked user name. If none matches,
                            // the list is left unchanged but the adapter is still refreshed.
                            for (int j = 0; j < memberList.size(); j++) {
                                if (memberList.get(j).getUserName().equals(kickId)) {
                                    memberList.remove(j);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onExecuteError(int i, ChatProcessResult chatProcessResult) {
                    // On error only the dialog is dismissed, and the member stays in the list.
                    DialogHelper.dismissDialog(loadingDialog);
                }
            });
        }
    }

    /**
     * Builds a fresh loading dialog on each call and keeps it in loadingDialog, which the kick
     * callbacks dismiss.
     */
    private void showRemovingDialog() {
        loadingDialog = DialogHelper.createLoadingDialog(GroupMemberListActivity.this,
                getResources().getString(R.string.group_remove_ing));
        loadingDialog.show();
    }

}
