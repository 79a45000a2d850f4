/*
 * Keeps the logged-in sessions and the current one, and notifies Observable observers of each
 * login, switch or logout with an Integer status. Every status change first mirrors the sessions
 * into the older DataStore through follow, which uses an identity map to pair each session with
 * its counterpart on the other side. It also holds the fund list of the broker's own fund company,
 * filled by handleEvent from a table reply, and the list of trade types that can be logged into.
 * Handlers can subscribe through addHandler to get a plain message on every change.
 */
package com.wellebex.winner.pazq.common.session;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.model.TradeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 登录会话仓库：保存已登录的会话和当前会话。
 * 登录状态变化时通知观察者，参数为Integer：1 已登录，0 未登录。
 */
public class SessionManager extends Observable {

    public static final int STATUS_LOGOUT = 0;
    public static final int STATUS_LOGIN = 1;

    private final List<Session> sessions = new ArrayList<Session>();
    /** 本券商基金公司的基金，每只一个字段名到值的表；每行都带公司的字段 */
    private final List<Map<String, String>> localFunds = new ArrayList<Map<String, String>>();

    /** 应用持有的会话仓库 */
    public static SessionManager getInstance() {
        // The instance is the one held by the application object; it is not created here.
        return com.wellebex.winner.pazq.application.PASApplication.getInstance2().getAppConfig();
    }

    /** 本券商基金公司的代码，没有时为null */
    public String getLocalCompanyCode() {
        return getLocalCompanyInfo().get("company_code");
    }

    /** 基金行情列表把本券商的基金公司以固定代码"AAAAAAA"交给基金公司页面 */
    public boolean isLocalCompany(String companyCode) {
        return "AAAAAAA".equals(companyCode);
    }

    /** 本券商基金公司的基金（每只一个字段名到值的表），没有时为空 */
    public List<Map<String, String>> getLocalFundList() {
        return localFunds;
    }

    /** 本券商基金公司的各字段（字段名到值，即第一只基金的一行），没有时为空 */
    public Map<String, String> getLocalCompanyInfo() {
        // When no funds are loaded, a new empty map is returned and writes to it are not kept;
        // otherwise this is the stored first row itself.
        return localFunds.isEmpty() ? new HashMap<String, String>() : localFunds.get(0);
    }

    /** addHandler 登记的 handler 及替它收会话变化的观察者 */
    private final Map<android.os.Handler, java.util.Observer> handlerObservers = new HashMap<android.os.Handler, java.util.Observer>();

