/*
 * Holds the state of one trading login: a string map of user fields, the user query packet,
 * shareholder accounts grouped by exchange type with their seat numbers, delist and risk agreement
 * status triples, bank lists and a profile built from several login responses. Each account loader
 * takes one query-packet type, walks its rows and rebuilds the account and seat maps from scratch,
 * and most also rebuild the two status lists, so the last loader called decides what the lookups
 * see. Lookups such as getStockAccount, getSeatNo, getStockAccounts and getDelistStatus read those
 * structures and return null when nothing has been loaded. The status lists are kept as lists of
 * three-string lists and are exposed to outside code as maps keyed by index strings, converted in
 * both directions. A static flag shared by all sessions lets one caller request a single refresh.
 */
package com.wellebex.winner.pazq.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.comm.packet.biz.core.margin.MarginCrossSysSeatInfoPacket;
import com.wellebex.comm.packet.biz.core.margin.MarginLoginPacket;
import com.wellebex.comm.packet.biz.core.margin.MarginStockAccountQuery;
import com.wellebex.comm.packet.biz.core.trade.futures.FutsAccountQuery;
import com.wellebex.comm.packet.biz.core.trade.option.OptionAccountQuery;
import com.wellebex.comm.packet.biz.core.trade.otc.OtcQyAccountInfoQuery;
import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.comm.packet.biz.core.trade.stock.QueryHolderPacket;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;
import com.wellebex.winner.pazq.pingan.beans.response.CheckLoginAndBindResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CheckUserInfoAndLoginResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.RegisterAndBindResponseBean;
import com.wellebex.winner.pazq.data.model.BankBody;
import com.wellebex.winner.pazq.data.model.PASession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 当前会话类
 */
public class Session implements Serializable {

    /**
     * Pairs one shareholder account with its seat number; seatnoMap holds lists of these per
     * exchange type and getSeatNo(type, account) scans them. As a non-static inner class each
     * instance also keeps a reference to its enclosing Session, which is serialized along with it.
     */
    public class SeatModel implements Serializable {
        private String account;
        private String seatNo;

        public SeatModel(String account, String seatno) {
            this.account = account;
            this.seatNo = seatno;
        }

        public String getAccount() {
            return account;
        }

        public String getSeatNo() {
            return seatNo;
        }
    }

    private String mAccountType;

    private String mAccountName;

    /**
     * Delist agreement entries, each a three-element list of exchange type, stock account and
     * status, in load order; getDelistStatus matches on the first two elements and returns the
     * third.
     */
    private ArrayList<ArrayList<String>> mDelistSignedMap = new ArrayList();

    /**
     * Same triple layout as the delist list, but the third element is the risk agreement status
     * read by getDelistRiskStatus.
     */
    private ArrayList<ArrayList<String>> mDelistRiskSignedMap = new ArrayList();

    /**
     * Plain flag set and read only through setLock and isLock; nothing in this class acts on its
     * value.
     */
    private boolean lock = false;

    /**
     * Lazily created map behind setStraitInfo, getStraitInfo and istraitInfoExist; since the field
     * is public, outside code can also write to it directly, bypassing the first-write-wins rule
     * of setStraitInfo.
     */
    public HashMap<String, String> straitInfo;

    /**
     * Static, so one pending request is shared by every Session instance; set by setNeedReq and
     * consumed by isNeedReq.
     */
    private static boolean NEEDREQ = false;

    /**
     * Key strings; the typed getters and setters further down use some of them, such as
     * KEY_CLIENTID and KEY_PASSWORD, as keys into mUserInfo.
     */
    public static final String KEY_CLIENTID = "client_id";
    public static final String KEY_ACCOUNTCONTENT = "account_content";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_CPUID = "cpuid";
    public static final String KEY_CLIENTVER = "client_ver";
    public static final String KEY_ENTRUSTWAY = "entrust_way";
    public static final String KEY_MACADDR = "mac_addr";
    public static final String KEY_TERMCODE = "trd_termcode";
    public static final String KEY_INTERNALIP = "internal_ip";
    public static final String KEY_SAFETYINFO = "safety_info";
    public static final String KEY_LOGONTOKEN = "logon_token";
    public static final String KEY_INITDATE = "init_date";

    /**
     * Keys read and written by getFundAccount, getBranchNo, getOpBranchNo, getLoginDate and the
     * corp and last-login accessors below.
     */
    public static final String KEY_FUNDACCOUNT = "fund_account";
    public static final String KEY_OPBRANCHNO = "op_branch_no";
    public static final String KEY_BRANCHNO = "branch_no";
    public static final String KEY_LOGINDATE = "login_date";
    public static final String KEY_DISKSERIALID = "disk_serial_id";
    public static final String KEY_VALID_FLAG = "corp_valid_flag";
    public static final String KEY_CORP_RISK_LEVEL = "corp_risk_level";
    public static final String KEY_CORP_RISKLEVEL_NAME = "corp_risklevel_name";
    public static final String KEY_CORP_END_DATE = "corp_end_date";
    public static final String KEY_USER_RESERVE_MESG = "user_reserve_mesg";
    public static final String KEY_LAST_OP_IP = "last_op_ip";
    public static final String KEY_LAST_MAC_ADDR = "last_mac_addr";
    public static final String KEY_LAST_LOGIN_REGION = "last_login_region";
    public static final String KEY_CONTENTTYPE = "content_type";

    public static final String KEY_INPUTCONTENT = "input_content";
    public static final String KEY_OPSTATION = "op_station";
    public static final String KEY_FUND_RISK_LEVEL = "client_risklevel";// 用户风险评估等级

    public static final String KEY_FUND_RISK_LEVEL_HAS_DONE = "\u7528\u6237\u57fa\u91d1\u98ce\u9669\u7b49\u7ea7\u6570\u636e\u5df2\u5728\u672c\u5730";

