/*
 * Carries out contact operations through a local FriendsDao and FriendsHttpManager, reporting each
 * outcome to a per-call FriendProcessListener. Each instance opens its own FriendsDao on the
 * default database helper, and the optional ContactManagerListener is notified after successful
 * server operations. deleteFriend, the two blacklist methods and setRemarkNmae check responses the
 * same way: an HttpActionResponse with state code 0, then a JSON code of 200, then a database
 * update, a manager notification and finally a ContactProcessResult for the caller. addFriend and
 * getUserInfo make a blocking HTTP call inside an AsyncTask on ThreadPools.THREAD_POOL_EXECUTOR,
 * so their callbacks fire on that worker thread rather than the UI thread.
 */
package com.pingan.paimkit.module.contact.processing;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.contact.http.FriendsHttpManager;
import com.pingan.paimkit.module.contact.http.UserUtil;
import com.pingan.paimkit.module.contact.listener.ContactManagerListener;
import com.pingan.paimkit.module.contact.listener.ContactProcessingType;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 联系人管理类
 */
public class FriendProcessing {

    /**
     * Null when built with the no-argument constructor; every notification site below checks for
     * that.
     */
    private ContactManagerListener managerListener;
    private final static String TAG = FriendProcessing.class.getSimpleName();
    /**
     * The anonymous callbacks below use this DAO through the enclosing instance, so the instance
     * stays reachable until they finish.
     */
    private FriendsDao friendsDao = null;

    public FriendProcessing() {
        friendsDao = new FriendsDao(
                PMDataManager.defaultDbHelper(), null, null);
    }

    public FriendProcessing(ContactManagerListener managerListener) {
        this();
        this.managerListener = managerListener;
    }

    /**
     * 描述：查询好友列表
     */
    public List<FriendsContact> getFriendsContactList() {
        return friendsDao.getFriendsList();
    }

    public List<FriendsContact> getFriendsListByKey(String key, boolean isSelf) {
        return friendsDao.getFriendsListByKey(key, isSelf);
    }

    /**
     * 描述：查询黑名单好友列表
     */
    public List<FriendsContact> getBlackFriendsList() {
        return friendsDao.getBlackList();
    }

    /**
     * 描述：通知网络添加该用户为好友
     */
    public void addFriend(final String username,
                          final FriendProcessListener friendListener) {

        // No onPostExecute is defined, so both listeners are called from doInBackground on the
        // pool thread.
        new AsyncTask<String, Void, Void>() {
            protected Void doInBackground(String... params) {
                UserUtil userUtil = new UserUtil();
                String userName = params[0];
                ContactProcessResult bean;
                // A stored contact is reused so its contact group is sent; otherwise a bare
                // contact carrying only the username is built.
                FriendsContact addContact = friendsDao
                        .getUserInfoByUsername(userName);
                if (addContact == null) {
                    addContact = new FriendsContact();
                    addContact.setUsername(userName);
                }
                // Blocking request: only the username and contact group are supplied, all other
                // arguments are null.
                HttpResponse httpResponse = FriendsHttpManager.getInstance()
                        .addFriend(addContact.getUserName(), null,
                                addContact.getContactGroup(), null, null, null);
                // UserUtil turns the response into the result; only code 200 counts as success
                // below.
                bean = userUtil.processAddFriendResponse(httpResponse,
                        addContact, null, null, null);
                if (bean.getmResultCode() == 200) {
                    // 成功DB
                    PALog.v("addfriend", "addContact:" + addContact.toString());
                    // Local state changes only after the server accepted the add, and the manager
                    // hears of it afterwards.
                    friendsDao.updateOrInsertFriendContact(addContact);
                    // 成功通知关注的监听者
                    if (managerListener != null) {
                        managerListener.onUpdateContact(addContact, ContactProcessingType.FRIEND_ADD_FRIEND);
                    }
                }
                // Called on every outcome, with the same result the success check used.
                if (friendListener != null) {
                    friendListener.onFinishFriend(ContactProcessingType.FRIEND_ADD_FRIEND, bean);
                }
                return null;
            }

            ;
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR, username);

    }

