/*
 * Keeps the local user, friend, public-account and group tables in step with the server's sync
 * feed. Sync is started by loadNetSync, syncLocalAll, syncAll or loginSync, or by eventMessage
 * when the connection layer reports a login or connect state. Each of these hands
 * IMDataSyncController a listener whose callbacks all route into handlerSyncResult. That method
 * advances progress, notifies registered IDataSyncListener objects, and for successful payloads
 * dispatches by IMDataSyncType to a process method that writes through a DAO and may broadcast a
 * CommandMessage. The listener list is the only mutable instance state and is guarded by the
 * instance monitor.
 */
package com.pingan.paimkit.module.datasysnc.manager;

import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncController;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncProgress;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstace returns one shared instance, but the constructor is public too, so any separately
 * built instance keeps its own listener list and is not the one eventMessage's event_type 5 branch
 * uses.
 */
public class DataSyncManager extends BaseManager {

    private static final String TAG = DataSyncManager.class.getSimpleName();

    /**
     * Assigned only inside getInstace's class-locked block, so at most one shared instance is ever
     * created there.
     */
    private static DataSyncManager sDataSysnManager;

    /**
     * Keys read from the "mapOfv" object in eventMessage; their order k1..k10 is also the index
     * order (0..9) of the serverVersion arrays handed to IMDataSyncController.
     */
    public static final String VERSION_USERINFO = "k1";
    public static final String VERSION_THIRD_BIND = "k2";
    public static final String VERSION_FRIENDS = "k3";
    public static final String VERSION_GROUP_MEMBER = "k4";
    public static final String VERSION_GROUP_LIST = "k5";
    public static final String VERSION_PUBLIC_INFO = "k6";
    public static final String VERSION_PUBLIC_ATTENTION = "k7";
    public static final String VERSION_KEY_WORD = "k8";
    public static final String VERSION_SYNC_MSG_HINT = "k9";
    public static final String VERSION_SYNC_GROUP = "k10";
    /**
     * Name of the field that wraps the real payload in user/contact sync data; toJsonFromUMData
     * unwraps it before parsing.
     */
    private static final String BODY = "body";

    /**
     * Creation happens under the class lock so two threads racing on first use cannot each build
     * an instance; the return reads the field after the block.
     */
    public static DataSyncManager getInstace() {
        synchronized (DataSyncManager.class) {
            if (null == sDataSysnManager) {
                sDataSysnManager = new DataSyncManager();
            }
        }
        return sDataSysnManager;
    }

    /**
     * Wraps the shared connection manager in a BaseProcessor for BaseManager, which is what
     * delivers eventMessage calls to this class.
     */
    public DataSyncManager() {
        super(new BaseProcessor(PAConnectManager.getInstace()));
    }

