/*
 * Builds and sends JSON POST requests for group operations such as creating, joining, quitting,
 * renaming, kicking, inviting and fetching member or setting data. Each request URL is URL_HOST
 * plus a path that PAConfig.getConfig looks up by one of the KEY_ constants. Each JSON body
 * carries the current username taken from the PMDataManager singleton, plus the operation's own
 * fields, and is sent with an application/json header. Every method except queryGroupInfo sends
 * asynchronously and passes its result to the listener it was given; queryGroupInfo blocks and
 * returns the HttpResponse. upLoadGroupHeadImage instead sends an image upload through
 * HttpConnector. The class keeps no per-request state between calls.
 */
package com.pingan.paimkit.module.chat.http;

import android.content.Context;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.ChatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The KEY_ constants are configuration entry names, not paths: every request method passes one to
 * PAConfig.getConfig and appends the result to URL_HOST, so each value here must match an entry
 * name in the configuration.
 */
public class GroupHttpManager {
    // 创建群
    public static final String KEY_CREATEGROUP = "group_createGroup";
    // 退群
    public static final String KEY_MEMBERQUITGROUP = "group_memberQuitGroup";
    // 获取我的群列表
    public static final String KEY_GROUPLIST = "group_groupList";
    // 群信息
    public static final String KEY_GROUPINFO = "group_groupInfo";
    // 修改群名称
    public static final String KEY_UPDATEGROUPNAME = "group_updateGroupName";
    // 踢人
    public static final String KEY_KICKMEMBER = "group_kickMember";
    // 邀请入群
    public static final String KEY_INVITEJOINGROUP = "group_inviteJoinGroup";
    // 群成员
    public static final String KEY_MEMBERLIST = "group_memberList";
    // 同步群成员
    public static final String KEY_SYNCGROUPMEMBER = "group_syncGroupMember";
    // 同步群基本信息
    public static final String KEY_SYNCGROUPBASEINFO = "group_syncGroupBaseinfo";
    // 群增员
    public static final String KEY_INCREMENTMEMBERS = "group_incrementMembers";
    // 上传用户活跃数据
    public static final String KEY_GROUP_UPLOADACTIVEDATA = "group_uploadoperation";
    // 将群聊保存到通讯录
    public static final String KEY_GROUP_SAVETOCONTACT = "group_saveToContact";
    // 群成员主动加入群
    public static final String KEY_MEMBERJOINGROUP = "group_memberJoinGroup";
    // 修改群内昵称
    public static final String KEY_UPDATENICKNAME = "group_updateNickName";
    // 设置群头像
    public static final String KEY_SETPORTRAIT = "group_setPortrait";
    // 修改群消息提醒开关接口
    public static final String KEY_GROUP_MSGREMINDSWITCH = "group_msgRemindSwitch";
    // 根据群ID 和 usernames列表，批量获取群成员信息
    public static final String KEY_GROUP_GETMEMBERINFOBYGROUPID = "group_getMemberInfoByGroupid";
    // 群通讯录页面修改为排序后的群组列表
    public static final String KEY_GROUP_ADRBOOKGROUPLIST = "group_getAdrBookGroupList";
    // 合并同步群与群成员信息接口
    public static final String KEY_GROUP_SYNGROUPANDMEMBERINFO = "group_synGroupAndMemberInfo";
    /**
     * Configuration key read by queryGroupSettingInfo; the constant below is read by
     * queryGroupVersion.
     */
    public static final String KEY_GROUP_GETGROUPSETTINGINFO = "group_getGroupSettingInfo";
    public static final String KEY_GROUP_GETGROUPVERSION = "group_getGroupVersion";
    /**
     * Read once when the class is initialised, so a host changed in PAConfig later is not seen
     * here, while each per-operation path is looked up again on every call; a null host would be
     * concatenated as the text "null".
     */
    public static final String URL_HOST = PAConfig
            .getConfig("UserHost");
    /**
     * Instance field, used in this class only for the log line written when upLoadGroupHeadImage
     * finds no PATokenManager.
     */
    private String TAG = GroupHttpManager.class.getSimpleName();

