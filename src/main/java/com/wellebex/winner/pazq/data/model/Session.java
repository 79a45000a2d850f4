/*
 * Holds one user's session state. It keeps a string map of user fields keyed by the KEY_
 * constants, account lists per exchange type with seat numbers, delisting and risk agreement
 * statuses, bank lists, and several side sessions and beans. Each account loader takes one query
 * packet, throws away the account and seat maps and rebuilds them from the packet's rows, and most
 * loaders also rebuild the delisting lists. The lookup methods then read from these structures.
 * Delisting statuses are kept as [exchange type, account, status] lists that can be turned into a
 * map keyed "0", "1", … and back. The class extends Observable and notifies observers only when a
 * DZHL2Session is set or a non-null UserDetailInfo is set.
 */
package com.wellebex.winner.pazq.data.model;

import android.text.TextUtils;

import com.wellebex.comm.packet.biz.core.margin.MarginCrossSysSeatInfoPacket;
import com.wellebex.comm.packet.biz.core.margin.MarginLoginPacket;
import com.wellebex.comm.packet.biz.core.margin.MarginStockAccountQuery;
import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.comm.packet.biz.core.trade.stock.QueryHolderPacket;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;
import com.wellebex.winner.pazq.data.bean.response.CheckLoginAndBindResponseBean;
import com.wellebex.winner.pazq.data.bean.response.CheckUserInfoAndLoginResponseBean;
import com.wellebex.winner.pazq.data.bean.response.DZHL2Response;
import com.wellebex.winner.pazq.data.bean.response.RegisterAndBindResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;
import java.util.Set;

/**
 * 用户会话
 *
 */
public class Session extends Observable {
	/**
	 * Keys of the userInfo map. The typed getters and setters below read and write through them,
	 * and setUserInfoString can store any other key.
	 */
	public static final String KEY_FUNDACCOUNT = "fund_account";
	public static final String KEY_USERCODE = "UserCode";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_BRANCHNO = "branch_no";
	public static final String KEY_OPBRANCHNO = "op_branch_no";
	public static final String KEY_LOGINDATE = "login_date";
	public static final String KEY_LOGONTOKEN = "logon_token";
	public static final String KEY_CONTENTTYPE = "content_type";
	public static final String KEY_ACCOUNTCONTENT = "account_content";
	public static final String KEY_INPUTCONTENT = "input_content";
	public static final String KEY_OPSTATION = "op_station";
	public static final String KEY_INITDATE = "init_date";
	public static final String KEY_OPENTRUSTWAY = "op_entrust_way"; // 委托方式
	public static final String KEY_ENTRUSTSAFETY = "entrust_safety";
	public static final String KEY_ENTRUSTWAY = "entrust_way";
	public static final String KEY_CLIENTID = "client_id";
	public static final String KEY_CLIENTNAME = "client_name";
	public static final String KEY_TERMCODE = "trd_termcode";
	public static final String KEY_MACADDR = "mac_addr";
	public static final String KEY_CPUID = "cpuid";
	public static final String KEY_DISKSERIALID = "disk_serial_id";
	public static final String KEY_INTERNALIP = "internal_ip";
	public static final String KEY_SAFETYINFO = "safety_info";
	public static final String KEY_CLIENTVER = "client_ver";
	public static final String KEY_USER_PARAM_1 = "UserParam1";
	public static final String KEY_USER_PARAM_2 = "UserParam2";
	public static final String KEY_USER_PARAM_3 = "UserParam3";
	public static final String KEY_CORP_RISK_LEVEL = "corp_risk_level"; // 用户风险等级
	public static final String KEY_CORP_RISKLEVEL_NAME = "corp_risklevel_name"; // 用户风险等级描述
	public static final String KEY_CORP_END_DATE = "corp_end_date"; // 风险等级有效截止日期
	public static final String KEY_USER_RESERVE_MESG = "user_reserve_mesg"; // 用户预留信息
	public static final String KEY_LAST_OP_IP = "last_op_ip"; // 上一次登录ip
	public static final String KEY_LAST_MAC_ADDR = "last_mac_addr"; // 上一次登录mac地址
	public static final String KEY_LAST_LOGIN_REGION = "last_login_region"; // 上一次登录地
	public static final String KEY_ZEXPIRETIME = "zexpireTime"; // 资金tocken终止时间
	public static final String KEY_SESSIONNO = "SessionNo"; // session号
	public static final String KEY_WEB_CLIENTID = "web_client_id"; // 网上开户客户号
	// 基金登陆后返回的标志位
	public static final String KEY_FUND_VALIG_FLAG_JSD = "op_status";
	public static final String KEY_CLIENT_RIGHTS = "client_rights";
	public static final String KEY_FUND_VALIG_FLAG = "valid_flag";
	public static final String KEY_FUND_RULES_STATUS = "fund_rules_status";
	/**
	 * Expected values under KEY_FUND_RULES_STATUS. Like every userInfo value, they are kept as
	 * strings.
	 */
	public static final String KEY_FUND_RULES_STATUS_OK = "1";// 已适当性匹配
	public static final String KEY_FUND_RULES_STATUS_NEVER = "0";// 未进行风险测评
	public static final String KEY_FUND_RULES_STATUS_DEFAULT = "2";// 默认为进行转入操作
	public static final String KEY_FUND_RULES_STATUS_OUTTIME = "3";// 风评过期
    public static final String KEY_FUND_RISK_FLAG_EXCEED="2";//风评已过期，但当前日期在有效日期范围内
    public static final String KEY_FUND_VALID_FLAG_VALUE_1="1";//风险评测已过期，当前日期超出有效日期范围
    public static final String KEY_FUND_VALID_FLAG_VALUE_0="0";//风险评测未过期，当前日期没超出有效日期范围或者没做风险评测


	/**
	 * KEY_VALID_FLAG and KEY_FUND_RISK_FLAG hold the same key string, so both name one userInfo
	 * entry. The three codes that follow are values for it.
	 */
	public static final String KEY_VALID_FLAG = "corp_valid_flag";
	public static final String KEY_VALID_FLAG_NEVER = "2";
	public static final String KEY_VALID_FLAG_OUTTIME = "1";
	public static final String KEY_VALID_FLAG_OK = "0";
	// 用户操作权限
	public static final String KEY_ETCCONVENTION_RIGHTS = "etcconvention_rights";

	public static final String KEY_FUND_RISK_FLAG = "corp_valid_flag"; // 用户基金风评有效标识
	public static final String KEY_FUND_RISK_LEVEL = "client_risklevel"; // 用户基金风险等级
	public static final String KEY_FUND_RISK_LEVEL_NAME = "client_risklevel_name";
	public static final String KEY_FUND_IS_CHOICE = "is_choice"; // 是否基金直销营业部
	public static final String KEY_FUND_RISK_LEVEL_HAS_DONE = "用户基金风险等级数据已在本地"; // UserInfo是否被初始化过标志

