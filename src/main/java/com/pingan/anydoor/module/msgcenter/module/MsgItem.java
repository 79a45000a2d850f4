/*
 * Holds one message as 20 string fields and is the element type of the lists PAAnydoorMsg returns.
 * MsgItem$$JsonObjectMapper reads and writes it. Every field is public, and all except pullMsgTime
 * also have a getter and setter, so callers may use either way. The mapper uses the accessors and
 * touches pullMsgTime directly. Code and flag fields such as msgType, isReaded and isDisplayed are
 * strings, not numbers or booleans.
 */
package com.pingan.anydoor.module.msgcenter.module;

import com.garnonia.hyperion.core.hfjson.annotation.HFJsonObject;

//SDK内部使用的MsgItem实例对象
@HFJsonObject(fieldDetectionPolicy = HFJsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class MsgItem {
    public String pullMessageId;    //拉取的消息ID
    public String appId;            //消息接收者EUA ID
    public String msgTitle;         //消息标题
    public String msgContent;       //消息内容
    public String businessType;     //消息业务类型
    /**
     * Values match ConstDefine.ADMSG_MSGTYPE_PUBLIC ("1") and ADMSG_MSGTYPE_PRIVATE ("2").
     */
    public String msgType;          //消息类型：1公共消息，2私有消息
    public String imgUrl;           //图片url，图标/大图
    public String tag;              //消息子目录
    public String actionType;       //动作类型
    public String actionValue;      //动作类型值
    /**
     * No default, so this stays null until set or parsed.
     */
    public String isReaded;         //是否已读
    public String msgTime;          //消息时间
    public String isDisplayed;      //不显示/显示
    public String businessTypeTxt;  //业务类型文本

    /**
     * Has no accessors; read and set the field itself.
     */
    public String pullMsgTime;      //拉取消息的时间
    public String userType;         //消息接受者类型
    public String userId;           //消息接受者ID
    /**
     * ex and exParams start as "-1", the same value as MsgCenterConst.DEFAULT_FLAG. They keep it
     * unless set, and a parsed JSON null replaces it with null.
     */
    public String ex = "-1";
    public String exParams = "-1";  //业务扩展参数
    public String isProtected;      //是否需要被保护

    /**
     * Accessors read and write the fields with no checks, so null is accepted and returned
     * everywhere.
     */
    public String getActionType() {
        return this.actionType;
    }

    public String getActionValue() {
        return this.actionValue;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getBusinessType() {
        return this.businessType;
    }

    public String getBusinessTypeTxt() {
        return this.businessTypeTxt;
    }

    public String getEx() {
        return this.ex;
    }

    public String getExParams() {
        return this.exParams;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getIsDisplayed() {
        return this.isDisplayed;
    }

    public String getIsProtected() {
        return this.isProtected;
    }

    public String getIsReaded() {
        return this.isReaded;
    }

    public String getMsgContent() {
        return this.msgContent;
    }

    public String getMsgTime() {
        return this.msgTime;
    }

    public String getMsgTitle() {
        return this.msgTitle;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public String getPullMessageId() {
        return this.pullMessageId;
    }

    public String getTag() {
        return this.tag;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setBusinessTypeTxt(String businessTypeTxt) {
        this.businessTypeTxt = businessTypeTxt;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public void setExParams(String exParams) {
        this.exParams = exParams;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsDisplayed(String isDisplayed) {
        this.isDisplayed = isDisplayed;
    }

    public void setIsProtected(String isProtected) {
        this.isProtected = isProtected;
    }

    public void setIsReaded(String isReaded) {
        this.isReaded = isReaded;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPullMessageId(String pullMessageId) {
        this.pullMessageId = pullMessageId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Lists all 20 fields in declaration order, message content and user id included; null
        // fields print as null.
        return "MsgItem{pullMessageId='" + this.pullMessageId + '\'' + ", appId='" + this.appId + '\'' + ", msgTitle='" + this.msgTitle + '\'' + ", msgContent='" + this.msgContent + '\'' + ", businessType='" + this.businessType + '\'' + ", msgType='" + this.msgType + '\'' + ", imgUrl='" + this.imgUrl + '\'' + ", tag='" + this.tag + '\'' + ", actionType='" + this.actionType + '\'' + ", actionValue='" + this.actionValue + '\'' + ", isReaded='" + this.isReaded + '\'' + ", msgTime='" + this.msgTime + '\'' + ", isDisplayed='" + this.isDisplayed + '\'' + ", businessTypeTxt='" + this.businessTypeTxt + '\'' + ", pullMsgTime='" + this.pullMsgTime + '\'' + ", userType='" + this.userType + '\'' + ", userId='" + this.userId + '\'' + ", ex='" + this.ex + '\'' + ", exParams='" + this.exParams + '\'' + ", isProtected='" + this.isProtected + '\'' + '}';
    }
}
