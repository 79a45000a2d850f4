/*
 * Builds JSON request bodies for roster and user-lookup operations and posts them to server
 * endpoints formed from a configured host. Callers take the shared instance from getInstance. Each
 * request method calls its matching create...Param builder, adds a JSON Content-Type header and
 * hands everything to one HttpBasicMethod. addFriend and queryUserByUsername return the
 * HttpResponse directly; the rest report through the supplied HttpSimpleListener and forward any
 * extra data arguments. Most builders stamp the body with the logged-in username from
 * PMDataManager, and several turn a user name into a jid by appending the server name.
 */
package com.pingan.paimkit.module.contact.http;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class FriendsHttpManager {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static FriendsHttpManager sHttpManager;

    /**
     * One HTTP client per manager instance. Every request below goes through it, so with the
     * singleton all calls share the same client.
     */
    private HttpBasicMethod mHttpBasicMethod = HttpBasicMethod.Factory.create();
    /** 请求URL域名部分*/
    public static final String URL_HOST = PAConfig.getConfig("UserHost");
    /**new add a newfriend*/
    public static final String URL_ADD_FRIEND = URL_HOST+"/login/newcreateroster";
    /**　申请新好友 */
    public static final String URL_VERIFICATION_FRIEND = URL_HOST+PAConfig.getConfig("VerificationNewFriend");
    /** 删除好友*/
    public static final String URL_REMOVE_ROSTER = URL_HOST+"/login/removeroster";
    /** 编辑分组*/
    public static final String URL_EDIT_ROSTER_GROUP = URL_HOST+PAConfig.getConfig("EditRosterGroup");
    /** 被动添加好友 拒绝*/
    public static final String URL_BATCH_ROSTER_DENY = URL_HOST+PAConfig.getConfig("BatchRosterDeny");
    /** 编辑好友昵称 */
    public static final String URL_EDIT_ROSTER_NICK = URL_HOST+PAConfig.getConfig("EditRosterNick");
    /** 支持一键自动加好友*/
    public static final String URL_AUTO_AGREEFRIEND = URL_HOST+PAConfig.getConfig("autoAgreeFriend");
    /** 拒绝所有非好友,并且清除网络评论 */
    public static final String URL_BATCHDENY_AND_CLEARCOMMEND = URL_HOST+PAConfig.getConfig("BatchDenyAndClearCommend");
    /** 删除评论,分享*/
    public static final String URL_DELETE_COMMEND = URL_HOST+PAConfig.getConfig("DeleteCommend");

    /** 根据 UserName 查询用户接口*/
    public static final String URL_QUERY_USER_BY_USERNAME = URL_HOST + "/login/userQuery";
    /** 根据 手机号/heartID/userName 查询用户接口*/
    public static final String URL_QUERY_USER_BY_MIX = URL_HOST + "/login/userMixQuery";
    /** 根据 customID 查询用户接口*/
    public static final String URL_QUERY_USER_BY_CUSTOMID = URL_HOST + "/login/customuserquery";

    /**
     * Creates the manager on the first call and returns that same object afterwards. Nothing here
     * ever resets it, so the instance and its HTTP client last until the process ends.
     */
    public static FriendsHttpManager getInstance() {
        if (sHttpManager == null) {
            sHttpManager = new FriendsHttpManager();
        }
        return sHttpManager;
    }

    /**
     * Returns the server's response directly rather than through a listener;
     * UserUtil.processAddFriendResponse can turn such a response into a result and fill the
     * contact. Every request in this class passes the same pair of numeric arguments.
     */
    public HttpResponse addFriend(String username, String remarkName,String groupname,String source,String message,String msgType) {

        HttpJSONObject paramData = createAddFriendParam(username, remarkName,groupname,source,message,msgType);
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        return mHttpBasicMethod.sendSyncHttpRequest("POST", URL_ADD_FRIEND, headMap, 100, 300, paramData);
    }

    /**
     * The outcome reaches httpSimpleListener. No Handler is given here, unlike batchRosterDeny,
     * batchDenyAndClearCommend and deleteCommend.
     */
    public void removeFriend(String username, HttpSimpleListener httpSimpleListener) {
        HttpJSONObject paramData = createRemoveFriendParam(username);
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_REMOVE_ROSTER, headMap, httpSimpleListener, 100, 300, paramData, null);
    }

    /**
     * jid must be a bare user name, because the builder appends the server name to it without
     * stripping an existing domain.
     */
    public void editRosterGroup(HttpSimpleListener httpSimpleListener, String jid, int group) {
        HttpJSONObject paramData = createEditRosterGroupParam(jid, group);
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_EDIT_ROSTER_GROUP, headMap, httpSimpleListener, 100, 300, paramData, null);
    }

    /**
     * handler is passed straight to the HTTP client along with the listener. A null or empty jids
     * list still sends a request, carrying an empty array.
     */
    public void batchRosterDeny(HttpSimpleListener httpSimpleListener, Handler handler, List<String> jids) {
        HttpJSONObject paramData = createBatchRosterDeny(jids);
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_BATCH_ROSTER_DENY, headMap, httpSimpleListener, 100, 300, paramData, handler);
    }

    /**
     * Extra data arguments are forwarded untouched with the request.
     */
    public void editRosterNick(HttpSimpleListener httpSimpleListener, String jid, String remarkName, Object... data) {
        HttpJSONObject paramData = createEditRosterNick(jid, remarkName);
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_EDIT_ROSTER_NICK, headMap, httpSimpleListener, 100, 300, paramData, null, data);
    }


    public void batchDenyAndClearCommend(HttpSimpleListener httpSimpleListener, Handler handler, Object... data) {
        // The endpoint gets an empty JSON object as its body, so the current user is not named in
        // it.
        HttpJSONObject paramData = new HttpJSONObject();
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_BATCHDENY_AND_CLEARCOMMEND, headMap, httpSimpleListener, 100, 300, paramData, handler, data);
    }

    /**
     * The body holds only the target user, and the handler and extra data are forwarded as given.
     */
    public void deleteCommend(String deleteUsername, HttpSimpleListener httpSimpleListener, Handler handler, Object... data) {
        HttpJSONObject paramData = createDeleteCommendParam(deleteUsername);
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_DELETE_COMMEND, headMap, httpSimpleListener, 100, 300, paramData, handler, data);
    }


    /**
     * Returns the response directly; UserUtil.processingSelectContact parses such a response into
     * one FriendsContact.
     */
    public HttpResponse queryUserByUsername(String queryUsername) {
        HttpJSONObject paramData = createQueryUserByUsernameParam(queryUsername);
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        return mHttpBasicMethod.sendSyncHttpRequest("POST", URL_QUERY_USER_BY_USERNAME, headMap, 100, 300, paramData);
    }

    public void queryUserByMix(String searchContent,HttpSimpleListener listener, Object... data){
        HttpJSONObject paramData = new HttpJSONObject();
        // A null search string is sent as an empty string. The whole text goes as one value under
        // paramList.
        paramData.put("paramList",searchContent==null?"":searchContent);
        paramData.put("username", PMDataManager.getInstance().getUsername());
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_QUERY_USER_BY_MIX, headMap, listener,100,300,paramData ,null,data);
    }
    public void queryUserByCustomID(String sourcesys,String customID, HttpSimpleListener listener, Object... data){
        HttpJSONObject paramData = new HttpJSONObject();
        // Both values are sent as given, with no null defaulting and without the current username.
        paramData.put("customid",customID);
        paramData.put("sourcesys", sourcesys);
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_QUERY_USER_BY_CUSTOMID, headMap, listener,100,300,paramData ,null,data);
    }
    /**
     * The username is first reduced by JidManipulator, then an @ and the server name are appended.
     * Example: remarkName null and message "  hi " produce nickname "" and message "hi". msgType
     * is left out entirely when it is null or empty, so the server sees no key rather than an
     * empty one.
     */
    public HttpJSONObject createAddFriendParam(String username, String remarkName,String groupname,String source,String message,String msgType) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        String uname = JidManipulator.Factory.create().getUsername(username);
        jsonObject.put("jid", uname + "@" + PMDataManager.getInstance().getServerName());
        jsonObject.put("nickname", remarkName==null?"" : remarkName);
        jsonObject.put("groupName", groupname);
        jsonObject.put("source", source);
        jsonObject.put("message", message==null?"":message.trim());
        if(!TextUtils.isEmpty(msgType)){
            jsonObject.put("msgType", msgType);
        }
        return jsonObject;
    }

    /**
     * Builds the body for the friend-request endpoint. Unlike createAddFriendParam, it uses the
     * lowercase key groupname, carries rosterstatus and has no message.
     */
    public HttpJSONObject createVerificationFriendParam(String username, String remarkName,String groupname,String source,String rosterStatus) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        String jid = JidManipulator.Factory.create().getUsername(username) + "@" + PMDataManager.getInstance().getServerName();
        jsonObject.put("jid",jid);
        jsonObject.put("nickname", remarkName==null?"" : remarkName);
        jsonObject.put("groupname", groupname);
        jsonObject.put("source", source);
        jsonObject.put("rosterstatus", rosterStatus);  //单独用来区分备注和申请加好友
        return jsonObject;
    }
  /**
   * Uses the same jid derivation as createAddFriendParam, with rosterstatus fixed to remove.
   */
  public HttpJSONObject createRemoveFriendParam(String username) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        jsonObject.put("jid", JidManipulator.Factory.create().getUsername(username) + "@" + PMDataManager.getInstance().getServerName());
        jsonObject.put("rosterstatus", "remove");
        return jsonObject;
    }

    public HttpJSONObject createEditRosterGroupParam(String jid, int group) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        // The group number is sent as an integer under groupName.
        jsonObject.put("groupName", group);
        jsonObject.put("jid", jid + "@" + PMDataManager.getInstance().getServerName());
        return jsonObject;
    }

    public HttpJSONObject createBatchRosterDeny(List<String> jids) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        JSONArray array = new JSONArray();
        if (jids != null) {
            // Each jid is copied as given, in list order and with duplicates kept. Unlike the
            // single-contact builders, no server name is appended.
            for(String jid: jids){
                array.put(jid);
            }
        }
        jsonObject.put("jids", array);
        return jsonObject;
    }

    public HttpJSONObject createEditRosterNick(String jid, String remarkName) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        jsonObject.put("jid", JidManipulator.Factory.create().getUsername(jid) + "@" + PMDataManager.getInstance().getServerName());
        // remarkName is placed as given, without the empty-string default that
        // createAddFriendParam applies.
        jsonObject.put("nickname", remarkName);
        return jsonObject;
    }


    /**
     * Sends a generic field/value pair plus the current user; neither value is checked here.
     */
    public HttpJSONObject createAutoAgreeFriend(String field, String value) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        jsonObject.put("field", field);
        jsonObject.put("value", value);
        return jsonObject;
    }

    public HttpJSONObject createDeleteCommendParam(String deleteUsername) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        // Only the target user is sent; the current username is not added.
        jsonObject.put("viewusername", deleteUsername);
        return jsonObject;
    }

    public HttpJSONObject createQueryUserByUsernameParam(String queryUsername) {
        HttpJSONObject paramData = new HttpJSONObject();
        // viewusername is the user to look up, and username is the current user.
        paramData.put("viewusername", queryUsername);
        paramData.put("username", PMDataManager.getInstance().getUsername());
        return paramData;
    }

}