	// 场外期权普通账户
	public static final String KEY_OPTION_FUNDACCOUNT_COMM = "fund_account_comm";
	// 场外期权投顾账户
	public static final String KEY_OPTION_FUNDACCOUNT_OPT = "fund_account_opt";

	/**
	 * Created by the first setter that writes to it. Getters return null while it is null.
	 * setUserInfo stores the caller's map itself, so later setter writes land in that object.
	 */
	private Map<String, String> userInfo;
	/**
	 * Read by isStockType and isMarginType through its type value. While it is null, both return
	 * false.
	 */
	private TradeType tradeType;

	private String accountType;
	private String accountName;
	/**
	 * 证券帐号，按市场类型分组
	 */
	private HashMap<String, List<String>> stockAccountMap;
	/**
	 * Written only by getStockAccounts. It is returned unchanged when stockAccountMap is null.
	 */
	private CharSequence[][] stockAccounts;

	/**
	 * Set only through setQueryUserInfo, which ignores null and may fill client_type before
	 * storing.
	 */
	private TradeQuery queryUserInfo;

	private float totalProfitLoss;

	/**
	 * Selected by the int type argument of the bank methods: 1 picks commBankBodies and 2 picks
	 * multiBankBodies.
	 */
	private BankBody[] commBankBodies, multiBankBodies;

	/**
	 * 当前用户是否锁定
	 */

	private boolean lock = false;

	/**
	 * Each element is [exchange type, stock account, delist agreement status]. Loaders rebuild it,
	 * setDelistStatus replaces single entries and getDelistStatus scans it.
	 */
	private ArrayList<ArrayList<String>> delistSignedList = new ArrayList<ArrayList<String>>();
	/**
	 * Same layout as delistSignedList, with the risk agreement status as the third element.
	 */
	private ArrayList<ArrayList<String>> delistRiskSignedList = new ArrayList<ArrayList<String>>();
	/**
	 * Reused as the return value of getDelistSignedHashMap, which clears and refills it on every
	 * call. A map returned earlier therefore changes on the next call.
	 */
	private HashMap<String, List<String>> delistSignedHashMap = new HashMap<String, List<String>>();
	/**
	 * Reused the same way by getDelistRiskSignedHashMap for the risk list.
	 */
	private HashMap<String, List<String>> delistRiskSignedHashMap = new HashMap<String, List<String>>();

	/**
	 * All state starts empty or null. userInfo and the side sessions are filled later by the
	 * setters, the parse methods or lazy getters.
	 */
	public Session() {

	}

	/**
	 * Created empty by getPASession when absent, and replaced whole by each parsePASession
	 * overload.
	 */
	private PASession paSession;

	/**
	 * Replaced by parseDzhL2Session or setDzhl2Session; both paths notify observers.
	 */
	private DZHL2Session dzhl2Session;

	/**
	 * 品种信息
	 */
	private TradeQuery bjhgPinZhong;

	public DZHL2Session getDzhl2Session() {
		return dzhl2Session;
	}

	/**
	 * setChanged must come first, otherwise notifyObservers sends nothing. Observers receive the
	 * new DZHL2Session, which may be null, as the argument.
	 */
	public void setDzhl2Session(DZHL2Session dzhl2Session) {
		this.dzhl2Session = dzhl2Session;
		setChanged();
		notifyObservers(dzhl2Session);
	}

	/**
	 * A null bean leaves the current session untouched and sends no notification. Otherwise a
	 * fresh DZHL2Session is filled field by field from the bean.
	 */
	public void parseDzhL2Session(DZHL2Response.DZHL2Bean data) {
		if (data != null) {
			dzhl2Session = new DZHL2Session();
			dzhl2Session.setUName(data.uName);
			dzhl2Session.setDzhToken(data.dzhToken);
			dzhl2Session.setLevel2(data.level2);
			dzhl2Session.setExpireTime(data.expireTime);
			dzhl2Session.setExpireStr(data.expireStr);
			dzhl2Session.setUserId(data.userId);
			// Going through the setter, rather than only assigning the field, is what sends the
			// observer notification.
			setDzhl2Session(dzhl2Session);
		}
	}

	public void setBjhgPinZhong(TradeQuery bjhgPinZhong) {
		this.bjhgPinZhong = bjhgPinZhong;
	}

	public TradeQuery getBjhgPinZhong() {
		return bjhgPinZhong;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}


	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public Session getStockSession() {
		return stockSession;
	}

	public void setStockSession(Session stockSession) {
		this.stockSession = stockSession;
	}

	/**
	 * A second Session held by reference. This class only stores and returns it.
	 */
	private Session stockSession;

	/**
	 * Builds a map whose keys are list positions as strings, with the list entries as values. For
	 * example, two entries give keys "0" and "1". An empty list yields an empty map. An exception
	 * while filling sets the field to null and makes the method return null.
	 */
	public Map<String, List<String>> getDelistSignedHashMap() {
		if (delistSignedHashMap == null) {
			delistSignedHashMap = new HashMap<String, List<String>>();
		} else {
			// Clearing instead of reallocating keeps one map object across calls.
			delistSignedHashMap.clear();
		}
		try {
			if ((delistSignedList != null) && !delistSignedList.isEmpty()) {
				for (int i = 0; i < delistSignedList.size(); i++) {
					// The value is the same list object held in delistSignedList, so editing it
					// edits the session's entry.
					delistSignedHashMap.put("" + i, delistSignedList.get(i));
				}
			}
		} catch (Exception e) {
			delistSignedHashMap = null;
			e.printStackTrace();
		}

		// The field is null here only after the catch above, so both branches return its current
		// value.
		if (delistSignedHashMap != null) {
			return delistSignedHashMap;
		} else {
			return null;
		}
	}

	/**
	 * Stores the map and rebuilds delistSignedList by reading keys "0" up to size-1 and copying
	 * each list. These are exactly the keys getDelistSignedHashMap produces, so the two methods
	 * round-trip. Absent keys are skipped, and keys at or above the map size are never read.
	 */
	public void setDelistSignedHashMap(HashMap<String, List<String>> delistSignedHashMap) {
		this.delistSignedHashMap = delistSignedHashMap;
		if (delistSignedList == null) {
			delistSignedList = new ArrayList<ArrayList<String>>();
		} else {
			delistSignedList.clear();
		}
		try {
			if ((delistSignedHashMap != null) && !delistSignedHashMap.isEmpty()) {
				for (int i = 0; i < delistSignedHashMap.size(); i++) {
					if (delistSignedHashMap.get("" + i) != null) {
						// add(i, …) fails unless i is at most the current list size. With keys
						// {"1","2"}, "0" is absent, so add(1, …) on the empty list throws. With
						// keys {"0","2"}, only "0" and "1" are read, which gives one entry.
						delistSignedList.add(i, new ArrayList<String>(delistSignedHashMap.get("" + i)));
					}
				}
			}
		} catch (Exception e) {
			// On failure the list is left empty, but the map just stored is kept.
			delistSignedList.clear();
			e.printStackTrace();
		}
	}

