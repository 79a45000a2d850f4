/*
 * Declares the Java side of a message store reached through JNI. Every method is native, so its
 * body comes from a native library that must be loaded before the first call, and this class holds
 * no code that loads it. The calls cover setup (init, SetOsType), requesting messages in full or
 * in increments, and local records: adding them, querying them by read, displayed, business or
 * host type, updating read and displayed flags, and deleting them by time, id, condition or all at
 * once. Most calls return a boolean and the two count calls return an int. Queries also receive a
 * caller-owned ArrayList or Bundle, which is the only other way the native side can hand data
 * back.
 */
package com.pingan.anydoor.jni;

import android.os.Bundle;

import java.util.ArrayList;

public class ADMessageCenterJNI
{
    /**
     * Native, like every member here. Calling it before the library is loaded throws
     * UnsatisfiedLinkError. The app, user and token strings are passed on as given, with no null
     * or empty check on the Java side.
     */
    public native boolean init(String appId, String userId, String userToken);

    /**
     * 请求整个消息
     */
    public native boolean RequestMessage(Bundle requestMesge);

    /**
     * 请求增量消息
     */
    public native boolean RequestNextMessage(Bundle requestMesge, Bundle nextRequestMesge);

    /**
     * Pairs a request Bundle with a caller-supplied list of Bundles. Java checks neither, so a
     * null list reaches native code unchanged.
     */
    public native boolean GetRequestReturnLoginInfo(Bundle requestMesge, ArrayList<Bundle> arrayList);

    /**
     * 插入消息
     */
    public native boolean AddMsgData(Bundle msg);

    /**
     * 根据阅读状态获取消息
     */
    public native boolean GetMsgDataByReadStatus(String appId, String userId, String msgType, String status,
                                                 int startNum, int endNum, ArrayList<Bundle> arrayList);

    /**
     * 根据mamcId获取消息
     */
    public native boolean GetMsgDataByPullMessageId(String mamcId, ArrayList<Bundle> arrayList);

    /**
     * Takes a startNum..endNum window and a beginDate..endDate range. Java parses and validates
     * none of them and forwards them as given.
     */
    public native boolean GetMsgDataByMsgContent(String appId, String userId, String msgType, String mamcMsgContent,
                                                 int startNum, int endNum, String beginDate, String endDate, ArrayList<Bundle> arrayList);

    /**
     * 获取离线、历史消息相关记录
     */
    public native boolean GetPrivateMsgPullTimeData(String appId, Bundle msg);

    /**
     * The only list-taking call whose list holds plain Strings rather than Bundles.
     */
    public native boolean GetMamcIdList(ArrayList<String> arrayList);

    /**
     * 加入离线、历史消息相关记录
     */
    public native boolean AddMsgPullTimeData(Bundle msg);

    /**
     * 删除所有的离线、历史消息相关记录
     */
    public native boolean DeleteAllMsgPullTimeData();

    /**
     * 设置当前的系统类型
     */
    public native void SetOsType(String osType);

    /**
     * 根据loginID更新消息已读状态
     */
    public native boolean UpdateMsgDataReadedStatus(String appId, String loginID);

    /**
     * 根据时间更新已读状态
     */
    public native boolean UpdateMsgDataReadedStatusByMsgTime(String appId, String currentTime);

    /**
     * 更新所有的已读状态
     */
    public native boolean UpdateMsgDataAllReadedStatus();

    /**
     * 根据loginID更新消息显示状态
     *
     * @param isDisplayed true表示显示，false不显示
     */
    public native boolean UpdateMsgDataDisplayedStatus(String loginID, boolean isDisplayed);

    /**
     * 更新所有的显示状态
     */
    public native boolean UpdateMsgDataAllDisplayedStatus();

    /**
     * 根据时间删除消息
     */
    public native boolean DeleteMsgDataByMsgTime(String currentTime);

    /**
     * 根据loginID删除消息
     */
    public native boolean DeleteMsgDataByPullMessageId(String loginID);

    /**
     * 删除所有的消息
     */
    public native boolean DeleteAllMsgData(String appId, String userId);

    /**
     * Has exactly the same parameter list as GetMsgDataByReadStatus, so callers can switch between
     * the two without changing arguments.
     */
    public native boolean GetUnprotectedMsgDataByReadStatus(String appId, String userId, String msgType, String status,
                                                            int startNum, int endNum, ArrayList<Bundle> arrayList);

    /**
     * Filters by app, user, type and a date range. Unlike DeleteMsgDataByCondition, it takes no
     * content filter.
     */
    public native boolean DeleteMsgDataByBusinessType(String appId, String userId, String msgType, String beginDate,
                                                      String endDate);

    /**
     * Returns an int instead of a success flag. It takes a single date, beginDate, plus the
     * startNum and endNum window.
     */
    public native int GetMsgDataCountByReadStatus(String appId, String userId, String msgType, String beginDate, int startNum,
                                                  int endNum);

    /**
     * Has the same signature as GetMsgDataCountByReadStatus and differs only in the native routine
     * it reaches.
     */
    public native int GetMsgDataCountByDisplayedStatus(String appId, String userId, String msgType, String beginDate, int startNum,
                                                       int endNum);

    /**
     * The widest query here: two type strings, content, read status, a numeric window and a date
     * range, all forwarded unchecked.
     */
    public native boolean GetMsgDataByBusinessTypeAndReadStatus(String appId, String userId, String msgType, String msgType2,
                                                                String mamcMsgContent, String status, int startNum, int endNum, String beginDate,
                                                                String endDate, ArrayList<Bundle> arrayList);

    /**
     * Takes DeleteMsgDataByBusinessType's parameters with mamcMsgContent added at the end.
     */
    public native boolean DeleteMsgDataByCondition(String appId, String userId, String msgType, String beginDate,
                                                   String endDate, String mamcMsgContent);

    /**
     * Takes GetMsgDataByBusinessTypeAndReadStatus's parameters without the status argument.
     */
    public native boolean GetMsgDataByBusinessType(String appId, String userId, String msgType, String msgType2, String mamcMsgContent,
                                                   int startNum, int endNum, String beginDate, String endDate, ArrayList<Bundle> arrayList);

    /**
     * Takes only beginDate, with no end date and no numeric window.
     */
    public native boolean GetMsgDataByHostType(String appId, String userId, String hostType, String beginDate, ArrayList<Bundle> arrayList);

    /**
     * Differs from GetPrivateMsgPullTimeData by also taking userId.
     */
    public native boolean GetMsgPullTimeData(String appId, String userId, Bundle msg);
}
