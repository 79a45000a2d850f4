/*
 * Gives chat code one shared entry point for group data and group actions. getInstance lazily
 * builds a single PMGroupManager, and every other method builds a new GroupProcessing and passes
 * its arguments to it. Some methods return local group or member data directly; others return
 * nothing and take a GroupListener or GroupResponseListener, through which GroupProcessing reports
 * back. Apart from the singleton reference the manager keeps no state, so nothing carries over
 * between calls. A few methods reshape their arguments before forwarding them, such as turning a
 * boolean into the strings "0" or "1".
 */
package com.pingan.paimkit.module.chat.manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupMemberListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.processing.GroupProcessing;

import java.util.List;

/**
 * 群组管理类
 * 负责本地群信息、群成员的查询，以及与服务器的群操作
 */
public class PMGroupManager extends PMChatBaseManager {
    /**
     * Singleton reference, created on the first getInstance call and returned unchanged
     * afterwards.
     */
    private static PMGroupManager groupManager;

    /**
     * Passes the given processor to PMChatBaseManager; getInstance uses only the no-argument
     * constructor, which passes null instead.
     */
    private PMGroupManager(IBaseProcessor defaultprocessor) {
        super(defaultprocessor);
    }

    private PMGroupManager() {
        super(null);
    }

    /**
     * 唯一单例获取方法
     */

    public synchronized static PMGroupManager getInstance() {
        // getInstance is synchronized, so this null check and the assignment after it cannot
        // interleave between threads, and concurrent first calls end up sharing one instance.
        if (groupManager == null) {
            groupManager = new PMGroupManager();
        }
        return groupManager;
    }


