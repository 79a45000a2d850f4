/*
 * Keeps the logged-in trading sessions, the current session, the selectable trade types and the
 * last registration result, all guarded by this object's monitor. Every method that changes the
 * sessions, except removeExtraSessions, ends with notifyStatus, which sends STATUS_LOGIN or
 * STATUS_LOGOUT to observers outside the lock. setCurrentSession, removeCurrentSession and logout
 * also keep HsNetworkClient's session id in step.
 */
package com.wellebex.winner.pazq.model;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.beans.response.RegisterResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * 交易会话仓库：已登录的交易会话、当前会话及可登录的交易类型.
 * 会话变化时通知观察者，参数为Integer：1 已登录，0 未登录。
 */
public class DataStore extends Observable {

	public static final int STATUS_LOGOUT = 0;
	public static final int STATUS_LOGIN = 1;

	private final List<Session> sessions = new ArrayList<Session>();
	private Session currentSession;
	private final List<TradeType> tradeTypes = new ArrayList<TradeType>();
	/** 最近一次注册的结果 */
	private RegisterResponseBean.Result registerResult;

	public DataStore() {
		// 没有下发交易类型配置时可登录普通交易、融资融券、期货和个股期权
		tradeTypes.add(newTradeType("普通交易", TradeType.STOCK));
		tradeTypes.add(newTradeType("融资融券", TradeType.MARGIN));
		tradeTypes.add(newTradeType("期货", TradeType.FUTURES));
		tradeTypes.add(newTradeType("个股期权", TradeType.OPTION));
	}

	private static TradeType newTradeType(String name, int value) {
		TradeType type = new TradeType();
		type.setTypeName(name);
		type.setTypeValue(value);
		// 登录界面可选的账号类型：资金账号
		ArrayList<TradeType.LoginField> inputs = new ArrayList<TradeType.LoginField>();
		inputs.add(new TradeType.LoginField("资金账号", "1", "0"));
		type.setLoginInput(inputs);
		// 委托方式与委托安全验证方式（1：网上委托；1：验证码）
		type.setOpentrustway("1");
		type.setEntrustsafety("1");
		return type;
	}

	/**
	 * 新版会话（SessionManager）对应的老版会话：同一用户信息、一账通信息和股东账户.
	 */
	public static Session twinOf(com.wellebex.winner.pazq.data.model.Session session) {
		// The stock account map must be a HashMap, or the cast throws ClassCastException. A null
		// account name is filled from the trade type: a type value of 3 gives the margin label,
		// and any other value gives the fund-account label.
		Session old = new Session();
		old.setUserInfo(session.getUserInfo());
		old.setPASession(session.getPASession());
		old.setStockAccountMap((HashMap<String, List<String>>) session.getStockAccountMap());
		old.setAccountType(session.getAccountType());
		old.setAccountName(session.getAccountName() != null ? session.getAccountName() : session.getTradeType().getTypeValue() == 3 ? "融资融券" : "资金账号"); // as the older login names them; the newer one names none
		// The trade type is rebuilt from its name and value, so its login fields and entrust
		// settings are reset to newTradeType's defaults.
		old.setTradeType(newTradeType(session.getTradeType().getTypeName(), session.getTradeType().getTypeValue()));
		return old;
	}

	/**
	 * 当前会话，未登录时为null.
	 */
	public synchronized Session getCurrentSession() {
		return currentSession;
	}

	public synchronized boolean hasCurrentSession() {
		return currentSession != null;
	}

	public synchronized boolean isLoggedIn() {
		return currentSession != null;
	}

	public synchronized List<Session> getSessions() {
		// Returns the live internal list, not a copy, and anyone reading it after this call
		// returns holds no lock.
		return sessions;
	}

	public synchronized int indexOfSession(Session session) {
		return sessions.indexOf(session);
	}

	public synchronized List<TradeType> getTradeTypes() {
		return tradeTypes;
	}

	/**
	 * 按类型值（TradeType.STOCK等）查交易类型，没有配置该类型时为null.
	 */
	public synchronized TradeType getTradeType(int typeValue) {
		for (TradeType type : tradeTypes) {
			if (type.getTypeValue() == typeValue) {
				return type;
			}
		}
		return null;
	}

	/**
	 * 当前会话是否融资融券会话；未登录时为null.
	 */
	public synchronized Boolean getMarginFlag() {
		// Returns null rather than false when nobody is logged in, so callers must check for null
		// before unboxing.
		return currentSession == null ? null : Boolean.valueOf(currentSession.isMarginType());
	}

