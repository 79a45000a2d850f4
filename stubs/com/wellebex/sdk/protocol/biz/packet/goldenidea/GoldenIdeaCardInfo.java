package com.wellebex.sdk.protocol.biz.packet.goldenidea;

import com.wellebex.sdk.core.packet.table.TablePacket;

/**
 * Stand-in for the broker SDK's golden idea card holder info, written from its callers: the
 * client fields of a golden idea client info reply (current row), kept as plain values.
 */
public class GoldenIdeaCardInfo {

    private final String name;
    private final String fundAccount;
    private final String mobile;
    private final String cardNo;
    private final String telephone;
    private final String branchName;
    private final String branchNo;

    /** Takes the client fields of the packet's current row. */
    public GoldenIdeaCardInfo(TablePacket packet) {
        name = packet.getInfoByParam("client_name");
        fundAccount = packet.getInfoByParam("fund_account");
        mobile = packet.getInfoByParam("mobile");
        cardNo = packet.getInfoByParam("card_no");
        telephone = packet.getInfoByParam("telephone");
        branchName = packet.getInfoByParam("branch_name");
        branchNo = packet.getInfoByParam("branch_no");
    }

    public String getName() {
        return name;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchNo() {
        return branchNo;
    }
}