    /**
     * 创建群
     *
     * @param listener
     * @param groupname        群名称
     * @param grouptype        群的类型
     * @param invite_usernames 成员用户列表
     * @param portraiturl      群头像
     */

    public void queryCreateGroup(HttpSimpleListener listener,
                                 String groupname, String grouptype, List<String> invite_usernames,
                                 String portraiturl) {
        // A fresh ChatUtil is made on every call only to convert invite_usernames with listToJson,
        // so the list is sent as that converted value rather than as a raw Java list.
        ChatUtil chatUtil = new ChatUtil();
        String URL = URL_HOST + PAConfig.getConfig(KEY_CREATEGROUP);
        HttpJSONObject params = new HttpJSONObject();
        // The acting user is never a parameter: whatever username PMDataManager holds at call time
        // is sent, and the same holds for every request body built in this class.
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupname", groupname);
        params.put("grouptype", grouptype);
        params.put("invite_usernames", chatUtil.listToJson(invite_usernames));
        params.put("portraiturl", portraiturl);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The header map has a single content-type entry, and each method builds its own new map
        // instead of sharing one.
        map.put("Content-Type", "application/json");
        // Asynchronous send, so the method returns at once and the outcome reaches listener; the
        // numbers 100 and 300 are passed unchanged by every HttpBasicMethod call in this class.
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null);

    }

    /**
     * 邀请成员入群
     *
     * @param listener
     * @param groupid         群ID
     * @param invite_username 被邀请成员
     */

    public void queryInviteJoinGroup(HttpSimpleListener listener,
                                     String groupid, List<String> invite_username) {
        // Same shape as queryCreateGroup; the parameter is called invite_username, but after
        // listToJson it is sent under the plural key "invite_usernames".
        ChatUtil chatUtil = new ChatUtil();
        String URL = URL_HOST + PAConfig.getConfig(KEY_INVITEJOINGROUP);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupid);
        params.put("invite_usernames", chatUtil.listToJson(invite_username));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null);

    }

    /**
     * 成员主动加入群
     *
     * @param listener
     * @param groupid  群ID
     */
    public void queryMemberJoinGroup(HttpSimpleListener listener, String groupid) {
        // The body holds only the current username and groupid, so a join is always requested for
        // the current user.
        String URL = URL_HOST + PAConfig.getConfig(KEY_MEMBERJOINGROUP);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupid);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null);
    }

    /**
     * 踢人
     *
     * @param listener
     * @param groupid  群ID
     * @param kick     被踢用户
     */
    public void queryKickMember(HttpSimpleListener listener,
                                       String groupid, String kick) {
        // kick is one username string, not a list, so removing several members needs one call per
        // member.
        String URL = URL_HOST + PAConfig.getConfig(KEY_KICKMEMBER);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupid);
        params.put("kick", kick);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null);
    }

    /**
     * 退群
     *
     * @param listener
     * @param groupid  群ID
     */
    public void queryMemberQuitGroup(HttpSimpleListener listener, String groupid) {
        // The member who quits is always the current PMDataManager user; there is no parameter for
        // removing someone else, which is what queryKickMember is for.
        String URL = URL_HOST + PAConfig.getConfig(KEY_MEMBERQUITGROUP);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupid);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null);
    }

    /**
     * 修改群名称
     *
     * @param listener
     * @param groupid   群ID
     * @param groupname 群名称
     */
    public void updateGroupName(HttpSimpleListener listener, String groupid,
                                String groupname) {
        String URL = URL_HOST + PAConfig.getConfig(KEY_UPDATEGROUPNAME);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupid);
        params.put("groupname", groupname);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        // From here on, several calls pass extra trailing arguments after the null; in this method
        // they are groupid and groupname, in the same order as the parameters.
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, groupid, groupname);
    }

    /**
     * 上传用户活跃数据
     *
     * @param listener
     * @param groupid    群ID
     * @param sdkVersion sdk版本号
     * @param time       操作时间
     */
    public void uploadActiveData(final HttpSimpleListener listener,
                                 final String groupid, final String sdkVersion, final long time) {
        String URL = URL_HOST + PAConfig.getConfig(KEY_GROUP_UPLOADACTIVEDATA);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        // The group id goes under "moduleAttach" rather than "groupid", and moduleName is the
        // fixed string "open_group", so this body does not follow the group request layout used
        // elsewhere in this class.
        params.put("moduleAttach", groupid);
        params.put("moduleName", "open_group");
        // "version" carries the device OS version from DeviceUtil, while "sdk" carries the
        // caller's sdkVersion; swapping the two would send the wrong value under each key.
        params.put("version", DeviceUtil.getOSVersion());// android os version
        params.put("sdk", sdkVersion);// sdk 版本号
        // time is sent exactly as the caller gave it, with no unit conversion, and "platform" goes
        // as the integer 0 rather than a string.
        params.put("operationTime", time);// 操作时间
        params.put("platform", 0);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, groupid);
    }

    /**
     * 获取群信息
     *
     * @param groupid
     */
    public HttpResponse queryGroupInfo(String groupid) {
        String URL = URL_HOST + PAConfig.getConfig(KEY_GROUPINFO);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        // "loginsession" is put with an explicit null value; no session value is read in this
        // method.
        params.put("loginsession", null);
        params.put("groupid", groupid);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        // The only synchronous call in the class: the calling thread waits for the response, which
        // is returned directly, so calling this on the main thread would block the UI until the
        // request completes.
        return HttpBasicMethod.Factory.create().sendSyncHttpRequest(
                "POST", URL, map, 100, 300, params,
                groupid);

    }

    /**
     * 修改群内昵称
     *
     * @param groupid
     * @param nickname
     */
    public void updataMemberNickName(final HttpSimpleListener listener,
                                     String groupid, String nickname) {
        // Changes the current user's nickname inside groupid; groupid and nickname are also passed
        // as trailing arguments in that order.
        String URL = URL_HOST + PAConfig.getConfig(KEY_UPDATENICKNAME);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupid);
        params.put("nickname", nickname);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, groupid, nickname);
    }

    /**
     * 设置群头像
     *
     * @param groupid
     * @param portraiturl
     */
    public void updataGroupHeadImage(HttpSimpleListener listener,
                                     String groupid, String portraiturl) {
        // Takes a portrait URL string, not image data; uploading a local image file is a separate
        // step done by upLoadGroupHeadImage.
        String URL = URL_HOST + PAConfig.getConfig(KEY_SETPORTRAIT);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupid);
        params.put("portraiturl", portraiturl);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, groupid, portraiturl);
    }

    /**
     * 修改群头像图片
     *
     * @param context
     * @param localImgPath
     * @param httpListener
     */
    public void upLoadGroupHeadImage(Context context, String localImgPath,
                                     HttpListener httpListener) {
        // If the token manager singleton is not available, the method only logs and returns, so
        // httpListener never gets a callback; callers must not wait on one in that case.
        if (PATokenManager.getInstance() == null) {
            PALog.i(TAG, "PATokenManager未初始化");
            return;
        }

        // This method does not use URL_HOST or a KEY_ lookup: it builds an HttpUploadRequest from
        // the local file path and the token manager, and sends it with HttpConnector.
        HttpUploadRequest httpRequest = new HttpUploadRequest(context, null,
                localImgPath, "1", "1", PATokenManager.getInstance());
        // The handler is set to null explicitly, unlike the uploads in HttpUploadOrDownload, which
        // are given a main-looper handler.
        httpRequest.setHandler(null);
        httpRequest.setHttpListener(httpListener);
        HttpConnector.sendHttpRequest(httpRequest);

    }

    /**
     * 修改群消息提醒开关接口
     *
     * @param listener
     * @param refId    群ID
     * @param type     群聊 类型
     * @param state    用户操作类型
     */
    public void queryMsgRemindSwitch(HttpSimpleListener listener,
                                     String refId, String type, String state) {
        String URL = URL_HOST + PAConfig.getConfig(KEY_GROUP_MSGREMINDSWITCH);
        HttpJSONObject params = new HttpJSONObject();
        // 接口字段
        params.put("username", PMDataManager.getInstance().getUsername());
        // The group id arrives as refId and is sent under "refid"; type and state are passed
        // through as strings without checks, then repeated as trailing arguments in the order
        // refId, type, state.
        params.put("refid", refId);
        params.put("type", type);
        params.put("state", state);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, refId, type, state);

    }

    /**
     * 将群聊保存到通讯录
     *
     * @param listener
     * @param groupid  群ID
     * @param canFind  是否添加
     */
    public void updateGroupToContact(HttpSimpleListener listener,
                                     String groupid, String canFind) {
        String URL = URL_HOST + PAConfig.getConfig(KEY_GROUP_SAVETOCONTACT);

        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupid);
        // canFind is sent under the key "state", so the server-side field name differs from the
        // parameter name.
        params.put("state", canFind);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, groupid, canFind);
    }

    /**
     * 根据群ID 和 usernames列表，批量获取群成员信息
     *
     * @param listener
     * @param groupid  群ID
     * @param nameList 群成员
     */
    public void queryMemberInfo(HttpSimpleListener listener, String groupid,
                                List<String> nameList) {
        String URL = URL_HOST
                + PAConfig.getConfig(KEY_GROUP_GETMEMBERINFOBYGROUPID);
        HttpJSONObject params = new HttpJSONObject();
        ChatUtil chatUtil = new ChatUtil();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupid);
        // Member names are converted with listToJson and sent under "usernameList", not
        // "invite_usernames" as in the invite requests.
        params.put("usernameList", chatUtil.listToJson(nameList));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, groupid, nameList);

    }

    /**
     * 群通讯录页面修改为排序后的群组列表
     *
     * @param listener
     */
    public void queryGroupList(HttpSimpleListener listener) {
        String URL = URL_HOST
                + PAConfig.getConfig(KEY_GROUP_ADRBOOKGROUPLIST);
        // The body carries only the username, with no group id or paging fields; the whole sorted
        // list comes back in one response.
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null);

    }

    /**
     * 合并同步群与群成员信息接口
     *
     * @param listener
     * @param version  当前群的版本号
     * @param pageno   页码
     * @param groupId  groupId
     */
    public void queryGroupAndMemberInfo(HttpSimpleListener listener,
                                        String version, String pageno, String groupId) {
        String URL = URL_HOST
                + PAConfig.getConfig(KEY_GROUP_SYNGROUPANDMEMBERINFO);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        params.put("groupid", groupId);
        // The version is sent under "gversion" and pageno as a string; the three inputs are also
        // passed as trailing arguments in the order version, pageno, groupId, which differs from
        // the parameter order.
        params.put("gversion", version);
        params.put("pageno", pageno);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, version, pageno, groupId);

    }

    /**
     * 获取群设置信息
     *
     * @param listener
     * @param groupIdList 群ID列表
     */
    public void queryGroupSettingInfo(HttpSimpleListener listener,
                                      List<String> groupIdList) {
        String URL = URL_HOST
                + PAConfig.getConfig(KEY_GROUP_GETGROUPSETTINGINFO);
        HttpJSONObject params = new HttpJSONObject();
        ChatUtil chatUtil = new ChatUtil();
        params.put("username", PMDataManager.getInstance().getUsername());
        // Group ids are converted with listToJson and sent under "groupIdList"; the original List
        // object is also passed as the trailing argument.
        params.put("groupIdList", chatUtil.listToJson(groupIdList));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, groupIdList);

    }

    /**
     * 获取群版本号
     *
     * @param listener
     * @param groupId  群ID
     */
    public void queryGroupVersion(HttpSimpleListener listener,
                                  String groupId) {
        String URL = URL_HOST + PAConfig.getConfig(KEY_GROUP_GETGROUPVERSION);
        HttpJSONObject params = new HttpJSONObject();
        params.put("username", PMDataManager.getInstance().getUsername());
        // The smallest group body in this class: just the current username and one group id.
        params.put("groupid", groupId);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
                "POST", URL, map, listener, 100,
                300, params, null, groupId);

    }

}