    /**
     * ************************************** group operate **************************************
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String groupid) {
        // Each call builds its own GroupProcessing, so no processing object or its state is shared
        // between calls to this manager.
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getAllMembersFilterLeave(groupid);
    }

    /**
     * Same lookup as the one-argument overload, but forwards isShowRemark unchanged for
     * GroupProcessing to apply.
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String groupid, boolean isShowRemark) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getAllMembersFilterLeave(groupid, isShowRemark);
    }

    public List<GroupMemberContact> getAllMembers(String groupid) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getAllMembers(groupid);
    }

    public List<GroupMemberContact> getPrivateMembers(String groupid) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getPrivateMembers(groupid);
    }

    /**
     * Overrides the PMChatBaseManager lookup and returns the GroupContact synchronously; the
     * two-argument getGroupInfo below sends its result to a listener through queryGroupInfo
     * instead.
     */
    @Override
    public GroupContact getGroupInfo(String groupid) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupInfo(groupid);
    }

    public void saveGroupToContact(String groupid, GroupListener groupListener) {
        // Always forwards the open flag "0", so this overload acts like
        // saveGroupToContact(groupid, true, groupListener).
        new GroupProcessing().saveGroupToContact(groupid, "0", groupListener);
    }

    public void deleteGroup(String groupid, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        // Deleting a group is carried out as the member quitting it, through the same
        // GroupProcessing call that memberQuitGroup makes.
        groupProcessing.memberQuitGroup(groupid, groupListener);
    }

    public String getGroupMemberNickanme(String groupid, String memberid) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getOneMemberNickName(groupid, memberid);
    }

    public void getGroupMemberInfo(String groupid, List<String> usernameList, GroupMemberListener groupMemberListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.getGroupMemberInfo(groupid, usernameList, groupMemberListener);
    }

    public GroupMemberContact getGroupMemberContact(String groupId, String memeberId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupMemberContact(groupId, memeberId);
    }

    public String getMemberNickName(String groupId, String memberId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getMemberNickName(groupId, memberId);
    }

    /**
     * Lets the caller choose whether to save the group or not, where the two-argument overload
     * always saves.
     */
    public void saveGroupToContact(String groupid, boolean isSave, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        // Start value only; both branches below overwrite it before it is forwarded.
        String open = "";
        // Maps the boolean to the string flag: isSave true sends "0", false sends "1".
        if (isSave) {
            open = "0";
        } else {
            open = "1";
        }
        groupProcessing.saveGroupToContact(groupid, open, groupListener);
    }

    public void getGroupListAndMemberList(String groupid, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.getGroupListAndMemberList(groupid, groupListener);
    }

    public List<GroupContact> getAllGroupList() {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getAllGroupList();
    }

    public boolean isShowGroupNickname(String username) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.isShowGroupNickname(username);
    }

    public boolean setGroupNicknameisShow(String username, boolean isShow) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.setGroupNicknameisShow(username, isShow);
    }

    public boolean isNotifyMessage(String username) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.isNotifyMessage(username);
    }

    /**
     * The type argument is not forwarded; the fixed type "1" goes to GroupProcessing in its place,
     * with username, isNotify and then the listener.
     */
    public boolean setNotifyMessage(String type, String username, boolean isNotify, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.setNotifyMessage(username, isNotify, "1", groupListener);
    }

    public List<GroupContact> getGroupsListByKeyword(String ketword) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupsListByKeyword(ketword);
    }

    public List<GroupContact> getGroupsListByKeywordAddress(String ketword) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupsListByKeywordAddress(ketword);
    }

    public List<BaseChatMessage> getMsgByContent(String type, String username, String msgContent) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getMsgByContent(type, username, msgContent);
    }


    /***************************************** server operate **************************************/
    public void createGroup(String groupName, String topic, List<GroupMemberContact> lists, String coverURL, final GroupResponseListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.createGroup(groupName, topic, lists, coverURL, groupListener);
    }

    public void inviteJoinGroup(String groupid, List<GroupMemberContact> memberList, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.inviteJoinGroup(groupid, memberList, groupListener);
    }

    public void memberJoinGroup(String groupid, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.memberJoinGroup(groupid, groupListener);
    }

    public void kickMember(String groupid, String kickid, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.kickMember(groupid, kickid, groupListener);
    }

    public void memberQuitGroup(String groupid, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.memberQuitGroup(groupid, groupListener);
    }

    /**
     * Server-side counterpart of the synchronous getGroupInfo: nothing is returned, and the result
     * arrives through responseListener via queryGroupInfo.
     */
    public void getGroupInfo(String groupid, GroupResponseListener responseListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.queryGroupInfo(groupid, responseListener);
    }

    public void setGroupNickName(String groupid, String newNickname, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.updateGroupNickName(groupid, newNickname, groupListener);
    }

    public void setMemberNickName(String groupid, String newNickname, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.updataMemberNickName(groupid, newNickname, groupListener);
    }

    public void setGroupHeadImage(Context context, String groupid, String imagePath, GroupResponseListener responseListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.updataGroupHeadImage(context, groupid, imagePath, responseListener);
    }

    /**
     * Forwards the caller's type to setNotifyMessage, moved from second to third position, and
     * discards the boolean that setNotifyMessage returns.
     */
    public void setMsgRemindSwitch(String username, String type, boolean isbool, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.setNotifyMessage(username, isbool, type, groupListener);
    }

    public void matchGroupInfo(String groupId, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        // Fetches the group and member lists only when matchVersion reports a change; when it
        // returns false nothing further happens here and groupListener is not handed to any call.
        if (groupProcessing.matchVersion(groupId)) {
            PALog.i("version", "版本号比对，有更新...");
            groupProcessing.getGroupListAndMemberList(groupId, groupListener);
        }
    }

    /**
     * 根据群ID从服务器拉取并更新群成员列表
     *
     * @param groupId
     * @param groupListener
     */
    public void updateGroupMemberFromServerWithGroupID(String groupId, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        // Unlike matchGroupInfo, the version check and any resulting update both happen inside
        // matchVersionByServer, with the listener passed along in every case.
        groupProcessing.matchVersionByServer(groupId, groupListener);
    }

    public void uploadActionData(String groupId, String version, long time, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.uploadActionData(groupId, version, time, groupListener);
    }


    /**
     * Forwards the ContentValues unchanged and returns GroupProcessing's boolean result.
     */
    public boolean updateGroup( ContentValues values) {
        GroupProcessing groupProcessing = new GroupProcessing();
       return  groupProcessing.updateGroup(values);
    }


    public boolean isExistMember(String groupId, String memberId) {
        // TextUtils.isEmpty is true for null or "", so a missing id gives false at once without
        // building a GroupProcessing.
        if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(memberId)){
            return false;
        }
        GroupProcessing groupProcessing = new GroupProcessing();
       return  groupProcessing.isExistMember(groupId, memberId);

    }

    /**
     * 获取群头像
     * @param groupId
     * @return String 返回类型
     */
    public String getGroupHeadImg(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return  groupProcessing.getGroupHeadImg(groupId);
    }

    /**
     * 获取群名称
     * @param groupId
     * @return String 返回类型
     */
    public String getGroupName(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return  groupProcessing.getGroupName(groupId);
    }
}