	/**
	 * 重新通知观察者当前的登录状态（界面按会话刷新）.
	 */
	public void loadSession() {
		notifyStatus(hasCurrentSession() ? STATUS_LOGIN : STATUS_LOGOUT);
	}

	/**
	 * 添加会话，current为true（或还没有当前会话）时设为当前会话.
	 */
	public void addSession(Session session, boolean current) {
		synchronized (this) {
			// A session that equals one already present is not added twice, but it can still
			// become the current session.
			if (!sessions.contains(session)) {
				sessions.add(session);
			}
			if (current || currentSession == null) {
				currentSession = session;
			}
		}
		// Notifies LOGIN even when the current session did not change.
		notifyStatus(STATUS_LOGIN);
	}

	/**
	 * 恢复保存的会话，第一个为当前会话.
	 */
	public void setSessions(List<Session> restored) {
		synchronized (this) {
			sessions.clear();
			if (restored != null) {
				sessions.addAll(restored);
			}
			// A null or empty list logs everyone out, and otherwise the first restored session
			// becomes current. HsNetworkClient's session id is not changed here.
			currentSession = sessions.isEmpty() ? null : sessions.get(0);
		}
		notifyStatus(currentSession == null ? STATUS_LOGOUT : STATUS_LOGIN);
	}

	/**
	 * 切换当前会话，会话须已添加；此后的请求带它的会话号.
	 */
	public void setCurrentSession(Session session) {
		synchronized (this) {
			// A session that was never added is ignored, with no notification and no change to the
			// network session id.
			if (!sessions.contains(session)) {
				return;
			}
			currentSession = session;
		}
		HsNetworkClient.getInstance().setSessionId(session.getSessionNo());
		notifyStatus(STATUS_LOGIN);
	}

	/**
	 * 退出当前会话：从已登录会话中去掉，余下的第一个成为当前会话.
	 */
	public void removeCurrentSession() {
		boolean loggedIn;
		Session removed;
		Session next;
		synchronized (this) {
			// Example: with sessions [A, B], A current and the client sending A's number, A is
			// removed, B becomes current and the client switches to B's number. If the client was
			// already sending another session's number, that number is kept.
			removed = currentSession;
			if (currentSession != null) {
				sessions.remove(currentSession);
			}
			currentSession = sessions.isEmpty() ? null : sessions.get(0);
			next = currentSession;
			loggedIn = currentSession != null;
		}
		// 请求仍带着退出的会话号时改用新的当前会话（已换成别的会话号时不动）
		if (removed != null && removed.getSessionNo() != null
				&& removed.getSessionNo().equals(HsNetworkClient.getInstance().getSessionId())) {
			HsNetworkClient.getInstance().setSessionId(next == null ? null : next.getSessionNo());
		}
		notifyStatus(loggedIn ? STATUS_LOGIN : STATUS_LOGOUT);
	}

	/**
	 * 只保留当前会话.
	 */
	public synchronized void removeExtraSessions() {
		sessions.clear();
		if (currentSession != null) {
			sessions.add(currentSession);
		}
	}

	/**
	 * 退出全部普通交易（股票类）会话.
	 */
	public void removeStockSessions() {
		boolean loggedIn;
		synchronized (this) {
			List<Session> kept = new ArrayList<Session>();
			// Example: with [S, M], where only S is a stock type and S is current, the result is
			// [M] and M becomes current. If M was already current, it stays current.
			for (Session s : sessions) {
				if (!s.isStockType()) {
					kept.add(s);
				}
			}
			sessions.clear();
			sessions.addAll(kept);
			if (currentSession != null && !sessions.contains(currentSession)) {
				currentSession = sessions.isEmpty() ? null : sessions.get(0);
			}
			loggedIn = currentSession != null;
		}
		notifyStatus(loggedIn ? STATUS_LOGIN : STATUS_LOGOUT);
	}

	/**
	 * 退出全部会话.
	 */
	public void logout() {
		synchronized (this) {
			sessions.clear();
			currentSession = null;
		}
		// Clears the client session id, so later requests carry none.
		HsNetworkClient.getInstance().setSessionId(null);
		notifyStatus(STATUS_LOGOUT);
	}

	public synchronized RegisterResponseBean.Result getRegisterResult() {
		return registerResult;
	}

	public synchronized void setRegisterResult(RegisterResponseBean.Result registerResult) {
		this.registerResult = registerResult;
	}

	private void notifyStatus(int status) {
		// Calls follow(true) on the app config before each notification. setChanged is required
		// because Observable delivers nothing unless its changed flag is set.
		PASApplication.getInstance2().getAppConfig().follow(true);
		setChanged();
		notifyObservers(Integer.valueOf(status));
	}
}
