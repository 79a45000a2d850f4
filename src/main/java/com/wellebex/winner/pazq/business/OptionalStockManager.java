/*
 * Keeps each user's watchlist groups and their stock codes in memory and persists them as JSON in
 * SharedPreferences under per-user keys. Changes are mirrored two ways: to the watchlist service
 * when a user id is present, sent without waiting for a reply, and to the RuntimeConfig store that
 * older pages read. getInstance creates the singleton and reloads whenever the current user
 * differs from the one loaded; mutators update groups and stocks together and then call save.
 * Groups are keyed by name everywhere, so names are unique, and the two fixed groups are recreated
 * on load and skipped by deletion and server id merges.
 */
package com.wellebex.winner.pazq.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.support.DebugLog;
import com.wellebex.sdk.comm.packet.business.quote.query.StockNameQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.data.bean.db.MyStockGroupBean;
import com.wellebex.winner.pazq.data.bean.stock.StockGroupData;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.data.packet.stock.StockGroupPacket;
import com.wellebex.winner.pazq.data.packet.stock.StockListPacket;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自选股：分组（编号"1"为"我的自选"、"2"为"我的持仓"，其余为用户建的分组）和各组的股票
 * （行情代码，市场前缀加代码，如"SH600000"），按登录用户分别保存在本机。
 * 每组股票按显示顺序排列，新加的排在最前；MyStockCodeBean 的 index 由下往上递增，
 * 所以按 index 从大到小排就是保存的顺序。已登录时可与自选股服务（子系统203）同步。
 */
public class OptionalStockManager {

    /** 默认分组 */
    public static final String DEFAULT_GROUP = "我的自选";
    /** 导入的持仓 */
    public static final String HOLD_GROUP = "我的持仓";
    private static final String DEFAULT_GROUP_ID = "1";
    private static final String HOLD_GROUP_ID = "2";

    /** 按用户查询分组 */
    public static final int FUNCTION_QUERY_GROUPS = 10401;
    /** 按分组查询股票 */
    public static final int FUNCTION_QUERY_GROUP_STOCKS = 10402;
    /** 分组中加一只股票 */
    public static final int FUNCTION_ADD_STOCK = 10102;
    /** 删除分组 */
    public static final int FUNCTION_DELETE_GROUP = 10201;
    /** 从分组中删除一只股票 */
    public static final int FUNCTION_DELETE_STOCK = 10202;
    /** 分组中移动一只股票到另一只的位置 */
    public static final int FUNCTION_SORT_STOCK = 10502;

    private static final String PREFS = "optional_stock";
    private static OptionalStockManager instance;

    /**
     * Display order of the groups, which save writes in this order; every group here has a list
     * under its name in stocks.
     */
    private final ArrayList<MyStockGroupBean> groups = new ArrayList<MyStockGroupBean>();
    /** 组名 -> 股票代码（显示顺序） */
    private final Map<String, ArrayList<String>> stocks = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * A group name, not an id; reset to the default group whenever its group disappears.
     */
    private String currentGroup = DEFAULT_GROUP;
    /**
     * User key whose data is in memory and whose prefs keys save writes to; volatile because
     * getInstance reads it outside any lock.
     */
    private volatile String loadedUser;

    public static OptionalStockManager getInstance() {
        OptionalStockManager m;
        // Creation is guarded by the class lock, while the reload below takes only the instance
        // lock.
        synchronized (OptionalStockManager.class) {
            if (instance == null) {
                instance = new OptionalStockManager();
            }
            m = instance;
        }
        // the lock only for a change of user: RuntimeConfig.getGroupNames holds RuntimeConfig while it calls here
        if (!userKey().equals(m.loadedUser)) {
            // ensureLoaded repeats the user check under this lock, so threads racing here load
            // only once.
            synchronized (m) {
                m.ensureLoaded();
            }
        }
        return m;
    }

    // ------------------------------------------------------------------ 分组

    public synchronized ArrayList<MyStockGroupBean> getGroups() {
        // Returns the live list itself, so changes made through it bypass save and the server and
        // RuntimeConfig updates.
        return groups;
    }

    public synchronized String getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Same value as getCurrentGroup, because the current group is kept by name.
     */
    public synchronized String getCurrentGroupName() {
        return currentGroup;
    }

    /** 切换当前分组（不存在的分组时回到默认分组） */
    public synchronized void setCurrentGroup(String name) {
        // Example: setCurrentGroup("abc") with no such group selects 我的自选 and saves that choice.
        currentGroup = hasGroup(name) ? name : DEFAULT_GROUP;
        save();
    }

