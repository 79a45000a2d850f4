/*
 * Builds table packets for the watchlist group service and sends them through
 * TradeRequests.sendRequest, returning whatever that call returns; each request carries the user
 * id and the group fields, and the listener receives the reply.
 */
package com.wellebex.winner.pazq.business;

import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 自选股分组的请求（自选股服务，子系统203），应答交给 listener
 */
public class GroupRequester {

    /** 新建分组 */
    public static final int FUNCTION_ADD_GROUP = 10101;
    /** 分组改名 */
    public static final int FUNCTION_RENAME_GROUP = 10301;

    /** 新建分组（10101），应答带用户的全部分组 */
    public static int requestAddGroup(String userId, String groupName, NetworkCallback.NetworkEventListener listener) {
        // Both requests use the same subsystem constant, so only the function number tells the
        // server an add from a rename.
        TablePacket p = new TablePacket(TradeRequestSender.SUB_SYSTEM_MACS, FUNCTION_ADD_GROUP);
        p.setInfoByParam("userId", userId);
        p.setInfoByParam("moduleName", groupName);
        return TradeRequests.sendRequest(p, listener);
    }

    /** 分组改名（10301） */
    public static int requestRenameGroup(String userId, String groupName, String groupId,
            NetworkCallback.NetworkEventListener listener) {
        TablePacket p = new TablePacket(TradeRequestSender.SUB_SYSTEM_MACS, FUNCTION_RENAME_GROUP);
        p.setInfoByParam("userId", userId);
        // Rename names the group to change by moduleId and gives the new name in moduleName, while
        // add sends only moduleName with no moduleId.
        p.setInfoByParam("moduleId", groupId);
        p.setInfoByParam("moduleName", groupName);
        return TradeRequests.sendRequest(p, listener);
    }
}