    /** 会话变化（登录、切换、退出）时 handler 收到 what 为 1 的消息（老版券商专区页面用）；并为它查询本券商基金公司（303），应答交给它 */
    public void addHandler(final android.os.Handler handler) {
        // The fund-company query is sent before the observer is registered, and its reply goes to
        // the same handler.
        com.wellebex.winner.pazq.request.RequestSender.send(new com.wellebex.sdk.common.business.packet.BizPacket(203, 303), handler);
        java.util.Observer observer = new java.util.Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // The status argument is dropped; the handler only learns that something changed.
                handler.sendEmptyMessage(1);
            }
        };
        handlerObservers.put(handler, observer);
        addObserver(observer);
    }

    /** 页面销毁时取消 addHandler 的登记 */
    public void removeHandler(android.os.Handler handler) {
        // A handler that was never added yields null here, and nothing is removed.
        deleteObserver(handlerObservers.remove(handler));
    }

    /** 本券商基金公司资料的应答：每行一只基金（带公司的代码、名称、基金数） */
    public synchronized void handleEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
        com.wellebex.sdk.core.packet.table.TablePacket p = new com.wellebex.sdk.core.packet.table.TablePacket(event.getMessageBody());
        // Each reply replaces the whole list; rows are indexed from 0 but columns from 1.
        localFunds.clear();
        for (int r = 0; r < p.getRowCount(); r++) {
            p.setIndex(r);
            Map<String, String> fund = new HashMap<String, String>();
            for (int c = 1; c <= p.getColumnCount(); c++) {
                fund.put(p.getColumnName(c), p.getValue(c));
            }
            localFunds.add(fund);
        }
    }
    private Session currentSession;

    public synchronized List<Session> getSessions() {
        // Returns the live list, so callers see and can change the stored sessions.
        return sessions;
    }

    /**
     * 当前会话，未登录时为null
     */
    public synchronized Session getSession() {
        return currentSession;
    }

    public synchronized int indexOf(Session session) {
        return sessions.indexOf(session);
    }

    public synchronized boolean isLogin() {
        return currentSession != null;
    }

    /**
     * 添加会话，current为true时设为当前会话
     */
    public void addSession(Session session, boolean current) {
        synchronized (this) {
            // A session equal to one already stored is not added again. The first session added
            // becomes current even when current is false.
            if (!sessions.contains(session)) {
                sessions.add(session);
            }
            if (current || currentSession == null) {
                currentSession = session;
            }
        }
        // Observers are notified outside the lock.
        notifyStatus(STATUS_LOGIN);
    }

    /**
     * 切换当前会话，会话须已添加；此后的请求带它的会话号
     */
    public void changeCurrentSession(Session session) {
        synchronized (this) {
            // An unknown session is ignored: no switch, no session-id change and no notification.
            if (!sessions.contains(session)) {
                return;
            }
            currentSession = session;
        }
        HsNetworkClient.getInstance().setSessionId(session.getSessionNo());
        notifyStatus(STATUS_LOGIN);
    }

    /**
     * 清空全部会话（退出登录）
     */
    public void clearSessions() {
        synchronized (this) {
            sessions.clear();
            currentSession = null;
        }
        notifyStatus(STATUS_LOGOUT);
    }

    private void notifyStatus(int status) {
        // The DataStore is mirrored before observers are told, so pages that read either store see
        // the new state. setChanged is required because Observable only notifies after it.
        follow(false);
        setChanged();
        notifyObservers(Integer.valueOf(status));
    }

    /** 老版页面的会话仓库（DataStore）里与本仓库的会话一一对应的会话（两者共用用户信息），两个方向都记 */
    private final Map<Object, Object> twins = new IdentityHashMap<Object, Object>();
    private boolean following;

    /**
     * 老版页面读DataStore、新版页面读本仓库：一边登录、切换或退出后（older为true时是DataStore一边），
     * 另一边随之有对应的会话和当前会话
     */
    public void follow(boolean older) {
        com.wellebex.winner.pazq.model.DataStore store = com.wellebex.winner.pazq.application.PASApplication.getInstance2().getDataStore();
        // The flag blocks re-entry. clearSessions and addSession below call notifyStatus, which
        // calls follow(false) again; that inner call returns at once instead of writing back to
        // the DataStore.
        if (following) {
            return;
        }
        following = true;
        try {
            if (older) {
                List<Session> list = new ArrayList<Session>();
                for (com.wellebex.winner.pazq.model.Session s : store.getSessions()) {
                    list.add((Session) twin(s));
                }
                sessions.clear();
                sessions.addAll(list);
                // When the DataStore has no current session, this also empties the list just
                // copied, and observers get a logout.
                if (store.getCurrentSession() == null) {
                    clearSessions();
                } else {
                    addSession((Session) twin(store.getCurrentSession()), true);
                }
            } else {
                List<com.wellebex.winner.pazq.model.Session> list = new ArrayList<com.wellebex.winner.pazq.model.Session>();
                for (Session s : getSessions()) {
                    list.add((com.wellebex.winner.pazq.model.Session) twin(s));
                }
                // The DataStore's own list is refilled in place with the twins of these sessions.
                store.getSessions().clear();
                store.getSessions().addAll(list);
                if (getSession() == null) {
                    store.logout();
                } else {
                    store.addSession((com.wellebex.winner.pazq.model.Session) twin(getSession()), true);
                }
            }
        } finally {
            following = false;
        }
    }

    private synchronized Object twin(Object session) {
        // Keys are compared by identity, so a pair is made once per object. Both directions are
        // stored, so a lookup with either object returns the other.
        Object twin = twins.get(session);
        if (twin == null) {
            twin = session instanceof Session ? com.wellebex.winner.pazq.model.DataStore.twinOf((Session) session)
                    : twinOf((com.wellebex.winner.pazq.model.Session) session);
            twins.put(session, twin);
            twins.put(twin, session);
        }
        return twin;
    }

    /** 老版会话对应的新版会话：同一用户信息、一账通信息和股东账户 */
    private static Session twinOf(com.wellebex.winner.pazq.model.Session old) {
        Session session = new Session();
        session.setUserInfo(old.getUserInfo());
        session.setPASession(old.getPASession());
        session.setStockAccountMap((HashMap<String, List<String>>) old.getStockAccountMap());
        session.setAccountType(old.getAccountType());
        session.setAccountName(old.getAccountName());
        // The trade type is rebuilt as a new object with the same name and value; the other fields
        // are set from the old session's getters.
        session.setTradeType(newTradeType(old.getTradeType().getTypeName(), old.getTradeType().getTypeValue()));
        return session;
    }

    /** 可登录的交易类型 */
    private final List<TradeType> tradeTypes = new ArrayList<TradeType>();

    public synchronized List<TradeType> getTradeTypes() {
        return tradeTypes;
    }

    /**
     * 没有下发交易类型配置时可登录普通交易和融资融券
     */
    public synchronized void initTradeTypes() {
        // Resets the list to exactly two entries: stock, then margin.
        tradeTypes.clear();
        tradeTypes.add(newTradeType("普通交易", TradeType.STOCK));
        tradeTypes.add(newTradeType("融资融券", TradeType.MARGIN));
    }

    private static TradeType newTradeType(String name, int value) {
        TradeType type = new TradeType();
        type.setTypeName(name);
        type.setTypeValue(value);
        return type;
    }

    /**
     * 按类型值（TradeType.STOCK等）查交易类型，没有该类型时为null
     */
    public synchronized TradeType getTradeType(int typeValue) {
        for (TradeType type : tradeTypes) {
            // The first matching entry is returned.
            if (type.getTypeValue() == typeValue) {
                return type;
            }
        }
        return null;
    }
}