	/**
	 * Same conversion as getDelistSignedHashMap, applied to delistRiskSignedList and its own
	 * reused map field.
	 */
	public Map<String, List<String>> getDelistRiskSignedHashMap() {
		if (delistRiskSignedHashMap == null) {
			delistRiskSignedHashMap = new HashMap<String, List<String>>();
		} else {
			delistRiskSignedHashMap.clear();
		}
		try {
			if ((delistRiskSignedList != null) && !delistRiskSignedList.isEmpty()) {
				for (int i = 0; i < delistRiskSignedList.size(); i++) {
					delistRiskSignedHashMap.put("" + i, delistRiskSignedList.get(i));
				}
			}
		} catch (Exception e) {
			delistRiskSignedHashMap = null;
			e.printStackTrace();
		}

		if (delistRiskSignedHashMap != null) {
			return delistRiskSignedHashMap;
		} else {
			return null;
		}
	}

	/**
	 * Mirror of setDelistSignedHashMap for the risk list, with the same key rules and the same
	 * failure handling.
	 */
	public void setDelistRiskSignedHashMap(HashMap<String, List<String>> delistRiskSignedHashMap) {
		this.delistRiskSignedHashMap = delistRiskSignedHashMap;
		if (delistRiskSignedList == null) {
			delistRiskSignedList = new ArrayList<ArrayList<String>>();
		} else {
			delistRiskSignedList.clear();
		}
		try {
			if ((delistRiskSignedHashMap != null) && !delistRiskSignedHashMap.isEmpty()) {
				for (int i = 0; i < delistRiskSignedHashMap.size(); i++) {
					if (delistRiskSignedHashMap.get("" + i) != null) {
						delistRiskSignedList.add(i, new ArrayList<String>(delistRiskSignedHashMap.get("" + i)));
					}
				}
			}
		} catch (Exception e) {
			delistRiskSignedList.clear();
			e.printStackTrace();
		}
	}

	/**
	 * Returns the status of the first entry whose exchange type and account both match, or null
	 * when none does. Only three-element entries count, so the two-element entries built by
	 * setCurCutrualStockAccount never match.
	 */
	public String getDelistRiskStatus(String exchange, String stockAccount) {
		for (int i = 0; i < delistRiskSignedList.size(); i++) {
			ArrayList<String> arrayList = delistRiskSignedList.get(i);
			if (arrayList != null && arrayList.size() == 3 && arrayList.get(0).equals(exchange)
					&& arrayList.get(1).equals(stockAccount)) {
				return arrayList.get(2);
			}
		}
		return null;
	}

	/**
	 * Same first-match lookup as getDelistRiskStatus, run against delistSignedList.
	 */
	public String getDelistStatus(String exchange, String stockAccount) {
		for (int i = 0; i < delistSignedList.size(); i++) {
			ArrayList<String> arrayList = delistSignedList.get(i);
			if (arrayList != null && arrayList.size() == 3 && arrayList.get(0).equals(exchange)
					&& arrayList.get(1).equals(stockAccount)) {
				return arrayList.get(2);
			}
		}
		return null;
	}

	/**
	 * Replaces instead of duplicating: every entry for the pair is removed, then one new triple is
	 * appended. For example, [(1,A,x),(2,B,y),(1,A,z)] with ("1","A","w") becomes
	 * [(2,B,y),(1,A,w)].
	 */
	public void setDelistStatus(String exchange, String stockAccount, String status) {
		// Walking from the end keeps the indexes of unvisited entries valid when remove(i) shifts
		// later elements down.
		for (int i = delistSignedList.size() - 1; i >= 0; i--) {
			ArrayList<String> arrayList = delistSignedList.get(i);
			if (arrayList.get(0).equals(exchange) && arrayList.get(1).equals(stockAccount)) {
				delistSignedList.remove(i);
			}
		}
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(exchange);
		arrayList.add(stockAccount);
		arrayList.add(status);
		delistSignedList.add(arrayList);
	}

	/**
	 * Same remove-then-append rule as setDelistStatus, applied to the risk list.
	 */
	public void setDelistRiskStatus(String exchange, String stockAccount, String status) {
		for (int i = delistRiskSignedList.size() - 1; i >= 0; i--) {
			ArrayList<String> arrayList = delistRiskSignedList.get(i);
			if (arrayList.get(0).equals(exchange) && arrayList.get(1).equals(stockAccount)) {
				delistRiskSignedList.remove(i);
			}
		}
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(exchange);
		arrayList.add(stockAccount);
		arrayList.add(status);
		delistRiskSignedList.add(arrayList);
	}

	/**
	 * 获取基金风险等级
	 *
	 * @return
	 */
	public String getFundRiskLevel() {
		// Returns null when userInfo is absent or empty. Otherwise returns whatever is stored
		// under KEY_FUND_RISK_LEVEL, which may itself be null.
		if (userInfo != null && userInfo.size() > 0) {
			return userInfo.get(KEY_FUND_RISK_LEVEL);
		}
		return null;
	}

	/**
	 * 获取基金风险等级是否过期
	 *
	 * @return
	 */
	public String getFundValidFlag() {
		// Reads KEY_FUND_VALIG_FLAG with the same empty-map rule as getFundRiskLevel.
		if (userInfo != null && userInfo.size() > 0) {
			return userInfo.get(KEY_FUND_VALIG_FLAG);
		}
		return null;
	}

	/**
	 * Returns the live map, so edits made by callers change the session.
	 */
	public Map<String, String> getUserInfo() {
		return userInfo;
	}

	/**
	 * Keeps the given object itself. Passing null empties the session's fields until a setter
	 * creates a new map.
	 */
	public void setUserInfo(Map<String, String> userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Creates the map if needed and overwrites any existing value under the same tag.
	 */
	public void setUserInfoString(String tag, String content) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(tag, content);
	}

	public TradeQuery getQueryUserInfo() {
		return queryUserInfo;
	}

	/**
	 * A null argument is ignored and the previous query stays. When client_type is empty,
	 * organ_prop is copied into client_type on the passed object before storing, so getClientType
	 * finds it. For example, client_type "" with organ_prop "1" leaves client_type "1".
	 */
	public void setQueryUserInfo(TradeQuery queryUserInfo) {
		if (queryUserInfo != null) {
			String key = "client_type";
			String clientType = queryUserInfo.getInfoByParam(key);
			if (TextUtils.isEmpty(clientType)) {
				key = "organ_prop";
				clientType = queryUserInfo.getInfoByParam(key);
				if (!TextUtils.isEmpty(clientType)) {
					queryUserInfo.setInfoByParam("client_type", clientType);
				}
			}
			this.queryUserInfo = queryUserInfo;
		}
	}

