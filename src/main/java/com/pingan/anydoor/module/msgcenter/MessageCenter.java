/*
 * Local message store backed by the module database. A pull goes through request, which posts the
 * saved pull times and the IDs changed locally; onPulled and store then insert the new messages,
 * keyed by owner and pullMessageId; finally finish answers the waiting page and refreshes badges.
 * Queries build a WHERE clause with visible, then hostType and filters, and run it through select.
 * State shared across threads (context, in-flight flag, token, last pull time, client and member
 * numbers, unsynced IDs) sits behind the instance lock. init must run before pulls or preference
 * reads, and only one pull runs at a time.
 */
package com.pingan.anydoor.module.msgcenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfdatabase.HFDBResultSet;
import com.garnonia.hyperion.core.hfendecrypt.AESCoder;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.common.InitialConfig;
import com.pingan.anydoor.common.db.DatabaseHelper;
import com.pingan.anydoor.common.db.DatabaseManager;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.HttpClientHolder;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.uikit.UiKitUtils;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybrid.activity.MsgCenterWebviewActivity;
import com.pingan.anydoor.hybrid.bridge.ADH5IfManager;
import com.pingan.anydoor.module.login.LoginManager;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.msgcenter.module.MsgCenterConst;
import com.pingan.anydoor.module.msgcenter.module.MsgItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 消息中心：向服务拉取消息（公共消息和当前用户的私有消息），存在模块数据库中，供页面和宿主查询、
 * 改状态、删除。消息状态 isReaded：1 未读，2 已读，3 已删除（留作记录，拉取到同一条时不再加回）；
 * isDisplayed：1 未展示，2 已展示。本地标为已读的消息在下次拉取时告诉服务（readMsgIds）。
 * 数量变化时通知宿主（PAAnydoorMsg 的 MsgStateChangeListener）并发 BusEvent(52) 和 70（有消息时再发 8）。
 */
public class MessageCenter {

    private static final String TAG = "MessageCenter";
    /**
     * Preference key for the server time of the last ordinary pull. It is sent as the public start
     * time on the next pull.
     */
    private static final String KEY_PUBLIC_PULL_TIME = "msgPublicPullTime";
    /**
     * Same for private messages. It advances only on pulls made while logged in, and clearMessages
     * resets it.
     */
    private static final String KEY_PRIVATE_PULL_TIME = "msgPrivatePullTime";
    /**
     * Columns copied from a serialized MsgItem into a new row in store. mamcId is added
     * separately, and any column that is missing or null in the JSON is left out.
     */
    private static final String[] COLUMNS = {"pullMessageId", "appId", "userId", "userType", "msgTitle",
            "msgContent", "businessType", "businessTypeTxt", "msgType", "imgUrl", "tag", "actionType",
            "actionValue", "isReaded", "isDisplayed", "msgTime", "pullMsgTime", "ex", "exParams", "isProtected"};

    /**
     * 页面发起的服务请求（如查询登录状态）的结果
     */
    public interface PluginCallback {
        void onSuccess(HFJsCallbackParam param, String id, String jsonStr);

        void onFailure(String errorMsg);
    }

    private static final MessageCenter INSTANCE = new MessageCenter();