    public void selectGroup(String name) {
        setCurrentGroup(name);
    }

    /** 重新读取当前用户的自选股并选中分组（切换用户后调用） */
    public synchronized void refreshGroup(String name) {
        // Clearing loadedUser forces ensureLoaded to reread the prefs even when the user id has
        // not changed.
        loadedUser = null;
        ensureLoaded();
        setCurrentGroup(name);
    }

    public synchronized boolean hasGroup(String name) {
        return findGroup(name) != null;
    }

    public synchronized String getGroupId(String name) {
        MyStockGroupBean g = findGroup(name);
        return g == null ? null : g.getGroupId();
    }

    /** 增加分组（已有同名的不变），编号自动分配 */
    public synchronized void addGroup(String name) {
        addGroup(null, name); // signed in, the older side's pages (1-7-2-1) send the group to the server themselves
    }

    /** 增加分组；id 为空或"0"时自动分配编号 */
    public synchronized void addGroup(String id, String name) {
        // Null, empty or already used names are ignored without any error.
        if (name == null || name.length() == 0 || hasGroup(name)) {
            return;
        }
        // An id that another group already has is replaced too, keeping ids unique; example: with
        // ids 1, 2 and 5 the new group gets "6".
        if (id == null || id.length() == 0 || "0".equals(id) || findGroupById(id) != null) {
            id = nextGroupId();
        }
        groups.add(group(id, name));
        // Each group gets its code list at once, so stocks.get never returns null for a known
        // group.
        stocks.put(name, new ArrayList<String>());
        save();
        PASApplication.getInstance2().getUserDataStore().addGroup(name); // the older group editor (1-7-2) and the stock detail's group dialog read the groups there
    }

    /** 按组名改组名（旧界面 1-7-2 的改名，已登录时由它的页面发给分组服务） */
    public synchronized void renameGroupByName(String oldName, String newName) {
        renameGroup(getGroupId(oldName), newName);
    }

    /** 按编号改组名；改了时返回true */
    public synchronized boolean renameGroup(String id, String name) {
        // The new name must be unused; renaming a group to its own current name returns false
        // because hasGroup finds the group itself.
        MyStockGroupBean g = findGroupById(id);
        if (g == null || name == null || name.length() == 0 || hasGroup(name)) {
            return false;
        }
        String old = g.getGroupName();
        g.setGroupName(name);
        // Moves the code list from the old key to the new one so the stocks stay with the group.
        stocks.put(name, stocks.remove(old));
        // Keeps the selection on the same group after its name changes.
        if (old.equals(currentGroup)) {
            currentGroup = name;
        }
        save();
        PASApplication.getInstance2().getUserDataStore().renameGroup(old, name); // the older group editor (1-7-2) and the stock detail's group dialog read the groups there
        return true;
    }

    /** 删除分组及其中的股票；默认分组和持仓分组不删 */
    public void deleteGroups(List<MyStockGroupBean> deleted) {
        // Names are collected so RuntimeConfig can be updated after this lock is released.
        ArrayList<String> removed = new ArrayList<String>();
        synchronized (this) { // not held while RuntimeConfig deletes below: RuntimeConfig.deleteGroup holds RuntimeConfig while it deletes here
            for (MyStockGroupBean d : deleted) {
                // Matched by name against the live list, so the fixed groups are found and skipped
                // however the passed bean was built.
                MyStockGroupBean g = findGroup(d.getGroupName());
                if (g == null || isFixed(g)) {
                    continue;
                }
                groups.remove(g);
                stocks.remove(g.getGroupName());
                removed.add(g.getGroupName());
                // The server delete is sent for each group removed, and only when a user id is
                // present.
                sync(FUNCTION_DELETE_GROUP, "moduleId", g.getGroupId());
            }
            // Deleting the selected group moves the selection back to the default group.
            if (!hasGroup(currentGroup)) {
                currentGroup = DEFAULT_GROUP;
            }
            save();
        }
        for (String name : removed) {
            PASApplication.getInstance2().getUserDataStore().deleteGroup(name); // the older group editor (1-7-2) and the stock detail's group dialog read the groups there
        }
    }

    /** 把第from个分组移到第to个 */
    public synchronized void moveGroup(int from, int to) {
        // Equal or out-of-range positions are ignored; example: [我的自选, 我的持仓, A] with moveGroup(2,
        // 0) becomes [A, 我的自选, 我的持仓].
        if (from == to || from < 0 || to < 0 || from >= groups.size() || to >= groups.size()) {
            return;
        }
        groups.add(to, groups.remove(from));
        save();
    }