    /**
     * Key read by getFundValidFlag; its value is meant to be compared with
     * KEY_FUND_VALID_FLAG_VALUE_1 or KEY_FUND_VALID_FLAG_VALUE_0.
     */
    public static final String KEY_FUND_VALIG_FLAG = "valid_flag";

    public static final String KEY_FUND_VALIG_FLAG_JSD = "op_status";

    public static final String KEY_FUND_VALID_FLAG_VALUE_1 = "1";

    public static final String KEY_FUND_VALID_FLAG_VALUE_0 = "0";

    public static final String KEY_FUND_RULES_STATUS = "fund_rules_status";// 基金风险状态

    /**
     * Default fund rules status; it differs from each of the three other status codes that follow.
     */
    public static final String KEY_FUND_RULES_STATUS_DEFAULT = "2";

    public static final String KEY_FUND_RULES_STATUS_NEVER = "0";// 基金风险状态从未通过测试

    public static final String KEY_FUND_RULES_STATUS_OK = "1";// 基金风险状态--已通过风险测试

    public static final String KEY_FUND_RULES_STATUS_OUTTIME = "3";// 基金风险状态--有效期已过

    /**
     * The code sets overlap: "1" here means overdue while the fund rules "1" means passed, so
     * compare each flag only with its own constants.
     */
    public static final String KEY_VALID_FLAG_OK = "0";// 不超期

    public static final String KEY_VALID_FLAG_OUTTIME = "1";// 超期

    public static final String KEY_VALID_FLAG_NEVER = "2";// 未签署

    public static final String KEY_FUND_RISK_LEVEL_NAME = "client_risklevel_name";

    public static final String KEY_ENTRUSTSAFETY = "entrust_safety";
    public static final String KEY_ZEXPIRETIME = "zexpireTime";
    public static final String KEY_CLIENT_RIGHTS = "client_rights";
    public static final String KEY_ETCCONVENTION_RIGHTS = "etcconvention_rights";

    public static final String KEY_USERCODE = "UserCode";
    public static final String KEY_USER_PARAM_1 = "UserParam1";
    public static final String KEY_USER_PARAM_2 = "UserParam2";
    public static final String KEY_USER_PARAM_3 = "UserParam3";

    public static final String KEY_OPENTRUSTWAY = "op_entrust_way";


    public static final String KEY_CLIENTNAME = "client_name";

    public static final String KEY_OPTION_FUNDACCOUNT_OPT = "fund_account_opt";
    public static final String KEY_OPTION_FUNDACCOUNT_COMM = "fund_account_comm";
    public static final String KEY_STRAIT_FUTUACCOUNT_COMM = "futu_account_comm";


    public static final String KEY_WEB_CLIENTID = "web_client_id";

    public static final String KEY_FUND_IS_CHOICE = "is_choice";

    /**
     * Cache of the last two-row array built by getStockAccounts; returned unchanged when
     * stockAccountMap is null.
     */
    private CharSequence[][] mStockAccountArr;

    /**
     * Holds the same key string as KEY_VALID_FLAG, so both constants address the same entry in a
     * map of user fields.
     */
    public static final String KEY_FUND_RISK_FLAG = "corp_valid_flag";//基金风险测试是否过期

    /**
     * Same string as KEY_VALID_FLAG_NEVER.
     */
    public static final String KEY_FUND_RISK_FLAG_EXCEED = "2";//基金风险超出


    /**
     * session所属类型
     */
    private TradeType mTradeType;

    // 用户信息
    private Map<String, String> mUserInfo;
    // 用户查询流水
    private BizPacket userMessage;

    // 股东账号信息
    private HashMap<String, List<String>> stockAccountMap;

    /**
     * Seat lists per exchange type, rebuilt by every account loader alongside stockAccountMap; in
     * single-account mode it stays keyed by the packet's real exchange type while the account map
     * uses "2".
     */
    private Map<String, List<SeatModel>> seatnoMap;

    // 通用银行信息
    private BankBody[] bankBodies;
    // 多银行信息
    private BankBody[] multiBankBodies;

    public String getAccountType() {
        return mAccountType;
    }

    public void setAccountType(String accountType) {
        this.mAccountType = accountType;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
    }

    /**
     * Turns the risk triple list into a map keyed by list position as a string: a list with two
     * triples gives {"0": first, "1": second}. The same cached map instance is cleared and
     * refilled on each call, so a map returned earlier changes on the next call.
     */
    public Map<String, List<String>> getDelistRiskSignedHashMap() {
        if (delistRiskSignedHashMap == null)
            delistRiskSignedHashMap = new HashMap();
        else
            delistRiskSignedHashMap.clear();
        try {
            if (mDelistRiskSignedMap != null && !mDelistRiskSignedMap.isEmpty()) {
                for (int i = 0; i < mDelistRiskSignedMap.size(); i++) {
                    // The triple list itself is put, not a copy, so editing a value of the
                    // returned map edits the session's entry.
                    delistRiskSignedHashMap.put(i + "", mDelistRiskSignedMap.get(i));
                }
            }
        } catch (Exception e) {
            // On any failure the cache is dropped and null is returned; the next call then creates
            // a fresh map.
            delistRiskSignedHashMap = null;
            e.printStackTrace();
        }
        if (delistRiskSignedHashMap != null) {
            return delistRiskSignedHashMap;
        }

        return null;
    }