	/**
	 * Returns null until a non-null query has been set.
	 */
	public String getClientType() {
		if (queryUserInfo != null) {
			return queryUserInfo.getInfoByParam("client_type");
		}
		return null;
	}

	public Map<String, List<String>> getStockAccountMap() {
		return stockAccountMap;
	}

	public void setStockAccountMap(HashMap<String, List<String>> stockAccountMap) {
		this.stockAccountMap = stockAccountMap;
	}

	/**
	 * <p/>
	 * 根据市场类型 ，获取同一市场类型下的帐号（有多个）
	 *
	 * @param exchageType    市场类型
	 * @param numOfAccountNo 第几个帐号
	 * @return
	 */
	public String getStockAccount(String exchageType, int numOfAccountNo) {
		// Returns null when no accounts are loaded, the exchange type has no list, or the index is
		// not below the list size. For loaders that honour the main flag, index 0 is the main
		// account.
		if (stockAccountMap != null) {
			List<String> list = stockAccountMap.get(exchageType);
			if (list != null && list.size() != 0 && numOfAccountNo < list.size()) {
				return list.get(numOfAccountNo);
			}
		}
		return null;
	}

	/**
	 * Discards all account, seat and delisting data first, so a null packet leaves everything
	 * empty. Each row adds its account to its type's list in row order, adds a SeatModel, and adds
	 * one triple to each delisting list using the delist_agreement_status and
	 * risk_agreement_status parameters. This loader does not move a main account to the front.
	 */
	public void setCurStockAccount(MarginCrossSysSeatInfoPacket packet) {
		String delistFlag = null;
		String riskFlag = null;

		stockAccountMap = new HashMap<String, List<String>>();
		this.seatModels = new HashMap<String, List<SeatModel>>();
		delistSignedList = new ArrayList<ArrayList<String>>();
		delistRiskSignedList = new ArrayList<ArrayList<String>>();

		if (null != packet) {
			packet.beforeFirst();

			for (int i = 0; i < packet.getRowCount(); i++) {
				packet.nextRow();

				// An exchange type seen for the first time gets a new list, and later rows of that
				// type append to it.
				List<String> list = stockAccountMap.get(packet.getExchangeType());
				if (null == list) {
					list = new ArrayList<String>(1);
				}
				list.add(packet.getStockAccount());
				stockAccountMap.put(packet.getExchangeType(), list);

				List<SeatModel> seatModels = this.seatModels.get(packet.getExchangeType());
				if (seatModels == null) {
					seatModels = new ArrayList<SeatModel>();
				}
				seatModels.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
				this.seatModels.put(packet.getExchangeType(), seatModels);

				ArrayList<String> delistSingedArrayList = new ArrayList<String>();
				delistSingedArrayList.add(packet.getExchangeType());
				delistSingedArrayList.add(packet.getStockAccount());
				delistFlag = packet.getInfoByParam("delist_agreement_status");
				delistSingedArrayList.add(delistFlag);
				delistSignedList.add(delistSingedArrayList);

				ArrayList<String> delistRiskSingedArrayList = new ArrayList<String>();
				delistRiskSingedArrayList.add(packet.getExchangeType());
				delistRiskSingedArrayList.add(packet.getStockAccount());

				riskFlag = packet.getInfoByParam("risk_agreement_status");
				delistRiskSingedArrayList.add(riskFlag);
				delistRiskSignedList.add(delistRiskSingedArrayList);
			}
		}
	}

	/**
	 * Rebuilds accounts and seats like the other loaders, but its delisting entries hold only the
	 * exchange type and account, with no status. The status getters return null for these entries
	 * until setDelistStatus or setDelistRiskStatus replaces them.
	 */
	public void setCurCutrualStockAccount(
			com.wellebex.comm.packet.biz.core.trade.otc.OtcQyAccountInfoQuery packet) {
		stockAccountMap = new HashMap<String, List<String>>();
		this.seatModels = new HashMap<String, List<SeatModel>>();
		delistSignedList = new ArrayList<ArrayList<String>>();
		delistRiskSignedList = new ArrayList<ArrayList<String>>();

		if (null != packet) {
			packet.beforeFirst();

			for (int i = 0; i < packet.getRowCount(); i++) {
				packet.nextRow();

				List<String> list = stockAccountMap.get(packet.getExchangeType());
				if (null == list) {
					list = new ArrayList<String>(1);
				}
				// A main flag of "1" puts the account at index 0, and other rows append. For
				// example, rows A(0), B(1), C(0) of one type give [B, A, C]. A second flagged row
				// would go in front of B.
				String ishome = packet.getMainFlag();
				if (!StringUtil.isEmpty((CharSequence) ishome) && ishome.equals("1")) {
					list.add(0, packet.getStockAccount());
				} else {
					list.add(packet.getStockAccount());
				}
				stockAccountMap.put(packet.getExchangeType(), list);

				List<SeatModel> seatModels = this.seatModels.get(packet.getExchangeType());
				if (seatModels == null) {
					seatModels = new ArrayList<SeatModel>();
				}
				// Seat models keep plain row order and are not reordered by the main flag, so
				// their positions can differ from the account list.
				seatModels.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
				this.seatModels.put(packet.getExchangeType(), seatModels);

				ArrayList<String> delistSingedArrayList = new ArrayList<String>();
				delistSingedArrayList.add(packet.getExchangeType());
				delistSingedArrayList.add(packet.getStockAccount());
				delistSignedList.add(delistSingedArrayList);

				ArrayList<String> delistRiskSingedArrayList = new ArrayList<String>();
				delistRiskSingedArrayList.add(packet.getExchangeType());
				delistRiskSingedArrayList.add(packet.getStockAccount());
				delistRiskSignedList.add(delistRiskSingedArrayList);
			}
		}
	}

