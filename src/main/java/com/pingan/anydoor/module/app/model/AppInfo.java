/*
 * Holds one app entry: strings describing the app, its download link, background color and images,
 * its display order, and local state such as the download id and whether a download is running.
 * All fields are public and can also be reached through getters and setters, which the JSON mapper
 * uses. equals and hashCode cover the same twelve fields, so entries that differ only in the
 * others, such as updateTime or downloadid, count as equal in sets and maps. clone gives a shallow
 * copy.
 */
package com.pingan.anydoor.module.app.model;

import com.garnonia.hyperion.core.hfjson.annotation.HFJsonObject;
import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.List;

@HFJsonObject(fieldDetectionPolicy = HFJsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class AppInfo implements Cloneable {
    public String androidIsShow;
    public String androidPkg;
    public String androidUrl;
    /**
     * 应用ID
     */
    public String appId;
    public String appName;
    /**
     * 应用大小
     */
    public String appSize;
    /**
     * 背景色
     */
    public String bgColor;
    //背景图片
    public List<ImgInfoVO> bgImgs;
    /**
     * 描述
     */
    public String description;
    /**
     * 显示顺序
     */
    public String displayIndex;

    /**
     * 前台显示顺序
     */
    public String frontDisplayIndex;
    /**
     * 是否已经安装过
     */
    public String isInstalled;

    public String picSrc;
    public String updateTime;
    /**
     * The only boolean that takes part in equals and hashCode.
     */
    public boolean smallDescVisible;

    /**
     * Starts at -1 and is written to JSON even at that value. Parsing overwrites it whenever a
     * downloadid field is present.
     */
    public long downloadid = -1; //用来记录下载ID
    public boolean downloading; // 用来记录下载状态
    /**
     * Has no getter or setter, unlike the other fields, so other code reads and writes the field
     * itself.
     */
    public boolean localExists; //app 是否为静默资源包实例
    // 错误信息
    public String errMsg;


    /**
     * Object.clone copies field by field, so the copy shares the same bgImgs list. Adding to or
     * removing from that list through either instance changes both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AppInfo o = null;
        try {
            o = (AppInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            HFLogger.i("wuming", " AppInfo CloneNotSupportedException");
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass, so an instance of a subclass never equals a plain AppInfo.
        if (o == null || getClass() != o.getClass()) return false;

        AppInfo appInfo = (AppInfo) o;

        // The primitive is checked first. Each later field matches when both sides are null or the
        // two values are equal.
        if (smallDescVisible != appInfo.smallDescVisible) return false;
        if (androidIsShow != null ? !androidIsShow.equals(appInfo.androidIsShow) : appInfo.androidIsShow != null)
            return false;
        if (androidPkg != null ? !androidPkg.equals(appInfo.androidPkg) : appInfo.androidPkg != null)
            return false;
        if (androidUrl != null ? !androidUrl.equals(appInfo.androidUrl) : appInfo.androidUrl != null)
            return false;
        if (appId != null ? !appId.equals(appInfo.appId) : appInfo.appId != null) return false;
        if (appName != null ? !appName.equals(appInfo.appName) : appInfo.appName != null)
            return false;
        if (appSize != null ? !appSize.equals(appInfo.appSize) : appInfo.appSize != null)
            return false;
        if (bgColor != null ? !bgColor.equals(appInfo.bgColor) : appInfo.bgColor != null)
            return false;
        // List equality checks the size and then compares elements in order with their own equals.
        if (bgImgs != null ? !bgImgs.equals(appInfo.bgImgs) : appInfo.bgImgs != null) return false;
        if (description != null ? !description.equals(appInfo.description) : appInfo.description != null)
            return false;
        if (displayIndex != null ? !displayIndex.equals(appInfo.displayIndex) : appInfo.displayIndex != null)
            return false;

        return picSrc != null ? picSrc.equals(appInfo.picSrc) : appInfo.picSrc == null;

    }

    /**
     * 首页是否展示背景图
     */
    public String getAndroidIsShow() {
        return androidIsShow;
    }

    /**
     * apk包名
     */
    public String getAndroidPkg() {
        return androidPkg;
    }

    /**
     * http下载链接
     */
    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getBgColor() {
        return bgColor;
    }

    public List<ImgInfoVO> getBgImgs() {
        return bgImgs;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 显示顺序，无法解析时返回0
     */
    public int getDisplayIndex() {
        // displayIndex is parsed on every call. "12" gives 12, while null, "" or " 12" make
        // parseInt throw, which is logged and gives 0.
        int index=0;
        try {
            index=Integer.parseInt(displayIndex);
        } catch (Exception e) {
            HFLogger.e(e);
        }
        return index;
    }

    public long getDownloadid() {
        return downloadid;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getFrontDisplayIndex() {
        return frontDisplayIndex;
    }

    public String getIsInstalled() {
        return isInstalled;
    }

    public String getPicSrc() {
        return picSrc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public int hashCode() {
        // Combines the same twelve fields as equals with the factor 31, so objects that are equal
        // always get the same hash. The order differs from equals, which does not affect that
        // rule.
        int result = androidPkg != null ? androidPkg.hashCode() : 0;
        result = 31 * result + (androidUrl != null ? androidUrl.hashCode() : 0);
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (displayIndex != null ? displayIndex.hashCode() : 0);
        result = 31 * result + (picSrc != null ? picSrc.hashCode() : 0);
        result = 31 * result + (smallDescVisible ? 1 : 0);
        result = 31 * result + (androidIsShow != null ? androidIsShow.hashCode() : 0);
        result = 31 * result + (bgImgs != null ? bgImgs.hashCode() : 0);
        result = 31 * result + (bgColor != null ? bgColor.hashCode() : 0);
        result = 31 * result + (appSize != null ? appSize.hashCode() : 0);
        return result;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isSmallDescVisible() {
        return smallDescVisible;
    }

    public void setAndroidIsShow(String androidIsShow) {
        this.androidIsShow = androidIsShow;
    }

    public void setAndroidPkg(String androidPkg) {
        this.androidPkg = androidPkg;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgImgs(List<ImgInfoVO> bgImgs) {
        this.bgImgs = bgImgs;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Takes the raw string. getDisplayIndex parses it, so the class has no getter that returns
     * this String.
     */
    public void setDisplayIndex(String displayIndex) {
        this.displayIndex = displayIndex;
    }

    public void setDownloadid(long downloadid) {
        this.downloadid = downloadid;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFrontDisplayIndex(String frontDisplayIndex) {
        this.frontDisplayIndex = frontDisplayIndex;
    }

    public void setIsInstalled(String isInstalled) {
        this.isInstalled = isInstalled;
    }

    public void setPicSrc(String picSrc) {
        this.picSrc = picSrc;
    }

    public void setSmallDescVisible(boolean smallDescVisible) {
        this.smallDescVisible = smallDescVisible;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


}
