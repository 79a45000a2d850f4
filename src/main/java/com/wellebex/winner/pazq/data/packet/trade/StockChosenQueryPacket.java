/*
 * Builds the lottery-result query by setting named request fields, and reads answer fields back
 * only when the reply has rows. Both answer getters check the row count first, so an empty reply
 * never reaches getInfoByParam.
 */
package com.wellebex.winner.pazq.data.packet.trade;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * 新股摇号中签结果查询（子系统203，功能号11001）：请求带用户代码、用户类型和日期区间，
 * 应答的 CHOSEN_DATA 为中签记录（json 数组），AVAILABLE 为提示信息。
 */
public class StockChosenQueryPacket extends TradeQuery {

    public static final int SUB_SYSTEM_NO = 203;
    public static final int FUNCTION_ID = 11001;

    public StockChosenQueryPacket() {
        super(SUB_SYSTEM_NO, FUNCTION_ID);
    }

    public StockChosenQueryPacket(byte[] data) {
        super(data);
    }

    public void setUserCode(String userCode) {
        setInfoByParam("USER_CODE", userCode);
    }

    /** 用户类型：0 普通用户，1 融资融券用户 */
    public void setUserCodeType(String userCodeType) {
        setInfoByParam("USER_CODE_TYPE", userCodeType);
    }

    public void setBeginDate(String beginDate) {
        setInfoByParam("BEGIN_DATE", beginDate);
    }

    public void setEndDate(String endDate) {
        setInfoByParam("END_DATE", endDate);
    }

    /** 应答的记录数 */
    public int getRecordCount() {
        return getRowCount();
    }

    /** 中签记录（json 数组），没有时为null */
    public String getChosenData() {
        // The row-count check makes an empty answer give null instead of reading a row that does
        // not exist.
        return getRowCount() > 0 ? getInfoByParam("CHOSEN_DATA") : null;
    }

    /** 提示信息 */
    public String getMessage() {
        // Unlike getChosenData, a missing message becomes an empty string and never null, so it
        // can be shown directly.
        String message = getRowCount() > 0 ? getInfoByParam("AVAILABLE") : null;
        return message == null ? "" : message;
    }
}