	/**
	 * Same rebuild as the margin cross loader, plus main-account ordering. Statuses come from the
	 * packet's delist and risk agreement getters, and the cursor is reset with resetCursor.
	 */
	public void setCurStockAccount(QueryHolderPacket packet) {
		String delistFlag = null;
		String riskFlag = null;

		stockAccountMap = new HashMap<String, List<String>>();
		this.seatModels = new HashMap<String, List<SeatModel>>();
		delistSignedList = new ArrayList<ArrayList<String>>();
		delistRiskSignedList = new ArrayList<ArrayList<String>>();

		if (null != packet) {
			packet.resetCursor();

			for (int i = 0; i < packet.getRowCount(); i++) {
				packet.nextRow();

				List<String> list = stockAccountMap.get(packet.getExchangeType());
				if (null == list) {
					list = new ArrayList<String>(1);
				}
				String ishome = packet.getMainFlag();
				if (!StringUtil.isEmpty((CharSequence) ishome) && ishome.equals("1")) {
					list.add(0, packet.getStockAccount());
				} else {
					list.add(packet.getStockAccount());
				}
				stockAccountMap.put(packet.getExchangeType(), list);

				List<SeatModel> seatModels = this.seatModels.get(packet.getExchangeType());
				if (seatModels == null) {
					seatModels = new ArrayList<SeatModel>();
				}
				seatModels.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
				this.seatModels.put(packet.getExchangeType(), seatModels);

				ArrayList<String> delistSingedArrayList = new ArrayList<String>();
				delistSingedArrayList.add(packet.getExchangeType());
				delistSingedArrayList.add(packet.getStockAccount());

				delistFlag = packet.getDelistAgreementStatus();
				delistSingedArrayList.add(delistFlag);
				delistSignedList.add(delistSingedArrayList);

				ArrayList<String> delistRiskSingedArrayList = new ArrayList<String>();
				delistRiskSingedArrayList.add(packet.getExchangeType());
				delistRiskSingedArrayList.add(packet.getStockAccount());
				riskFlag = packet.getRiskAgreementStatus();
				delistRiskSingedArrayList.add(riskFlag);
				delistRiskSignedList.add(delistRiskSingedArrayList);
			}
		}
	}

	/**
	 * Rebuilds only accounts and seats, looping until nextRow returns false instead of counting
	 * rows. The delisting lists are not touched, so entries from an earlier load stay.
	 */
	public void setOptionAccount(com.wellebex.comm.packet.biz.core.trade.option.OptionAccountQuery packet) {
		stockAccountMap = new HashMap<String, List<String>>();
		seatModels = new HashMap<String, List<SeatModel>>();
		if (null != packet) {
			packet.beforeFirst();
			while (packet.nextRow()) {

				List<String> list = stockAccountMap.get(packet.getExchangeType());
				if (null == list) {
					list = new ArrayList<String>(1);
				}
				String ishome = packet.getMainFlag();
				if (!StringUtil.isEmpty((CharSequence) ishome) && ishome.equals("1")) {
					list.add(0, packet.getStockAccount());
				} else {
					list.add(packet.getStockAccount());
				}
				stockAccountMap.put(packet.getExchangeType(), list);

				List<SeatModel> seatModels = this.seatModels.get(packet.getExchangeType());
				if (seatModels == null) {
					seatModels = new ArrayList<SeatModel>();
				}
				seatModels.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
				this.seatModels.put(packet.getExchangeType(), seatModels);
			}
		}
	}

	/**
	 * Same per-row steps as the QueryHolderPacket loader, applied to the margin account query. A
	 * null packet clears all four structures.
	 */
	public void setMarginStockAccount(MarginStockAccountQuery packet) {
		String delistFlag = null;
		String riskFlag = null;

		stockAccountMap = new HashMap<String, List<String>>();
		this.seatModels = new HashMap<String, List<SeatModel>>();
		delistSignedList = new ArrayList<ArrayList<String>>();
		delistRiskSignedList = new ArrayList<ArrayList<String>>();

		if (null != packet) {
			packet.beforeFirst();

			for (int i = 0; i < packet.getRowCount(); i++) {
				packet.nextRow();

				List<String> list = stockAccountMap.get(packet.getExchangeType());
				if (null == list) {
					list = new ArrayList<String>(1);
				}
				String ishome = packet.getMainFlag();
				if (!StringUtil.isEmpty((CharSequence) ishome) && ishome.equals("1")) {
					list.add(0, packet.getStockAccount());
				} else {
					list.add(packet.getStockAccount());
				}
				stockAccountMap.put(packet.getExchangeType(), list);

				List<SeatModel> seatModels = this.seatModels.get(packet.getExchangeType());
				if (seatModels == null) {
					seatModels = new ArrayList<SeatModel>();
				}
				seatModels.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
				this.seatModels.put(packet.getExchangeType(), seatModels);

				ArrayList<String> delistSingedArrayList = new ArrayList<String>();
				delistSingedArrayList.add(packet.getExchangeType());
				delistSingedArrayList.add(packet.getStockAccount());

				delistFlag = packet.getDelistAgreementStatus();
				delistSingedArrayList.add(delistFlag);
				delistSignedList.add(delistSingedArrayList);

				ArrayList<String> delistRiskSingedArrayList = new ArrayList<String>();
				delistRiskSingedArrayList.add(packet.getExchangeType());
				delistRiskSingedArrayList.add(packet.getStockAccount());
				riskFlag = packet.getRiskAgreementStatus();
				delistRiskSingedArrayList.add(riskFlag);
				delistRiskSignedList.add(delistRiskSingedArrayList);
			}
		}
	}

	/**
	 * Unlike the other loaders, this one replaces delistSignedList only, and
	 * leaves delistRiskSignedList as it was. Rows are reached with moveToRow(i) instead of by
	 * resetting the cursor.
	 */
	public void setCurStockAccount(com.wellebex.comm.packet.biz.core.trade.futures.FutsAccountQuery packet) {
		stockAccountMap = new HashMap<String, List<String>>();
		seatModels = new HashMap<String, List<SeatModel>>();
		delistSignedList = new ArrayList<ArrayList<String>>();
		String delistFlag = null;
		if (null != packet) {
			for (int i = 0; i < packet.getRowCount(); i++) {
				// Each row is selected by index with setIndex(i) before it is read, instead of the
				// nextRow stepping used by the other loaders.
				packet.setIndex(i);
				String exchType = packet.getExchangeType();
				List<String> list = stockAccountMap.get(exchType);
				if (null == list) {
					list = new ArrayList<String>(1);
				}
				String ishome = packet.getMainFlag();
				if (!StringUtil.isEmpty((CharSequence) ishome) && ishome.equals("1")) {
					list.add(0, packet.getStockAccount());
				} else {
					list.add(packet.getStockAccount());
				}
				stockAccountMap.put(exchType, list);

				List<SeatModel> seatModels = this.seatModels.get(packet.getExchangeType());
				if (seatModels == null) {
					seatModels = new ArrayList<SeatModel>();
				}
				seatModels.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
				this.seatModels.put(packet.getExchangeType(), seatModels);

				ArrayList<String> delistSingedArrayList = new ArrayList<String>();
				delistSingedArrayList.add(packet.getExchangeType());
				delistSingedArrayList.add(packet.getStockAccount());
				delistFlag = packet.getInfoByParam("delist_agreement_status");
				delistSingedArrayList.add(delistFlag);
				delistSignedList.add(delistSingedArrayList);
			}
		}
	}