    /** 以服务端的分组表为准：按组名补上编号，没有的分组加上 */
    public synchronized void updateGroupData(StockGroupData data) {
        if (data == null) {
            return;
        }
        // Each server row is merged by name, and local groups the server lacks are kept.
        for (int i = 0; i < data.getCount(); i++) {
            mergeGroup(data.getGroupId(i), data.getGroupName(i));
        }
        save();
    }

    // ------------------------------------------------------------------ 股票

    /** 分组中的股票，按保存的顺序 */
    public synchronized ArrayList<MyStockCodeBean> getStocks(String groupName) {
        // Fresh beans are built on each call, so changing them leaves the stored codes unchanged.
        ArrayList<MyStockCodeBean> list = new ArrayList<MyStockCodeBean>();
        ArrayList<String> codes = stocks.get(groupName);
        if (codes == null) {
            return list;
        }
        for (int i = 0; i < codes.size(); i++) {
            MyStockCodeBean bean = new MyStockCodeBean(codes.get(i));
            // Example: codes [SH600000, SZ000001, SH601318] get index 2, 1 and 0, so sorting by
            // index from high to low gives back this order.
            bean.setIndex(codes.size() - 1 - i);
            list.add(bean);
        }
        return list;
    }

    public List<MyStockCodeBean> getStockCodes(String groupName) {
        return getStocks(groupName);
    }

    public List<MyStockCodeBean> getGroupStocks(String groupName) {
        return getStocks(groupName);
    }

    /** 默认分组"我的自选"中的股票 */
    public List<MyStockCodeBean> getMyStocks() {
        return getStocks(DEFAULT_GROUP);
    }

    /** 加到当前分组的最前 */
    public synchronized void addStock(String code) {
        addToGroup(currentGroup, new MyStockCodeBean(code));
    }

    /** 加到指定分组的最前（已在组中的不变） */
    public synchronized void addToGroup(String groupName, MyStockCodeBean bean) {
        if (bean == null || bean.getCodeInfo() == null) {
            return;
        }
        // A group name not seen yet is created first, so the group has a code list below.
        if (!hasGroup(groupName)) {
            addGroup(groupName);
        }
        ArrayList<String> codes = stocks.get(groupName);
        String code = bean.getCodeInfo();
        // A code already in this group changes nothing and sends nothing; the same code may still
        // sit in other groups.
        if (!codes.contains(code)) {
            codes.add(0, code);
            save();
            // Sent after save; the group is named to the server by its id, looked up by name.
            syncStock(FUNCTION_ADD_STOCK, groupName, code);
            if (DEFAULT_GROUP.equals(groupName) && olderMyStock(code) == null) { // the older lists and stock detail read the default group in RuntimeConfig (自选股)
                addOlderMyStock(code);
            }
        }
    }

    /** 是否在任何一个分组中 */
    public synchronized boolean isOptional(String code) {
        // Searches every group, 我的持仓 included.
        for (ArrayList<String> codes : stocks.values()) {
            if (codes.contains(code)) {
                return true;
            }
        }
        return false;
    }

    /** 从分组中删除 */
    public synchronized void deleteStocks(List<MyStockCodeBean> deleted, String groupName) {
        ArrayList<String> codes = stocks.get(groupName);
        if (codes == null) {
            return;
        }
        for (MyStockCodeBean bean : deleted) {
            // remove returns true only for a code that was in the list, so only codes actually
            // removed are sent to the server and taken out of RuntimeConfig.
            if (codes.remove(bean.getCodeInfo())) {
                syncStock(FUNCTION_DELETE_STOCK, groupName, bean.getCodeInfo());
                if (DEFAULT_GROUP.equals(groupName)) {
                    PASApplication.getInstance2().getUserDataStore().removeMyStock(olderMyStock(bean.getCodeInfo()));
                }
            }
        }
        // save runs even when nothing was removed.
        save();
    }

    /** 从所有分组中删除 */
    public synchronized void removeStocks(List<MyStockCodeBean> deleted) {
        // deleteStocks changes only the lists, not the map's keys, so iterating the key set while
        // it runs is allowed.
        for (String group : stocks.keySet()) {
            deleteStocks(deleted, group);
        }
    }

