/*
 * Request for a batch picture upload; body is an array that stays null until setBody is called.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.pingan.beans.AssetEvaluateBean;

/**
 * 资产评估批量上传：每张图片一个 Body
 */
public class AssetEvaluateRequestBean extends TradeRequestBaseBean {
    private Body[] body;

    /** 一张图片，字段见 AssetEvaluateBean. */
    public static class Body extends AssetEvaluateBean {
    }

    /**
     * Returns the array itself, so changes to its elements change the request.
     */
    public Body[] getBody() {
        return body;
    }

    public void setBody(Body[] body) {
        this.body = body;
    }
}