	/**
	 * True only for a non-null trade type whose type value is 1. isMarginType checks for 3 in the
	 * same way.
	 */
	public boolean isStockType() {
		return tradeType != null && 1 == tradeType.getTypeValue();
	}

	public void setTradeType(TradeType tradeType) {
		this.tradeType = tradeType;
	}

	public boolean isMarginType() {
		return tradeType != null && 3 == tradeType.getTypeValue();
	}

	/**
	 * Rebuilt from stockAccountMap on every call while the map is set, so the latest loaded
	 * accounts are returned. Row 0 holds exchange types and row 1 the accounts at the same index. Every key must be
	 * non-empty, since charAt(0) is read.
	 */
	public CharSequence[][] getStockAccounts() {
		// With no map, the previously built array is returned, which is null if none was ever
		// built.
		if (stockAccountMap != null) {
			Set<Entry<String, List<String>>> stockAccountSet = stockAccountMap.entrySet();
			Iterator<Entry<String, List<String>>> it = stockAccountSet.iterator();
			List<CharSequence> typeList = new ArrayList<CharSequence>(stockAccountSet
					.size());
			List<CharSequence> accountList = new ArrayList<CharSequence>(stockAccountSet
					.size());
			while (it.hasNext()) {
				Entry<String, List<String>> entry = it.next();
				List<String> stocks = entry.getValue();
				// Only this first character orders the output. Keys that share it keep map
				// iteration order.
				char c = entry.getKey().charAt(0);
				for (String acc : stocks) {
					if (typeList.size() == 0) {
						typeList.add(entry.getKey());
						accountList.add(acc);

					} else {
						// 按市场类型首字符排序插入
						int i = 0;
						// Finds the last type whose first character is not above c and inserts
						// after it, so equal keys keep arrival order. For example, after ("2",A2),
						// ("1",A1) goes to index 0, then ("1",B1) stops at index 0 and goes to
						// index 1. The result is types [1,1,2] and accounts [A1,B1,A2].
						for (int size = typeList.size() - 1; size > -1; size--) {
							char ch = typeList.get(size).charAt(0);
							if (ch <= c) {
								i = size + 1;
								break;
							}
						}
						// Types and accounts are inserted at the same index, so each column stays
						// paired.
						typeList.add(i, entry.getKey());
						accountList.add(i, acc);
					}
				}
			}
			// There is one type entry per account, so an exchange with three accounts contributes
			// three copies of its key.
			stockAccounts = new CharSequence[2][];
			stockAccounts[0] = typeList.toArray(new CharSequence[0]);
			stockAccounts[1] = accountList.toArray(new CharSequence[0]);
		}
		return stockAccounts;
	}

	public TradeType getTradeType() {
		return tradeType;
	}

	/**
	 * 获取银行列表
	 *
	 * @param tradeType 交易类型
	 * @return
	 */
	public BankBody[] getBankBodies(int tradeType) {
		// Any type other than 1 or 2 yields null, and so does an unset array.
		if (tradeType == 1) {
			return commBankBodies;
		} else if (tradeType == 2) {
			return multiBankBodies;
		}
		return null;
	}

	public void setCommBankBodies(BankBody[] commBankBodies) {
		this.commBankBodies = commBankBodies;
	}

	/**
	 * 获取所有银行名称列表
	 *
	 * @param tradeType 交易类型
	 * @return
	 */
	public String[] getAllBankNames(int tradeType) {
		String[] bankNames = null;
		BankBody[] bankBodies = null;
		if (tradeType == 1) {
			bankBodies = commBankBodies;
		} else if (tradeType == 2) {
			bankBodies = multiBankBodies;
		}
		// Returns null for an unknown type or an unset array. An empty array gives an empty name
		// array.
		if (bankBodies == null) {
			return null;
		} else {
			// Names keep the BankBody order, so index i matches bank i from getBankBodies.
			bankNames = new String[bankBodies.length];
			for (int i = 0; i < bankBodies.length; i++) {
				bankNames[i] = bankBodies[i].getBankName();
			}
			return bankNames;
		}
	}

	/**
	 * 获取所有银行代码和名称列表
	 *
	 * @param tradeType 交易类型
	 * @return
	 */
	public String[] getAllBankNosAndNames(int tradeType) {
		String[] bankNosAndNames = null;
		BankBody[] bankBodies = null;
		if (tradeType == 1) {
			bankBodies = commBankBodies;
		} else if (tradeType == 2) {
			bankBodies = multiBankBodies;
		}
		if (bankBodies == null) {
			return null;
		} else {
			bankNosAndNames = new String[bankBodies.length];
			for (int i = 0; i < bankBodies.length; i++) {
				// Joined as number, hyphen, name. For example, number 01 and name X give "01-X".
				bankNosAndNames[i] = bankBodies[i].getBankNo() + "-"
						+ bankBodies[i].getBankName();
			}
			return bankNosAndNames;
		}
	}

	/**
	 * Maps each exchange type to one SeatModel per loaded account. Every loader rebuilds it.
	 */
	private Map<String, List<SeatModel>> seatModels;

	public List<SeatModel> getSeatNo(String exchangetype) {
		// Returns null both when nothing is loaded and when the type has no seats.
		if (seatModels != null && seatModels.size() > 0) {
			return seatModels.get(exchangetype);
		}
		return null;
	}

	/**
	 * 根据市场类型和证券账号获取席位号
	 *
	 * @param exchangetype 市场类型
	 * @param stockAccount 证券账号
	 * @return
	 */
	public String getSeatNo(String exchangetype, String stockAccount) {
		// Has three outcomes: null when no seats are loaded at all, the first matching seat
		// number, or "" when seats exist but the type or account is not found. Callers can
		// therefore tell an unloaded session from a missing seat.
		if (seatModels != null && seatModels.size() > 0) {
			List<SeatModel> models = seatModels.get(exchangetype);
			if (models != null && models.size() > 0) {
				for (int i = 0; i < models.size(); i++) {
					SeatModel model = models.get(i);
					if ((model != null) && (model.getAccount().equals(stockAccount))) {
						return model.getSeatNo();
					}
				}
			}
			return "";
		}
		return null;
	}

	/**
	 * 获取交易帐号
	 */
	public String getFundAccount() {
		// Each userInfo getter here returns null while the map is absent, and each setter creates
		// the map on first use. Values are stored as given, including null.
		return userInfo == null ? null : userInfo.get(KEY_FUNDACCOUNT);
	}