    /**
     * 描述：删除某个好友
     */
    public void deleteFriend(final String username,
                             final FriendProcessListener friendListener) {
        // The background task only issues removeFriend; the outcome arrives in the
        // HttpSimpleListener callback.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... aVoid) {
                FriendsHttpManager.getInstance().removeFriend(username,
                        new HttpSimpleListener() {

                            @Override
                            public void onHttpFinish(HttpResponse res) {
                                // Starts as the default result, which is sent unchanged when the
                                // JSON code is not 200, the data is not a String, or the state
                                // code is neither 0 nor 1.
                                ContactProcessResult bean = new ContactProcessResult();
                                if (res instanceof HttpActionResponse && res.getStateCode() == 0) {
                                    HttpActionResponse httpResponse = (HttpActionResponse) res;
                                    try {
                                        if (httpResponse.getResponseData() instanceof String) {
                                            String data = String
                                                    .valueOf(httpResponse
                                                            .getResponseData());
                                            JSONObject jsonObject = new JSONObject(data);
                                            if (jsonObject != null
                                                    && jsonObject.optInt("code", 0) == 200) {
                                                // The local change is a subscription update for this
                                                // username, not a delete call.
                                                friendsDao
                                                        .upadteSubscriptionByUsername(
                                                                username,
                                                                String
                                                                        .valueOf(7));
                                                // 通知监听者删除好友成功
                                                if (managerListener != null) {
                                                    // The manager gets a placeholder holding only the
                                                    // username, because the contact is not read back
                                                    // from the database here.
                                                    FriendsContact del = new FriendsContact();
                                                    del.setUsername(username);
                                                    managerListener
                                                            .onUpdateContact(del,
                                                                    ContactProcessingType.FRIEND_DELETE_FRIEND);
                                                }
                                                bean.setmResultCode(200);
                                                bean.setmMassage("删除成功");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any exception while parsing or updating the DAO becomes
                                        // code 500 with a data-error message.
                                        bean.setmResultCode(500);
                                        bean.setmMassage("服务器返回的数据出问题");
                                    }
                                } else if (res.getStateCode() == 1) {
                                    // State code 1 is treated as a network failure.
                                    bean.setmResultCode(500);
                                    bean.setmMassage("您的网络出了问题，请检查您的网络");
                                }
                                // The caller gets the result whichever branch ran above.
                                if (friendListener != null) {
                                    friendListener
                                            .onFinishFriend(ContactProcessingType.FRIEND_DELETE_FRIEND,
                                                    bean);
                                }
                            }
                        });
                return null;
            }
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);

    }

    public void getNearbyFriends(String longitude, String latitude) {
    }

    public void clearTrace() {
    }

    public void getRecommendFriendsList() {
    }

    /**
     * 删除推荐好友列表中的指定联系信息
     */
    public void deleteCommendFriend(String username) {
    }

    /**
     * 清理推荐的联系人列表
     */
    public void cleanCommendFriend() {
    }

