/*
 * Feeds the group-settings member grid from a list of GroupMemberContact and appends control cells
 * after the members. The cell layout is derived from the list itself: getCount reports one more
 * than the list size, and memberCount treats a trailing entry whose user name equals DELETE_FLAG
 * as the minus cell rather than a member. In delete mode, getView attaches a removal listener to
 * non-owner cells. confirmKick then shows a confirmation dialog and asks PMGroupManager to kick
 * the member, reporting success through Callback on the UI thread. The list is held by reference
 * and exposed to callers through getData.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群设置页的成员宫格：成员头像和名称，其后是“+”（邀请）格；群主的数据末尾带删除标记时再加“-”格。
 * 删除模式下除群主外的成员显示删除角标，点角标确认后把该成员移出群，成功后回调 onMemberChanged。
 * 加号、减号格的头像视图（imgdetail）以标记用户名作 tag，成员格的 tag 为 null。
 */
public class MemberGridAdapter extends BaseAdapter {
    public static final String ADD_FLAG = "flag_for_add_btn";
    public static final String DELETE_FLAG = "flag_for_delete_btn";

    public interface Callback {
        void onMemberChanged();
    }

    private final Activity activity;
    private final String groupId;
    /**
     * Defaults to an empty list, so a null members argument leaves the adapter usable.
     */
    private List<GroupMemberContact> data = new ArrayList<GroupMemberContact>();
    /**
     * When true, the control cells are hidden and removable members show the delete badge.
     */
    private boolean deleteMode;
    private Callback callback;

    public MemberGridAdapter(Activity activity, String groupId, List<GroupMemberContact> members, boolean deleteMode) {
        this.activity = activity;
        this.groupId = groupId;
        this.deleteMode = deleteMode;
        if (members != null) {
            data = members;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public List<GroupMemberContact> getData() {
        return data;
    }

    public void setData(List<GroupMemberContact> members, boolean deleteMode) {
        this.data = members == null ? new ArrayList<GroupMemberContact>() : members;
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Only changes the flag, and the grid reflects it once notifyDataSetChanged is called.
     * setData, by contrast, notifies by itself.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * True only when the last entry is the DELETE_FLAG marker; an empty list has no delete cell.
     */
    private boolean hasDeleteCell() {
        return !data.isEmpty() && DELETE_FLAG.equals(data.get(data.size() - 1).getUserName());
    }

    private int memberCount() {
        return hasDeleteCell() ? data.size() - 1 : data.size();
    }

    @Override
    public int getCount() {
        // Adds one slot for the plus cell; the minus cell needs no extra slot because its marker
        // entry is already in the list. Example: 5 members plus the marker give size 6 and count
        // 7, with positions 0 to 4 as members, 5 as plus and 6 as minus. Without the marker, size
        // 5 gives count 6 and position 5 is plus.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Control cells return null, so callers get a GroupMemberContact only for real members.
        return position < memberCount() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.im_member_grid_item, parent, false);
        ImageView avatar = (ImageView) v.findViewById(R.id.imgdetail);
        TextView name = (TextView) v.findViewById(R.id.member_name);
        ImageView delete = (ImageView) v.findViewById(R.id.member_delete);
        int members = memberCount();
        // Clears any listener left on a recycled view, so a control cell or a non-removable member
        // never kicks the member that view showed before.
        delete.setOnClickListener(null);
        if (position == members) {
            avatar.setTag(ADD_FLAG);
            avatar.setImageResource(R.mipmap.group_member_add);
            name.setText("");
            delete.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the grid slot occupied while delete mode hides the
            // control cell.
            v.setVisibility(deleteMode ? View.INVISIBLE : View.VISIBLE);
        } else if (position > members) {
            avatar.setTag(DELETE_FLAG);
            avatar.setImageResource(R.mipmap.group_member_delete);
            name.setText("");
            delete.setVisibility(View.GONE);
            v.setVisibility(deleteMode ? View.INVISIBLE : View.VISIBLE);
        } else {
            final GroupMemberContact m = data.get(position);
            // Forced visible again because the recycled view may have been a hidden control cell.
            v.setVisibility(View.VISIBLE);
            avatar.setTag(null);
            // Shows the group nickname, or the user name when the nickname is null or empty.
            name.setText(m.getMemberNick() == null || m.getMemberNick().length() == 0 ? m.getUserName() : m.getMemberNick());
            String url = m.getImagePath();
            if (url == null || url.length() == 0 || !(activity instanceof BaseActivity)) {
                avatar.setImageResource(R.mipmap.common_contact_avatar_bg);
            } else {
                PAImageFetcher.getInstance().loadImage(new LoadImageUrl(((BaseActivity) activity).getWorkspace(), url, 100, 100),
                        avatar, R.mipmap.common_contact_avatar_bg);
            }
            // Owner rows never get the badge; the role check ignores case, so "OWNER" also
            // matches.
            boolean removable = deleteMode && !"owner".equalsIgnoreCase(m.getMemberRole());
            delete.setVisibility(removable ? View.VISIBLE : View.GONE);
            if (removable) {
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmKick(m);
                    }
                });
            }
        }
        return v;
    }

    /**
     * Asks for confirmation naming the member, then kicks that user name from groupId. Both result
     * callbacks post to the UI thread before showing a toast or calling back. On failure the toast
     * shows the result's message, or the generic failure text when result is null. On success,
     * refreshing the grid is left to the callback.
     */
    private void confirmKick(final GroupMemberContact member) {
        String who = member.getMemberNick() == null || member.getMemberNick().length() == 0 ? member.getUserName() : member.getMemberNick();
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.im_kick_member_confirm, who),
                activity.getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PMGroupManager.getInstance().kickMember(groupId, member.getUserName(), new GroupListener() {
                            @Override
                            public void onExecuteError(int flag, final ChatProcessResult result) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NetworkUtils2.showToast(activity, result == null ? activity.getString(R.string.modify_fail)
                                                : result.getmMassage(), android.widget.Toast.LENGTH_SHORT);
                                    }
                                });
                            }

                            @Override
                            public void onExecuteSuccess(int flag) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onMemberChanged();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
