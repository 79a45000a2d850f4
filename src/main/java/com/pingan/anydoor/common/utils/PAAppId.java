/*
 * Holds the host's fixed app id constant.
 */
package com.pingan.anydoor.common.utils;

/**
 * 宿主应用在任意门服务（及其账户体系）上的应用号。与宿主资源 rym_app_id 一致。
 */
public class PAAppId {

    /** 本宿主（证券应用）的应用号 */
    public static final String PAAELC_APP_ID = "PA_ZQ_ANDROID";

    /**
     * Private constructor: constants only, never instantiated.
     */
    private PAAppId() {
    }
}