    /**
     * Asks the controller for a full network sync; every per-type result comes back through
     * handlerSyncResult.
     */
    public void loadNetSync() {
        IMDataSyncController.getInstance().syncNetAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String data, int code, boolean isEnd) {
                return handlerSyncResult(type, data, code, isEnd);
            }
        });
    }

    /**
     * Local-only sync; eventMessage starts it when the connection state type is 11.
     */
    public void syncLocalAll() {
        IMDataSyncController.getInstance().syncLocalAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String data, int code, boolean isEnd) {
                return handlerSyncResult(type, data, code, isEnd);
            }
        });
    }

    /**
     * Packs the server versions into an array in key order, e.g. k3 (friends) lands at index 2;
     * eventMessage passes -1 for any key missing from "mapOfv".
     */
    public void syncAll(long k1, long k2, long k3, long k4, long k5, long k6, long k7, long k8, long k9, long k10) {
        long[] serverVersion = {k1, k2, k3, k4, k5, k6, k7, k8, k9, k10};
        IMDataSyncController.getInstance().syncAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String data, int code, boolean isEnd) {
                return handlerSyncResult(type, data, code, isEnd);
            }
        }, serverVersion);
    }

    /**
     * Same packing as syncAll but starts the controller's login sync instead of a plain one.
     */
    public void loginSync(long k1, long k2, long k3, long k4, long k5, long k6, long k7, long k8, long k9, long k10) {
        long[] serverVersion = {k1, k2, k3, k4, k5, k6, k7, k8, k9, k10};
        IMDataSyncController.getInstance().LoginSyncAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String data, int code, boolean isEnd) {
                return handlerSyncResult(type, data, code, isEnd);
            }
        }, serverVersion);
    }

    /**
     * SyncBean overload used by eventMessage for event_type 5; getK1..getK10 fill indexes 0..9 in
     * the same order as the ten-argument form.
     */
    public void loginSync(SyncBean syncBean) {
        long[] serverVersion = {syncBean.getK1(), syncBean.getK2(), syncBean.getK3(), syncBean.getK4(), syncBean.getK5(),
                syncBean.getK6(), syncBean.getK7(), syncBean.getK8(), syncBean.getK9(), syncBean.getK10()};
        IMDataSyncController.getInstance().LoginSyncAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String data, int code, boolean isEnd) {
                return handlerSyncResult(type, data, code, isEnd);
            }
        }, serverVersion);
    }

    /**
     * onUpdate runs first, so progress advances and listeners are notified on every callback
     * whatever the code. Codes 0 and 2 return true without reading data, code 1 parses and
     * dispatches by type, and any other code returns false. Example: type friends with code 1
     * calls processFriends(toJsonFromUMData(data)); if data cannot be parsed the JSON is null and
     * the result is false.
     */
    public boolean handlerSyncResult(IMDataSyncType type, String data, int code, boolean isEnd) {
        boolean res = true;
        onUpdate();
        switch (code) {
            case 0:
            case 2:
                break;
            case 1:
                // Starts from false so a type with no matching case under code 1 falls through
                // default and reports false.
                res = false;
                switch (type) {
                    case userinfo:
                        res = processUserInfo(toJsonFromUMData(data));
                        break;
                    case thirdBind:
                        res = processThirdBind(toJsonFromUMData(data));
                        break;
                    case friends:
                        res = processFriends(toJsonFromUMData(data));
                        break;
                    case groupMember:
                        res = processGroupMember(toJsonFromUMData(data));
                        break;
                    case groupList:
                        res = processGroupList(toJsonFromUMData(data));
                        break;
                    // The two public-account types are parsed as a whole document, not unwrapped
                    // from "body" like the others.
                    case publicAccountInfo:
                        res = processPublicAccountInfo(toJsonFromPublicData(data));
                        break;
                    case attentionPublicList:
                        res = processAttentionPublic(toJsonFromPublicData(data));
                        break;
                    case keyword:
                        res = updateKeyWordEffectsData(toJsonFromUMData(data));
                        break;
                    case syncMsgHint:
                        res = processChatSupport(toJsonFromUMData(data));
                        break;
                    case synGroupAllChangeInfo:
                        res = processGroupAllChangeInfo(toJsonFromUMData(data));
                        break;
                    default:
                        break;
                }
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    /**
     * Parses data, then parses the string stored under "body" as a second JSON object. A missing
     * body yields an empty string that fails to parse, so the method returns null; any
     * JSONException likewise ends in null rather than propagating.
     */
    private JSONObject toJsonFromUMData(String data) {
        JSONObject root = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                root = new JSONObject(jsonObject.optString(BODY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Parses the string as-is; returns null on a JSONException so the process methods report
     * false.
     */
    private JSONObject toJsonFromPublicData(String data) {
        JSONObject root = null;
        try {
            root = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Builds a contact for the logged-in user from the unwrapped body, turning each missing field
     * into "". It marks the contact with group "self" and subscription "-1", then writes it both
     * to PMDataManager's user information and to the friends table. Finally it broadcasts
     * CommandMessage type 2 carrying that contact.
     */
    boolean processUserInfo(JSONObject data_json) {
        if (data_json == null) {
            return false;
        }
        FriendsContact perInfo = new FriendsContact();
        perInfo.setImagePath(data_json.optString("albumurl", ""));
        perInfo.setEmail(data_json.optString("email", ""));
        perInfo.setHeartid(data_json.optString("heartid", ""));
        perInfo.setMobilePhone(data_json.optString("mobilephone", ""));
        perInfo.setNickname(data_json.optString("name", ""));
        perInfo.setRemarkName(data_json.optString("realname", ""));
        perInfo.setRegion(data_json.optString("region", ""));
        perInfo.setSex(data_json.optString("sex", ""));
        perInfo.setSignContent(data_json.optString("signature", ""));
        perInfo.setUsername(data_json.optString("username", ""));
        perInfo.setAuthInfo(data_json.optString("authInfo", ""));
        perInfo.setAuthImgUrl(data_json.optString("authImgUrl", ""));
        perInfo.setContactGroup("self");
        perInfo.setSubscription(String.valueOf(-1));
        PMDataManager.getInstance().updateUserInformation(perInfo);
        FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
        dao.updateOrInsertFriendContact(perInfo);
        MessageBean message = new CommandMessage(2, perInfo);
        sendNotifiMessage(message);
        return true;
    }

    boolean processThirdBind(JSONObject data) {
        return true;
    }

    /**
     * Walks the "list" array and maps each object entry to a FriendsContact, skipping entries that
     * are not objects. A missing list still returns true, so handlerSyncResult reports success;
     * only a null document returns false.
     */
    boolean processFriends(JSONObject data_json) {
        if (data_json == null) {
            return false;
        }
        PALog.v("updateOrInsertFriendContact", data_json.toString());
        FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
        JSONArray jsonArray = data_json.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {
                    PALog.d(TAG, item.toString());
                    String sub;
                    // isNull catches an explicit JSON null, for which optString would return the
                    // text "null"; such a value becomes "" instead.
                    if (item.isNull("sub")) {
                        sub = "";
                    } else {
                        sub = item.optString("sub");
                    }
                    FriendsContact contact = new FriendsContact();
                    contact.setImagePath(item.isNull("albumurl") ? "" : item.optString("albumurl", ""));
                    contact.setContactGroup(item.isNull("groupName") ? "" : item.optString("groupName", ""));
                    contact.setHeartid(item.isNull("heartid") ? "" : item.optString("heartid", ""));
                    // The stored username is the part JidManipulator extracts from "jid", not a
                    // separate field, and it drives the self check below.
                    contact.setUsername(JidManipulator.Factory.create().getUsername(item.optString("jid", "")));
                    // A mobile number of "0" is stored as empty, e.g. "0" becomes "" while
                    // "13800000000" is kept.
                    contact.setMobilePhone("0".equals(item.optString("mobilephone", "")) ? "" : item.optString("mobilephone", ""));
                    contact.setRemarkName(item.isNull("nickname") ? "" : item.optString("nickname", ""));
                    contact.setNickname(item.isNull("name") ? "" : item.optString("name", ""));
                    contact.setRegion(item.isNull("region") ? "" : item.optString("region", ""));
                    // Missing or null sex defaults to "2", unlike the other fields, which default
                    // to "".
                    contact.setSex(item.isNull("sex") ? "2" : item.optString("sex", "2"));
                    contact.setSignContent(item.isNull("signature") ? "" : item.optString("signature",
                            ""));
                    contact.setSource(item.isNull("source") ? "" : item.optString("source", ""));
                    contact.setSubscription(sub);
                    contact.setAuthInfo(item.isNull("authInfo") ? "" : item.optString("authInfo", ""));
                    contact.setAuthImgUrl(item.isNull("authImgUrl") ? "" : item.optString("authImgUrl", ""));
                    // Entries naming the logged-in user are skipped, so the self record written by
                    // processUserInfo is not touched and no friend notification is sent for it.
                    if (!PMDataManager.getInstance().getUsername().equals(contact.getUserName())) {
                        // The DAO's return code picks the follow-up: 2 sends CommandMessage type
                        // 1, 1 sends type 2, 3 writes the same contact a second time, and any
                        // other value does nothing more.
                        int flag = dao.updateOrInsertFriendContact(contact);
                        if (flag == 2) {
                            MessageBean message = new CommandMessage(
                                    1, contact);
                            sendNotifiMessage(message);
                        } else if (flag == 1) {
                            MessageBean message = new CommandMessage(
                                    2, contact);
                            sendNotifiMessage(message);
                        } else if (flag == 3) {
                            dao.updateOrInsertFriendContact(contact);
                        }
                    }
                }
            }
        }
        return true;
    }

    boolean processGroupMember(JSONObject data) {
        return true;
    }

    boolean processGroupList(JSONObject data) {
        return true;
    }

    /**
     * Maps each "list" entry to a PublicAccountContact and collects them, then writes the whole
     * batch with one updatePublicAccountList call after the loop. An empty list still triggers
     * that call with no items. The full jid is username plus "@" plus PMDataManager's public space
     * name.
     */
    boolean processPublicAccountInfo(JSONObject data) {
        if (data == null) {
            return false;
        }

        PublicAccountDao publicAccountDao = new PublicAccountDao(PMDataManager.defaultDbHelper());

        JSONArray jsonArray = data.optJSONArray("list");
        if (jsonArray != null) {

            List<PublicAccountContact> publicAccountList = new ArrayList<PublicAccountContact>();
            for (int i = 0; i < jsonArray.length(); i++) {
                PublicAccountContact publicAccount = new PublicAccountContact();
                try {
                    // getJSONObject throws for a non-object entry; the catch below drops just that
                    // entry and the loop continues.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String username = obj.optString("username");
                    publicAccount.setUsername(username);
                    publicAccount.setNickname(obj.optString("name"));
                    publicAccount.setFullJid(username + "@" + PMDataManager.getInstance().getPublicSpaceName());
                    // An explicit JSON null description is stored as "" rather than the text
                    // "null".
                    publicAccount.setCompendium(obj.isNull("description") ? "" : obj.optString("description"));
                    publicAccount.setImagePath(obj.optString("albumUrl"));
                    publicAccount.setHeartID(obj.optString("heartID"));
                    publicAccount.setHideable(obj.optInt("hideable", 0));
                    publicAccount.setMenus(obj.optString("menu"));
                    publicAccount.setAuthInfo(obj.optString("verificationContent"));
                    publicAccount.setVerificationType(obj.optString("verificationType"));
                    // defaultLink defaults to -1, so only an explicit 1 marks the account
                    // cancelable.
                    publicAccount.setisCancelable(obj.optInt("defaultLink", -1) == 1);
                    String operate = obj.optString("operate");
                    // Operate "D" stores the account disabled (enable 0); any other value,
                    // including a missing one, stores it enabled.
                    if ("D".equals(operate)) {
                        publicAccount.setEnable(0);
                    } else {
                        publicAccount.setEnable(1);
                    }
                    publicAccountList.add(publicAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            publicAccountDao.updatePublicAccountList(publicAccountList);
        }

        return true;

    }

    /**
     * Same field mapping and single batched DAO write as processPublicAccountInfo, applied to the
     * followed-accounts list; a missing list returns true without writing.
     */
    boolean processAttentionPublic(JSONObject data) {
        if (data == null) {
            return false;
        }

        PublicAccountDao publicAccountDao = new PublicAccountDao(PMDataManager.defaultDbHelper());

        JSONArray jsonArray = data.optJSONArray("list");
        if (jsonArray != null) {

            List<PublicAccountContact> publicAccountList = new ArrayList<PublicAccountContact>();
            for (int i = 0; i < jsonArray.length(); i++) {
                PublicAccountContact publicAccount = new PublicAccountContact();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String username = obj.optString("username");
                    publicAccount.setUsername(username);
                    publicAccount.setNickname(obj.optString("name"));
                    publicAccount.setFullJid(username + "@" + PMDataManager.getInstance().getPublicSpaceName());
                    publicAccount.setCompendium(obj.isNull("description") ? "" : obj.optString("description"));
                    publicAccount.setImagePath(obj.optString("albumUrl"));
                    publicAccount.setHeartID(obj.optString("heartID"));
                    publicAccount.setHideable(obj.optInt("hideable", 0));
                    publicAccount.setMenus(obj.optString("menu"));
                    publicAccount.setAuthInfo(obj.optString("verificationContent"));
                    publicAccount.setVerificationType(obj.optString("verificationType"));
                    publicAccount.setisCancelable(obj.optInt("defaultLink", -1) == 1);
                    String operate = obj.optString("operate");
                    if ("D".equals(operate)) {
                        publicAccount.setEnable(0);
                    } else {
                        publicAccount.setEnable(1);
                    }
                    publicAccountList.add(publicAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            publicAccountDao.updatePublicAccountList(publicAccountList);
        }

        return true;
    }

    boolean updateKeyWordEffectsData(JSONObject data) {
        return true;
    }

    boolean processChatSupport(JSONObject data) {
        return true;
    }

    /**
     * "groupList" and "gvList" are read as strings and re-parsed as arrays, so a missing key gives
     * "" and throws. Groups are inserted as one batch, and the insert's result is the return
     * value. Per-group versions are then applied with one column update per entry.
     */
    public boolean processGroupAllChangeInfo(JSONObject data) {
        boolean insertGroupList;
        if (data == null) {
            return false;
        }
        try {
            GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
            String groupList = data.optString("groupList");
            JSONArray groupListArray = new JSONArray(groupList);
            List<GroupContact> groupContactList = new ArrayList<>();
            for (int j = 0; j < groupListArray.length(); j++) {
                GroupContact contact = new GroupContact();
                JSONObject jsonObject = groupListArray.optJSONObject(j);
                contact.setGroupId(jsonObject.optString("groupId"));
                contact.setNickname(jsonObject.optString("name"));
                // adrBookStatus "0" sets the address-book flag true. For nameStatus the test is
                // inverted: anything but "0", including a missing key, sets the flag true.
                contact.setAddressBook("0".equals(jsonObject.optString("adrBookStatus")));
                contact.setNamestatus(!"0".equals(jsonObject.optString("nameStatus")));
                contact.setMaxNumber(jsonObject.optInt("maxUsers"));
                contact.setGroupType(CommonUtils.getGroupType(jsonObject.optString("groupType")));
                contact.setImagePath(jsonObject.optString("portraitUrl"));
                // mark "A" marks the group local; msgRendSwitch matches "1" ignoring case, so any
                // other value turns the switch off.
                contact.setLocal("A".equals(jsonObject.optString("mark")));
                contact.setMsgswitch("1".equalsIgnoreCase(jsonObject.optString("msgRendSwitch")));
                groupContactList.add(contact);
            }
            insertGroupList = groupDao.insertGroupList(groupContactList);
            // Per-group version numbers
            String gvList = data.optString("gvList");
            // Version updates run only after the group insert, and their outcomes do not change
            // the returned value.
            JSONArray gvListArray = new JSONArray(gvList);
            for (int i = 0; i < gvListArray.length(); i++) {
                JSONObject jsonObject = gvListArray.optJSONObject(i);
                groupDao.updateGroupByColumnName(jsonObject.optString("groupId"), "gversion",
                        jsonObject.optString("gversion"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            insertGroupList = true;
        }
        return insertGroupList;
    }

    /**
     * Reacts to connection-layer events. event_type 5 with a SyncBean starts a login sync, and 7
     * stops every running sync. For 9 with an IMConnectState, state type 9 parses the message and
     * starts syncAll, while type 11 starts a local sync. Other combinations are ignored.
     */
    @Override
    public void eventMessage(int pack_type, int event_id, int event_type, String to_jid, Object data, boolean isUpdate) {
        if (event_type == 5 && data instanceof SyncBean) {
            PALog.d(TAG, "拉取同步：" + data);
            SyncBean syncBean = (SyncBean) data;
            // Routes through the shared instance rather than this, so results reach the shared
            // instance's listeners.
            DataSyncManager.getInstace().loginSync(syncBean);
        } else if (event_type == 7) {
            IMDataSyncController.getInstance().stopAll();
        } else if (event_type == 9 && data instanceof IMConnectState) {

            IMConnectState connectState = (IMConnectState) data;
            switch (connectState.getType()) {
                case 9:
                    PALog.v(TAG, "持续登录成功，拉取同步：" + connectState.getMsg());
                    String strline = connectState.getMsg();
                    if (strline != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(strline);
                            PALog.d(TAG, " json Object:" + jsonObject.toString());
                            // A missing "code" defaults to 0, so only an explicit 200 continues;
                            // any other code ends silently without a sync.
                            if (jsonObject != null && jsonObject.optInt("code", 0) == 200) {
                                JSONObject body = jsonObject.optJSONObject("body");
                                PALog.d(TAG, "body:" + body);

                                // getJSONObject throws when "mapOfv" is absent, and the catch
                                // below logs it, so the else branch is reached only when body
                                // itself is null.
                                JSONObject mapOfv = body == null ? null : body.getJSONObject("mapOfv");
                                if (mapOfv != null) {
                                    // Each missing key becomes -1. Example: mapOfv {"k3":12} calls
                                    // syncAll(-1, -1, 12, -1, -1, -1, -1, -1, -1, -1).
                                    long userinfo = mapOfv.optLong(VERSION_USERINFO, -1);
                                    long thirdBind = mapOfv.optLong(VERSION_THIRD_BIND, -1);
                                    long friends = mapOfv.optLong(VERSION_FRIENDS, -1);
                                    long groupMember = mapOfv.optLong(VERSION_GROUP_MEMBER, -1);
                                    long groupList = mapOfv.optLong(VERSION_GROUP_LIST, -1);
                                    long publicAccountInfo = mapOfv.optLong(VERSION_PUBLIC_INFO, -1);
                                    long attentionPublicList = mapOfv.optLong(VERSION_PUBLIC_ATTENTION, -1);
                                    long keyword = mapOfv.optLong(VERSION_KEY_WORD, -1);
                                    long syncMsgHint = mapOfv.optLong(VERSION_SYNC_MSG_HINT, -1);
                                    long syncGroup = mapOfv.optLong(VERSION_SYNC_GROUP, -1);

                                    this.syncAll(userinfo, thirdBind, friends, groupMember, groupList, publicAccountInfo, attentionPublicList,
                                            keyword, syncMsgHint, syncGroup);
                                } else {
                                    PALog.e(TAG, "同步联系人失败！");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PALog.e(TAG, "error:" + e.getMessage());
                        }

                    }
                    break;
                case 11:
                    PALog.v(TAG, " 长连接成功，拉取同步");
                    this.syncLocalAll();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the shared progress object that onUpdate advances on every sync callback.
     */
    public int getSyncProgress() {
        return IMDataSyncProgress.getInstance().getProgress();
    }

    public boolean isShowProgress() {
        return IMDataSyncProgress.getInstance().isShowProgress();
    }

    /**
     * The callback carries no data; implementations read getSyncProgress and isShowProgress when
     * it fires.
     */
    public interface IDataSyncListener {
        public void onUpdate();

    }

    /**
     * Read and changed only inside synchronized methods on this instance. A listener must not add
     * or remove listeners from its own onUpdate, since that call runs inside the loop over this
     * list.
     */
    protected List<IDataSyncListener> mListeners = new ArrayList<>();

    /**
     * Fires onUpdate right away, so the new listener sees current progress, though this also
     * advances progress once. Adding the same listener twice makes it fire twice per update, and
     * remove drops one occurrence.
     */
    public synchronized void addListener(IDataSyncListener listener) {
        mListeners.add(listener);
        onUpdate();
    }

    public synchronized void removeListener(IDataSyncListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Advances the shared progress before notifying, so listeners reading getSyncProgress see the
     * new value; null entries are skipped.
     */
    private synchronized void onUpdate() {
        IMDataSyncProgress.getInstance().updateProgress();
        for (IDataSyncListener listener : mListeners) {
            if (listener != null) {
                listener.onUpdate();
            }
        }
    }

}
