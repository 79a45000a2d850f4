/*
 * Handles public-account work for chat. Local reads run synchronously through the DAOs held in the
 * fields. Follow, batch follow, unfollow, remote lookup and remote search each check their key on
 * the caller's thread and then run an AsyncTask on ThreadPools.THREAD_POOL_EXECUTOR, which calls
 * PublicAccountHttpManager, checks getStateCode() and, before writing, checks the JSON resultCode.
 * Listeners are called from inside doInBackground, so callbacks arrive on the pool thread, not the
 * UI thread. The first int in each callback tags the operation (0 follow, 3 batch follow, 1
 * unfollow, 2 info query, 1 search), and the fixed error codes are 101 for a failed request, 250
 * for an empty key, 251 for parse or local-lookup failures and 253 for a server-reported failure.
 */
package com.pingan.paimkit.module.chat.processing;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.http.PublicAccountHttpManager;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.listener.PublicAccountResponseListener;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公共号业务处理
 */
public class PublicAccountProcessing {
    /**
     * The DBHelper is fetched once, when this object is built; the message methods below instead
     * fetch it anew on each call through a fresh ChatMessgeDao.
     */
    PublicAccountDao publicAccountDao = new PublicAccountDao(PMDataManager.defaultDbHelper());

    ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());

    /**
     * Used only by unsubscribePublicAccount, to remove the conversation entry after the local
     * account record is deleted.
     */
    ConversationDao conversationDao = new ConversationDao(PMDataManager.defaultDbHelper());
    /**
     * 从数据库获取消息
     * @param username username
     * @param pageSize 每页数量
     * @param offset 偏移量
     * @return 获取聊天消息
     */
    public List<BaseChatMessage> getMessageList(String username, int pageSize, int offset,boolean isNeedMsg){
        // A ChatMessgeDao takes the username in its constructor, so a new one is built per call
        // and serves only this username.
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
        return chatMessgeDao.getMessageList(pageSize,offset,isNeedMsg);
    }
    /**
     * @param username  username确定的唯一值
     * @param packetId  packetId
     * @return   消息是否会删除成功
     */
    public boolean deleteChatMessage(String username, String packetId) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
        return chatMessgeDao.deleteChatMessage(packetId);
    }
    /**
     * 获取本地所有公共号
     * @return 值
     */
    public List<PublicAccountContact> getPublicAccountContactList() {
        // Reads the local table only; no network request is made.
        return  publicAccountDao.getPublicAccountList();
    }

    /**
     * 关注公众号
     * @param username publicAccountId
     * @param publicAccountListener 返回数据
     */
    public void attentionPublicAccount(final String username, final PublicAccountListener publicAccountListener){
        // This check runs synchronously on the caller's thread, so with an empty username the
        // listener is called before this method returns and no task is started.
        if (TextUtils.isEmpty(username)) {
            if (publicAccountListener != null)
                publicAccountListener.onExecuteError(0, new ChatProcessResult(250, "username不能为空！"));
            return;
        }

        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                /**
                 * 1.先从本地获取公众号信息，如果没有就从服务器获取，再同步到本地
                 * 2.调用服务获取公众号信息，成功后，把“关注”信息存本地
                 */
                PublicAccountDao   localDao = new PublicAccountDao(PMDataManager.defaultDbHelper());
                // Uses its own DAO from a fresh helper lookup, while the success branch below
                // reads through the publicAccountDao field.
                PublicAccountContact localPublicAccount = localDao.getPublicAccount(username);
                //判断本地是否存在此公众号
                if (localPublicAccount == null) {
                    //不存在就从服务器请求公众号信息
                    HttpResponse pulicAccountResponse = PublicAccountHttpManager.getInstance().queryPublicAccountInfo(username);
                    // Any non-zero state code is reported as 101 and ends the task before the
                    // follow request is sent, so nothing is written.
                    if (pulicAccountResponse.getStateCode() != 0) {
                        if (publicAccountListener != null) {
                            publicAccountListener.onExecuteError(0, new ChatProcessResult(101, "网络不可用"));
                        }
                        return null;
                    }
                    //处理公众号信息存入本地
                    ChatUtil chatUtil = new ChatUtil();
                    // ChatUtil parses the server reply; a null result means the account info could
                    // not be read and is reported as 251.
                    PublicAccountContact publicAccountContact=chatUtil.getPublicAccountContact(pulicAccountResponse);
                    if (publicAccountContact == null) {
                        if (publicAccountListener != null){
                            ChatProcessResult  result = new ChatProcessResult(251, "获取该公众号信息时出现错误");
                            publicAccountListener.onExecuteError(0, result);
                        }
                        return null;
                    }
                    // The contact has to be stored before following, because the success branch
                    // re-reads it locally and reports 251 if it is absent.
                    localDao.updatePublicAccount(publicAccountContact);
                }
                //服务器关联
                HttpResponse response = PublicAccountHttpManager.getInstance().publicAssociate(username, "1");
                //关注成功，设置公众号状态为使能
                if (response.getStateCode() == 0) {
                    JSONObject jsonObject = null;
                    try {
                        // The cast expects an HttpActionResponse; a ClassCastException here falls
                        // into the catch and is reported as 251.
                        jsonObject = (JSONObject) ((HttpActionResponse) response).getResponseData();
                        // Both resultCode 0 and 2 count as success; a missing resultCode becomes
                        // -1 and goes to the 253 branch.
                        if (jsonObject != null && (jsonObject.optInt("resultCode", -1) == 0 || jsonObject.optInt("resultCode", -1) == 2)) {
                            PublicAccountContact account = publicAccountDao.getPublicAccount(username);
                            if (account != null) {
                                // Enable 1 marks the account as followed; the stored record is
                                // re-read, changed and written back rather than rebuilt.
                                account.setEnable(1);//关注
                                publicAccountDao.updatePublicAccount(account);
                                if (publicAccountListener != null)
                                    publicAccountListener.onExecuteSuccess(0);
                            } else {
                                if (publicAccountListener != null)
                                    publicAccountListener.onExecuteError(0, new ChatProcessResult(251, "查询本地数据出错"));
                            }
                        } else {
                            if (publicAccountListener != null)
                                publicAccountListener.onExecuteError(0, new ChatProcessResult(253, "服务器返回结果为失败"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (publicAccountListener != null)
                            publicAccountListener.onExecuteError(0,new ChatProcessResult(251, "服务器返回成功，但在处理返回值时出现异常"));
                    }
                }else {
                    // A failed follow request leaves any contact stored earlier in this task in
                    // place, with the enable value it was saved with.
                    if (publicAccountListener != null)
                        publicAccountListener.onExecuteError(0, new ChatProcessResult(101, "网络不可用"));
                }
                return null;
            }
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }

    /**
     * 批量关注公众号，publicAccountId 以逗号分隔
     */
    public void batchSubscribePublicAccount(final String publicAccountId, final PublicAccountListener publicAccountListener){
        // An empty id string fails at once with 250 under operation code 3, and no task is
        // started.
        if(TextUtils.isEmpty(publicAccountId)){
            if (publicAccountListener != null) {
                publicAccountListener.onExecuteError(3, new ChatProcessResult(250, "publicAccountId不能为空！"));
            }
        }else {
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    HttpResponse response = PublicAccountHttpManager.getInstance().batchSubscribePublicAccount(publicAccountId);
                    PALog.i("batchSubscribePublicAccount", "response:" + response.toString());
                    if (response.getStateCode() == 0) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = (JSONObject) ((HttpActionResponse) response).getResponseData();
                            // Only resultCode 0 counts as success here, while the single follow
                            // also accepts 2.
                            if (jsonObject != null && jsonObject.optInt("resultCode", -1) == 0) {
                                // getJSONObject throws if resultMessage is missing or not an
                                // object, which lands in the catch and is reported as 251.
                                JSONObject resultMessage = jsonObject.getJSONObject("resultMessage");
                                // Example: a,b yields ids a and b, so resultMessage must hold
                                // boolean keys a and b, and for each true one an object under
                                // a:accountInfo.
                                String[] ids = publicAccountId.split(",");
                                List<PublicAccountContact> publicAccountList = new ArrayList<PublicAccountContact>();
                                for (String id : ids) {
                                    // getBoolean throws for an id with no entry, which sends the
                                    // whole batch to the 251 branch even if earlier ids were
                                    // already written.
                                    boolean result = resultMessage.getBoolean(id);
                                    if (result) {
                                        JSONObject publicInfo = resultMessage.getJSONObject(id + ":accountInfo");
                                        PublicAccountContact publicAccount = new PublicAccountContact();
                                        String username = publicInfo.optString("userName");
                                        publicAccount.setUsername(username);
                                        publicAccount.setNickname(publicInfo.optString("name"));
                                        // The full JID joins the returned userName, not the
                                        // requested id, with the public space name; userName abc
                                        // with space pub gives abc@pub.
                                        publicAccount.setFullJid(username + "@" + PMDataManager.getInstance().getPublicSpaceName());
                                        // A JSON null description is stored as an empty string
                                        // instead of being passed to optString.
                                        publicAccount.setCompendium(publicInfo.isNull("description")?"":publicInfo.optString("description"));
                                        publicAccount.setImagePath(publicInfo.optString("albumUrl"));
                                        publicAccount.setHeartID(publicInfo.optString("heartID"));
                                        // Missing fields take the optInt defaults: hideable 0, and
                                        // defaultLink -1, so the account is cancelable only when
                                        // defaultLink is exactly 1.
                                        publicAccount.setHideable(publicInfo.optInt("hideable", 0));
                                        publicAccount.setMenus(publicInfo.optString("menu"));
                                        publicAccount.setAuthInfo(publicInfo.optString("verificationContent"));
                                        publicAccount.setVerificationType(publicInfo.optString("verificationType"));
                                        publicAccount.setisCancelable(publicInfo.optInt("defaultLink", -1) == 1);
                                        String operate = publicInfo.optString("operate");
                                        // An operate value of D stores the account disabled; any
                                        // other value, including a missing one, stores it enabled.
                                        if ("D".equals(operate)) {
                                            publicAccount.setEnable(0);
                                        } else
                                            publicAccount.setEnable(1);
                                        PALog.i("batchSubscribePublicAccount", "publicAccount:" + publicAccount.toString());
                                        publicAccountList.add(publicAccount);
                                    }
                                    // This runs inside the loop, so the DAO receives the list
                                    // built so far after every id, including ids whose flag was
                                    // false.
                                    publicAccountDao.updatePublicAccountList(publicAccountList);
                                }
                                // Success is reported once after all ids, even when every flag was
                                // false and the list stayed empty.
                                if (publicAccountListener != null)
                                    publicAccountListener.onExecuteSuccess(3);
                            }else{
                                // The server's own resultCode (-1 if absent) and its resultMessage
                                // text are passed to the listener in place of a fixed code.
                                if(publicAccountListener != null)
                                    publicAccountListener.onExecuteError(3,new ChatProcessResult(jsonObject.optInt("resultCode", -1),jsonObject.optString("resultMessage")));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            if(publicAccountListener != null)
                                publicAccountListener.onExecuteError(3,new ChatProcessResult(251, "服务器返回成功，但在处理返回值时出现异常"));
                        }
                    }else{
                        if (publicAccountListener != null)
                            publicAccountListener.onExecuteError(3, new ChatProcessResult(101, "网络不可用"));
                    }
                    return null;
                }
            }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 取消关注公众号
     * @param username 公众号id
     * @param publicAccountListener 返回取消关注公众号数据
     */
    public void unsubscribePublicAccount(final String username, final PublicAccountListener publicAccountListener){
        // As with follow, an empty username calls back synchronously, here under operation code 1.
        if (TextUtils.isEmpty(username)) {
            if (publicAccountListener != null)
                publicAccountListener.onExecuteError(1, new ChatProcessResult(250, "username不能为空"));
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                /**
                 * 取消关注公众号
                 * 1。调用服务端的取消关注接口
                 * 2。如果本地中不存在关注的公众号提示错误
                 * 3。在本地删除公众号
                 */
                HttpResponse response = PublicAccountHttpManager.getInstance().publicAssociate(username, "0");
                // Only an HttpActionResponse is handled; any other response type ends the task
                // without calling the listener.
                if (response instanceof HttpActionResponse) {
                    if (response.getStateCode() == 0) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = (JSONObject) ((HttpActionResponse) response).getResponseData();
                            // As with follow, resultCode 0 or 2 counts as success.
                            if (jsonObject != null && (jsonObject.optInt("resultCode", -1) == 0 || jsonObject.optInt("resultCode", -1) == 2)) {
                                //查询本地公众号
                                PublicAccountContact account = publicAccountDao.getPublicAccount(username);
                                // The server-side unfollow has already been sent at this point; if
                                // no local record exists, the listener gets 251 and no local rows
                                // are deleted.
                                if (account != null) {
                                    //删除本地公众号
                                    publicAccountDao.deletePublicAccount(username);
                                    //删除公众号消息
                                    ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
                                    // The history is cleared through a DAO bound to this username,
                                    // and then the conversation through the shared field, only
                                    // after the account row is deleted.
                                    chatMessgeDao.deleteAllChatMessage();//删除聊天记录
                                    conversationDao.deleteConversationByUsername(username);//删除对话
                                    if (publicAccountListener != null)
                                        publicAccountListener.onExecuteSuccess(1);
                                } else {
                                    if (publicAccountListener != null)
                                        publicAccountListener.onExecuteError(1, new ChatProcessResult(251, "查询本地数据出错"));
                                }
                            } else {
                                //返回结果不为成功
                                if (publicAccountListener != null)
                                    publicAccountListener.onExecuteError(1, new ChatProcessResult(253, "服务器返回结果为失败"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (publicAccountListener != null)
                                publicAccountListener.onExecuteError(1, new ChatProcessResult(251, "数据解析出现异常"));
                        }
                    }else{
                        //取消关注失败
                        if (publicAccountListener != null)
                            publicAccountListener.onExecuteError(1, new ChatProcessResult(101, "网络不可用"));
                    }
                }
                return null;
            }
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }

    /**
     * 查询公众号信息
     * @param publicAccountId 公共号id
     * @param publicAccountResponseListener 查询成功或者失败
     */
    public void queryPublicAccountInfo(final String publicAccountId, final PublicAccountResponseListener publicAccountResponseListener) {
        // An empty id is reported as the bare int 250 through the response listener under
        // operation code 2, with no task started.
        if (TextUtils.isEmpty(publicAccountId)) {
            if(publicAccountResponseListener!=null)
                publicAccountResponseListener.onExecuteError(2,250);
            return;
        }
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // The state code is not checked here; a failed request reaches ChatUtil, and a
                // null parse result is reported as 251.
                HttpResponse httpResponse = PublicAccountHttpManager.getInstance().queryPublicAccountInfo(publicAccountId);
                //解析公众号信息
                ChatUtil chatUtil = new ChatUtil();
                PublicAccountContact publicAccountContact = chatUtil.getPublicAccountContact(httpResponse);
                if(publicAccountContact != null) {
                    if (publicAccountResponseListener != null) {
                        List<PublicAccountContact> list = new ArrayList<PublicAccountContact>();
                        list.add(publicAccountContact);
                        // The one parsed contact is wrapped in a one-element list to fit the
                        // listener signature; nothing is saved locally.
                        publicAccountResponseListener.onExecuteSuccess(2, list);
                    }
                } else {
                    if (publicAccountResponseListener != null)
                        publicAccountResponseListener.onExecuteError(2, 251);
                }
                return null;
            }
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }

    /**
     * 搜索公众号
     * @param keywords 匹配关键字
     * @param fetchCount 获取个数
     * @param publicAccountResponseListener 返回
     */
    public void searchPublicAccountList(final String keywords,final int fetchCount, final PublicAccountResponseListener publicAccountResponseListener) {

        if (TextUtils.isEmpty(keywords)) {
            if(publicAccountResponseListener!=null)
                publicAccountResponseListener.onExecuteError(1,250);
            return;
        }

        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // The search always starts at offset 0 and asks for fetchCount results, so only
                // the first page can be fetched through this method.
                HttpResponse httpResponse = PublicAccountHttpManager.getInstance().publicSearch(keywords, 0, fetchCount);
                ChatUtil chatUtil = new ChatUtil();
                List<PublicAccountContact> lists = chatUtil.changePublicSearchList(httpResponse);
                // Only a null list is an error; an empty list is still passed to onExecuteSuccess.
                if (lists != null) {
                    //成功后回调
                    if (publicAccountResponseListener != null)
                        publicAccountResponseListener.onExecuteSuccess(1, lists);
                } else {
                    if (publicAccountResponseListener != null)
                        publicAccountResponseListener.onExecuteError(1, 251);
                }
                return null;
            }
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }

    /**
     * 根据关键字查询本地公众号
     * @param  keyword 公众号关键字
     */
    public List<PublicAccountContact> getPublicAccountListByKey(String keyword){
       // Runs the DAO query synchronously on the caller's thread, with no server request.
       return publicAccountDao.getPublicAccountListByKey(keyword);
    }

    /**
     * 更具usrname 获取公共号信息
     * @param from 公众号username
     * @return  公共号的model
     */
    public PublicAccountContact getPublicAccount(String from){
        // Local lookup only; the follow and unfollow tasks check the same DAO call for null to
        // detect an unknown account.
        return publicAccountDao.getPublicAccount(from);
    }
}