    /**
     * Inverse of the getter: stores the given map as the cache, then rebuilds the triple list by
     * looking up keys "0" to size-1 and copying each list found. Keys outside that range are never
     * read; for {"0": a, "2": b} only "0" and "1" are tried, so b is lost.
     */
    public void setDelistRiskSignedHashMap(HashMap<String, List<String>> delistRiskSignedHashMap) {
        this.delistRiskSignedHashMap = delistRiskSignedHashMap;
        if (mDelistRiskSignedMap == null)
            mDelistRiskSignedMap = new ArrayList();
        else
            mDelistRiskSignedMap.clear();
        try {
            if (delistRiskSignedHashMap != null && !delistRiskSignedHashMap.isEmpty()) {
                // Entries must be keyed contiguously from "0": add(i, ...) requires i to be at
                // most the current size, so if "0" is absent and "1" is present the insert throws
                // and the catch below leaves the list empty.
                for (int i = 0; i < delistRiskSignedHashMap.size(); i++) {
                    if (delistRiskSignedHashMap.get(i + "") != null) {
                        mDelistRiskSignedMap.add(i, new ArrayList(delistRiskSignedHashMap.get(i + "")));
                    }
                }
            }
        } catch (Exception e) {
            // Clearing rather than keeping partial rows means a failed copy leaves no risk
            // statuses at all.
            mDelistRiskSignedMap.clear();
            e.printStackTrace();
        }
    }

    /**
     * Delist counterpart of getDelistRiskSignedHashMap with the same index-string keys, shared
     * cached instance and live, uncopied values.
     */
    public Map<String, List<String>> getDelistSignedHashMap() {
        if (delistSignedHashMap == null)
            delistSignedHashMap = new HashMap();
        else
            delistSignedHashMap.clear();
        try {
            if (mDelistSignedMap != null && !mDelistSignedMap.isEmpty()) {
                for (int i = 0; i < mDelistSignedMap.size(); i++) {
                    delistSignedHashMap.put(i + "", mDelistSignedMap.get(i));
                }
            }
        } catch (Exception e) {
            delistSignedHashMap = null;
            e.printStackTrace();
        }
        if (delistSignedHashMap != null) {
            return delistSignedHashMap;
        }

        return null;
    }

    /**
     * Delist counterpart of setDelistRiskSignedHashMap: same contiguous-key requirement starting
     * at "0", same copy of each found list, and an empty list on any exception.
     */
    public void setDelistSignedHashMap(HashMap<String, List<String>> delistSignedHashMap) {
        this.delistSignedHashMap = delistSignedHashMap;
        if (mDelistSignedMap == null)
            mDelistSignedMap = new ArrayList();
        else
            mDelistSignedMap.clear();
        try {
            if (delistSignedHashMap != null && !delistSignedHashMap.isEmpty()) {
                for (int i = 0; i < delistSignedHashMap.size(); i++) {
                    if (delistSignedHashMap.get(i + "") != null) {
                        mDelistSignedMap.add(i, new ArrayList(delistSignedHashMap.get(i + "")));
                    }
                }
            }
        } catch (Exception e) {
            mDelistSignedMap.clear();
            e.printStackTrace();
        }
    }


