/*
 * Callback reporting each data type's sync outcome. ResultCode names the code values, and the
 * controller reports 0 with the latest flag when nothing needed fetching.
 */
package com.pingan.paimkit.plugins.syncdata;

/**
 *监听器接口，实现本接口的类即可进行数据同步回调
 */
public interface IMDataSyncListener {
    /**
     * 处理结果码
     */
    interface ResultCode {
        int ERROR = -1;
        int LATEST = 0;
        int SUCESSFUL = 1;
        int ALL = 2;
    }

    boolean onIMDataSyncResult(IMDataSyncType type, String respond, int code, boolean isLaststest);

}
