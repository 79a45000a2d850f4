package com.wellebex.winner.pazq.callback;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 网络请求结果回调
 */
public interface DataRefreshListener {

    /**
     * 请求成功
     *
     * @param requestId 请求编号
     * @param data      返回的数据，失败时可能为null
     */
    void onDataRefresh(int requestId, Object data);

    /**
     * 请求出错
     *
     * @return true表示已处理
     */
    boolean onReceiveError(int requestId, PABaseBean errorBean);
}