    /**
     * Linear scan returning the status of the first triple whose exchange type and account equal
     * the arguments; entries that are null or not exactly three elements long are skipped, and
     * null means no match. Argument order matters: exchange type first, then account.
     */
    public String getDelistRiskStatus(String exchagenType, String account) {
        for (int i = 0; i < mDelistRiskSignedMap.size(); i++) {
            ArrayList<String> item = mDelistRiskSignedMap.get(i);
            if (item != null) {
                if (item.size() == 3) {
                    if (item.get(0).equals(exchagenType)) {
                        if (item.get(1).equals(account)) {
                            return item.get(2);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup over the delist list. Entries from setCurCutrualStockAccount hold only two
     * elements, so after that loader this returns null for every account.
     */
    public String getDelistStatus(String exchagenType, String account) {

        for (int i = 0; i < mDelistSignedMap.size(); i++) {
            ArrayList<String> item = mDelistSignedMap.get(i);
            if (item != null) {
                if (item.size() == 3) {
                    if (item.get(0).equals(exchagenType)) {
                        if (item.get(1).equals(account)) {
                            return item.get(2);
                        }
                    }
                }
            }
        }

        return null;
    }


    /**
     * Upserts a triple: walks backwards so removals do not shift indexes still to be visited,
     * drops every entry with this exchange type and account, then appends. Example:
     * [("1","A","0"), ("2","B","0")] with ("1","A","1") becomes [("2","B","0"), ("1","A","1")].
     * Existing entries must be non-null with at least two elements, as get(0) and get(1) are
     * called unguarded.
     */
    public void setDelistStatus(String exchagenType, String account, String status) {
        for (int i = mDelistSignedMap.size() - 1; i >= 0; i--) {
            ArrayList<String> item = mDelistSignedMap.get(i);
            if (item.get(0).equals(exchagenType) && item.get(1).equals(account))
                mDelistSignedMap.remove(i);
        }
        ArrayList<String> item = new ArrayList<>();
        item.add(exchagenType);
        item.add(account);
        item.add(status);
        mDelistSignedMap.add(item);

    }


    /**
     * Risk-list counterpart of setDelistStatus with the same remove-then-append order, so the
     * updated account moves to the end of the list.
     */
    public void setDelistRiskStatus(String exchagenType, String account, String status) {
        for (int i = mDelistRiskSignedMap.size() - 1; i >= 0; i--) {
            ArrayList<String> item = mDelistRiskSignedMap.get(i);
            if (item.get(0).equals(exchagenType) && item.get(1).equals(account))
                mDelistRiskSignedMap.remove(i);
        }
        ArrayList<String> item = new ArrayList<>();
        item.add(exchagenType);
        item.add(account);
        item.add(status);
        mDelistRiskSignedMap.add(item);
    }

    /**
     * Packet stored and returned as given; this class does nothing else with it.
     */
    private BizPacket mBjhgPinZhong;

    public void setBjhgPinZhong(BizPacket packet) {
        mBjhgPinZhong = packet;
    }

    public BizPacket getBjhgPinZhong() {
        return mBjhgPinZhong;
    }

    /**
     * Another Session held by reference; this class only stores and returns it.
     */
    private Session stockSession;

    public Session getStockSession() {
        return stockSession;
    }

    public void setStockSession(Session stockSession) {
        this.stockSession = stockSession;
    }

    /**
     * One-shot read: returns true at most once per setNeedReq, clearing the flag as it reads it,
     * so a second call right after returns false.
     */
    public static boolean isNeedReq() {
        boolean isNeedreq = false;
        if (NEEDREQ) {
            NEEDREQ = false;
            isNeedreq = true;
        }
        return isNeedreq;
    }

    public static void setNeedReq() {
        NEEDREQ = true;
    }

    /**
     * Returns null both when no user map exists and when it is empty; otherwise the
     * client_risklevel value, which may itself be null.
     */
    public String getFundRiskLevel() {
        if (mUserInfo != null && mUserInfo.size() > 0) {
            return mUserInfo.get(KEY_FUND_RISK_LEVEL);
        }
        return null;
    }

    public String getFundValidFlag() {
        if (mUserInfo != null && mUserInfo.size() > 0) {
            return mUserInfo.get(KEY_FUND_VALIG_FLAG);
        }
        return null;
    }

    /**
     * Generic writer into the user map, creating it on first use; the typed setters below follow
     * the same lazy pattern.
     */
    public void setUserInfoString(String key, String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }
        mUserInfo.put(key, value);
    }

    public Map<String, String> getUserInfo() {
        return mUserInfo;
    }

    /**
     * Replaces the map by reference, so later setter calls write into the caller's map; passing
     * null makes every typed getter return null until a setter recreates it.
     */
    public void setUserInfo(Map<String, String> value) {
        mUserInfo = value;
    }

    public BizPacket getQueryUserInfo() {
        return userMessage;
    }

    /**
     * Null is ignored and the previous packet kept. When the packet lacks client_type, the
     * organ_prop value is written into the packet under client_type so getClientType finds it; the
     * given packet itself is modified.
     */
    public void setQueryUserInfo(BizPacket value) {
        if (value != null) {
            String clientType = value.getInfoByParam("client_type");
            if (TextUtils.isEmpty(clientType)) {
                clientType = value.getInfoByParam("organ_prop");
                if (!TextUtils.isEmpty(clientType)) {
                    value.setInfoByParam("client_type", clientType);
                }
            }
            userMessage = value;
        }
    }

    /**
     * Reads client_type from the stored packet, which setQueryUserInfo may have filled from
     * organ_prop.
     */
    public String getClientType() {
        return userMessage != null ? userMessage.getInfoByParam("client_type")
                : null;
    }

    public Map<String, List<String>> getStockAccountMap() {
        if (stockAccountMap != null)
            return stockAccountMap;
        return null;
    }

    public void setStockAccountMap(HashMap<String, List<String>> stockAccountMap) {
        this.stockAccountMap = stockAccountMap;
    }

    /**
     * Returns the account at position index in the list for that exchange type, or null when there
     * is no map, no list, an empty list or an index past the end. The loaders that read holder
     * status put status-"1" accounts at the front, so index 0 favours them.
     */
    public String getStockAccount(String exchangetype, int index) {
        if (stockAccountMap != null) {
            List<String> list = stockAccountMap.get(exchangetype);
            if (list != null && list.size() != 0 && index < list.size())
                return list.get(index);
        }

        return null;
    }

    /**
     * Rebuilds the account map, seat map and both status lists from scratch, one row per iteration
     * after rewinding the packet. Accounts keep packet order here with no holder-status
     * reordering, and the triples take their third element from the delist_agreement_status and
     * risk_agreement_status fields.
     */
    public void setCurStockAccount(MarginCrossSysSeatInfoPacket marginCorssSysSeatInfoPacket) {
        stockAccountMap = new HashMap<>();
        seatnoMap = new HashMap<>();
        mDelistSignedMap = new ArrayList<>();
        mDelistRiskSignedMap = new ArrayList<>();
        if (marginCorssSysSeatInfoPacket != null) {
            marginCorssSysSeatInfoPacket.beforeFirst();
            for (int i = 0; i < marginCorssSysSeatInfoPacket.getRowCount(); i++) {
                marginCorssSysSeatInfoPacket.nextRow();
                List<String> tempList = stockAccountMap.get(marginCorssSysSeatInfoPacket
                        .getExchangeType());
                if (tempList == null) {
                    tempList = new ArrayList(1);
                }
                // No duplicate check: an account that appears in two rows is listed twice.
                tempList.add(marginCorssSysSeatInfoPacket.getStockAccount());
                stockAccountMap.put(marginCorssSysSeatInfoPacket.getExchangeType(), tempList);
                List<SeatModel> seatList = seatnoMap.get(marginCorssSysSeatInfoPacket.getExchangeType());
                if (seatList == null) {
                    seatList = new ArrayList<>();
                }
                // The seat list grows in row order, parallel to the account list for the same
                // type.
                seatList.add(new SeatModel(marginCorssSysSeatInfoPacket.getStockAccount(), marginCorssSysSeatInfoPacket.getSeatNo()));
                seatnoMap.put(marginCorssSysSeatInfoPacket.getExchangeType(), seatList);
                ArrayList<String> item = new ArrayList<>();
                item.add(marginCorssSysSeatInfoPacket.getExchangeType());
                item.add(marginCorssSysSeatInfoPacket.getStockAccount());
                item.add(marginCorssSysSeatInfoPacket.getInfoByParam("delist_agreement_status"));
                mDelistSignedMap.add(item);

                ArrayList<String> item1 = new ArrayList<>();
                item1.add(marginCorssSysSeatInfoPacket.getExchangeType());
                item1.add(marginCorssSysSeatInfoPacket.getStockAccount());
                item1.add(marginCorssSysSeatInfoPacket.getInfoByParam("risk_agreement_status"));
                mDelistRiskSignedMap.add(item1);
            }
        }
    }

    /**
     * Same rebuild as the other loaders with status-"1" accounts moved to the front, but the
     * triples carry only exchange type and account with no status element.
     */
    public void setCurCutrualStockAccount(OtcQyAccountInfoQuery packet) {
        stockAccountMap = new HashMap<>();
        seatnoMap = new HashMap<>();
        mDelistSignedMap = new ArrayList<>();
        mDelistRiskSignedMap = new ArrayList<>();
        if (packet != null) {
            String holderstatus = "";
            packet.beforeFirst();
            for (int i = 0; i < packet.getRowCount(); i++) {
                packet.nextRow();
                String dxExchType = packet.getExchangeType();
                List<String> tempList = stockAccountMap.get(dxExchType);
                if (tempList == null) {
                    tempList = new ArrayList(1);
                }
                holderstatus = packet.getHolderStatus();
                // 状态为 "1" 的账号排在最前
                if (StringUtils.isEmpty((CharSequence) holderstatus)
                        || !holderstatus.equals("1")) {
                    tempList.add(packet.getStockAccount());
                } else {
                    // Each status-"1" account goes to the front, so rows A (status "0"), B ("1"),
                    // C ("1") produce [C, B, A]: the last status-"1" row ends up first.
                    tempList.add(0, packet.getStockAccount());
                }

                stockAccountMap.put(dxExchType, tempList);
                List<SeatModel> seatList = seatnoMap.get(packet.getExchangeType());
                if (seatList == null) {
                    seatList = new ArrayList<>();
                }
                seatList.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
                seatnoMap.put(packet.getExchangeType(), seatList);

                ArrayList<String> item = new ArrayList<>();
                item.add(dxExchType);
                item.add(packet.getStockAccount());
                mDelistSignedMap.add(item);

                ArrayList<String> item1 = new ArrayList<>();
                item1.add(dxExchType);
                item1.add(packet.getStockAccount());
                mDelistRiskSignedMap.add(item1);

            }
        }
    }

    /**
     * Main stock loader. Besides the common rebuild, in single_account_mode every account is filed
     * under exchange type "2" in the account map and both status lists, while seatnoMap still uses
     * the packet's own type, so seat lookups need the real type in that mode.
     */
    public void setCurStockAccount(QueryHolderPacket packet) {
        stockAccountMap = new HashMap<>();
        seatnoMap = new HashMap<>();
        mDelistSignedMap = new ArrayList<>();
        mDelistRiskSignedMap = new ArrayList<>();
        if (packet != null) {
            packet.beforeFirst();
            String holderstatus = "";
            for (int i = 0; i < packet.getRowCount(); i++) {
                packet.nextRow();
                String dxExchType = packet.getExchangeType();
                // The config flag is read for every row; with it set, accounts of all exchanges
                // merge into one list in row order, status-"1" ones moved to the front.
                if (PASApplication.getInstance2().getConfigManager().getBoolean("single_account_mode")) {//单账户
                    dxExchType = "2";
                }
                List<String> tempList = stockAccountMap.get(dxExchType);

                if (tempList == null) {
                    tempList = new ArrayList(1);
                }
                holderstatus = packet.getHolderStatus();
                if (StringUtils.isEmpty((CharSequence) holderstatus)
                        || !holderstatus.equals("1")) {
                    tempList.add(packet.getStockAccount());
                } else {
                    tempList.add(0, packet.getStockAccount());
                }

                stockAccountMap.put(dxExchType, tempList);
                List<SeatModel> seatList = seatnoMap.get(packet.getExchangeType());
                if (seatList == null) {
                    seatList = new ArrayList<>();
                }
                seatList.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
                seatnoMap.put(packet.getExchangeType(), seatList);

                ArrayList<String> item = new ArrayList<>();
                item.add(dxExchType);
                item.add(packet.getStockAccount());
                // Status elements come from the packet's delist and risk agreement getters, keyed
                // by the possibly remapped type.
                item.add(packet.getDelistAgreementStatus());
                mDelistSignedMap.add(item);
                ArrayList<String> item1 = new ArrayList<>();
                item1.add(dxExchType);
                item1.add(packet.getStockAccount());
                item1.add(packet.getRiskAgreementStatus());
                mDelistRiskSignedMap.add(item1);

            }
        }
    }

    /**
     * Rebuilds only the account and seat maps; the two status lists keep whatever the previous
     * loader left.
     */
    public void setOptionAccount(OptionAccountQuery packet) {
        stockAccountMap = new HashMap<>();
        seatnoMap = new HashMap<>();
        if (packet != null) {
            packet.beforeFirst();
            String holderstatus = "";

            // Rows are walked with while (nextRow()) instead of a row count, so the loop ends as
            // soon as nextRow returns false.
            while (packet.nextRow()) {
                String chargeType = packet.getExchangeType();
                List<String> tempList = stockAccountMap.get(chargeType);
                if (tempList == null) {
                    tempList = new ArrayList(1);
                }
                holderstatus = packet.getHolderStatus();
                if (StringUtils.isEmpty((CharSequence) holderstatus)
                        || !holderstatus.equals("1")) {
                    tempList.add(packet.getStockAccount());
                } else {
                    tempList.add(0, packet.getStockAccount());
                }

                stockAccountMap.put(chargeType, tempList);
                List<SeatModel> seatList = seatnoMap.get(packet.getExchangeType());
                if (seatList == null) {
                    seatList = new ArrayList<>();
                }
                seatList.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
                seatnoMap.put(packet.getExchangeType(), seatList);
            }
        }
    }

    /**
     * Same rebuild as the stock loader without the single-account merge: every map and list is
     * keyed by the packet's own exchange type, and triples take their status from the delist and
     * risk agreement getters.
     */
    public void setMarginStockAccount(MarginStockAccountQuery packet) {
        stockAccountMap = new HashMap<>();
        seatnoMap = new HashMap<>();
        mDelistSignedMap = new ArrayList<>();
        mDelistRiskSignedMap = new ArrayList<>();
        if (packet != null) {
            packet.beforeFirst();
            String holderstatus = "";
            for (int i = 0; i < packet.getRowCount(); i++) {
                packet.nextRow();
                List<String> tempList = stockAccountMap.get(packet.getExchangeType());
                if (tempList == null) {
                    tempList = new ArrayList(1);
                }
                holderstatus = packet.getHolderStatus();
                if (StringUtils.isEmpty((CharSequence) holderstatus)
                        || !holderstatus.equals("1")) {
                    tempList.add(packet.getStockAccount());
                } else {
                    tempList.add(0, packet.getStockAccount());
                }

                stockAccountMap.put(packet.getExchangeType(), tempList);
                List<SeatModel> seatList = seatnoMap.get(packet.getExchangeType());
                if (seatList == null) {
                    seatList = new ArrayList<>();
                }
                seatList.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
                seatnoMap.put(packet.getExchangeType(), seatList);

                ArrayList<String> item = new ArrayList<>();
                item.add(packet.getExchangeType());
                item.add(packet.getStockAccount());
                item.add(packet.getDelistAgreementStatus());
                mDelistSignedMap.add(item);

                ArrayList<String> item1 = new ArrayList<>();
                item1.add(packet.getExchangeType());
                item1.add(packet.getStockAccount());
                item1.add(packet.getRiskAgreementStatus());
                mDelistRiskSignedMap.add(item1);
            }
        }
    }

    /**
     * Rows are reached by setIndex, so no rewind is needed. Only the delist list receives triples,
     * and that list is rebuilt here, so rows from an earlier load do not survive.
     */
    public void setCurStockAccount(FutsAccountQuery packet) {
        stockAccountMap = new HashMap<>();
        seatnoMap = new HashMap<>();
        mDelistSignedMap = new ArrayList<>();
        if (packet != null) {
            for (int i = 0; i < packet.getRowCount(); i++) {
                packet.setIndex(i);
                String dxExchType = packet.getExchangeType();
                List<String> tempList = stockAccountMap.get(dxExchType);
                if (tempList == null) {
                    tempList = new ArrayList(1);
                }

                String holderstatus = packet.getHolderStatus();
                if (StringUtils.isEmpty((CharSequence) holderstatus)
                        || !holderstatus.equals("1")) {
                    tempList.add(packet.getStockAccount());
                } else {
                    tempList.add(0, packet.getStockAccount());
                }

                stockAccountMap.put(dxExchType, tempList);
                List<SeatModel> seatList = seatnoMap.get(packet.getExchangeType());
                if (seatList == null) {
                    seatList = new ArrayList<>();
                }
                seatList.add(new SeatModel(packet.getStockAccount(), packet.getSeatNo()));
                seatnoMap.put(packet.getExchangeType(), seatList);
                ArrayList<String> item = new ArrayList<>();
                item.add(packet.getExchangeType());
                item.add(packet.getStockAccount());
                // The status is read by field name, the same delist_agreement_status field the
                // margin cross-system loader reads.
                item.add(packet.getInfoByParam("delist_agreement_status"));
                mDelistSignedMap.add(item);
            }
        }
    }

    /**
     * Type checks compare TradeType's numeric value: 1 here, then 2, 3 and 4 in the three checks
     * below; each returns false while no trade type is set.
     */
    public boolean isStockType() {
        return mTradeType != null
                && 1 == mTradeType.getTypeValue();
    }

    public void setTradeType(TradeType value) {
        mTradeType = value;
    }

    public boolean isFuturesType() {
        return mTradeType != null
                && 2 == mTradeType.getTypeValue();
    }

    public boolean isMarginType() {
        return mTradeType != null
                && 3 == mTradeType.getTypeValue();
    }

    public boolean isOptionType() {
        return mTradeType != null
                && 4 == mTradeType.getTypeValue();
    }

    /**
     * Lists every account as two parallel arrays. Row 0 holds exchange types and row 1 the
     * matching accounts, sorted by the first character of the type. The result is stored in
     * mStockAccountArr and rebuilt on every call while the account map is non-null. An
     * empty type key would throw at charAt(0).
     */
    public CharSequence[][] getStockAccounts() {
        if (stockAccountMap != null) {
            Iterator<Map.Entry<String, List<String>>> iter = stockAccountMap
                    .entrySet().iterator();
            List<CharSequence> chargeTypes = new ArrayList<CharSequence>(
                    stockAccountMap.size());
            List<CharSequence> stockAccounts = new ArrayList<CharSequence>(
                    stockAccountMap.size());
            while (iter.hasNext()) {
                Map.Entry<String, List<String>> entry = iter.next();
                List<String> tempList = entry.getValue();
                // Only the first character is compared, so types "10" and "1" sort as equal and
                // keep arrival order.
                char chargeType = entry.getKey().charAt(0);
                for (String value : tempList) {
                    if (chargeTypes.size() == 0) {
                        chargeTypes.add(entry.getKey());
                        stockAccounts.add(value);
                    } else {
                        // Index stays 0 when every existing type is greater, placing the pair at
                        // the front.
                        int index = 0;
                        // Insertion by first character: scanning from the end, the pair goes right
                        // after the last entry whose character is not greater. With "2" to [A]
                        // seen first and then "1" to [B, C], types become [1, 1, 2] and accounts
                        // [B, C, A]; accounts of one type keep their list order.
                        for (int i = chargeTypes.size() - 1; i > -1; i--) {
                            char orderType = chargeTypes.get(i).charAt(0);
                            if (orderType > chargeType) {
                                continue;
                            }
                            index = i + 1;
                            break;
                        }
                        chargeTypes.add(index, entry.getKey());
                        stockAccounts.add(index, value);
                    }
                }
            }

            // Both rows have one slot per account, not per exchange type, so a type repeats once
            // for each of its accounts.
            mStockAccountArr = new CharSequence[2][];
            mStockAccountArr[0] = chargeTypes.toArray(new CharSequence[0]);
            mStockAccountArr[1] = stockAccounts.toArray(new CharSequence[0]);
        }
        return mStockAccountArr;
    }

    public TradeType getTradeType() {
        return mTradeType;
    }

    /**
     * Selector: 1 returns the common bank array, 2 the multi-bank array, any other value null.
     */
    public BankBody[] getBankBodies(int isMultiBankFund) {
        return isMultiBankFund == 1 ? bankBodies
                : (isMultiBankFund == 2 ? multiBankBodies : null);
    }

    public void setCommBankBodies(BankBody[] bankBody) {
        bankBodies = bankBody;
    }

    /**
     * Returns null for a selector other than 1 or 2 or when that array is unset; otherwise one
     * name per bank in array order.
     */
    public String[] getAllBankNames(int isMultiBankFund) {
        String[] name = null;
        BankBody[] bodies = null;
        if (isMultiBankFund == 1) {
            bodies = bankBodies;
        } else if (isMultiBankFund == 2) {
            bodies = multiBankBodies;
        } else {
            return name;
        }

        if (bodies != null) {
            name = new String[bodies.length];
            for (int i = 0; i < bodies.length; i++) {
                name[i] = bodies[i].getBankName();
            }
        }
        return name;
    }

    /**
     * Same selection as getAllBankNames, but each entry is bank number and name joined by a
     * hyphen: number "01" with name "X" gives "01-X".
     */
    public String[] getAllBankNosAndNames(int isMultiBankFund) {
        String[] name = null;
        BankBody[] bodies = null;
        if (isMultiBankFund == 1) {
            bodies = bankBodies;
        } else if (isMultiBankFund == 2) {
            bodies = multiBankBodies;
        } else {
            return name;
        }

        if (bodies != null) {
            name = new String[bodies.length];
            for (int i = 0; i < bodies.length; i++) {
                name[i] = bodies[i].getBankNo() + "-" + bodies[i].getBankName();
            }
        }
        return name;
    }

    /**
     * Returns the live seat list for the type, or null when the seat map is absent, empty or has
     * no list for it.
     */
    public List<SeatModel> getSeatNo(String dxExchType) {
        if (seatnoMap != null && seatnoMap.size() > 0) {
            return seatnoMap.get(dxExchType);
        }
        return null;
    }

    /**
     * Three outcomes: null when no seats are loaded at all, the seat number of the first entry
     * whose account equals stockAccount, or "" when seats are loaded but none matches. Example:
     * seats {"1": [(A, s1)]} give s1 for ("1", A) and "" for ("1", B) or ("2", A).
     */
    public String getSeatNo(String dxExchType, String stockAccount) {
        if (seatnoMap != null && seatnoMap.size() > 0) {
            List<SeatModel> list = seatnoMap.get(dxExchType);
            String seatno = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    SeatModel model = list.get(i);
                    if (model != null && model.getAccount().equals(stockAccount)) {
                        return model.getSeatNo();
                    }
                }
            }
            return seatno;
        }
        return null;
    }

    public void setMultiBankBodies(BankBody[] body) {
        multiBankBodies = body;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * Each typed getter returns null while the user map is unset; any single setter creates the
     * map, after which unset keys still read as null.
     */
    public String getFundAccount() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_FUNDACCOUNT);
    }

    /**
     * Lazily creates the user map, then overwrites the fund_account entry; null values are stored
     * as given.
     */
    public void setFundAccount(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_FUNDACCOUNT, value);
    }

    /**
     * Token stored under logon_token in the same user map.
     */
    public String getTokenId() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_LOGONTOKEN);
    }

    public void setTokenId(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_LOGONTOKEN, value);
    }

    /**
     * getUserInfo returns the same map, so the password is reachable through it as well.
     */
    public String getPassword() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_PASSWORD);
    }

    public void setPassword(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_PASSWORD, value);
    }

    public String getBranchNo() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_BRANCHNO);
    }

    public void setBranchNo(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_BRANCHNO, value);
    }

    public String getOpBranchNo() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_OPBRANCHNO);
    }

    public void setOpBranchNo(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_OPBRANCHNO, value);
    }

    public String getLoginDate() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_LOGINDATE);
    }

    public void setLoginDate(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_LOGINDATE, value);
    }

    public String getAccountContent() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_ACCOUNTCONTENT);
    }

    public void setAccountContent(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_ACCOUNTCONTENT, value);
    }

    public String getClientId() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_CLIENTID);
    }

    public void setClientId(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_CLIENTID, value);
    }

    public String getClientName() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_CLIENTNAME);
    }

    public void setClientName(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_CLIENTNAME, value);
    }

    public String getWebClientId() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_WEB_CLIENTID);
    }

    public void setWebClientId(String value) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }
        mUserInfo.put(KEY_WEB_CLIENTID, value);
    }

    public String getCorpRiskLevel() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_CORP_RISK_LEVEL);
    }

    public void setCorpRiskLevel(String string) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_CORP_RISK_LEVEL, string);
    }

    public String getCorpRiskLevelName() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_CORP_RISKLEVEL_NAME);
    }

    public void setCorpRiskLevelName(String string) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_CORP_RISKLEVEL_NAME, string);
    }

    public String getCorpEndDate() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_CORP_END_DATE);
    }

    public void setCorpEndDate(String string) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_CORP_END_DATE, string);
    }

    public String getUserReserveMesg() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_USER_RESERVE_MESG);
    }

    public void setUserReserveMesg(String string) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_USER_RESERVE_MESG, string);
    }

    public String getLastOpIp() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_LAST_OP_IP);
    }

    public void setLastOpIp(String string) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_LAST_OP_IP, string);
    }

    public String getLastMacAddr() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_LAST_MAC_ADDR);
    }

    public void setLastMacAddr(String string) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_LAST_MAC_ADDR, string);
    }

    public String getLastLoginRegion() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_LAST_LOGIN_REGION);
    }

    public void setLastLoginRegion(String string) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_LAST_LOGIN_REGION, string);
    }

    /**
     * KEY_SESSIONNO is declared further down; as a static constant it is usable here regardless of
     * position.
     */
    public String getSessionNo() {
        return mUserInfo == null ? null : mUserInfo.get(KEY_SESSIONNO);
    }

    public void setSessionNo(String string) {
        if (mUserInfo == null) {
            mUserInfo = new HashMap<String, String>();
        }

        mUserInfo.put(KEY_SESSIONNO, string);
    }


    /**
     * Returns a boxed Boolean, false when the map was never created.
     */
    public Boolean istraitInfoExist(String key) {
        if (straitInfo == null) {
            return false;
        } else {
            return straitInfo.containsKey(key);
        }
    }

    /**
     * First write wins: a key already present, even with a null value, is not overwritten, and no
     * removal method exists, so changing a value needs direct access to the public map.
     */
    public void setStraitInfo(String key, String value) {
        if (straitInfo == null) {
            straitInfo = new HashMap<String, String>();
        }

        if (!straitInfo.containsKey(key)) {
            straitInfo.put(key, value);
        }
    }

    /**
     * Returns "" when the map is absent or the key missing, so that case reads the same as a
     * stored empty value; a key stored with null returns null.
     */
    public String getStraitInfo(String key) {
        return straitInfo != null ? straitInfo.containsKey(key) ? straitInfo
                .get(key) : "" : "";
    }

    public static final String KEY_SESSIONNO = "SessionNo";
    private PASession paSession;

    public void setPASession(PASession paSession) {
        this.paSession = paSession;
    }

    /**
     * Never returns null: creates an empty profile on first access, which a later parsePASession
     * call replaces.
     */
    public PASession getPASession() {

        if (paSession == null) {
            paSession = new PASession();
        }
        return paSession;
    }

    /**
     * Each overload replaces the profile with a new object only for a non-null source, so fields
     * set earlier are not carried over. This one and the margin overload also copy credit number
     * and state, and default hasSetPwd to "0" when the response leaves it empty.
     */
    public void parsePASession(LoginPacket packet) {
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
            if (TextUtils.isEmpty(packet.getInfoByParam("hasSetPwd"))) {//没有返回，设为不处于激活状态
                paSession.setHasSetPwd("0");
            } else {
                paSession.setHasSetPwd(packet.getInfoByParam("hasSetPwd"));
            }
            paSession.setCreditNo(packet.getInfoByParam("creditNo"));
            paSession.setCreditState(packet.getInfoByParam("creditState"));
        }
    }

    /**
     * Field-for-field the same mapping as the stock login overload, read from the margin login
     * packet.
     */
    public void parsePASession(MarginLoginPacket packet) {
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
            if (TextUtils.isEmpty(packet.getInfoByParam("hasSetPwd"))) {//没有返回，设为不处于激活状态
                paSession.setHasSetPwd("0");
            } else {
                paSession.setHasSetPwd(packet.getInfoByParam("hasSetPwd"));
            }
            paSession.setCreditNo(packet.getInfoByParam("creditNo"));
            paSession.setCreditState(packet.getInfoByParam("creditState"));
        }
    }

    /**
     * Copies the response bean's public fields; user code, credit number and credit state are not
     * set, and hasSetPwd is taken as is with no "0" default.
     */
    public void parsePASession(CheckUserInfoAndLoginResponseBean.Data.UserInfo packet) {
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
     * Like the check-user overload but also copies the user code from the bean's capitalised
     * UserCode field.
     */
    public void parsePASession(CheckLoginAndBindResponseBean.Data.UserInfo packet) {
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
     * Reads camelCase keys from a plain map; missing keys give null fields. Login type, user state
     * and credit state are not set here, and hasSetPwd has no default.
     */
    public void parsePASession(Map<String, String> packet) {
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
     * Same field set as the check-user overload: no user code or credit fields, hasSetPwd taken as
     * is.
     */
    public void parsePASession(RegisterAndBindResponseBean.Data.UserInfo packet) {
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

    private UserDetailInfo userDetailInfo;

    public void setUserDetailInfo(UserDetailInfo userDetailInfo) {
        this.userDetailInfo = userDetailInfo;
    }

    /**
     * Lazily creates an empty detail object, so callers always get a non-null value.
     */
    public UserDetailInfo getUserDetailInfo() {
        if (userDetailInfo == null) {
            userDetailInfo = new UserDetailInfo();
        }
        return userDetailInfo;
    }

    private boolean forgetBindStatus;

    public void setForgetBindStatus(boolean value) {
        forgetBindStatus = value;

    }

    public boolean isForgetBindStatus() {
        return forgetBindStatus;
    }

    private CheckUserInfoAndLoginResponseBean checkUserInfoBean;

    public void setCheckUserInfo(CheckUserInfoAndLoginResponseBean checkUserInfoBean) {
        this.checkUserInfoBean = checkUserInfoBean;
    }

    public CheckUserInfoAndLoginResponseBean getCheckUserInfo() {
        return this.checkUserInfoBean;
    }

    /**
     * Caches handed out by getDelistSignedHashMap and getDelistRiskSignedHashMap; their setters
     * also store the caller's map here, and the next getter call clears that map.
     */
    private HashMap<String, List<String>> delistSignedHashMap = new HashMap<>();

    private HashMap<String, List<String>> delistRiskSignedHashMap = new HashMap<>();

    /**
     * Serialises the session with fastjson; on any exception it prints the trace and returns null.
     * The JSON is built from the bean's getters, so calling toString runs them, which refills the
     * cached delist maps and creates the profile and detail objects if absent.
     */
    @Override
    public String toString() {
        String result = null;
        try {
            result = JSON.toJSONString(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
