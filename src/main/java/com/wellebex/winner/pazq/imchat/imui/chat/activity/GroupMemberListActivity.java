/*
 * Shows a group's member list, received through the intent, with the owner moved to the top. A
 * group owner can swipe other members' rows to reveal a delete button that removes that member.
 * actionGroupMember packs the list, the group id and the caller's role into the intent, and
 * onCreate reads them back. initViews picks the slide mode from the role, and showMembers reorders
 * the list and binds the adapter. The adapter reads the shared memberList by position, so every
 * change to that list is followed by notifyDataSetChanged. A removal goes to the group manager
 * first; only on success is the business request sent and the row dropped.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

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
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.wellebex.winner.pazq.ui.common.view.slideandscrolllistview.SlideAndScrollListView;
import com.wellebex.winner.pazq.ui.common.view.slideandscrolllistview.SlideListAdapter;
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

public class GroupMemberListActivity extends BaseActivity {
    /**
     * Row view types returned by getItemViewType: the logged-in user's own row is MEMBER_SELF and
     * every other row is MEMBER_OTHER. The values must stay in the range 0 to getViewTypeCount() -
     * 1, here 0 and 1, for ListView view recycling to work.
     */
    public static final int MEMBER_SELF  = 0;
    public static final int MEMBER_OTHER = 1;

    /**
     * Extra keys written by actionGroupMember and read back in onCreate; both sides must use the
     * same constants.
     */
    public final static String INTENT_KEY_MEMBER  = "member";
    public final static String INTENT_KEY_GROUPID = "groupid";
    public final static String INTENT_KEY_MYROLE = "myrole";

    /**
     * Replaced by a new dialog on each showRemoveProgress call and dismissed by either callback of
     * the removal request.
     */
    private Dialog progressDialog;

    /**
     * Shared by the adapter, setMemberInfoList and the removal callback: it is reordered once
     * before binding and shrinks by one entry per successful removal.
     */
    private List<GroupMemberContact> memberList;
    private String groupId; // 群组id,用来标识群
    /**
     * The caller's role in the group; only the exact string "owner" turns on row swiping in
     * initViews.
     */
    private String myRole;

    private SlideAndScrollListView memberListView;
    private MemberListAdapter adapter;

    /**
     * 成员界面入口
     *
     * @param source
     * @param infoList
     */
    public static void actionGroupMember(Activity source, List<GroupMemberContact> infoList, String groupID,String myRole) {
        Intent member = new Intent(source, GroupMemberListActivity.class);
        // The cast throws ClassCastException unless the list's runtime class implements
        // Serializable, for example an ArrayList.
        member.putExtra(INTENT_KEY_MEMBER, (Serializable) infoList);
        member.putExtra(INTENT_KEY_GROUPID, groupID);
        member.putExtra(INTENT_KEY_MYROLE, myRole);
        source.startActivity(member);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_list);
        Intent in = getIntent();
        // Unchecked cast: the code assumes the extra was written by actionGroupMember as a list of
        // GroupMemberContact.
        memberList = (List<GroupMemberContact>) in
                .getSerializableExtra(INTENT_KEY_MEMBER);
        groupId = in.getStringExtra(INTENT_KEY_GROUPID);
        myRole = in.getStringExtra(INTENT_KEY_MYROLE);
        // initViews must run first: showMembers sets the adapter on memberListView, which
        // initViews looks up.
        initViews();
        showMembers();
    }

    private void showMembers() {
        // The reorder runs before the adapter is created, so the first layout pass already draws
        // the owner at position 0.
        setMemberInfoList();
        adapter = new MemberListAdapter(this);
        memberListView.setAdapter(adapter);
    }

    private void initViews() {
        setTitle("全部群成员");
        memberListView = (SlideAndScrollListView) findViewById(R.id.im_listview);
        // Only an owner gets RIGHT mode, which lets each row slide to show its right-side layout
        // holding the delete button. Everyone else gets NONE, so no delete button can be reached.
        if (myRole!=null && "owner".equals(myRole)) {
            memberListView.setSlideMode(SlideAndScrollListView.SlideMode.RIGHT);
        } else {
            memberListView.setSlideMode(SlideAndScrollListView.SlideMode.NONE);
        }
        memberListView.scrollEnabled = false;
    }

    /**
     * Moves the first member whose role is "owner" to index 0, for example [A, B, Owner, C]
     * becomes [Owner, A, B, C]. The break ends the loop right after the list is modified, so only
     * one owner is moved. An empty list, or a list with no owner, is left unchanged.
     */
    public void setMemberInfoList() {
        for (int i = 0; i < memberList.size(); i++) {
            GroupMemberContact contact = memberList.get(i);
            if ("owner".equals(contact.getMemberRole())) {
                memberList.remove(contact);
                memberList.add(0, contact);
                break;
            }
        }
    }

    private void showRemoveProgress() {
        // The progress text comes from the group_remove_ing string resource.
        progressDialog = DialogUtils.createProgressDialog(GroupMemberListActivity.this, getResources().getString(R.string.group_remove_ing));
        progressDialog.show();
    }

    private class KickClickListener implements View.OnClickListener {

        private int position;

        public KickClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            showRemoveProgress();
            // The tag holds the user name that getView stored for the member bound to this row at
            // click time.
            final String kickId = (String) v.getTag();
            PALog.i(tag, "groupId:" + groupId + "  kickId:" + kickId);
            PMGroupManager.getInstance().kickMember(groupId, kickId, new GroupListener() {
                @Override
                public void onExecuteSuccess(int methodType) {
                    DialogUtils.dismissDialog(progressDialog);
                    // The business-side request is sent only after the group manager reports
                    // success; its listener ignores both the result and any error.
                    CommentBusiness.kickGroupMember(new BusinessResponseListener(), groupId, kickId);
                    // The list change and the adapter refresh go through runOnUiThread, because the
                    // adapter's list may only change on the main thread. The member is found by
                    // name, since the list may have shifted since the row was bound.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                public void onExecuteError(int methodType, ChatProcessResult result) {
                    // On failure only the dialog is closed; the list stays as it was and no
                    // message is shown.
                    DialogUtils.dismissDialog(progressDialog);
                }
            });
        }
    }

    /**
     * Each row is built by the slide adapter base from a content layout plus optional left and
     * right layouts, chosen per position by the get*LayoutId methods below.
     */
    private class MemberListAdapter extends SlideListAdapter {

        public MemberListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            int type = MEMBER_OTHER;
            GroupMemberContact groupMemberContact = memberList.get(position);
            String userName = groupMemberContact.getUserName();
            // A row is MEMBER_SELF when its user name equals the logged-in user's name from
            // PMDataManager.
            if (userName.equals(PMDataManager.getInstance().getUsername()))
                type = MEMBER_SELF;
            else
                type = MEMBER_OTHER;
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }


        @Override
        public int getRightLayoutId(int position) {
            int layout = R.layout.preset_delegate_slide_item;
            int type = getItemViewType(position);
            switch (type) {
                case MEMBER_SELF:
                    layout = 0;
                    break;
                case MEMBER_OTHER:
                    layout = R.layout.preset_delegate_slide_item;
                    break;

                default:
                    break;
            }
            return layout;
        }

        @Override
        public int getContentLayoutId(int position) {
            return R.layout.contact_content_add_groupchat_item;
        }

        @Override
        public int getLeftLayoutId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberViewHolder holder = null;
            // A new row is built for its own position's type. ListView hands back a recycled view
            // only for the same type, so a reused view keeps the matching right layout.
            if (convertView == null) {
                convertView = createItemView(position);
                holder = new MemberViewHolder();
                holder.catalogView = (TextView) convertView.findViewById(R.id.tv_catalog);
                holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.group_chat_contact_chb);
                holder.deleteView = (TextView) convertView.findViewById(R.id.slide_delete);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contactitem_layout);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }
            GroupMemberContact groupMemberContact = memberList.get(position);
            int type = getItemViewType(position);
            switch (type) {
                // Only other members' rows get a tag and a click listener; the own row is built
                // without a right layout and its delete view is left untouched.
                case MEMBER_OTHER:
                    holder.deleteView.setBackgroundColor(Color.RED);
                    // 若群主为自己,则显示删除按钮
                    holder.deleteView.setTag(groupMemberContact.getUserName());
                    // A new listener is attached on every bind, replacing the one left on a
                    // recycled view.
                    holder.deleteView.setOnClickListener(new KickClickListener(position));
                    break;
                default:
                    break;
            }
            // These resets run on every bind so a recycled row never keeps state from an earlier
            // member.
            holder.checkBox.setVisibility(View.GONE);
            holder.catalogView.setVisibility(View.GONE);
            holder.contentLayout.setBackgroundColor(Color.WHITE);
            holder.nickView.setText(groupMemberContact.getNickname());
            // The owner icon sits to the left of the nickname. It is cleared in the other branch,
            // because a recycled view may have shown it before.
            if ("owner".equals(groupMemberContact.getMemberRole())) {
                holder.nickView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.owner, 0, 0, 0);
            } else {
                holder.nickView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The avatar is requested at 100 by 100, with the default avatar resource shown until
            // or unless the image loads.
            PAImageFetcher.getInstance().loadImage(new LoadImageUrl(getWorkspace(), groupMemberContact.getImagePath(), 100, 100), holder.avatarView, R.mipmap.common_contact_avatar_bg);
            return convertView;
        }
    }

    public class MemberViewHolder {
        public TextView catalogView;
        public ImageView avatarView;
        public TextView nickView;
        public CheckBox checkBox;
        public TextView deleteView;
        public LinearLayout contentLayout;
    }


    /**
     * Listener for the business-side removal request; both callbacks do nothing, and
     * onReceiveError returns false.
     */
    class BusinessResponseListener implements DataRefreshListener {

        /**
         * 数据通讯回调接口
         *
         * @param what 消息类型
         * @param obj  返回的业务数据bean
         */
        @Override
        public void onDataRefresh(int what, Object obj) {

        }

        /**
         * 数据通讯异常接口
         */
        @Override
        public boolean onReceiveError(int what, PABaseBean businessBean) {

            return false;
        }
    }
}