    /**
     * 描述：把某个联系人加入黑名单
     */
    public void addToBlackList(String username,
                               final FriendProcessListener friendListener) {
        final String USERNAME = username;
        // Blacklisting is a roster group edit: group value 2 here and 1 in removeBlackList.
        FriendsHttpManager.getInstance().editRosterGroup(
                new HttpSimpleListener() {
                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        ContactProcessResult bean = new ContactProcessResult();
                        // Only an HttpActionResponse with state code 0 is parsed; state 1 maps to
                        // a network error and other states leave the default result.
                        if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                            try {
                                HttpActionResponse httpResponse = (HttpActionResponse) response;
                                String data = String.valueOf(httpResponse
                                        .getResponseData());
                                JSONObject jsonObject = new JSONObject(data);
                                if (null != jsonObject
                                        && jsonObject.optInt("code", 0) == 200) {
                                    // The DB change runs only after the server confirmed code 200,
                                    // then the contact is read back so the manager receives the
                                    // stored state.
                                    boolean isDBSuccess = friendsDao
                                            .addToBlackList(USERNAME);
                                    FriendsContact contact = friendsDao
                                            .getUserInfoByUsername(USERNAME);
                                    // 通知关注处理联系人事件的监听者
                                    if (managerListener != null) {
                                        // The manager is notified whatever the DB update returned;
                                        // only the caller's result reflects that return value.
                                        managerListener.onUpdateContact(contact, ContactProcessingType.FRIEND_MOVE_TO_BLACKLIST);
                                    }

                                    // Result fields are filled only when a caller listener exists,
                                    // the only case in which the result is sent.
                                    if (friendListener != null) {
                                        if (isDBSuccess) {
                                            bean.setmResultCode(200);
                                            bean.setmMassage("加入黑名单成功");
                                        } else {
                                            bean.setmMassage("操作DB失败");
                                            bean.setmResultCode(500);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Only JSONException is caught here, whereas deleteFriend and
                                // setRemarkNmae catch any Exception.
                                e.printStackTrace();
                                bean.setmMassage("后台返回的数据解析失败");
                                bean.setmResultCode(500);

                            }
                        } else if (response.getStateCode() == 1) {
                            bean.setmResultCode(500);
                            bean.setmMassage("您的网络出了问题，请检查您的网络");
                        }
                        // Sent on every branch with type FRIEND_MOVE_TO_BLACKLIST.
                        if (friendListener != null) {
                            friendListener.onFinishFriend(ContactProcessingType.FRIEND_MOVE_TO_BLACKLIST,
                                    bean);
                        }

                    }
                }, username, 2);
    }

    /**
     * 描述：把某个联系人从黑名单移除出去
     */
    public void removeBlackList(String username,
                                final FriendProcessListener friendListener) {
        final String USERNAME = username;
        // Mirrors addToBlackList with group value 1 and FRIEND_MOVE_TO_FRIEND, but here the result
        // code is set whether or not a caller listener exists.
        FriendsHttpManager.getInstance().editRosterGroup(
                new HttpSimpleListener() {

                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        ContactProcessResult bean = new ContactProcessResult();
                        if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                            try {
                                HttpActionResponse httpResponse = (HttpActionResponse) response;
                                String data = String.valueOf(httpResponse
                                        .getResponseData());
                                JSONObject jsonObject = new JSONObject(data);
                                if (null != jsonObject
                                        && jsonObject.optInt("code", 0) == 200) {
                                    // Server code 200 triggers the DB removal; a false return
                                    // reports 500 to the caller, but the manager is still notified
                                    // with the re-read contact.
                                    boolean isDBSuccess = friendsDao
                                            .removeToBlackList(USERNAME);
                                    FriendsContact contact = friendsDao.getUserInfoByUsername(USERNAME);
                                    if (isDBSuccess) {
                                        bean.setmResultCode(200);
                                        bean.setmMassage("移除黑名单成功");
                                    } else {
                                        bean.setmMassage("DB操作失败");
                                        bean.setmResultCode(500);
                                    }
                                    if (managerListener != null) {
                                        managerListener.onUpdateContact(contact, ContactProcessingType.FRIEND_MOVE_TO_FRIEND);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                bean.setmMassage("后台返回的数据解析失败");
                                bean.setmResultCode(500);

                            }
                        } else if (response.getStateCode() == 1) {
                            bean.setmResultCode(500);
                            bean.setmMassage("您的网络出了问题，请检查您的网络");
                        }
                        if (friendListener != null) {
                            friendListener.onFinishFriend(ContactProcessingType.FRIEND_MOVE_TO_FRIEND,
                                    bean);
                        }

                    }
                }, username, 1);
    }

    /**
     * 描述：获取用户详细信息
     */
    public void getUserInfo(final String username,
                            final FriendProcessListener friendListener,
                            final boolean onlyServer) {

        // Runs on the pool so the DB read and the blocking server query stay off the calling
        // thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                UserUtil userUtil = new UserUtil();
                FriendsContact friendsContact = null;
                // With onlyServer true the DB is skipped, so the server is always queried and its
                // answer overwrites the stored copy.
                if (!onlyServer) {
                    friendsContact = friendsDao
                            .getUserInfoByUsername(username);
                }
                // A stored contact without a nickname counts as incomplete: for example, a row
                // with nickname Amy is returned as is, while one with an empty nickname triggers a
                // server query.
                if (friendsContact == null
                        || TextUtils.isEmpty(friendsContact.getNickname())) {
                    HttpResponse response = FriendsHttpManager
                            .getInstance().queryUserByUsername(username);
                    // Any partial DB copy is discarded, and processingSelectContact fills this new
                    // object from the response.
                    friendsContact = new FriendsContact();
                    ContactProcessResult bean = userUtil
                            .processingSelectContact(
                                    response, friendsContact);
                    // Only code 500 counts as failure: the caller gets onFinishFriend with
                    // FRIEND_UPDATE and no onQueryFinish, while any other code is handled as
                    // success.
                    if (bean.getmResultCode() == 500) {
                        if (friendListener != null) {
                            friendListener.onFinishFriend(ContactProcessingType.FRIEND_UPDATE, bean);
                        }
                        return null;
                    }
                    if (friendsContact != null) {
                        // The server copy is saved and announced to the manager as FRIEND_UPDATE
                        // before the caller hears of it.
                        friendsDao.updateOrInsertFriendContact(friendsContact);
                        if (managerListener != null) {
                            managerListener.onUpdateContact(friendsContact, ContactProcessingType.FRIEND_UPDATE);
                        }
                    }
                }
                // Both the stored path and the freshly fetched path end here.
                if (friendListener != null) {
                    friendListener.onQueryFinish(friendsContact);
                }

                return null;
            }
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);

    }

    /**
     * 描述：从DB获取用户详细信息
     */
    public FriendsContact getUserInfoFromDB(String username) {
        // Synchronous read on the calling thread, with no network request.
        FriendsContact friendsContact = friendsDao
                .getUserInfoByUsername(username);
        return friendsContact;
    }

    /**
     * 描述：设置好友备注名
     */
    public void setRemarkNmae(final String username,
                              final String remarkName,
                              final FriendProcessListener friendListener) {

        // The caller's remarkName is sent as the new roster nick, and the stored value is taken
        // from the request's parameters below.
        FriendsHttpManager.getInstance().editRosterNick(
                new HttpSimpleListener() {
                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        ContactProcessResult bean = new ContactProcessResult();

                        if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                            try {

                                HttpActionResponse httpActionResponse = (HttpActionResponse) response;
                                // A body that is not a String fails this cast and is caught below
                                // as a parse failure with code 500.
                                String json = (String) httpActionResponse
                                        .getResponseData();
                                JSONObject jsonObject = new JSONObject(json);
                                if (null != jsonObject
                                        && jsonObject.optInt("code", 0) == 200) {

                                    // The name comes from the request's JSON parameters rather
                                    // than the captured remarkName, defaulting to an empty string
                                    // when the key is absent.
                                    String nickname = ((JSONObject) httpActionResponse
                                            .getHttpRequest().getParamData())
                                            .optString("nickname", "");

                                    boolean updateIsSuccess = friendsDao
                                            .setRemarkNmae(username,
                                                    nickname);
                                    FriendsContact contact = friendsDao.getUserInfoByUsername(username);
                                    // Unlike the blacklist methods, the manager hears of the
                                    // change only when the DB update succeeded.
                                    if (updateIsSuccess) {
                                        bean.setmResultCode(200);
                                        bean.setmMassage("更改成功");

                                        if (managerListener != null) {
                                            managerListener.onUpdateContact(contact, ContactProcessingType.FRIEND_UPDATE);
                                        }
                                    } else {
                                        bean.setmResultCode(500);
                                        bean.setmMassage("DB操作失败");
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                bean.setmResultCode(500);
                                bean.setmMassage("后台返回的数据解析失败");

                            }
                        } else if (response.getStateCode() == 1) {
                            // State 1 maps to a network error; any other failed state leaves the
                            // default result.
                            bean.setmResultCode(500);
                            bean.setmMassage("您的网络出了问题，请检查您的网络");
                        }
                        if (friendListener != null) {
                            friendListener.onFinishFriend(ContactProcessingType.FRIEND_REMARKNAME,
                                    bean);
                        }
                    }
                }, username, remarkName);
    }

    /**
     * 描述：模糊查询
     */
    public void queryUserByMix(final String searchContent,
                               final FriendProcessListener friendListener) {
        // Search results are not stored locally, and the manager is never notified.
        FriendsHttpManager.getInstance().queryUserByMix(searchContent,
                new HttpSimpleListener() {

                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        UserUtil userUtil = new UserUtil();
                        List<FriendsContact> friendsContacts = new ArrayList<FriendsContact>();
                        // UserUtil fills friendsContacts from the response and supplies the result
                        // code checked next.
                        ContactProcessResult beanResult = userUtil
                                .processQueryUserByMix(response, friendsContacts);
                        // Code 200 delivers the list through onQueryByMixFinish; any other code
                        // goes to onFinishFriend as FRIEND_SELECT_ANY.
                        if (beanResult.getmResultCode() == 200) {
                            if (friendListener != null) {
                                friendListener.onQueryByMixFinish(friendsContacts);
                            }
                        } else {
                            if (friendListener != null) {
                                friendListener.onFinishFriend(ContactProcessingType.FRIEND_SELECT_ANY,
                                        beanResult);

                            }
                        }
                    }
                });
    }

    /**
     * 描述：根据客户ID精确查询
     */
    public void queryUserByCustomID(String customID,
                                    String sourcesys,
                                    final FriendProcessListener friendListener) {
        // FriendsHttpManager takes sourcesys before customID, the reverse of this method's
        // parameter order.
        FriendsHttpManager.getInstance().queryUserByCustomID(sourcesys,
                customID, new HttpSimpleListener() {

                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        UserUtil userUtil = new UserUtil();
                        FriendsContact friendsContact = new FriendsContact();
                        ContactProcessResult beanResult = userUtil
                                .processQueryUserByCustomID(response,
                                        friendsContact);
                        if (beanResult.getmResultCode() == 200) {
                            if (friendsContact != null) {
                                /*
                                 * 和DB数据同步
                                 */
                                FriendsDao friendsDao = new FriendsDao(
                                        PMDataManager.defaultDbHelper(), null, null);
                                // A local FriendsDao shadows the field here; when the returned
                                // username is already stored, the stored contact replaces the
                                // server one for the caller.
                                FriendsContact cont = friendsDao
                                        .getUserInfoByUsername(friendsContact
                                                .getUserName());
                                if (cont != null) {
                                    friendsContact = cont;
                                }
                            }
                            // Only successful queries reach onQueryFinish; failures get
                            // FRIEND_SELECT_ANY with the result.
                            if (friendListener != null) {
                                friendListener.onQueryFinish(friendsContact);
                            }
                        } else {
                            if (friendListener != null) {
                                friendListener.onFinishFriend(ContactProcessingType.FRIEND_SELECT_ANY,
                                        beanResult);
                            }
                        }
                    }
                });
    }

}
