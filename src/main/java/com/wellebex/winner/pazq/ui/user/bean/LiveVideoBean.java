/*
 * Carries the details of one live room, from its identifiers and owner to viewer counts, URLs and
 * status texts, as private fields, each with a matching getter and setter. An instance can be
 * built in one step through the full constructor, or created empty and filled through setters.
 * Neither path validates or converts anything, so times stay strings and flags stay ints. Every
 * field is a String or an int, so an instance serializes without extra work.
 */
package com.wellebex.winner.pazq.ui.user.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it and stops previously serialized instances from being read back.
 */
public class LiveVideoBean implements Serializable {

    /**
     * Field names keep their capitalised spelling, while the getters and setters use the usual
     * bean names, such as getGps for Gps.
     */
    private String Gps;
    private String RoomId;
    private String TLSVideoId;
    private String TLSIMId;
    private String RoomName;
    private String FaceUrl;
    private String OwnerAccount;
    private String RoomStatus;
    /**
     * PV, PV5min and the other counts are plain ints with no range check, so negative values are
     * stored as given.
     */
    private int PV;
    private int PV5min;
    /**
     * FollowNum, MemberNum, ActualMemberNum and SimulateMemberNum are separate values; nothing
     * here keeps them consistent with each other.
     */
    private int FollowNum;
    private int MemberNum;
    private String CreateTime;
    private String StopTime;
    private String RoomType;
    private String RoomImg;
    private String RoomTopic;
    private String OwnerName;
    private String OwnerAccountImg;
    private String OwnerInfoUrl;
    private int MaxMemberCount;
    private int UpNum;
    private String OwnerAccountType;
    private String RoomShareUrl;
    private String OwnerTypeName;
    private String StopUser;
    private String StopReason;
    private int ActualMemberNum;
    private int SimulateMemberNum;
    private String vbImgUrl;
    /**
     * isTrainee and IsPrivate are int flags; their values are not interpreted anywhere in this
     * class.
     */
    private int isTrainee;
    private int MoneyAmount;
    private int IsPrivate;
    private String IndexUrl;
    private String WebVedioUrl;
    private int labelType;
    private String City;
    private String brokerId;
    private int OptPlatform;
    private String Ip;

    /**
     * Takes 39 values in field declaration order, leaving out FaceUrl, which stays null. Many
     * neighbouring parameters share a type; roomImg, roomTopic and ownerName, for example, are all
     * Strings. Swapping two such arguments compiles without warning and puts data in the wrong
     * field, so check the order against this signature when calling it.
     */
    public LiveVideoBean(String gps, String roomId, String TLSVideoId, String TLSIMId, String roomName, String ownerAccount, String roomStatus, int PV, int PV5min, int followNum, int memberNum, String createTime, String stopTime, String roomType, String roomImg, String roomTopic, String ownerName, String ownerAccountImg, String ownerInfoUrl, int maxMemberCount, int upNum, String ownerAccountType, String roomShareUrl, String ownerTypeName, String stopUser, String stopReason, int actualMemberNum, int simulateMemberNum, String vbImgUrl, int isTrainee, int moneyAmount, int isPrivate, String indexUrl, String webVedioUrl, int labelType, String city, String brokerId, int optPlatform, String ip) {
        Gps = gps;
        RoomId = roomId;
        // Here the parameter has the field's exact name, so this. is required; a bare TLSVideoId =
        // TLSVideoId would assign the parameter to itself and leave the field null. The same holds
        // for PV, PV5min, vbImgUrl, isTrainee, labelType and brokerId. The capitalised fields
        // differ from their parameters and need no prefix.
        this.TLSVideoId = TLSVideoId;
        this.TLSIMId = TLSIMId;
        RoomName = roomName;
        OwnerAccount = ownerAccount;
        RoomStatus = roomStatus;
        this.PV = PV;
        this.PV5min = PV5min;
        FollowNum = followNum;
        MemberNum = memberNum;
        CreateTime = createTime;
        StopTime = stopTime;
        RoomType = roomType;
        RoomImg = roomImg;
        RoomTopic = roomTopic;
        OwnerName = ownerName;
        OwnerAccountImg = ownerAccountImg;
        OwnerInfoUrl = ownerInfoUrl;
        MaxMemberCount = maxMemberCount;
        UpNum = upNum;
        OwnerAccountType = ownerAccountType;
        RoomShareUrl = roomShareUrl;
        OwnerTypeName = ownerTypeName;
        StopUser = stopUser;
        StopReason = stopReason;
        ActualMemberNum = actualMemberNum;
        SimulateMemberNum = simulateMemberNum;
        this.vbImgUrl = vbImgUrl;
        this.isTrainee = isTrainee;
        MoneyAmount = moneyAmount;
        IsPrivate = isPrivate;
        IndexUrl = indexUrl;
        WebVedioUrl = webVedioUrl;
        this.labelType = labelType;
        City = city;
        this.brokerId = brokerId;
        OptPlatform = optPlatform;
        Ip = ip;
    }

    /**
     * Leaves every String null and every int 0, for callers that fill the object through the
     * setters.
     */
    public LiveVideoBean() {
    }

    public String getGps() {
        return Gps;
    }

    /**
     * Setters store the value as given, null included, with no trimming or checks.
     */
    public void setGps(String gps) {
        Gps = gps;
    }

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public String getTLSVideoId() {
        return TLSVideoId;
    }