	/**
	 * 设置交易帐号
	 */
	public void setFundAccount(String fundAccount) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_FUNDACCOUNT, fundAccount);
	}

	/**
	 * 获取当前用户token
	 *
	 * @return
	 */
	public String getTokenId() {
		return userInfo == null ? null : userInfo.get(KEY_LOGONTOKEN);
	}

	public void setTokenId(String tokenId) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_LOGONTOKEN, tokenId);
	}

	/**
	 * 获取当前用户password
	 *
	 * @return
	 */
	public String getPassword() {
		return userInfo == null ? null : userInfo.get(KEY_PASSWORD);
	}

	public void setPassword(String password) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_PASSWORD, password);
	}

	public String getBranchNo() {
		return userInfo == null ? null : userInfo.get(KEY_BRANCHNO);
	}

	public void setBranchNo(String branchNo) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_BRANCHNO, branchNo);
	}

	public String getOpBranchNo() {
		return userInfo == null ? null : userInfo.get(KEY_OPBRANCHNO);
	}

	public void setOpBranchNo(String opBranchNo) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_OPBRANCHNO, opBranchNo);
	}

	public String getLoginDate() {
		return userInfo == null ? null : userInfo.get(KEY_LOGINDATE);
	}

	public void setLoginDate(String loginDate) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_LOGINDATE, loginDate);
	}

	public String getAccountContent() {
		return userInfo == null ? null : userInfo.get(KEY_ACCOUNTCONTENT);
	}

	public void setAccountContent(String accountContent) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_ACCOUNTCONTENT, accountContent);
	}

	/**
	 * 获取客户号
	 */
	public String getClientId() {
		return userInfo == null ? null : userInfo.get(KEY_CLIENTID);
	}

	/**
	 * 设置客户号
	 */
	public void setClientId(String clientId) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_CLIENTID, clientId);
	}

	/**
	 * 获取用户名称
	 */
	public String getClientName() {
		return userInfo == null ? null : userInfo.get(KEY_CLIENTNAME);
	}

	/**
	 * 设置用户名称
	 */
	public void setClientName(String clientName) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_CLIENTNAME, clientName);
	}

	/**
	 * 获取网上开户客户号
	 */
	public String getWebClientId() {
		return userInfo == null ? null : userInfo.get(KEY_WEB_CLIENTID);
	}

	/**
	 * 设置网上开户客户号
	 */
	public void setWebClientId(String clientId) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_WEB_CLIENTID, clientId);
	}

	public void setMultiBankBodies(BankBody[] multiBankBodies) {
		this.multiBankBodies = multiBankBodies;
	}

	/**
	 * 获取客户风险等级
	 *
	 * @return
	 */
	public String getCorpRiskLevel() {
		return userInfo == null ? null : userInfo.get(KEY_CORP_RISK_LEVEL);
	}

	public void setCorpRiskLevel(String corpRiskLevel) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_CORP_RISK_LEVEL, corpRiskLevel);
	}

	/**
	 * 获取客户风险等级名称
	 *
	 * @return
	 */
	public String getCorpRiskLevelName() {
		return userInfo == null ? null : userInfo.get(KEY_CORP_RISKLEVEL_NAME);
	}

	public void setCorpRiskLevelName(String corpRiskLevelName) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_CORP_RISKLEVEL_NAME, corpRiskLevelName);
	}

	/**
	 * 获取客户风险等级有效截止日期
	 *
	 * @return
	 */
	public String getCorpEndDate() {
		return userInfo == null ? null : userInfo.get(KEY_CORP_END_DATE);
	}

	public void setCorpEndDate(String corpEndDate) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_CORP_END_DATE, corpEndDate);
	}

	/**
	 * 获取用户预留信息
	 */
	public String getUserReserveMesg() {
		return userInfo == null ? null : userInfo.get(KEY_USER_RESERVE_MESG);
	}

	public void setUserReserveMesg(String gphqxx) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_USER_RESERVE_MESG, gphqxx);
	}

	/**
	 * 用户上一次登陆的ip
	 *
	 * @return
	 */
	public String getLastOpIp() {
		return userInfo == null ? null : userInfo.get(KEY_LAST_OP_IP);
	}

	public void setLastOpIp(String lastOpIp) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_LAST_OP_IP, lastOpIp);
	}

	/**
	 * 用户上一次登陆的macAddr
	 *
	 * @return
	 */
	public String getLastMacAddr() {
		return userInfo == null ? null : userInfo.get(KEY_LAST_MAC_ADDR);
	}

	public void setLastMacAddr(String lastMacAddr) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_LAST_MAC_ADDR, lastMacAddr);
	}

	/**
	 * 用户上一次登陆的地点
	 *
	 * @return
	 */
	public String getLastLoginRegion() {
		return userInfo == null ? null : userInfo.get(KEY_LAST_LOGIN_REGION);
	}

	public void setLastLoginRegion(String lastLoginRegion) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_LAST_LOGIN_REGION, lastLoginRegion);
	}

	/**
	 * 获取当前 Session 号
	 */
	public String getSessionNo() {
		return userInfo == null ? null : userInfo.get(KEY_SESSIONNO);
	}

	public void setSessionNo(String sessionNo) {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		userInfo.put(KEY_SESSIONNO, sessionNo);
	}

	/**
	 * A plain flag with no effect inside this class. It starts false.
	 */
	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/**
	 * Replaces the whole PA session. Passing null makes the next getPASession create an empty one.
	 */
	public void setPASession(PASession session) {
		this.paSession = session;
	}

	public PASession getPASession() {
		// Never returns null: an empty PASession is created and kept on first access.
		if (paSession == null) {
			paSession = new PASession();
		}
		return paSession;
	}

	/**
	 * 设置pa会话信息
	 *
	 * @param packet
	 */
	public void parsePASession(LoginPacket packet) {
		// A null packet keeps the current PA session. Otherwise a new one replaces it entirely, so
		// fields the packet lacks end up unset instead of keeping old values.
		if (packet != null) {
			paSession = new PASession();
			paSession.setUserId(packet.getUserId());
			paSession.setUserName(packet.getUserName());
			paSession.setRealName(packet.getRealName());
			paSession.setIdNo(packet.getIdNo());
			paSession.setIdType(packet.getIdType());
			paSession.setUserCode(packet.getUserCode());
			paSession.setMobileNo(packet.getMobileNo());
			paSession.setAccountNo(packet.getAccountNo());
			paSession.setAccountType(packet.getAccountType());
			paSession.setLoginType(packet.getLoginType());
			paSession.setUserState(packet.getInfoByParam("userState"));
			// An empty or absent hasSetPwd is stored as "0", so this overload never leaves that
			// field empty.
			if (TextUtils.isEmpty(packet.getInfoByParam("hasSetPwd"))) {
				paSession.setHasSetPwd("0");
			} else {
				paSession.setHasSetPwd(packet.getInfoByParam("hasSetPwd"));
			}

			paSession.setCreditNo(packet.getInfoByParam("creditNo"));
		}
	}


	/**
	 * 设置pa会话信息
	 *
	 * @param packet
	 */
	public void parsePASession(MarginLoginPacket packet) {
		// Same mapping as the LoginPacket overload for the margin login packet, including the "0"
		// default for hasSetPwd.
		if (packet != null) {
			paSession = new PASession();
			paSession.setUserId(packet.getUserId());
			paSession.setUserName(packet.getUserName());
			paSession.setRealName(packet.getRealName());
			paSession.setIdNo(packet.getIdNo());
			paSession.setIdType(packet.getIdType());
			paSession.setUserCode(packet.getUserCode());
			paSession.setMobileNo(packet.getMobileNo());
			paSession.setAccountNo(packet.getAccountNo());
			paSession.setAccountType(packet.getAccountType());
			paSession.setLoginType(packet.getLoginType());
			paSession.setUserState(packet.getInfoByParam("userState"));
			if (TextUtils.isEmpty(packet.getInfoByParam("hasSetPwd"))) {
				paSession.setHasSetPwd("0");
			} else {
				paSession.setHasSetPwd(packet.getInfoByParam("hasSetPwd"));
			}

			paSession.setCreditNo(packet.getInfoByParam("creditNo"));
		}

	}

	/**
	 * 设置pa会话信息
	 *
	 * @param packet
	 */
	public void parsePASession(CheckUserInfoAndLoginResponseBean.Data.UserInfo packet) {
		// Copies the bean fields directly. Unlike the packet overloads, it sets neither user code
		// nor credit number and passes hasSetPwd through without a default.
		if (packet != null) {
			paSession = new PASession();
			paSession.setUserId(packet.userId);
			paSession.setUserName(packet.userName);
			paSession.setRealName(packet.realName);
			paSession.setIdNo(packet.idNo);
			paSession.setIdType(packet.idType);
			paSession.setMobileNo(packet.mobileNo);
			paSession.setAccountNo(packet.accountNo);
			paSession.setAccountType(packet.accountType);
			paSession.setLoginType(packet.loginType);
			paSession.setUserState(packet.userState);
			paSession.setHasSetPwd(packet.hasSetPwd);
		}
	}

	/**
	 * 设置pa会话信息
	 *
	 * @param packet
	 */
	public void parsePASession(CheckLoginAndBindResponseBean.Data.UserInfo packet) {
		// Like the CheckUserInfoAndLogin overload, but also copies UserCode. Credit number stays
		// unset.
		if (packet != null) {
			paSession = new PASession();
			paSession.setUserId(packet.userId);
			paSession.setUserName(packet.userName);
			paSession.setRealName(packet.realName);
			paSession.setIdNo(packet.idNo);
			paSession.setIdType(packet.idType);
			paSession.setUserCode(packet.UserCode);
			paSession.setMobileNo(packet.mobileNo);
			paSession.setAccountNo(packet.accountNo);
			paSession.setAccountType(packet.accountType);
			paSession.setLoginType(packet.loginType);
			paSession.setUserState(packet.userState);
			paSession.setHasSetPwd(packet.hasSetPwd);
		}
	}


	/**
	 * 设置pa会话信息
	 *
	 * @param packet
	 */
	public void parsePASession(RegisterAndBindResponseBean.Data.UserInfo packet) {
		// Sets the same fields as the CheckUserInfoAndLogin overload: no user code, no credit
		// number and no hasSetPwd default.
		if (packet != null) {
			paSession = new PASession();
			paSession.setUserId(packet.userId);
			paSession.setUserName(packet.userName);
			paSession.setRealName(packet.realName);
			paSession.setIdNo(packet.idNo);
			paSession.setIdType(packet.idType);
			paSession.setMobileNo(packet.mobileNo);
			paSession.setAccountNo(packet.accountNo);
			paSession.setAccountType(packet.accountType);
			paSession.setLoginType(packet.loginType);
			paSession.setUserState(packet.userState);
			paSession.setHasSetPwd(packet.hasSetPwd);
		}
	}

	/**
	 * 设置pa会话信息
	 *
	 * @param packet
	 */
	public void parsePASession(Map<String, String> packet) {
		// Reads fixed string keys, and an absent key leaves that field null. Login type and user
		// state are not set by this overload.
		if (packet != null) {
			paSession = new PASession();
			paSession.setUserId(packet.get("userId"));
			paSession.setUserName(packet.get("userName"));
			paSession.setRealName(packet.get("realName"));
			paSession.setIdNo(packet.get("idNo"));
			paSession.setIdType(packet.get("idType"));
			paSession.setUserCode(packet.get("userCode"));
			paSession.setMobileNo(packet.get("mobileNo"));
			paSession.setAccountNo(packet.get("accountNo"));
			paSession.setAccountType(packet.get("accountType"));
			paSession.setHasSetPwd(packet.get("hasSetPwd"));
			paSession.setCreditNo(packet.get("creditNo"));
		}
	}

	/**
	 * Created by getUserDetailInfo when null, or replaced through setUserDetailInfo.
	 */
	private UserDetailInfo userDetailInfo;
	private CheckUserInfoAndLoginResponseBean checkUserInfoBean;

	// 忘记密码绑定状态
	private boolean forgetBindStatus;

	/**
	 * Observers are notified only for a non-null value, with the info object as the argument.
	 * Clearing with null sends nothing, and the next getUserDetailInfo then creates an empty one.
	 */
	public void setUserDetailInfo(UserDetailInfo userDetailInfo) {
		this.userDetailInfo = userDetailInfo;
		if (userDetailInfo != null) {
			setChanged();
			notifyObservers(userDetailInfo);
		}
	}

	public UserDetailInfo getUserDetailInfo() {

		// This lazy creation does not notify observers.
		if (userDetailInfo == null) {
			userDetailInfo = new UserDetailInfo();
		}
		return userDetailInfo;
	}

	/**
	 * 设置忘记密码绑定状态
	 *
	 * @param delFlag
	 */
	public void setForgetBindStatus(boolean delFlag) {
		forgetBindStatus = delFlag;
	}

	/**
	 * @return 忘记密码绑定状态
	 */
	public boolean isForgetBindStatus() {
		return forgetBindStatus;
	}

	/**
	 * 设置用户信息
	 *
	 * @param checkUserInfo
	 */
	public void setCheckUserInfo(CheckUserInfoAndLoginResponseBean checkUserInfo) {
		this.checkUserInfoBean = checkUserInfo;
	}

	/**
	 * 获取用户信息
	 *
	 * @return checkUserInfoBean
	 */
	public CheckUserInfoAndLoginResponseBean getCheckUserInfo() {
		return checkUserInfoBean;
	}

	public float getTotalProfitLoss() {
		return totalProfitLoss;
	}

	public void setTotalProfitLoss(float totalProfitLoss) {
		this.totalProfitLoss = totalProfitLoss;
	}

	/**
	 * The text form comes entirely from BeanFormatter; nothing in this class shapes it.
	 */
	@Override
	public String toString() {
		return BeanFormatter.format(this);
	}
}