    /** 当前分组中把第from只移到第to只 */
    public synchronized void moveStock(int from, int to) {
        ArrayList<String> codes = stocks.get(currentGroup);
        if (codes == null || from == to || from < 0 || to < 0 || from >= codes.size() || to >= codes.size()) {
            return;
        }
        // target is read before the move; the sort request names it as the place moved goes.
        // Example: [A, B, C] with moveStock(0, 2) becomes [B, C, A] and sends A with C.
        String moved = codes.get(from);
        String target = codes.get(to);
        codes.add(to, codes.remove(from));
        save();
        MyStockCodeBean sort = new MyStockCodeBean(target);
        syncStock(FUNCTION_SORT_STOCK, currentGroup, moved, "sortStockCode", sort.getCode(), "sortStockType", sort.getType());
    }

    /** 导入持仓：加到"我的持仓"的最前，已有的不重复 */
    public synchronized boolean importStocks(List<MyStockCodeBean> imported, NetworkCallback.NetworkEventListener listener) {
        // Walking from the end while each add goes to the front keeps the imported order at the
        // top: importing [X, Y] gives [X, Y, ...].
        for (int i = imported.size() - 1; i >= 0; i--) {
            addToGroup(HOLD_GROUP, imported.get(i));
        }
        return true;
    }

    // ------------------------------------------------------------------ 与服务端同步

    /** 查询用户的分组（10401），应答交给 listener */
    public void requestUserStocks(NetworkCallback.NetworkEventListener listener, String userId) {
        TablePacket p = new TablePacket(TradeRequestSender.SUB_SYSTEM_MACS, FUNCTION_QUERY_GROUPS);
        p.setInfoByParam("userId", userId);
        TradeRequests.sendRequest(p, listener);
    }

    /** 查询当前分组的股票（10402），应答交给 listener */
    public void requestGroupStocks(NetworkCallback.NetworkEventListener listener) {
        TablePacket p = new TablePacket(TradeRequestSender.SUB_SYSTEM_MACS, FUNCTION_QUERY_GROUP_STOCKS);
        // A signed-out user or a group without an id sends empty strings instead of leaving the
        // fields out.
        String userId = AccountUtil.getUserId();
        p.setInfoByParam("userId", userId == null ? "" : userId);
        String id = getGroupId(getCurrentGroup());
        p.setInfoByParam("moduleId", id == null ? "" : id);
        TradeRequests.sendRequest(p, listener);
    }

    /** 服务端的分组（10401 的应答） */
    public synchronized void saveUserStocks(StockListPacket packet) {
        // setIndex moves the packet's row cursor, so getModuleId and getModuleName read row i.
        for (int i = 0; i < packet.getRowCount(); i++) {
            packet.setIndex(i);
            mergeGroup(packet.getModuleId(), packet.getModuleName());
        }
        save();
    }

    /** 服务端一个分组的股票（10402 的应答）替换本机这个分组的股票 */
    public void saveGroupStocks(String groupName, StockGroupPacket packet) {
        // Runs before the lock below is taken; addGroup takes this lock itself.
        if (!hasGroup(groupName)) {
            addGroup(groupName);
        }
        ArrayList<String> codes = new ArrayList<String>();
        for (int i = 0; i < packet.getRowCount(); i++) {
            packet.setIndex(i);
            String code = packet.getCodeInfo();
            // Null and repeated codes are dropped, and the server's order is kept.
            if (code != null && !codes.contains(code)) {
                codes.add(code);
            }
        }
        synchronized (this) { // not held while RuntimeConfig is read and written below: this runs on StockActivity's worker thread, and RuntimeConfig.addMyStock holds RuntimeConfig while it adds here
            // Replaces the whole list, so local codes missing from the server reply are dropped.
            stocks.put(groupName, codes);
            save();
        }
        if (DEFAULT_GROUP.equals(groupName)) { // the older lists and stock detail read the default group in RuntimeConfig (自选股): the same stocks there
            // Rebuilds the older default group: codes already there keep their CodeInfo and are
            // written as codeType-code pairs, while the others go to addOlderMyStock, which adds
            // them once its quote reply arrives.
            StringBuilder older = new StringBuilder();
            for (String code : codes) {
                CodeInfo c = olderMyStock(code);
                if (c != null) {
                    older.append(c.getCodeType()).append('-').append(c.getCode()).append(',');
                } else {
                    addOlderMyStock(code);
                }
            }
            PASApplication.getInstance2().getUserDataStore().saveMyStockCodes(older.toString());
        }
    }

