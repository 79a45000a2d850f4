/*
 * Public fields with no checks. buildRequestParam in DbCipher copies appId and the four device
 * fields into every request.
 */
package com.pingan.anydoor.common.model;

/**
 * 宿主初始化模块时提供的信息（appId、环境、日志开关），初始化时再填上设备信息
 */
public class AnydoorInfo {
    /** 宿主在任意门服务上的应用号 */
    public String appId;
    /** 环境：PAAnydoor.ANYDOORINFO_ENV_PRD、STG1..3；为空时用配置文件中的环境 */
    public String environment;
    /** 日志开关：PAAnydoor.ANYDOORINFO_LOGSTATE_OPEN / COLSE；为空时用配置文件中的设置 */
    public String logState;
    /**
     * Sent as the request parameter deviceId.
     */
    public String devicedId;
    public String deviceType;
    public String osVersion;
    public String sdkVersion;

    @Override
    public String toString() {
        return "AnydoorInfo [appId=" + appId + ", environment=" + environment + ", logState=" + logState
                + ", devicedId=" + devicedId + ", deviceType=" + deviceType + ", osVersion=" + osVersion
                + ", sdkVersion=" + sdkVersion + "]";
    }
}