    private Context context;
    private MsgCenterCallback callback;
    /**
     * Page callback waiting for the next pull result. finish takes it and clears it.
     */
    private HFJsCallbackParam onlineCallback;
    /**
     * True while a pull is in flight. request returns early instead of starting a second one.
     */
    private boolean requesting;
    /**
     * Latest token given out by getPullMsgParam; isTokenValid compares against it.
     */
    private String token;
    /**
     * Time of the last successful pull, used for the minimum-interval check. A value of 0 lets the
     * first check pass.
     */
    private long lastPullTime;
    /**
     * Taken from the last successful response and kept when a response leaves it out.
     */
    private String clientNo = "";
    private String memberId = "";
    /**
     * IDs read or deleted locally that the service has not yet been told about. The set keeps
     * insertion order and holds no duplicates, and its contents are sent as readMsgIds.
     */
    private final Set<String> readNotSynced = new LinkedHashSet<String>();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    /** 以应用的上下文初始化；换了应用实例时丢掉上一个的拉取状态 */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        synchronized (this) {
            // Compares application contexts, so a repeated init from the same app keeps its
            // pending state.
            if (this.context != app) {
                readNotSynced.clear();
                token = null;
                lastPullTime = 0;
                clientNo = "";
                memberId = "";
            }
            this.context = app;
        }
        // Database init runs outside the lock.
        DatabaseManager.getInstance().init(app);
    }

    // ------------------------------------------------------------------ 页面

    /** 打开消息中心页面（地址来自通用配置）；没有地址时不打开 */
    public static void showMsgCenter() {
        String url = InitialConfig.getInstance().getMsgCenterUrl();
        if (TextUtils.isEmpty(url)) {
            HFLogger.i(TAG, "没有消息中心地址");
            return;
        }
        // Prefers the current activity. When only an application context is available, the intent
        // needs FLAG_ACTIVITY_NEW_TASK to start.
        Context from = PAAnydoor.getInstance().getActivity();
        if (from == null) {
            from = PAAnydoor.getInstance().getContext();
        }
        if (from == null) {
            return;
        }
        Intent intent = new Intent(from, MsgCenterWebviewActivity.class);
        intent.putExtra(CacheableWebViewActivity.EXTRA_URL, url);
        intent.putExtra(CacheableWebViewActivity.EXTRA_TITLE, from.getString(com.pingan.anydoor.R.string.rym_msg_center_title));
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public void closeMsgCenter() {
        MsgCenterCallback cb;
        synchronized (this) {
            cb = callback;
        }
        // The callback is read under the lock and called outside it.
        if (cb != null) {
            cb.close();
        }
    }

    public synchronized void setCallback(MsgCenterCallback callback) {
        this.callback = callback;
    }

    /** 页面关闭：宿主刷新未读数 */
    public void onClose() {
        refreshBadge();
    }

    /** 通知宿主和模块视图消息数量可能变了 */
    public static void refreshBadge() {
        // The host listener and the bus events are posted through UiKitUtils.runOnUiThread. The
        // message count for event 8 is read when the runnable runs.
        UiKitUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PAAnydoorMsg.MsgStateChangeListener l = PAAnydoorMsg.getInstance().getmMsgStateChangeListener();
                if (l != null) {
                    l.onStateChanged();
                }
                EventBus.getDefault().post(new BusEvent(52, null));
                // the frame's views: 70 the count changed, 8 there are messages for the left screen
                EventBus.getDefault().post(new BusEvent(70, null));
                if (MsgCenterManager.getInstance().getSize() > 0) {
                    EventBus.getDefault().post(new BusEvent(8, null));
                }
            }
        });
    }

    // ------------------------------------------------------------------ 查询

    /** 当前用户可见的消息条件：公共消息和本人的私有消息，已删除的除外 */
    private static void visible(StringBuilder where, List<String> args) {
        where.append("isReaded <> ?");
        // Every query calls this first, because it writes the clause without a leading AND and the
        // later helpers append " AND ...". Rows marked deleted are always excluded.
        args.add(MsgCenterConst.ConstDefine.ADMSG_STATUS_DELETE);
        LoginInfo login = LoginManager.getInstance().getLoginInfo();
        // Without a logged-in user ID only public messages match. For user U the clause becomes
        // mamcId IN (public ID, U).
        if (login != null && !TextUtils.isEmpty(login.mamcID)) {
            where.append(" AND mamcId IN (?, ?)");
            args.add(MsgCenterConst.ConstDefine.ADMSG_PUBLICMSG_MAMCID);
            args.add(login.mamcID);
        } else {
            where.append(" AND mamcId = ?");
            args.add(MsgCenterConst.ConstDefine.ADMSG_PUBLICMSG_MAMCID);
        }
    }

    private static void hostType(StringBuilder where, List<String> args, String hostType) {
        // Only the current host type narrows the result; any other value, including "", adds
        // nothing.
        if (MsgCenterConst.ConstDefine.ADMSG_HOSTTYPE_CURRENT.equals(hostType)) {
            AnydoorInfo info = PAAnydoor.getInstance().getAnydoorInfo();
            where.append(" AND (appId IS NULL OR appId = '' OR appId = ?)");
            // Messages with no app ID count as belonging to every host. A null appId is bound as
            // "", so it matches only rows with no app ID.
            args.add(info.appId == null ? "" : info.appId);
        }
    }

    private static void filters(StringBuilder where, List<String> args, String status, String businessType,
                                String protectType, String timestamp) {
        // An empty status matches every status that visible let through.
        if (!TextUtils.isEmpty(status)) {
            where.append(" AND isReaded = ?");
            args.add(status);
        }
        // An empty business type or the all value adds no filter.
        if (!TextUtils.isEmpty(businessType) && !MsgCenterConst.ConstDefine.ADMSG_BUSINESSTYPE_ALL.equals(businessType)) {
            where.append(" AND businessType = ?");
            args.add(businessType);
        }
        // Not protected also matches rows whose isProtected is NULL. Any other protect type adds
        // nothing.
        if (MsgCenterConst.ConstDefine.ADMSG_PROTECTTYPE_PROTECT.equals(protectType)) {
            where.append(" AND isProtected = ?");
            args.add(MsgCenterConst.ConstDefine.ADMSG_PROTECTTYPE_PROTECT);
        } else if (MsgCenterConst.ConstDefine.ADMSG_PROTECTTYPE_NOTPROTECT.equals(protectType)) {
            where.append(" AND (isProtected IS NULL OR isProtected <> ?)");
            args.add(MsgCenterConst.ConstDefine.ADMSG_PROTECTTYPE_PROTECT);
        }
        // Only a digits-only timestamp is used. Both sides are cast to INTEGER because text order
        // would put "999" after "1000".
        if (!TextUtils.isEmpty(timestamp) && TextUtils.isDigitsOnly(timestamp)) {
            where.append(" AND CAST(msgTime AS INTEGER) <= CAST(? AS INTEGER)");
            args.add(timestamp);
        }
    }

    private static ArrayList<MsgItem> select(StringBuilder where, List<String> args, int offset, int size) {
        ArrayList<MsgItem> list = new ArrayList<MsgItem>();
        // Newest first by numeric msgTime, with ties broken by the newest row.
        String sql = "SELECT * FROM " + DatabaseHelper.T_MSG + " WHERE " + where
                + " ORDER BY CAST(msgTime AS INTEGER) DESC, _id DESC LIMIT ? OFFSET ?";
        // A negative size means no limit and is bound as Integer.MAX_VALUE; a negative offset is
        // clamped to 0. These two arguments are appended last to match the placeholders that
        // follow the WHERE clause.
        args.add(String.valueOf(size < 0 ? Integer.MAX_VALUE : size));
        args.add(String.valueOf(Math.max(0, offset)));
        HFDBResultSet rs = DatabaseManager.getInstance().execQuery(sql, args.toArray(new String[args.size()]));
        // A failed query gives an empty list, never null.
        if (rs == null) {
            return list;
        }
        for (int i = 0; i < rs.getRowCount(); i++) {
            MsgItem item = new MsgItem();
            item.pullMessageId = rs.getStringValue("pullMessageId");
            item.appId = rs.getStringValue("appId");
            item.userId = rs.getStringValue("userId");
            item.userType = rs.getStringValue("userType");
            item.msgTitle = rs.getStringValue("msgTitle");
            item.msgContent = rs.getStringValue("msgContent");
            item.businessType = rs.getStringValue("businessType");
            item.businessTypeTxt = rs.getStringValue("businessTypeTxt");
            item.msgType = rs.getStringValue("msgType");
            item.imgUrl = rs.getStringValue("imgUrl");
            item.tag = rs.getStringValue("tag");
            item.actionType = rs.getStringValue("actionType");
            item.actionValue = rs.getStringValue("actionValue");
            item.isReaded = rs.getStringValue("isReaded");
            item.isDisplayed = rs.getStringValue("isDisplayed");
            item.msgTime = rs.getStringValue("msgTime");
            item.pullMsgTime = rs.getStringValue("pullMsgTime");
            item.ex = rs.getStringValue("ex");
            item.exParams = rs.getStringValue("exParams");
            item.isProtected = rs.getStringValue("isProtected");
            list.add(item);
            rs.moveToNext();
        }
        // The result set is closed once all rows have been copied.
        rs.close();
        return list;
    }

    /**
     * 按状态（"" 全部，"1" 未读，"2" 已读）、业务类型（"0" 全部）、保护类型（"0" 全部，"1" 受保护，
     * "2" 不受保护）、截止时间戳和宿主类型（"1" 只要本宿主的）查询，按消息时间从新到旧分页
     */
    public ArrayList<MsgItem> queryByType(String status, String businessType, String protectType, int offset,
                                          int size, String timestamp, String hostType) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        visible(where, args);
        hostType(where, args, hostType);
        filters(where, args, status, businessType, protectType, timestamp);
        // visible must run first because it opens the clause without AND.
        return select(where, args, offset, size);
    }

    public ArrayList<MsgItem> queryMsgList(String status, String businessType, String protectType, int offset,
                                           int size, String timestamp, String hostType) {
        return queryByType(status, businessType, protectType, offset, size, timestamp, hostType);
    }

    /** 宿主类型下的全部消息 */
    public ArrayList<MsgItem> getMsgItems(String hostType) {
        // Status "", all business and protect types, offset 0 and size -1 select every visible
        // message for the host type.
        return queryByType("", MsgCenterConst.ConstDefine.ADMSG_BUSINESSTYPE_ALL,
                MsgCenterConst.ConstDefine.ADMSG_PROTECTTYPE_ALL, 0, -1, "", hostType);
    }

    public ArrayList<MsgItem> queryById(String pullMessageId) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        visible(where, args);
        where.append(" AND pullMessageId = ?");
        // A null ID is bound as "", so it matches only rows whose ID is empty.
        args.add(pullMessageId == null ? "" : pullMessageId);
        return select(where, args, 0, -1);
    }

    /** 标题或内容含关键字的消息 */
    public ArrayList<MsgItem> queryByKeyword(String keyword, int offset, int size, String timestamp, String protectType) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        visible(where, args);
        where.append(" AND (msgTitle LIKE ? OR msgContent LIKE ?)");
        // Wrapped in % for a substring match. A null keyword becomes "%%", which matches any
        // non-null title or content.
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        args.add(like);
        args.add(like);
        // There is no status or business filter here; only the protect type and the timestamp
        // apply.
        filters(where, args, "", "", protectType, timestamp);
        return select(where, args, offset, size);
    }

    /**
     * 状态为 status 的可见消息数，只计第 start 到 end（不含）条之间的部分
     */
    public int getMsgCount(String status, int start, int end) {
        // Loads every matching row and counts them. The empty business and host types add no
        // filter.
        int total = queryByType(status, "", "", 0, -1, "", "").size();
        // Example: 10 matches with start 2 and end 5 gives min(10,5)-2 = 3. Start 8 and end 20
        // gives 2. Start 12 gives -2, which the next line clamps to 0.
        int count = Math.min(total, end) - Math.max(0, start);
        return Math.max(0, count);
    }

    /**
     * 各业务类型的消息数，json：{"msgTypeList":[{"businessType","businessTypeTxt","totalNum","unreadNum"}...],
     * "unreadNum":总未读数}
     */
    public String getMsgTypeAndNum(String hostType) {
        // Insertion order keeps the business types in the order they first appear in the
        // newest-first list. Index 0 holds the total and index 1 the unread count.
        Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
        Map<String, String> names = new LinkedHashMap<String, String>();
        int unread = 0;
        for (MsgItem item : getMsgItems(hostType)) {
            // A null business type is grouped under "".
            String type = item.businessType == null ? "" : item.businessType;
            int[] c = counts.get(type);
            if (c == null) {
                c = new int[2];
                counts.put(type, c);
                // The display name comes from the first message seen of each type, which is the
                // newest one.
                names.put(type, item.businessTypeTxt == null ? "" : item.businessTypeTxt);
            }
            c[0]++;
            if (MsgCenterConst.ConstDefine.ADMSG_STATUS_UNREAD.equals(item.isReaded)) {
                c[1]++;
                unread++;
            }
        }
        try {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, int[]> e : counts.entrySet()) {
                JSONObject o = new JSONObject();
                o.put("businessType", e.getKey());
                o.put("businessTypeTxt", names.get(e.getKey()));
                o.put("totalNum", e.getValue()[0]);
                o.put("unreadNum", e.getValue()[1]);
                list.put(o);
            }
            JSONObject result = new JSONObject();
            result.put("msgTypeList", list);
            result.put("unreadNum", unread);
            return result.toString();
        } catch (Exception e) {
            HFLogger.e(TAG, e);
            // Any JSON failure gives "{}".
            return "{}";
        }
    }

    // ------------------------------------------------------------------ 状态

    private int setReaded(String where, String[] args, String status) {
        ContentValues v = new ContentValues();
        v.put("isReaded", status);
        // Returns the number of rows changed, which callers use to decide whether anything
        // happened.
        return DatabaseManager.getInstance().update(DatabaseHelper.T_MSG, v, where, args);
    }

    /** 页面把一条消息标为未读（"1"）或已读（"2"） */
    public void updateStatus(String id, String status) {
        // A deleted message cannot be revived. Sync tracking and the badge refresh happen only
        // when at least one row changed.
        if (setReaded("pullMessageId = ? AND isReaded <> ?", new String[]{id, MsgCenterConst.ConstDefine.ADMSG_STATUS_DELETE}, status) > 0) {
            if (MsgCenterConst.ConstDefine.ADMSG_STATUS_READED.equals(status)) {
                // Marking read queues the ID for the server. Any other status removes a queued ID,
                // so a read that was undone is not reported.
                markForSync(id);
            } else {
                synchronized (this) {
                    readNotSynced.remove(id);
                }
            }
            refreshBadge();
        }
    }

    /** 宿主或模块把一条消息标为已读 */
    public void updateMsgStatus(String id, String pullType) {
        HFLogger.d(TAG, "read " + id + " by " + pullType);
        // pullType is only logged.
        updateStatus(id, MsgCenterConst.ConstDefine.ADMSG_STATUS_READED);
    }

    /** 改一条（id 为 null 时全部可见消息）的状态 */
    public void updateMessageStatus(String id, String status) {
        if (id != null) {
            updateStatus(id, status);
            return;
        }
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        visible(where, args);
        // The unread IDs are queued before the bulk update; afterwards none would still be unread
        // to find.
        if (MsgCenterConst.ConstDefine.ADMSG_STATUS_READED.equals(status)) {
            for (MsgItem item : queryByType(MsgCenterConst.ConstDefine.ADMSG_STATUS_UNREAD, "", "", 0, -1, "", "")) {
                markForSync(item.pullMessageId);
            }
        }
        // One update over all visible rows, whatever the host type. visible's clause keeps deleted
        // rows unchanged.
        setReaded(where.toString(), args.toArray(new String[args.size()]), status);
        refreshBadge();
    }

    /** 消息时间不晚于 time（毫秒）的可见消息全部标为已读 */
    public boolean changeMsgStateWithTime(String time) {
        // An empty or non-numeric time changes nothing and returns false.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return false;
        }
        // Each unread message with msgTime up to time is updated and queued one at a time.
        for (MsgItem item : queryByType(MsgCenterConst.ConstDefine.ADMSG_STATUS_UNREAD, "", "", 0, -1, time, "")) {
            setReaded("pullMessageId = ?", new String[]{item.pullMessageId}, MsgCenterConst.ConstDefine.ADMSG_STATUS_READED);
            markForSync(item.pullMessageId);
        }
        refreshBadge();
        return true;
    }

    /** 删除一条：留下已删除记录，拉取到时不再加回 */
    public void deleteMessage(String id) {
        // Matches the ID in any row, whoever owns it. The deletion is queued for the server only
        // when a row changed.
        if (setReaded("pullMessageId = ?", new String[]{id}, MsgCenterConst.ConstDefine.ADMSG_STATUS_DELETE) > 0) {
            markForSync(id);
            refreshBadge();
        }
    }

    /** 删除全部可见消息 */
    public void clearAll() {
        // Empty host, business and protect types add no filter, so every visible message is
        // deleted.
        emptyByCondition("", "", "");
    }

    /** 按宿主类型、业务类型、保护类型删除可见消息 */
    public void emptyByCondition(String hostType, String businessType, String protectType) {
        // Each message is marked deleted and queued one at a time, so the service hears about
        // every ID.
        for (MsgItem item : queryByType("", businessType, protectType, 0, -1, "", hostType)) {
            setReaded("pullMessageId = ?", new String[]{item.pullMessageId}, MsgCenterConst.ConstDefine.ADMSG_STATUS_DELETE);
            markForSync(item.pullMessageId);
        }
        refreshBadge();
    }

    /** 用户退出：去掉本机保存的全部私有消息，下次登录重新拉取 */
    public void clearMessages() {
        // Removes every row not owned by the public ID. Resetting the private pull time makes the
        // next logged-in pull start from the beginning, and the queued status changes are dropped
        // without being sent.
        DatabaseManager.getInstance().delete(DatabaseHelper.T_MSG, "mamcId <> ?", MsgCenterConst.ConstDefine.ADMSG_PUBLICMSG_MAMCID);
        PreferenceUtils.putString(context, KEY_PRIVATE_PULL_TIME, "");
        synchronized (this) {
            readNotSynced.clear();
        }
        refreshBadge();
    }

    /** 页面已展示全部消息：不再算作新消息 */
    public void resetUnreadCount() {
        ContentValues v = new ContentValues();
        v.put("isDisplayed", "2");
        // Marks every row as displayed, including deleted rows and other users' rows.
        DatabaseManager.getInstance().update(DatabaseHelper.T_MSG, v, "isDisplayed <> ?", "2");
    }

    /**
     * Null IDs are ignored.
     */
    private synchronized void markForSync(String id) {
        if (id != null) {
            readNotSynced.add(id);
        }
    }

    /** 有本地改过、还没告诉服务的消息状态 */
    public static boolean needsStatusSync() {
        // Static, so it locks the singleton itself, which is the same lock the instance methods
        // use.
        synchronized (INSTANCE) {
            return !INSTANCE.readNotSynced.isEmpty();
        }
    }

    /** 把本地改过的状态告诉服务（随一次拉取发出） */
    public void syncMsgStatus(HFJsCallbackParam param, String pullType) {
        if (param != null) {
            setOnlineCallback(param);
        }
        // Runs an ordinary pull with no page token, and the pending IDs go with it. isH5 is "1"
        // only for the H5 pull type.
        requestMessage(null, MsgCenterConst.PullType.PULL_MSG_H5.equals(pullType) ? "1" : "0");
    }

    // ------------------------------------------------------------------ 拉取

    public synchronized boolean isRequesting() {
        return requesting;
    }

    public synchronized void setOnlineCallback(HFJsCallbackParam param) {
        this.onlineCallback = param;
    }

    public synchronized String getClientNo() {
        return clientNo;
    }

    public synchronized String getMemberId() {
        return memberId;
    }

    /** 当前用户的登录密钥 */
    public String getKey() {
        LoginInfo login = LoginManager.getInstance().getLoginInfo();
        // Returns "" when logged out. A logged-in user's key is returned as it is and may be null.
        return login == null ? "" : login.key;
    }

    /** 页面拉取需要的参数（带一个新的令牌），json */
    public String getPullMsgParam() {
        AnydoorInfo info = PAAnydoor.getInstance().getAnydoorInfo();
        // Each call replaces the token, so only the latest page request can pass isTokenValid.
        String newToken = UUID.randomUUID().toString();
        synchronized (this) {
            token = newToken;
        }
        try {
            JSONObject o = new JSONObject();
            o.put(MsgCenterConst.TOKEN, newToken);
            o.put(MsgCenterConst.APP_ID, info.appId);
            o.put(MsgCenterConst.DEVICE_ID, info.devicedId);
            // Reads the same preference values that request sends; context must have been set by
            // init.
            o.put(MsgCenterConst.PUBLIC_START_TIME, PreferenceUtils.getString(context, KEY_PUBLIC_PULL_TIME, ""));
            o.put(MsgCenterConst.PRIVATE_START_TIME, PreferenceUtils.getString(context, KEY_PRIVATE_PULL_TIME, ""));
            o.put(MsgCenterConst.PUBLIC_PAGE_NUM, InitialConfig.getInstance().getMsgCount());
            o.put(MsgCenterConst.PRIVATE_PAGE_NUM, InitialConfig.getInstance().getMsgCount());
            o.put(MsgCenterConst.IS_TIME_LIMIT, "Y");
            return o.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * 令牌是 getPullMsgParam 最近给出的，且离上次拉取已过了配置的最短间隔
     */
    public synchronized boolean isTokenValid(String pageToken) {
        if (pageToken == null || !pageToken.equals(token)) {
            return false;
        }
        // Example: with a 30-second limit and the last pull 20 seconds ago, 20000 < 30000, so the
        // token is refused. lastPullTime moves only on successful pulls.
        return System.currentTimeMillis() - lastPullTime >= InitialConfig.getInstance().getMsgTimeLimit() * 1000L;
    }

    /** 拉取上次拉取之后的新消息 */
    public void requestMessage(String pageToken, String isH5) {
        // With no window, the pull starts from the saved pull times and advances them on success.
        request(AnydoorConfigConstants.OnlineURL.URL_PULL_MSG, pageToken, isH5, null);
    }

    /** 按页面给的时间段和条数拉取（翻看历史消息） */
    public void requestNextMessage(String pageToken, String isH5, String model, String publicStartTime,
                                   String publicEndTime, String publicPageNum, String privateStartTime,
                                   String privateEndTime, String privatePageNum) {
        Map<String, String> window = new LinkedHashMap<String, String>();
        window.put(MsgCenterConst.MODEL, model);
        window.put(MsgCenterConst.PUBLIC_START_TIME, publicStartTime);
        window.put(MsgCenterConst.PUBLIC_END_TIME, publicEndTime);
        window.put(MsgCenterConst.PUBLIC_PAGE_NUM, publicPageNum);
        window.put(MsgCenterConst.PRIVATE_START_TIME, privateStartTime);
        window.put(MsgCenterConst.PRIVATE_END_TIME, privateEndTime);
        window.put(MsgCenterConst.PRIVATE_PAGE_NUM, privatePageNum);
        // The window values are sent as given and the saved pull times stay put, so browsing
        // history does not skip new messages.
        request(AnydoorConfigConstants.OnlineURL.Url_PULL_MSG_V2, pageToken, isH5, window);
    }

    private void request(String requestName, String pageToken, String isH5, Map<String, String> window) {
        String url = ADConfigManager.getInstance().getConfig(requestName);
        if (TextUtils.isEmpty(url) || context == null) {
            // Returns before taking the in-flight flag, so no finish runs for this call.
            return;
        }
        final List<String> readIds;
        synchronized (this) {
            // A second call while one is running is dropped, not queued.
            if (requesting) {
                return;
            }
            requesting = true;
            // Snapshot of the IDs sent now. Only these are removed on success, so IDs queued
            // during the request stay for the next one.
            readIds = new ArrayList<String>(readNotSynced);
        }
        HFRequestParam params = DbCipher.PluginUidDao.buildRequestParam(PAAnydoor.getInstance().getAnydoorInfo());
        LoginInfo login = LoginManager.getInstance().getLoginInfo();
        if (login != null) {
            // Without a login the ticket is left out.
            params.addParams(MsgCenterConst.SSO_TICKET, login.mamcSsoTicket);
        }
        params.addParams(MsgCenterConst.TOKEN, pageToken);
        params.addParams(MsgCenterConst.IS_H5, isH5);
        params.addParams(MsgCenterConst.HOST_TYPE, MsgCenterConst.ConstDefine.ADMSG_HOSTTYPE_CURRENT);
        params.addParams(MsgCenterConst.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        if (window != null) {
            for (Map.Entry<String, String> e : window.entrySet()) {
                params.addParams(e.getKey(), e.getValue());
            }
        } else {
            String page = String.valueOf(InitialConfig.getInstance().getMsgCount());
            params.addParams(MsgCenterConst.PUBLIC_START_TIME, PreferenceUtils.getString(context, KEY_PUBLIC_PULL_TIME, ""));
            params.addParams(MsgCenterConst.PRIVATE_START_TIME, PreferenceUtils.getString(context, KEY_PRIVATE_PULL_TIME, ""));
            params.addParams(MsgCenterConst.PUBLIC_PAGE_NUM, page);
            params.addParams(MsgCenterConst.PRIVATE_PAGE_NUM, page);
        }
        params.addParams("readMsgIds", TextUtils.join(",", readIds));
        // Only ordinary pulls move the saved pull times.
        final boolean advancePullTime = window == null;
        HttpClientHolder.getInstance().request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, final String content) {
                // Parsing and database writes are handed to UiKitUtils.execute. Any exception
                // becomes a null result, so finish still runs and clears the in-flight flag.
                UiKitUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MsgItem> added = null;
                        try {
                            added = onPulled(content, readIds, advancePullTime);
                        } catch (Exception e) {
                            HFLogger.e(TAG, e);
                        }
                        finish(added);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, Map<String, List<String>> headers, String content) {
                HFLogger.i(TAG, "pull message failed: " + content);
                // On failure the queued IDs stay for the next pull.
                finish(null);
            }
        });
    }

    /** 处理拉取结果，返回新加入的消息；回答不是成功时为 null */
    List<MsgItem> onPulled(String content, List<String> readIds, boolean advancePullTime) throws Exception {
        JSONObject json = new JSONObject(content);
        // Only code "0" is success. Otherwise nothing changes, the IDs stay queued, and finish
        // reports failure.
        if (!"0".equals(json.optString("code"))) {
            HFLogger.i(TAG, "pull message refused: " + json.optString("message"));
            return null;
        }
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            // A missing body is treated as empty: it still counts as success, clears the sent IDs
            // and advances the times.
            body = new JSONObject();
        }
        synchronized (this) {
            // Only the IDs sent with this request are removed.
            readNotSynced.removeAll(readIds);
            lastPullTime = System.currentTimeMillis();
            // A field missing from the response keeps the previous value.
            clientNo = body.optString("clientNo", clientNo);
            memberId = body.optString("memberId", memberId);
        }
        JSONArray array = body.optJSONArray("pullMsgList");
        List<MsgItem> pulled = array == null ? new ArrayList<MsgItem>() : HFJson.parseList(array.toString(), MsgItem.class);
        List<MsgItem> added = store(pulled);
        if (advancePullTime) {
            // The server's pullTime is used when present; otherwise the local time is.
            String pullTime = body.optString("pullTime", String.valueOf(System.currentTimeMillis()));
            PreferenceUtils.putString(context, KEY_PUBLIC_PULL_TIME, pullTime);
            // 私有消息只在登录时拉取，未登录的拉取不推进私有消息的时间
            if (LoginManager.getInstance().getLoginInfo() != null) {
                PreferenceUtils.putString(context, KEY_PRIVATE_PULL_TIME, pullTime);
            }
        }
        return added;
    }

    /** 存入还没有的消息（已有的保留本地状态），返回新存入的 */
    private List<MsgItem> store(List<MsgItem> pulled) throws Exception {
        LoginInfo login = LoginManager.getInstance().getLoginInfo();
        String now = String.valueOf(System.currentTimeMillis());
        List<ContentValues> rows = new ArrayList<ContentValues>();
        List<MsgItem> added = new ArrayList<MsgItem>();
        for (MsgItem item : pulled) {
            // Items without an ID cannot be matched later, so they are skipped.
            if (item == null || TextUtils.isEmpty(item.pullMessageId)) {
                continue;
            }
            boolean isPrivate = MsgCenterConst.ConstDefine.ADMSG_MSGTYPE_PRIVATE.equals(item.msgType);
            // Private messages that arrive with no logged-in user ID are dropped, not stored as
            // public.
            if (isPrivate && (login == null || TextUtils.isEmpty(login.mamcID))) {
                continue;
            }
            String owner = isPrivate ? login.mamcID : MsgCenterConst.ConstDefine.ADMSG_PUBLICMSG_MAMCID;
            // The duplicate check is per owner and ID, so an existing row, including one marked
            // deleted, blocks re-adding and keeps its local status.
            HFDBResultSet rs = DatabaseManager.getInstance().execQuery("SELECT _id FROM " + DatabaseHelper.T_MSG
                    + " WHERE mamcId = ? AND pullMessageId = ?", owner, item.pullMessageId);
            boolean exists = rs != null && rs.getRowCount() > 0;
            if (rs != null) {
                rs.close();
            }
            if (exists) {
                continue;
            }
            // New messages default to unread and not yet displayed.
            if (TextUtils.isEmpty(item.isReaded)) {
                item.isReaded = MsgCenterConst.ConstDefine.ADMSG_STATUS_UNREAD;
            }
            if (TextUtils.isEmpty(item.isDisplayed)) {
                item.isDisplayed = MsgCenterConst.ConstDefine.ADMSG_STATUS_UNDISPLAY;
            }
            // Every message inserted in this batch gets the same pull time.
            item.pullMsgTime = now;
            ContentValues v = new ContentValues();
            v.put("mamcId", owner);
            // Serializing to JSON lets the fields be read by column name; each value is stored as
            // text.
            JSONObject o = new JSONObject(HFJson.serialize(item));
            for (String c : COLUMNS) {
                if (!o.isNull(c)) {
                    v.put(c, o.optString(c));
                }
            }
            rows.add(v);
            added.add(item);
        }
        if (!rows.isEmpty()) {
            // One insert for the whole batch, made only when something is new.
            DatabaseManager.getInstance().insert(DatabaseHelper.T_MSG, null, rows, DatabaseManager.MODE_APPEND);
        }
        return added;
    }

    private void finish(List<MsgItem> added) {
        HFJsCallbackParam page;
        // Clears the in-flight flag and takes the page callback in one locked step, so the
        // callback is answered once.
        synchronized (this) {
            requesting = false;
            page = onlineCallback;
            onlineCallback = null;
        }
        if (page != null) {
            if (added == null) {
                // Event 1002 tells the page the pull failed.
                ADH5IfManager.postEventObject(page, 1002, "{\"error\":\"pull failed\"}");
            } else {
                String list = "[]";
                try {
                    list = HFJson.serialize(added, MsgItem.class);
                } catch (IOException e) {
                    HFLogger.e(TAG, e);
                }
                // Event 1001 carries only the messages this pull added, or "[]" when none were
                // added or serialization failed.
                ADH5IfManager.postEventObject(page, 1001, "{\"pullMsgList\":" + list + "}");
            }
        }
        if (added != null) {
            // Badges refresh after every successful pull, even when nothing new arrived.
            refreshBadge();
        }
        // The manager is notified whether the pull succeeded or failed.
        MsgCenterManager.getInstance().onRequestFinished();
    }

    // ------------------------------------------------------------------ 登录状态

    /**
     * 页面查询用户在服务上的登录状态：带登录票据签名请求服务，原样交回回答
     */
    public void requestLoginStatus(final HFJsCallbackParam param, final String json, final PluginCallback cb) {
        String url = ADConfigManager.getInstance().getConfig(AnydoorConfigConstants.OnlineURL.CHECK_LOGIN_STATUS);
        LoginInfo login = LoginManager.getInstance().getLoginInfo();
        if (TextUtils.isEmpty(url) || login == null) {
            // No URL or no login fails at once with "not login".
            cb.onFailure("not login");
            return;
        }
        HFRequestParam params = DbCipher.PluginUidDao.buildRequestParam(PAAnydoor.getInstance().getAnydoorInfo());
        Map<String, String> sign = com.pingan.anydoor.module.login.PAAnydoorLogin.getInstance()
                .getSSOSHA1(login.mamcSsoTicket, login.key);
        params.addParams(MsgCenterConst.SSO_TICKET, login.mamcSsoTicket);
        // The signature fields are added only when getSSOSHA1 had both a ticket and a key.
        if (sign != null) {
            params.addParams(MsgCenterConst.SHA1VALUE, sign.get(MsgCenterConst.SHA1VALUE));
            params.addParams(MsgCenterConst.TIMESTAMP, sign.get(MsgCenterConst.TIMESTAMP));
        }
        HttpClientHolder.getInstance().request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String content) {
                // The response goes back unchanged, with the caller's json passed as the id
                // argument.
                cb.onSuccess(param, json, content);
            }

            @Override
            public void onFailure(Throwable error, Map<String, List<String>> headers, String content) {
                cb.onFailure(content);
            }
        });
    }

    /** 回答中 body 为以登录密钥 AES 加密、Base64 编码的内容，解出原文；失败时为 "" */
    public static String decrypt(String json, String key) {
        try {
            String body = new JSONObject(json).optString("body");
            // The body is decoded with NO_WRAP and decrypted with the login key. Any exception
            // gives "".
            return AESCoder.decryptBytes(Base64.decode(body, Base64.NO_WRAP), key);
        } catch (Exception e) {
            HFLogger.e(TAG, e);
            return "";
        }
    }
}
