package com.wellebex.winner.pazq.push;

import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;

import java.util.List;

/**
 * 行情主推监听：登记后，所关注代码的主推数据交给它（在网络线程上调用）。
 */
public interface AutoPushListener {

    /** 关注的代码 */
    List<CodeInfo> getCodeInfos();

    /** 实时行情主推 */
    void ReceiveAuto(AutoDataPacket rtdAutoPacket);

    /** 港股收市竞价主推 */
    void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket);

    /** 港股市调机制主推 */
    void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket);
}