    /** 已登录时把一只股票的改动告诉自选股服务 */
    private void syncStock(int functionId, String groupName, String code, String... more) {
        MyStockCodeBean bean = new MyStockCodeBean(code);
        // The three fixed name/value pairs come first and the extra pairs follow; a sort request
        // gives ten entries.
        String[] fields = new String[6 + more.length];
        fields[0] = "moduleId";
        // A group not found gives a null id, which sync sends as an empty string.
        fields[1] = getGroupId(groupName);
        fields[2] = "stockCode";
        fields[3] = bean.getCode();
        fields[4] = "stockType";
        fields[5] = bean.getType();
        System.arraycopy(more, 0, fields, 6, more.length);
        sync(functionId, fields);
    }

    /** 已登录时发给自选股服务（子系统203），不等应答；fields 为字段名、值交替 */
    private static void sync(int functionId, String... fields) {
        String userId = AccountUtil.getUserId();
        // Without a user id the change stays on this device only, and nothing is kept to send
        // later.
        if (userId == null || userId.length() == 0) {
            return;
        }
        TablePacket p = new TablePacket(TradeRequestSender.SUB_SYSTEM_MACS, functionId);
        p.setInfoByParam("userId", userId);
        // A trailing name without a value is skipped, since the loop needs both i and i + 1.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            p.setInfoByParam(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        // Passing a null listener leaves the reply unhandled.
        TradeRequests.sendRequest(p, null);
    }

    // ------------------------------------------------------------------ 保存

    /** 写入本机 */
    public synchronized void save() {
        JSONArray array = new JSONArray();
        for (MyStockGroupBean g : groups) {
            JSONObject o = new JSONObject();
            o.put("id", g.getGroupId());
            o.put("name", g.getGroupName());
            // Copies each group's code list into the JSON by name, so every group in groups needs
            // an entry in stocks.
            o.put("stocks", new JSONArray(new ArrayList<Object>(stocks.get(g.getGroupName()))));
            array.add(o);
        }
        // Both keys carry loadedUser, so each user's groups and selection are stored apart; apply
        // writes them without blocking.
        prefs().edit().putString("groups_" + loadedUser, array.toJSONString())
                .putString("current_" + loadedUser, currentGroup).apply();
    }