    /**
     * Uses this. because the parameter shadows the field of the same name.
     */
    public void setTLSVideoId(String TLSVideoId) {
        this.TLSVideoId = TLSVideoId;
    }

    public String getTLSIMId() {
        return TLSIMId;
    }

    public void setTLSIMId(String TLSIMId) {
        this.TLSIMId = TLSIMId;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public String getFaceUrl() {
        return FaceUrl;
    }

    /**
     * The only way to give FaceUrl a value, since neither constructor sets it.
     */
    public void setFaceUrl(String faceUrl) {
        FaceUrl = faceUrl;
    }

    public String getOwnerAccount() {
        return OwnerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        OwnerAccount = ownerAccount;
    }

    public String getRoomStatus() {
        return RoomStatus;
    }

    public void setRoomStatus(String roomStatus) {
        RoomStatus = roomStatus;
    }

    public int getPV() {
        return PV;
    }

    public void setPV(int PV) {
        this.PV = PV;
    }

    public int getPV5min() {
        return PV5min;
    }

    public void setPV5min(int PV5min) {
        this.PV5min = PV5min;
    }

    public int getFollowNum() {
        return FollowNum;
    }

    public void setFollowNum(int followNum) {
        FollowNum = followNum;
    }

    public int getMemberNum() {
        return MemberNum;
    }

    public void setMemberNum(int memberNum) {
        MemberNum = memberNum;
    }

    /**
     * Times are kept as the strings supplied; no format is assumed or checked here.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getStopTime() {
        return StopTime;
    }

    public void setStopTime(String stopTime) {
        StopTime = stopTime;
    }

    public String getRoomType() {
        return RoomType;
    }

    public void setRoomType(String roomType) {
        RoomType = roomType;
    }

    public String getRoomImg() {
        return RoomImg;
    }

    public void setRoomImg(String roomImg) {
        RoomImg = roomImg;
    }

    public String getRoomTopic() {
        return RoomTopic;
    }

    public void setRoomTopic(String roomTopic) {
        RoomTopic = roomTopic;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getOwnerAccountImg() {
        return OwnerAccountImg;
    }

    public void setOwnerAccountImg(String ownerAccountImg) {
        OwnerAccountImg = ownerAccountImg;
    }

    public String getOwnerInfoUrl() {
        return OwnerInfoUrl;
    }

    public void setOwnerInfoUrl(String ownerInfoUrl) {
        OwnerInfoUrl = ownerInfoUrl;
    }

    public int getMaxMemberCount() {
        return MaxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        MaxMemberCount = maxMemberCount;
    }

    public int getUpNum() {
        return UpNum;
    }

    public void setUpNum(int upNum) {
        UpNum = upNum;
    }

    public String getOwnerAccountType() {
        return OwnerAccountType;
    }

    public void setOwnerAccountType(String ownerAccountType) {
        OwnerAccountType = ownerAccountType;
    }

    public String getRoomShareUrl() {
        return RoomShareUrl;
    }

    public void setRoomShareUrl(String roomShareUrl) {
        RoomShareUrl = roomShareUrl;
    }

    public String getOwnerTypeName() {
        return OwnerTypeName;
    }

    public void setOwnerTypeName(String ownerTypeName) {
        OwnerTypeName = ownerTypeName;
    }

    public String getStopUser() {
        return StopUser;
    }

    public void setStopUser(String stopUser) {
        StopUser = stopUser;
    }

    public String getStopReason() {
        return StopReason;
    }

    public void setStopReason(String stopReason) {
        StopReason = stopReason;
    }

    public int getActualMemberNum() {
        return ActualMemberNum;
    }

    public void setActualMemberNum(int actualMemberNum) {
        ActualMemberNum = actualMemberNum;
    }

    public int getSimulateMemberNum() {
        return SimulateMemberNum;
    }

    public void setSimulateMemberNum(int simulateMemberNum) {
        SimulateMemberNum = simulateMemberNum;
    }

    public String getVbImgUrl() {
        return vbImgUrl;
    }

    public void setVbImgUrl(String vbImgUrl) {
        this.vbImgUrl = vbImgUrl;
    }

    public int getIsTrainee() {
        return isTrainee;
    }

    /**
     * Stores the int as given; any value, not only 0 or 1, is accepted.
     */
    public void setIsTrainee(int isTrainee) {
        this.isTrainee = isTrainee;
    }

    public int getMoneyAmount() {
        return MoneyAmount;
    }

    public void setMoneyAmount(int moneyAmount) {
        MoneyAmount = moneyAmount;
    }

    public int getIsPrivate() {
        return IsPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        IsPrivate = isPrivate;
    }

    public String getIndexUrl() {
        return IndexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        IndexUrl = indexUrl;
    }

    /**
     * The accessor keeps the field's spelling WebVedioUrl, so renaming the field also changes the
     * method name callers use.
     */
    public String getWebVedioUrl() {
        return WebVedioUrl;
    }

    public void setWebVedioUrl(String webVedioUrl) {
        WebVedioUrl = webVedioUrl;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public int getOptPlatform() {
        return OptPlatform;
    }

    public void setOptPlatform(int optPlatform) {
        OptPlatform = optPlatform;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String ip) {
        Ip = ip;
    }
}
