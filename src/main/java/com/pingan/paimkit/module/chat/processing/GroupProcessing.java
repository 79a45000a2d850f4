/*
 * Connects the app's group-chat features to a remote group service and to the local database.
 * Query methods read groups, members and settings directly from DAOs that share the default
 * database helper. Most mutating methods validate their arguments, send a request through
 * GroupHttpManager, parse the JSON reply and act on it only when its "code" is 200 (kickMember
 * also accepts 601). Outcomes reach a GroupListener, GroupResponseListener or GroupMemberListener
 * as an operation code plus a status code, where 250, 251, 252, 253 and 101 go with the parameter,
 * processing, storage, server and network error texts. Group and member sync is paged:
 * getGroupListAndMemberList calls itself again while the server reports more pages, using
 * GROUP_PAGE, and matchVersionByServer starts that sync when the server's version differs from the
 * stored one.
 */
package com.pingan.paimkit.module.chat.processing;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.ChatDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.http.GroupHttpManager;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupMemberListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupProcessing extends BaseProcessing{
    /**
     * Log tag for the PALog calls in this class; it resolves to "GroupProcessing".
     */
    private String TAG = GroupProcessing.class.getSimpleName();
    /**
     * Page number sent with the next getGroupListAndMemberList request. It starts at 1, is
     * incremented while the server reports more pages, and is set back to 1 on every other outcome
     * of a sync response. It is public and per instance, so two syncs running on one instance
     * share it.
     */
    public int GROUP_PAGE = 1;
    /**
     * The three DAOs are built on the same default database helper, so group rows, member rows and
     * chat data written here all go to one database.
     */
    GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
    GroupMemeberDao groupMemeberDao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
    ChatDao chatDao = new ChatDao(PMDataManager.defaultDbHelper());

    /**
     * Created once in the constructor and reused by every network method; all request sending goes
     * through it.
     */
    private GroupHttpManager mHttpManager;
    public GroupProcessing(){
        mHttpManager = new GroupHttpManager();
    }

    /**
     * 根据用户和关键字，搜索聊天内容
     * @param username
     * @param content
     * @return
     */
    public List<BaseChatMessage> searchGroupMsg(String username,String content)
    {
        // A message DAO is created per call because ChatMessgeDao is bound to one conversation
        // username; the search runs only within that conversation's messages.
        ChatMessgeDao chatMessgeDao=new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
        return chatMessgeDao.searchMsg(content);

    }


    /**
     * 获取单个群
     * @param groupid
     * @return
     */
    public GroupContact getGroupInfo(String groupid){
        // Reads only the local database; nothing is fetched from the server here.
        return groupDao.getGroup(groupid);
    }

    /**
     * 获取群组列表
     * @return
     */
    public List<GroupContact> getAllGroupList(){
        // Local list only; use getGroupListAndMemberList or SynGroupInfo to refresh it from the
        // server.
        return groupDao.getGroupsList();
    }

    /**
     * 更新群信息
     *
     * @param values
     *            更新
     * @return 是否更新成功
     */
    public boolean updateGroup(ContentValues values) {
        // The ContentValues are passed to groupDao unchanged, so their keys must be the group
        // table's column names, as in getGroupListAndMemberList.
        return groupDao.updateGroup(values);
    }

    /**
     * 删除本地群信息
     * @param groupId 要删除的群ID
     * @return
     */
    public boolean deleteLocalGroup(String groupId) {
        // Removes only the local group row; the server is not told.
        return groupDao.deleteGroup(groupId);
    }


    /**
     * 查询单个群是否为群聊显示成员昵称
     * @param username 群id
     * @return
     */
    public boolean isShowGroupNickname(String username) {
        // chatSettingDao is not declared in this class and is inherited from BaseProcessing.
        return chatSettingDao.isShowMemberNickName(username);
    }

    /**
     * 设置群聊是否显示群昵称
     * @param username
     * @param isShow true:显示    false:不显示
     * @return true:修改成功   false:修改失败
     */
    public  boolean setGroupNicknameisShow(String username,boolean isShow){
        // Writes only the local chat setting; no request is sent.
        return chatSettingDao.updateShowMemberNickName(username,isShow);
    }

    /**
     * 判断群是否接收群消息
     * @param username 群Id
     * @return 是否接收群消息
     */
    public boolean isNotifyMessage(String username) {
        // Reads the flag that paserQueryMsgRemindSwitchResponse writes after the server confirms a
        // setNotifyMessage call.
        return groupDao.isNewMessageNotify(username);
    }

    /**
     * Local keyword search over stored groups.
     */
    public List<GroupContact> getGroupsListByKeyword(String ketword){
        return groupDao.getGroupsListByKeyword(ketword);
    }

    /**
     * Keyword search variant passed to groupDao.getGroupsListByKeywordAddress; the matching rule
     * lives in the DAO.
     */
    public List<GroupContact> getGroupsListByKeywordAddress(String ketword){
        return groupDao.getGroupsListByKeywordAddress(ketword);
    }

    /**
     * 设置散聊组消息提醒
     *
     * @param username
     *            群username
     * @param isNotify
     *            是否消息提醒
     * @param type
     *            提醒类型
     */
    public boolean setNotifyMessage(final String username, final boolean isNotify, String type, final GroupListener groupManagerListener) {

        // An empty or null username is rejected before any request, with operation code 9 and
        // status 250.
        if (TextUtils.isEmpty(username)) {
            if (groupManagerListener != null)
                groupManagerListener.onExecuteError(9, new ChatProcessResult(250, "参数错误"));
            return false;
        }
        // The boolean is sent to the server as a string flag: true becomes "1" and false becomes
        // "0".
        String state;
        if (isNotify) {
            state = "1";
        } else {
            state = "0";
        }
        // The request runs asynchronously; its reply is handled in
        // paserQueryMsgRemindSwitchResponse, which updates the local flag and calls the listener.
        mHttpManager.queryMsgRemindSwitch(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                paserQueryMsgRemindSwitchResponse(username, response, isNotify, groupManagerListener);
            }
        }, username, type, state);

        // The return value is false on every path and does not reflect the outcome; callers must
        // rely on the listener's onExecuteSuccess(9) or onExecuteError(9, ...).
        return false;
    }

    /**
     * 解析设置消息提醒设置
     * @param username
     * @param response
     * @param isNotify
     * @param groupManagerListener
     */
    private void paserQueryMsgRemindSwitchResponse(String username, HttpResponse response, boolean isNotify, GroupListener groupManagerListener) {
        // Both conditions must hold: the response must be an HttpActionResponse, so its data can
        // be read as a JSON string, and its state code must be 0. Anything else is reported as a
        // network error (101).
        if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
            // Declared outside the try block so the catch handler can log whatever text was
            // received.
            String data = null;
            try {
                HttpActionResponse httpActionResponse = (HttpActionResponse) response;
                data = (String) httpActionResponse.getResponseData();
                JSONObject json = new JSONObject(data);
                // The local notify flag changes only after the server returns code 200. This keeps
                // isNotifyMessage from showing a setting the server did not accept; a missing
                // "code" defaults to 0 and counts as a server error.
                if (json != null && 200 == json.optInt("code", 0)) {
                    groupDao.updateNewMessageNotify(username, isNotify);
                    if (groupManagerListener != null)
                        groupManagerListener.onExecuteSuccess(9);
                } else {
                    if (groupManagerListener != null)
                        groupManagerListener.onExecuteError(9, new ChatProcessResult(253, "服务器错误"));
                }
            } catch (Exception e) {
                // Catches any failure, including a non-String payload in the cast and malformed
                // JSON, and reports it as 251.
                PALog.i(TAG, "数据解析失败!,返回数据:" + data);
                if (groupManagerListener != null)
                    groupManagerListener.onExecuteError(9, new ChatProcessResult(251, "请求处理错误"));
                e.printStackTrace();
            }

        } else {
            if (groupManagerListener != null)
                groupManagerListener.onExecuteError(9, new ChatProcessResult(101, "网络错误"));
        }
    }

    /**
     * 查找符合消息内容的群
     * @param type
     * @param username
     * @param msgContent
     * @return
     */
    public List<BaseChatMessage> getMsgByContent(final String type, final String username, final String msgContent){
        return null;
    }

	/**
     * 创建群
     *
     * @param groupName
     *            群名称
     * @param groupType
     *            群类型
     * @param lists
     *            好哟所选中的联系人列表
     * @param portraitUrl
     *            群logo地址
     */
    public void createGroup(String groupName, final String groupType, final List<GroupMemberContact> lists, final String portraitUrl, GroupResponseListener groupManagerListener) {

        // The logged-in user's profile supplies the default group name and the owner entry, and it
        // is also read inside the callback.
        FriendsContact friendsContact = PMDataManager.getInstance().getUserInformation();
        // An empty group type or a null member list is rejected with 250 before the user check, so
        // both checks can fail but only 250 is reported.
        if (TextUtils.isEmpty(groupType) || lists == null) {
            if (groupManagerListener != null)
                groupManagerListener.onExecuteError(0, 250);
            return;
        }
        // Without stored user information the group cannot be named or given an owner, so 300 is
        // reported and no request is sent.
        if (friendsContact == null) {
            if (groupManagerListener != null)
                groupManagerListener.onExecuteError(0, 300);
            return;
        }
        // Default name: own nickname followed by the nicknames of the first two selected members.
        // For own nickname "Me" and members "X", "Y", "Z", the loop yields "Me,X,Y"; later members
        // are skipped by the i < 2 test.
        String temp = friendsContact.getNickname();

        for (int i = 0; i < lists.size(); i++) {
            if (i < 2) {
                temp += "," + lists.get(i).getMemberNick();
            }

        }
        // An explicitly given group name replaces the generated one completely.
        if (!TextUtils.isEmpty(groupName))
            temp = groupName;
        // A final copy is kept because the anonymous callback needs it for the local group row and
        // the creation notice; the same name is sent to the server.
        final String groupName2 = temp;
        // The server request takes plain usernames, not the contact objects.
        final List<String> usernamesList = new ArrayList<String>();
        for (GroupMemberContact member : lists) {
            usernamesList.add(member.getUserName());
        }
        // The callback runs after the server replies; every local write happens only on a 200
        // reply.
        mHttpManager.queryCreateGroup(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                // A response that is not an HttpActionResponse falls through this check and calls
                // no listener method.
                if (response instanceof HttpActionResponse) {

                    if (response.getStateCode() == 0) {
                        try {
                            String jsonStr = (String)((HttpActionResponse) response).getResponseData();
                            JSONObject json = new JSONObject(jsonStr);
                            if (json != null && 200 == json.optInt("code", 0)) {
                                // "body" holds a nested JSON document that is parsed a second
                                // time; its groupId becomes the key for every local record created
                                // below.
                                String data = json.optString("body");
                                JSONObject value = new JSONObject(data);
                                String username = value.optString("groupId");
                                int maxnumber = value.optInt("maxUsers");
                                String type = value.optString("groupType");

                                // The group row starts with namestatus and addressBook false; its
                                // type is converted by CommonUtils.getGroupType from the server's
                                // groupType string.
                                GroupContact groupContact = new GroupContact();
                                groupContact.setGroupId(username);
                                groupContact.setNickname(groupName2);
                                groupContact.setGroupType(CommonUtils.getGroupType(type));
                                groupContact.setImagePath(portraitUrl);
                                groupContact.setMaxNumber(maxnumber);
                                groupContact.setNamestatus(false);
                                groupContact.setAddressBook(false);
                                // The creator is added as a member with role "owner", using the
                                // stored username, nickname and image path.
                                GroupMemberContact myself = new GroupMemberContact();
                                myself.setGroupId(username);
                                myself.setUsername(PMDataManager.getInstance().getUsername());
                                myself.setMemberNick(friendsContact.getNickname());
                                myself.setMemberRole("owner");
                                myself.setImagePath(PMDataManager.getInstance().getUserInformation().getImagePath());
                                // This changes the caller's contact objects: each gets the new
                                // group id and role "member".
                                for (GroupMemberContact member : lists) {
                                    member.setGroupId(username);
                                    member.setMemberRole("member");
                                }
                                // The caller's list is also changed: it ends up holding the
                                // selected members plus the owner, and it is stored as the full
                                // member list.
                                lists.add(myself);

                                ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),
                                        username);

                                // Messages and the conversation are addressed to the room JID,
                                // made of the group id, "@" and the conference host.
                                String to =new StringBuilder().append(username).append("@")
                                        .append(PMDataManager.getInstance().getConferenceHost()).toString();
                                // The first notice holds the current time formatted as "MM-dd
                                // HH:mm" and is stored before the creation text so it comes first
                                // in the conversation.
                                ChatMessageNotice message = new ChatMessageNotice();
                                message.setMsgPacketId(CommonUtils.getPacketId());
                                message.setMsgTo(to);
                                message.setMsgFrom(PMDataManager.getInstance().getJid());
                                message.setMsgProto(1);
                                message.setMsgContent(Tools.getDateToString("MM-dd HH:mm"));
                                message.setMsgState(1);
                                message.setmContentType(-1);
                                message.setMsgCreateCST(System.currentTimeMillis());
                                chatMessgeDao.insertMessage(message);
                                // The second notice's packet id is kept so the conversation can
                                // point to it as its last message.
                                String packetId = CommonUtils.getPacketId();
                                ChatMessageNotice createdNotice = new ChatMessageNotice();
                                createdNotice.setMsgPacketId(packetId);
                                createdNotice.setMsgTo(to);

                                createdNotice.setMsgFrom(PMDataManager.getInstance().getJid());
                                createdNotice.setMsgProto(1);
                                // Creation text shown in the chat, built from the final group name
                                // in groupName2.
                                createdNotice.setMsgContent("您创建了 " + groupName2 + " 群");
                                createdNotice.setMsgState(1);
                                createdNotice.setmContentType(-1);
                                createdNotice.setMsgCreateCST(System.currentTimeMillis());
                                chatMessgeDao.insertMessage(createdNotice);

                                // The conversation is of type "room", keyed by the room JID, and
                                // starts with no unread messages.
                                ChatConversation conver = new ChatConversation();
                                conver.setmConversationType("room");
                                conver.setmUsername(new StringBuilder().append(username).append("@")
                                        .append(PMDataManager.getInstance().getConferenceHost()).toString());
                                conver.setmUnreadCount(0);
                                conver.setmLastPacketId(packetId);
                                PMConversationManager.getInstance().insertOrUpdateConversation(conver, to, false);
                                ChatSetting setting = new ChatSetting();
                                setting.setUsername(username);
                                // Group row, members and setting are written in one DAO call. The
                                // two notices and the conversation were already stored before it,
                                // so they remain even if this call returns false and 252 is
                                // reported.
                                boolean result = chatDao.createGroup(username, groupContact, lists, setting);

                                if (groupManagerListener != null)
                                    if (result) {
                                        groupManagerListener.onExecuteSuccess(0, groupContact);
                                    } else {
                                        // 插入数据库失败!
                                        groupManagerListener.onExecuteError(0, 252);

                                    }

                            } else {
                                // 服务器返回错误
                                if (groupManagerListener != null)
                                    groupManagerListener.onExecuteError(0, 253);
                            }
                        } catch (Exception e) {

                            // Any parse or storage exception inside the success path is reported
                            // as 251.
                            e.printStackTrace();
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteError(0, 251);
                        }

                    } else {
                        // 网络错误
                        if (groupManagerListener != null)
                            groupManagerListener.onExecuteError(0, 101);
                    }
                }

            }
        }, groupName2, groupType, usernamesList, portraitUrl);

    }

    /**
     * 群邀请用户
     *
     * @param groupid
     *            群id
     * @param contactList
     *            邀请的联系人list
     */

    public void inviteJoinGroup(final String groupid, final List<GroupMemberContact> contactList, final GroupListener groupManagerListener) {

        // A null contact list or empty group id is rejected with operation code 2 and status 250.
        if (TextUtils.isEmpty(groupid) || contactList == null) {

            if (groupManagerListener != null)
                groupManagerListener.onExecuteError(2, new ChatProcessResult(250, "参数错误"));
            return;

        }
        // Only the usernames go to the server; nicknames and image paths are kept for the local
        // rows written after the reply.
        List<String> usernameList = new ArrayList<String>();
        for (GroupMemberContact contact : contactList) {
            usernameList.add(contact.getUserName());
        }
        // On a 200 reply the invited contacts are stored as members; otherwise the server's own
        // code and message are passed on.
        mHttpManager.queryInviteJoinGroup(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse) {

                    if (response.getStateCode() == 0) {
                        try {
                            String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // Read before the check so that the same value can be returned to the
                            // listener on failure; a missing code reads as 0.
                            int resultCode = jsonObject.optInt("code", 0);
                            if (jsonObject != null && 200 == resultCode) {
                                // Each invited contact becomes one row keyed by the column names
                                // used here, all set to the invited group.
                                List<ContentValues> values = new ArrayList<ContentValues>();
                                for (GroupMemberContact member : contactList) {
                                    ContentValues value = new ContentValues();
                                    value.put("user_name", member.getUserName());
                                    value.put("member_nick", member.getMemberNick());
                                    value.put("image_pathm", member.getImagePath());
                                    value.put("group_id", groupid);
                                    // Invited members are stored with role "20" and local "1",
                                    // unlike createGroup, which uses the role strings "owner" and
                                    // "member".
                                    value.put("member_role", "20");
                                    value.put("local", "1");
                                    values.add(value);
                                }
                                // A false result from the DAO is reported as a storage error (252)
                                // even though the server has already accepted the invitation.
                                boolean result = chatDao.addMember(groupid, values);
                                if (result) {
                                    if (groupManagerListener != null)
                                        groupManagerListener.onExecuteSuccess(2);
                                } else {
                                    if (groupManagerListener != null)
                                        groupManagerListener.onExecuteError(2, new ChatProcessResult(252,
                                                "数据存储错误"));
                                }

                            } else {
                                // Unlike the other methods, a non-200 reply is passed through with
                                // the server's code and "message" text instead of a fixed 253.
                                if (groupManagerListener != null)
                                    groupManagerListener.onExecuteError(2,
                                            new ChatProcessResult(resultCode, jsonObject.optString("message")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteError(2, new ChatProcessResult(251,
                                        "请求处理错误"));
                        }

                    } else {
                        // 网络错误
                        if (groupManagerListener != null)
                            groupManagerListener.onExecuteError(2, new ChatProcessResult(101, "网络错误"));

                    }
                }

            }
        }, groupid, usernameList);

    }

    /**
     * @param groupid
     */
    public void memberJoinGroup(String groupid, final GroupListener groupManagerListener) {
        // Operation code 3 identifies this join request in every callback.
        if (TextUtils.isEmpty(groupid)) {

            if (groupManagerListener != null)
                groupManagerListener.onExecuteError(3, new ChatProcessResult(250, "参数错误"));
            return;
        }
        // Only the server is updated; a 200 reply changes nothing locally and just reports
        // success.
        mHttpManager.queryMemberJoinGroup(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse) {

                    if (response.getStateCode() == 0) {
                        try {
                            String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            int resultCode = jsonObject.optInt("code", 0);
                            // On failure the server's code and message are passed through, as in
                            // inviteJoinGroup.
                            if (jsonObject != null && 200 == resultCode) {

                                if (groupManagerListener != null)
                                    groupManagerListener.onExecuteSuccess(3);

                            } else {
                                if (groupManagerListener != null)
                                    groupManagerListener.onExecuteError(3,
                                            new ChatProcessResult(resultCode, jsonObject.optString("message")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteError(3, new ChatProcessResult(251,
                                        "请求处理错误"));
                        }

                    } else {
                        // 网络错误
                        if (groupManagerListener != null)
                            groupManagerListener.onExecuteError(3, new ChatProcessResult(101, "网络错误"));

                    }
                }

            }
        }, groupid);

    }

    /**
     * 踢人
     *
     * @param groupid
     *            群id
     * @param kickid
     *            被踢人id
     */


    public void kickMember(final String groupid, final String kickid, final GroupListener groupManagerListener) {
        // Both the group id and the id of the member to remove must be non-empty.
        if (TextUtils.isEmpty(groupid) || TextUtils.isEmpty(kickid)) {

            if (groupManagerListener != null)
                groupManagerListener.onExecuteError(4, new ChatProcessResult(250, "参数错误"));
            return;
        }
        mHttpManager.queryKickMember(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse) {

                    if (response.getStateCode() == 0) {
                        try {
                            String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // Codes 200 and 601 are both treated as success, and both remove the
                            // member from the local database; any other code becomes 253.
                            if (jsonObject != null && (200 == jsonObject.optInt("code", 0) || 601 == jsonObject.optInt("code", 0))) {
                                // The local removal result decides the callback: false is reported
                                // as 252.
                                boolean group_result = chatDao.kickMember(groupid, kickid);
                                if (group_result) {
                                    if (groupManagerListener != null)
                                        groupManagerListener.onExecuteSuccess(4);
                                } else {
                                    if (groupManagerListener != null)
                                        groupManagerListener.onExecuteError(4, new ChatProcessResult(252,
                                                "数据存储错误"));
                                }

                            } else {
                                if (groupManagerListener != null)
                                    groupManagerListener.onExecuteError(4, new ChatProcessResult(253,
                                            "服务器错误"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteError(4, new ChatProcessResult(251,
                                        "请求处理错误"));
                        }

                    } else {
                        // 网络错误
                        if (groupManagerListener != null)
                            groupManagerListener.onExecuteError(4, new ChatProcessResult(101, "网络错误"));

                    }
                }

            }
        }, groupid,kickid);

    }

    /**
     * 退群
     * @param groupid
     */
    public void memberQuitGroup(String groupid, final GroupListener groupManagerListener) {
        // Operation code 5 identifies quitting in every callback.
        if (TextUtils.isEmpty(groupid)) {
            if (groupManagerListener != null)
                groupManagerListener.onExecuteError(5, new ChatProcessResult(250, "参数错误"));
            return;
        }
        mHttpManager.queryMemberQuitGroup(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse) {

                    if (response.getStateCode() == 0) {
                        try {
                            String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if (jsonObject != null && 200 == jsonObject.optInt("code", 0)) {
                                // After the server accepts, the local group data is updated by
                                // chatDao.memberQuitGroup, and its result decides between success
                                // and 252.
                                boolean result = chatDao.memberQuitGroup(groupid);
                                if (groupManagerListener != null)
                                    if (result) {
                                        groupManagerListener.onExecuteSuccess(5);
                                    } else {
                                        groupManagerListener.onExecuteError(5, new ChatProcessResult(
                                                252, "数据存储错误"));
                                    }

                            } else {
                                if (groupManagerListener != null)
                                    groupManagerListener.onExecuteError(5, new ChatProcessResult(253,
                                            "服务器错误"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteError(5, new ChatProcessResult(251,
                                        "请求处理错误"));
                        }

                    } else {
                        // 网络错误
                        if (groupManagerListener != null)
                            groupManagerListener.onExecuteError(5, new ChatProcessResult(101, "网络错误"));

                    }
                }

            }
        }, groupid);

    }


    /**
     * Refreshes one group's stored row from the server. Failures are reported with operation code
     * 0, and a null conversion result is reported as a storage error.
     */
    public void SynGroupInfo(final String groupid, final GroupListener groupListener) {
        if (TextUtils.isEmpty(groupid))
        {
            if(groupListener != null)
            groupListener.onExecuteError(0, new ChatProcessResult(250, "参数错误"));
            return;
        }
        // The work runs on the shared thread pool through AsyncTask, so the request below can
        // block. Listener methods are called on that worker thread, not on the main thread.
        new AsyncTask<Void,Void,Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// queryGroupInfo here is the blocking form that returns the response directly,
				// unlike the callback-based requests elsewhere.
				HttpResponse httpResponse = mHttpManager.queryGroupInfo(groupid);
				ChatUtil chatUtil = new ChatUtil();
				// ChatUtil turns the response into group-table values; a null result covers both a
				// failed request and an unusable reply.
				ContentValues values = chatUtil.getGroupInfoContentValues(httpResponse);
				// The result of updateGroup is not checked; success is reported as soon as values
				// were produced.
				if (values != null) {
					 groupDao.updateGroup(values);
					 if(groupListener != null)
					 groupListener.onExecuteSuccess(0);
				} else {
					if(groupListener != null)
						groupListener.onExecuteError(0, new ChatProcessResult(252,
								"数据存储错误"));
				}
				return null;
			}
        	
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * 根据groupid查询单个群的最新信息
     *
     * @param groupid
     *            群id
     */
    public void queryGroupInfo(final String groupid,final GroupResponseListener groupManagerListener) {

        // Reports 250 with operation code 0 for an empty group id; this listener type takes a
        // plain status code, not a ChatProcessResult.
        if (TextUtils.isEmpty(groupid))
        {
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(0,250);
            return;
        }
        // Runs on the shared thread pool, so the listener is called on a worker thread.
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                HttpResponse httpResponse = mHttpManager.queryGroupInfo(groupid);
                ChatUtil chatUtil = new ChatUtil();
                // The group is converted for the caller only; unlike SynGroupInfo, nothing is
                // written to the database.
                GroupContact groupContact = chatUtil.changeGroupContactInfo(httpResponse);
                List<GroupContact> lists = new ArrayList<GroupContact>();
                lists.add(groupContact);
                // Nothing happens without a listener, because the fetched group is only handed to
                // it.
                if(groupManagerListener != null){
                    if(groupContact != null) {
                        if (groupManagerListener != null)
                            groupManagerListener.onExecuteSuccess(0, groupContact);
                    } else {
                        if(groupManagerListener != null)
                            groupManagerListener.onExecuteError(0,252);
                    }
                }
                return null;
            }
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }


    /**
     * 更新群名称
     */

    public void updateGroupNickName(final String groupid, final String newNickname,
                                     final GroupListener groupManagerListener) {
        // Both the group id and the new name must be non-empty, so a group cannot be renamed to an
        // empty name.
        if (TextUtils.isEmpty(groupid) || TextUtils.isEmpty(newNickname))
        {
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(6, new ChatProcessResult(250, "参数错误"));
            return;
        }
        // Operation code 6; the local name is changed only after the server returns code 200.
        mHttpManager.updateGroupName(new HttpSimpleListener() {

            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                    String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        if (jsonObject != null && 200 == jsonObject.optInt("code", 0)) {
                            // chatDao.updateGroupName writes the new name for the group; a false
                            // result is logged and reported as 252.
                            boolean result = chatDao.updateGroupName(groupid, newNickname);
                            if (groupManagerListener != null)
                                if (result) {
                                    groupManagerListener.onExecuteSuccess(6);
                                } else {
                                    PALog.i(TAG, "群名称插入数据库失败!");
                                    groupManagerListener.onExecuteError(6,
                                            new ChatProcessResult(252, "数据存储错误"));

                                }

                        } else {
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteError(6,
                                        new ChatProcessResult(253, "服务器错误"));
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here, so parse failures become 251.
                        if (groupManagerListener != null)
                            groupManagerListener.onExecuteError(6, new ChatProcessResult(251,
                                    "请求处理错误"));
                        e.printStackTrace();
                    }
                } else {
                    if (groupManagerListener != null)
                        groupManagerListener.onExecuteError(6, new ChatProcessResult(101, "网络错误"));
                }
            }
        }, groupid, newNickname);
    }

    /**
     * 上传群活跃信息（自己的群在当前群的活跃时间）
     * @param groupid 群ID
     * @param version  最近一次访问群的活跃版本
     * @param time 最近一次访问群的时间
     */
    public void uploadActionData(final String groupid, final String version, long time,
                                    final GroupListener groupManagerListener) {
        // The log line is written before validation, so rejected calls are logged as well.
        PALog.i("uploadActionData","groupid:"+groupid+" version:"+version+" time:"+time);
        if (TextUtils.isEmpty(groupid))
        {
            if(groupManagerListener != null)
            groupManagerListener.onExecuteError(17, new ChatProcessResult(250, "参数错误"));
            return;
        }
        // Version and time are forwarded as given; a 200 reply only reports success with operation
        // code 17 and changes no local data.
        mHttpManager.uploadActiveData(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                    String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // A missing or non-200 code is reported as a server error (253).
                        if (jsonObject != null && 200 == jsonObject.optInt("code", 0)) {
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteSuccess(17);
                        } else {
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteError(17,
                                        new ChatProcessResult(253, "服务器错误"));
                        }
                    } catch (JSONException e) {
                        if (groupManagerListener != null)
                        groupManagerListener.onExecuteError(17, new ChatProcessResult(251,
                                "请求处理错误"));
                        e.printStackTrace();
                    }
                } else {
                    if (groupManagerListener != null)
                    groupManagerListener.onExecuteError(17, new ChatProcessResult(101, "网络错误"));
                }
            }
        }, groupid, version, time);
    }

    /**
     * 修改群成员昵称
     * @param groupid
     * @param newNickname
     * @param groupManagerListener
     */
    public void updataMemberNickName(final String groupid, final String newNickname,
                                     final GroupListener groupManagerListener) {
        // Sets the logged-in user's nickname within one group; an empty nickname is rejected with
        // 250.
        if (TextUtils.isEmpty(groupid) || TextUtils.isEmpty(newNickname))
        {
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(7, new ChatProcessResult(250, "参数错误"));
            return;
        }
        mHttpManager.updataMemberNickName(new HttpSimpleListener() {

            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                    String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        if (jsonObject != null && 200 == jsonObject.optInt("code", 0)) {
                            // Only the current user's member row in this group is changed, and
                            // only its "member_nick" column.
                            boolean result = groupMemeberDao.updateGroupMemberColumn("member_nick", newNickname, groupid,
                                    PMDataManager.getInstance().getUsername());
                            if (groupManagerListener != null)
                                if (result) {
                                    groupManagerListener.onExecuteSuccess(7);
                                } else {
                                    PALog.i(TAG, "群昵称插入数据库失败!");
                                    groupManagerListener.onExecuteError(7,
                                            new ChatProcessResult(252, "数据存储错误"));

                                }
                        } else {
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteError(7,
                                        new ChatProcessResult(253, "服务器错误"));
                        }
                    } catch (Exception e) {
                        if (groupManagerListener != null)
                            groupManagerListener.onExecuteError(7, new ChatProcessResult(251,
                                    "请求处理错误"));
                        e.printStackTrace();

                    }
                } else {
                    if (groupManagerListener != null)
                        groupManagerListener.onExecuteError(7, new ChatProcessResult(101, "网络错误"));
                }
            }
        }, groupid, newNickname);
    }

    /**
     * 上传群图像到七牛服务器
     *
     * @param imagePath
     *            本地图片路径
     */
    public void updataGroupHeadImage(Context context, final String groupid, final String imagePath,final GroupResponseListener groupResponseListener

    ) {
        // The context is required by the upload call, so a null context is rejected together with
        // an empty group id or image path.
        if (context == null || TextUtils.isEmpty(groupid) || TextUtils.isEmpty(imagePath)) {
            if (groupResponseListener != null)
                groupResponseListener.onExecuteError(8, 250);
            return;
        }
        // First of two requests: the local file is uploaded, and the reply is handled in
        // paserUploadGroupImgToQINIUResponse, which sends the second request.
        mHttpManager.upLoadGroupHeadImage(context, imagePath, new HttpListener() {

            @Override
             public void onHttpFinish(HttpResponse response) {
                paserUploadGroupImgToQINIUResponse(groupid,response,groupResponseListener);
            }

            @Override
            public void onHttpBegin(HttpRequest request) {

            }
        });
    }

    /**
     * 上传群图像到七牛返回结果解析
     * @param groupid
     * @param response
     */
    private void paserUploadGroupImgToQINIUResponse(final String groupid,HttpResponse response,final GroupResponseListener groupResponseListener)
    {
        // State code 0 means the file upload succeeded; any other code ends the chain with 253.
        if ((response.getStateCode() == 0))
        {
            // Only an upload response has a download URL; that URL is what the group service
            // stores as the new portrait.
            if (response instanceof HttpUploadResponse) {
                HttpUploadResponse bitmapResponse = (HttpUploadResponse) response;
                String portraiturl = bitmapResponse.getDownloadUrl();
                // Second request: the group service is given the uploaded image's URL, and its
                // reply is handled in paserUploadLoadGroupImgResponse.
                mHttpManager.updataGroupHeadImage(new HttpSimpleListener() {

                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        paserUploadLoadGroupImgResponse(groupid, response, groupResponseListener);
                    }
                }, groupid, portraiturl);

            }
        }
        else
        {//上传群图像到七牛服务器失败
            PALog.i(TAG,"群图像上传七牛服务器失败!返回码:"+response.getStateCode());
            if(groupResponseListener != null)
                groupResponseListener.onExecuteError(8, 253);

        }
    }


    /**
     * Final step of the portrait change: it confirms the server's acceptance and stores the new
     * URL locally.
     */
    private void paserUploadLoadGroupImgResponse(String groupid ,HttpResponse response,final GroupResponseListener groupResponseListener)
    {
        if (response.getStateCode() == 0)
        {
            // The cast assumes the second request returns an HttpActionResponse holding a String.
            String data = (String) ((HttpActionResponse) response).getResponseData();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                // optString turns both a numeric 200 and the string "200" into "200", so either
                // form of the code is accepted.
                if (jsonObject.optString("code").equals("200"))
                {
                    // The stored URL is not read from the reply. It is taken from the request's
                    // own data, which must be an Object[] with the URL at index 1, the way
                    // updataGroupHeadImage packs it.
                    Object[] o = (Object[])response.getHttpRequest().getData();
                    String imagePath = (String) o[1];
                    // The object passed to the listener carries only the new image path; all its
                    // other fields keep their defaults.
                    GroupContact groupContact = new GroupContact();
                    groupContact.setImagePath(imagePath);
                    // Only the image column is written; its result chooses between success and
                    // 252.
                    boolean result = chatDao.updateGroupHeadImg(groupid, imagePath);
                    if (groupResponseListener != null)
                        if (result) {
                            groupResponseListener.onExecuteSuccess(8, groupContact);
                        } else {
                            groupResponseListener.onExecuteError(8, 252);
                        }
                } else {
                    if (groupResponseListener != null)
                        groupResponseListener.onExecuteError(8, 253);
                }

            } catch (JSONException e) {
                // Logs the parsed object, which is still null if the reply text itself failed to
                // parse.
                PALog.i(TAG,"服务器返回群图像数据解析失败! "+jsonObject);
                if(groupResponseListener != null)
                    groupResponseListener.onExecuteError(8, 251);
                e.printStackTrace();
            }
        }
        else
        {
            PALog.i(TAG,"群图像上传服务器失败!返回码:"+response.getStateCode());
            if(groupResponseListener != null)
                groupResponseListener.onExecuteError(8, 253);
        }

    }


    /**
     * Local member list; the filtering rule for members who have left lives in the DAO.
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String groupid){
        return groupMemeberDao.getAllMembersFilterLeave(groupid);
    }

    /**
     * Same query, with isShowRemark passed through to the DAO.
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String groupid, boolean isShowRemark){
        return groupMemeberDao.getAllMembersFilterLeave(groupid, isShowRemark);
    }
    /**
     * 获取群组的所有成员
     * @param groupid
     * @return
     */
    public List<GroupMemberContact> getAllMembers(String groupid){
        // Local read of every stored member of the group.
        return groupMemeberDao.getAllMembers(groupid);
    }

    /**
     * 获取群组的所有成员(私有群)
     * @param groupid
     * @return
     */
    public List<GroupMemberContact> getPrivateMembers(String groupid){
        // Local read through the DAO's private-group query.
        return groupMemeberDao.getPrivateMembers(groupid);
    }



    /**
     * 保存群组到通讯录
     *
     * @param groupid
     *            群id
     * @param state
     *            保存状态
     */

    public void saveGroupToContact(final String groupid, final String state,
                                   final GroupListener groupManagerListener) {

        // Both arguments must be non-empty; state is sent as given and then stored unchanged.
        if (TextUtils.isEmpty(groupid) || TextUtils.isEmpty(state))
        {

            if(groupManagerListener!= null)
                groupManagerListener.onExecuteError(10,
                    new ChatProcessResult(250, "参数错误"));
            return;
        }

        // Operation code 10; the local flag is written only after a 200 reply.
        mHttpManager.updateGroupToContact(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                    String data = null;
                    try {
                        HttpActionResponse httpActionResponse = (HttpActionResponse) response;
                        data = (String) httpActionResponse.getResponseData();
                        JSONObject json = new JSONObject(data);
                        if (json != null && 200 == json.optInt("code", 0)) {

                            // The same state string the server accepted is written to the group's
                            // "address_book" column.
                            boolean result = groupDao.updateGroupByColumnName(groupid, "address_book", state);
                            if (result) {
                                if (groupManagerListener != null)
                                    groupManagerListener.onExecuteSuccess(10);
                            } else {
                                if (groupManagerListener != null)
                                    groupManagerListener.onExecuteError(10,
                                            new ChatProcessResult(252, "数据存储错误"));
                            }
                        } else {
                            if (groupManagerListener != null)
                                groupManagerListener.onExecuteError(10,
                                        new ChatProcessResult(253, "服务器错误"));
                        }
                    } catch (Exception e) {

                        PALog.i(TAG, "数据解析失败!,返回数据:" + data);
                        if (groupManagerListener != null)
                            groupManagerListener.onExecuteError(10,
                                    new ChatProcessResult(251, "请求处理错误"));
                        e.printStackTrace();
                    }

                } else {
                    if (groupManagerListener != null)
                        groupManagerListener.onExecuteError(10,
                                new ChatProcessResult(101, "网络错误"));
                }

            }
        }, groupid, state);

    }

    public String getMemberNickName(String groupId, String memberId){
         // Returns whatever nickname groupMemeberDao.getGroupMemberNickname finds for this member.
         return groupMemeberDao.getGroupMemberNickname(groupId, memberId);
    }

    public String getOneMemberNickName(String groupId, String memberId){
        // Separate DAO lookup, getOneMemeberNickName, with the same arguments.
        return groupMemeberDao.getOneMemeberNickName(groupId, memberId);
    }

    public GroupMemberContact getGroupMemberContact(String groupId, String memberId){
    	// Both ids may be full JIDs; JidManipulator reduces each to its username part before the
    	// database lookup.
    	String groupUserName = JidManipulator.Factory.create().getUsername(groupId);
    	String userName = JidManipulator.Factory.create().getUsername(memberId);
    	// The third argument, true, is passed through to the DAO as given.
    	return groupMemeberDao.getGroupMember(groupUserName,userName, true);
    }
    
    /**
     * 获取群成员信息
     *
     * @param groupid
     *            群id
     * @param usernameList
     *            群成员username列表
     *
     */

    public void getGroupMemberInfo(final String groupid, final List<String> usernameList,
                                   final GroupMemberListener groupMemberListener) {

        // A null username list is rejected, but an empty list is passed on to the server.
        if (TextUtils.isEmpty(groupid) || usernameList == null) {

            if (groupMemberListener != null)
                groupMemberListener.onExecuteError(11, 250);
            return;
        }

        // Operation code 11; on success the parsed members are stored and also handed to the
        // listener.
        mHttpManager.queryMemberInfo(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                    String data = null;
                    try {
                        HttpActionResponse httpActionResponse = (HttpActionResponse) response;
                        data = (String) httpActionResponse.getResponseData();
                        JSONObject json = new JSONObject(data);
                        if (json != null && 200 == json.optInt("code", 0)) {

                            // "body" is a JSON array held in a string, so it is parsed again as a
                            // JSONArray.
                            String body = json.optString("body");
                            JSONArray jsonArray = new JSONArray(body);
                            List<GroupMemberContact> memberList = new ArrayList<GroupMemberContact>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GroupMemberContact contact = new GroupMemberContact();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String groupId = jsonObject.optString("groupId");
                                String jid = jsonObject.optString("jid");
                                String nickName = jsonObject.optString("nickName");
                                String status = jsonObject.optString("status");
                                String memberPortrait = jsonObject.optString("memberPortrait");
                                String userNick = jsonObject.optString("userNick");
                                contact.setGroupId(groupId);
                                // The username is the part of the JID before "@"; "u1@host" gives
                                // "u1", and a JID without "@" is used whole.
                                contact.setUsername(jid.split("@")[0]);
                                contact.setMemberStauts(status);
                                contact.setImagePath(memberPortrait);
                                contact.setMemberNick(nickName);
                                // The server's "affiliation" is converted to the local role value
                                // by CommonUtils.getGroupMemberRole.
                                contact.setMemberRole(CommonUtils.getGroupMemberRole(jsonObject.optString("affiliation")));
                                // The member's group nickname is preferred; if it is empty, the
                                // member's own nickname ("userNick") is used.
                                if(TextUtils.isEmpty(nickName))
                                    contact.setMemberNick(userNick);
                                memberList.add(contact);

                            }
                            // All members from this reply are written in one call; a false result
                            // is reported as 252 and the list is not delivered.
                            boolean result = groupMemeberDao.insertGroupMemberList(memberList);
                            if (groupMemberListener != null)
                                if (result) {
                                    groupMemberListener.onExecuteSuccess(11,memberList);

                                } else {
                                    groupMemberListener.onExecuteError(11,
                                            252);
                                }
                        } else {
                            if (groupMemberListener != null)
                                groupMemberListener.onExecuteError(11, 253);
                        }
                    } catch (Exception e) {

                        PALog.i(TAG, "数据解析失败!,返回数据:" + data);
                        if (groupMemberListener != null)
                            groupMemberListener.onExecuteError(11, 251);
                        e.printStackTrace();
                    }

                } else {
                    // Here a failed request is reported as 253, not as 101 as in the other
                    // methods.
                    if (groupMemberListener != null)
                        groupMemberListener.onExecuteError(11, 253);
                }

            }
        }, groupid, usernameList);
    }

    /**
     * 获取群组信息和群成员列表
     */
    public void getGroupListAndMemberList(final String groupid, final GroupListener groupAndMemberListener) {

        // An empty group id is rejected at once with operation code 13 and status 250.
        if (TextUtils.isEmpty(groupid))
        {
            if(groupAndMemberListener!= null)
                groupAndMemberListener.onExecuteError(13,
                    new ChatProcessResult(250, "参数错误"));
            return;
        }
        // The local version is read on the shared thread pool before the request is sent; the
        // reply itself arrives through the HTTP callback.
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                // This value tells the server which version the client holds; it is read again for
                // each page request.
                final String groupVersion = groupDao.getGroupVersion(groupid);
                PALog.e("groupsync","发送同步群和群成员请求groupId: "+groupid+",groupVersion:"+groupVersion);
                // The request carries the local version, the current GROUP_PAGE as a string and
                // the group id; GROUP_PAGE is read when this line runs, so an increment made
                // before the next call changes the requested page.
                mHttpManager.queryGroupAndMemberInfo(new HttpSimpleListener() {

                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                            String data = null;
                            try {
                                HttpActionResponse httpActionResponse = (HttpActionResponse) response;
                                data = (String) httpActionResponse.getResponseData();
                                JSONObject json = new JSONObject(data);
                                PALog.i("groupsync","群成员同步成功"+json.toString());
                                if (json != null && 200 == json.optInt("code", 0)) {

                                    // The body is a nested JSON document holding groupInfo,
                                    // memberList, isEnd, gversion and adrBookSwitch.
                                    JSONObject jsonObject = new JSONObject(json.optString("body"));
                                    String groupInfostr = jsonObject.optString("groupInfo");
                                    // When isEnd is absent it reads as false, which asks for
                                    // another page as long as storing succeeds.
                                    boolean isEnd= jsonObject.optBoolean("isEnd");
                                    // A page may have no groupInfo; then the group row is left as
                                    // it is and only members are stored.
                                    if (!TextUtils.isEmpty(groupInfostr))
                                    {   String adrBookSwitch= jsonObject.optString("adrBookSwitch");
                                        JSONObject groupInfo = new JSONObject(groupInfostr);
                                        ContentValues values = new ContentValues();
                                        values.put("user_name", groupInfo.optString("groupId"));
                                        values.put("group_type", groupInfo.optString("groupType"));
                                        values.put("max_number", groupInfo.optInt("maxUsers"));
                                        values.put("nick_name", groupInfo.optString("name"));
                                        values.put("name_status", groupInfo.optString("nameStatus"));
                                        values.put("image_path", groupInfo.optString("portraitUrl"));
                                        values.put("address_book", adrBookSwitch);
                                        // The update result is not checked; the member list below
                                        // is processed either way.
                                        groupDao.updateGroup(values);
                                    }
                                    List<GroupMemberContact> groupMemberList = new ArrayList<GroupMemberContact>();
                                    // memberList must be present and valid, or the JSONArray
                                    // constructor throws and the catch below reports 251.
                                    JSONArray memberList = new JSONArray(jsonObject.optString("memberList"));
                                    for (int j = 0; j < memberList.length(); j++)
                                    {
                                        GroupMemberContact contact = new GroupMemberContact();
                                        JSONObject  object= memberList.optJSONObject(j);
                                        // As in getGroupMemberInfo, "affiliation" is converted to
                                        // the local role, but here the username comes from
                                        // JidManipulator rather than splitting on "@".
                                        contact.setMemberRole(CommonUtils.getGroupMemberRole(object.optString("affiliation")));
                                        contact.setUsername(JidManipulator.Factory.create().getUsername(object.optString("jid")));
                                        contact.setGroupId(groupid);
                                        contact.setMemberNick(object.optString("nickName"));
                                        String status = object.optString("status");
                                        // Server status "1" is stored as local -1, and any other
                                        // value, including an empty one, as local 1. So "1" gives
                                        // -1 and "0" gives 1.
                                        if ("1".equals(status)) {
                                            status = "-1";
                                        } else {
                                            status = "1";
                                        }
                                        // status has just been set to "-1" or "1", so parseInt
                                        // always gets a valid number.
                                        contact.setLoacl(Integer.parseInt(status));
                                        if(TextUtils.isEmpty(contact.getMemberNick()))
                                            contact.setMemberNick(object.optString("userNick"));
                                        contact.setImagePath(object.optString("memberPortrait"));
                                        // When the row is the logged-in user's own, the group's
                                        // local value is set to the same -1 or 1, and
                                        // isExistMember later reads it.
                                        if (CommonUtils.checkIsLoginUser(contact.getUserName())) {
                                            groupDao.updateGroupLocal(groupid, contact.getLoacl());
                                        }
                                        groupMemberList.add(contact);
                                    }

                                    // The server's group version for this page; an empty value
                                    // leaves the stored version unchanged.
                                    String version = jsonObject.optString("gversion");
                                    // Each page's members are written in one call, and its result
                                    // decides whether paging goes on.
                                    boolean result = groupMemeberDao.insertGroupMemberList(groupMemberList);
                                    // The version column is written after every page with a
                                    // non-empty gversion, not just after the last one.
                                    if(!TextUtils.isEmpty(version))
                                        groupDao.updateGroupByColumnName(groupid, "version", version);
                                    if (groupAndMemberListener != null) {
                                        // Success is reported only for a stored page with isEnd
                                        // set. A stored page without isEnd reports nothing, and
                                        // the next page is requested.
                                        if (result && isEnd) {
                                            groupAndMemberListener.onExecuteSuccess(13);
                                        } else if (!result) {
                                            groupAndMemberListener.onExecuteError(13,
                                                    new ChatProcessResult(252, "数据存储错误"));
                                        }
                                    }
                                    // Paging goes on only after a page was stored; a failed store
                                    // resets the page counter so the next sync starts again from
                                    // page 1.
                                    if(result)
                                    {
                                        if(!isEnd)
                                        {
                                            // The increment must happen before the next call,
                                            // because that request reads GROUP_PAGE when it is
                                            // built. For example, after page 1 is stored without
                                            // isEnd, page 2 is requested.
                                            GROUP_PAGE++;
                                            // The next page is requested through a new AsyncTask
                                            // with the same listener, which receives a callback
                                            // only when a page ends the sync or fails.
                                            getGroupListAndMemberList(groupid, groupAndMemberListener);
                                        }
                                        else
                                        {
                                            // 同步结束，下次从第一页开始
                                            GROUP_PAGE =1;
                                        }
                                    }
                                    else
                                    {
                                        // A storage failure ends paging; the listener has already
                                        // received 252 above.
                                        GROUP_PAGE =1;
                                    }

                                }else{
                                    // A non-200 reply also ends the sync and resets the counter
                                    // before 253 is reported.
                                    GROUP_PAGE =1;
                                    if (groupAndMemberListener != null)
                                        groupAndMemberListener.onExecuteError(13, new ChatProcessResult(253, "服务器错误"));
                                }

                            } catch (Exception e) {

                                PALog.i(TAG, "数据解析失败!,返回数据:" + data);
                                // Parse failures on any page reset the counter as well, so a later
                                // sync does not resume mid-list.
                                GROUP_PAGE =1;
                                if (groupAndMemberListener != null)
                                    groupAndMemberListener.onExecuteError(13, new ChatProcessResult(251, "请求处理错误"));
                                e.printStackTrace();
                            }

                        } else {
                            // A failed request, or one that is not an HttpActionResponse, resets
                            // paging and is reported as 101.
                            GROUP_PAGE =1;
                            if (groupAndMemberListener != null)
                                groupAndMemberListener.onExecuteError(13, new ChatProcessResult(101, "网络错误"));
                        }

                    }
                }, groupVersion, ""+GROUP_PAGE, groupid);
                return null;
            }
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * 查询群成员在本地是否存在,且本地已清除(leave)
     * @param groupId
     * @param username
     * @return
     */
    public boolean isExistMember(String groupId, String username){
    	// Only groupId is read: the result is false when groupDao.getGroupLocal returns -1, the
    	// value getGroupListAndMemberList passes to updateGroupLocal when the logged-in user's
    	// server status is "1", and true for any other value.
    	return !(groupDao.getGroupLocal(groupId) == -1);
    }

    /**
     * 根据群Id获取群头像
     * @param groupId
     * @return
     */
    public String getGroupHeadImg(String groupId){
        // Local read of the group's stored portrait path.
        return groupDao.getGroupHeadImg(groupId);
    }

    /**
     * 根据群Id获取群名称
     * @param groupId
     * @return
     */
    public String getGroupName(String groupId){
        // Local read of the group's stored name.
        return groupDao.getGroupName(groupId);
    }

    /**
     * 群版本匹配
     * @return
     */
    public boolean matchVersion(String groupId){
        // Both stored strings must be decimal numbers, or Long.parseLong throws
        // NumberFormatException; that includes null and empty values.
        String localVersion = groupDao.getGroupVersion(groupId);
        String groupGVersion = groupDao.getGroupGVersion(groupId);
        long aid = Long.parseLong(groupGVersion);
        long bid = Long.parseLong(localVersion);
        // Returns true when both versions are 0 or when the value read by getGroupGVersion is
        // greater than the local version. For example, 5 against 3 gives true, 3 against 3 gives
        // false, and 0 against 0 gives true.
        if (aid == bid && aid == 0) {
            return true;
        }else if (aid>bid){
            return true;
        }
        return false;
    }

    /**
     * 请求服务器版本号，如果和本地群版本号不同就请求群成员信息
     * @param groupId
     * @param groupListener
     * @return
     */
    public boolean matchVersionByServer(final String groupId, final GroupListener groupListener){
        // The return value is true on every path; the version check happens later in the HTTP
        // callback.
        PALog.e("groupsync", "matchVersionByServer");
        // The request fetches only the server's current version for the group; member data is
        // fetched only if that version differs.
        mHttpManager.queryGroupVersion(new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse) {

                    if (response.getStateCode() == 0) {
                        String data = null;
                        try {
                            HttpActionResponse httpActionResponse = (HttpActionResponse) response;
                            data = (String) httpActionResponse.getResponseData();
                            JSONObject json = new JSONObject(data);
                            if (json != null && 200 == json.optInt("code", 0)) {
                                JSONObject jsonObject = new JSONObject(json.optString("body"));
                                String version = jsonObject.optString("gversion");
                                String localVersion = groupDao.getGroupVersion(groupId);
                                PALog.i("groupsync", "请求版本结束： gversion"+version+",localVersion:"+localVersion);
                                // The comparison ignores case, and an empty server version never
                                // starts a sync.
                                if(!TextUtils.isEmpty(version) && !version.equalsIgnoreCase(localVersion)){
                                    // The server version is saved through updataGroupGversion
                                    // before the sync starts, so that value is already stored
                                    // while the paged sync runs.
                                    groupDao.updataGroupGversion(groupId,version);
                                    // Starts a full paged sync beginning at the current
                                    // GROUP_PAGE, and the same listener receives that sync's
                                    // outcome with operation code 13.
                                    getGroupListAndMemberList(groupId, groupListener);//version不一致时，刷新群成员
                                }
                            }

                        } catch (Exception e) {
                            PALog.e("groupsync", "请求出错");
                            // Any exception while handling the reply is reported with operation
                            // code 13 and status 250.
                            if (groupListener != null)
                                groupListener.onExecuteError(13, new ChatProcessResult(250, "参数错误"));
                        }

                    }
                }

            }
        }, groupId);
        return true;
    }
}