    private void ensureLoaded() {
        String user = userKey();
        // Data for this user is already in memory.
        if (user.equals(loadedUser)) {
            return;
        }
        // Set before loading, so save calls made from here on write to this user's keys.
        loadedUser = user;
        groups.clear();
        stocks.clear();
        String saved = prefs().getString("groups_" + user, null);
        if (saved != null) {
            // Each saved entry gives back a group's id, name and codes in saved order; an entry
            // with no stocks array gets an empty list.
            JSONArray array = JSON.parseArray(saved);
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                String name = o.getString("name");
                groups.add(group(o.getString("id"), name));
                ArrayList<String> codes = new ArrayList<String>();
                JSONArray a = o.getJSONArray("stocks");
                for (int j = 0; a != null && j < a.size(); j++) {
                    codes.add(a.getString(j));
                }
                stocks.put(name, codes);
            }
        }
        // Each fixed group is recreated if missing; inserting both at 0, 我的持仓 first, leaves 我的自选
        // first and 我的持仓 second when both were missing.
        if (findGroupById(HOLD_GROUP_ID) == null) {
            groups.add(0, group(HOLD_GROUP_ID, HOLD_GROUP));
            stocks.put(HOLD_GROUP, new ArrayList<String>());
        }
        if (findGroupById(DEFAULT_GROUP_ID) == null) {
            groups.add(0, group(DEFAULT_GROUP_ID, DEFAULT_GROUP));
            stocks.put(DEFAULT_GROUP, new ArrayList<String>());
        }
        // A saved selection whose group no longer exists falls back to the default group.
        String current = prefs().getString("current_" + user, DEFAULT_GROUP);
        currentGroup = findGroup(current) != null ? current : DEFAULT_GROUP;
        RuntimeConfig older = PASApplication.getInstance2().getUserDataStore(); // the older pages keep one set of groups: this user's
        // Groups in the older store that are not here are deleted from it, then every non-fixed
        // group here is added with its id.
        for (String name : older.getGroupNames()) {
            if (findGroup(name) == null) {
                older.deleteGroup(name);
            }
        }
        for (MyStockGroupBean g : new ArrayList<MyStockGroupBean>(groups)) {
            if (!isFixed(g)) {
                older.addGroup(g.getGroupName(), g.getGroupId());
            }
        }
    }

    private static String userKey() {
        String userId = AccountUtil.getUserId();
        // A missing user id maps to an empty key, so the equals checks never meet null.
        return userId == null ? "" : userId;
    }

    private static SharedPreferences prefs() {
        return PASApplication.getInstance2().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void mergeGroup(String id, String name) {
        if (name == null || name.length() == 0) {
            return;
        }
        // Matched by name; a server id replaces the local one only for a non-fixed group and only
        // when no other group already has it. Example: local group A with id 3 and server row A=17
        // gives A the id 17.
        MyStockGroupBean g = findGroup(name);
        if (g == null) {
            // A new name keeps the server id unless it is empty, "0" or already taken.
            addGroup(id, name);
        } else if (id != null && id.length() > 0 && !isFixed(g) && findGroupById(id) == null) {
            g.setGroupId(id);
        }
        // Skipped when the merge kept a different local id, as for a fixed group or an id already
        // in use.
        if (id != null && id.equals(getGroupId(name))) { // the older group pages and the stock detail's group dialog send the server's id from RuntimeConfig
            PASApplication.getInstance2().getUserDataStore().setGroupId(name, id);
        }
    }

    /** 旧界面默认分组（RuntimeConfig 的"自选股"）中这个行情代码的股票，没有时为null */
    private static CodeInfo olderMyStock(String code) {
        for (CodeInfo c : PASApplication.getInstance2().getUserDataStore().getMyStockList()) {
            // Compared through the quote code built from each older CodeInfo; the first match
            // wins.
            if (StockDetailLauncher.toStockCode(c).equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** 以行情自己的代码类型（创业板 0x120D、上证基金 0x1104 等，旧界面的列表和个股详情按它认股票）加入旧界面默认分组；行情没有应答这只股票时用市场的代码类型 */
    private static void addOlderMyStock(final String code) {
        // Starts from the code type of the code's market, which the quote reply may replace below.
        final CodeInfo info = new CodeInfo(new MyStockCodeBean(code).getCode(), StockDetailLauncher.getCodeType(DebugLog.getMarketType(code), 0));
        // The Handler is bound to the main looper, so the reply is handled on the main thread.
        TradeRequestSender.requestQuoteFields(info, new byte[]{0x01}, null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                NetworkEvent r = msg.obj instanceof NetworkEvent ? (NetworkEvent) msg.obj : null;
                // A message that is not a NetworkEvent, or a non-zero return code, keeps the
                // market's code type.
                StockNameQueryPacket reply = r == null || r.getReturnCode() != 0 ? null : new StockNameQueryPacket(r.getMessageBody());
                // The code type is taken only when the reply contains this code.
                if (reply != null && reply.locate(new CodeInfo(info.getCode(), 0))) {
                    info.setCodeType(reply.getCodeType());
                }
                if (getInstance().stocks.get(DEFAULT_GROUP).contains(code)) { // still in 我的自选 when the reply comes
                    PASApplication.getInstance2().getUserDataStore().addMyStock(info);
                }
            }
        });
    }

    private static boolean isFixed(MyStockGroupBean g) {
        // Fixed groups are recognised by id, not by name.
        return DEFAULT_GROUP_ID.equals(g.getGroupId()) || HOLD_GROUP_ID.equals(g.getGroupId());
    }

    private MyStockGroupBean findGroup(String name) {
        for (MyStockGroupBean g : groups) {
            // Names are compared exactly; a null name matches nothing, since equals(null) is
            // false.
            if (g.getGroupName().equals(name)) {
                return g;
            }
        }
        return null;
    }

    private MyStockGroupBean findGroupById(String id) {
        for (MyStockGroupBean g : groups) {
            // Ids are compared exactly, and a null id matches nothing.
            if (g.getGroupId().equals(id)) {
                return g;
            }
        }
        return null;
    }

    private String nextGroupId() {
        // Starting at 2 makes generated ids begin at 3, clear of the fixed ids; non-numeric ids
        // are skipped. Example: ids 1, 2, "x" and 7 give "8".
        int max = 2;
        for (MyStockGroupBean g : groups) {
            try {
                max = Math.max(max, Integer.parseInt(g.getGroupId()));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    private static MyStockGroupBean group(String id, String name) {
        MyStockGroupBean g = new MyStockGroupBean();
        g.setGroupId(id);
        g.setGroupName(name);
        return g;
    }
}
