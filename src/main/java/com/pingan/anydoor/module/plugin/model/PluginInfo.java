/*
 * Holds one plugin's configuration, nearly all as strings, plus nested lists of further PluginInfo
 * objects, and turns it into a view for display. The JSON mapper fills it through the setters and
 * two fields it assigns directly (isCenter and isNewPlugin), and reads it back through the
 * getters. colSpan decides whether an item spans one or two columns. createPluginItem combines
 * that width with isOperationMagnet and shape to choose the view class, then sizes the view, binds
 * this object to it and attaches the shared click handler from PluginManager3.
 */
package com.pingan.anydoor.module.plugin.model;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garnonia.hyperion.core.hfjson.annotation.HFJsonObject;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.module.plugin.PluginManager3;
import com.pingan.anydoor.nativeui.plugin.CircularPluginItem;
import com.pingan.anydoor.nativeui.plugin.DefaultPluginItem;
import com.pingan.anydoor.nativeui.plugin.OperationMagnetPluginItem;
import com.pingan.anydoor.nativeui.plugin.PluginItem;
import com.pingan.anydoor.nativeui.plugin.RoundedCornerPluginItem;

import java.io.Serializable;
import java.util.List;

/**
 * The fields are public, so code outside the class, the mapper included, can read and write them
 * without accessors.
 */
@HFJsonObject(fieldDetectionPolicy = HFJsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PluginInfo implements Serializable, Cloneable {
    /**
     * Read with getValueAsInt, so it defaults to 0, which cannot be told apart from an explicit 0.
     */
    public int screenLoc;
    public String alias;
    public String type;
    public String updatedDate;
    public String isOperationMagnet; // 是否需要运营磁铁
    public String messageUrl;
    public String icon;
    public String iconColor;
    public String colSpan;
    public String md5Sign;
    public String shape; //磁贴形状
    public String displayScenarios;
    public String needLogin;
    public String iconType;
    public String iconImg;
    public String pluginVersion;
    public String userSystem;
    public String company;
    public String iconStartTime;
    public String iconEndTime;
    public String hasMessage;
    public String modle;
    public String url;// 网络请求链接
    public String loc;
    public String name;
    public String iconVersion;
    public String isNewPlugin;// 是否是新配置的
    public String version;
    public String h5Cacheable;
    public String h5Time;
    public String detail;
    public String title;
    public String detailColor;
    public String titleColor;
    public String iconTimeSpan;
    public String h5BaseUrl;
    public String url4BadNetWork;

    public String getIsNewPlugin() {
        return isNewPlugin;
    }

    /**
     * This is the only setter for isNewPlugin; the JSON mapper bypasses it and assigns the field
     * itself.
     */
    public void setIsNewPlugins(String isNewPlugin) {
        this.isNewPlugin = isNewPlugin;
    }

    public String getIconVersion() {
        return iconVersion;
    }

    public void setIconVersion(String iconVersion) {
        this.iconVersion = iconVersion;
    }

    /**
     * Child plugins, parsed and written recursively; null when the JSON value is absent or not an
     * array.
     */
    public List<PluginInfo> pluginSet;

    /**
     * Handled by the mapper exactly like pluginSet.
     */
    public List<PluginInfo> subPluginInfos;

    public String pluginUid;

    public String category;

    /**
     * Parsed with JSON null entries removed.
     */
    public List<String> bgImgs;

    public String isHide;

    /**
     * A primitive, so it is false when absent and is written on every serialization.
     */
    public boolean isCenter;

    /**
     * Compares the exact string, so null, "02" or " 2" all give false.
     */
    public boolean isCategoryContent(){
        return "2".equals(getColSpan());
    }

    /**
     * The width multiplier used by createPluginItem: colSpan "2" gives 2 and any other value gives
     * 1, so an itemWidth of 120 makes a 240-pixel-wide item.
     */
    public int getCategoryCount(){
        if(isCategoryContent()){
            return 2;
        }
        return 1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getH5Cacheable() {
        return h5Cacheable;
    }

    public void setH5Cacheable(String h5Cacheable) {
        this.h5Cacheable = h5Cacheable;
    }

    public String getH5Time() {
        return h5Time;
    }

    public void setH5Time(String h5Time) {
        this.h5Time = h5Time;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailColor() {
        return detailColor;
    }

    public void setDetailColor(String detailColor) {
        this.detailColor = detailColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getColSpan() {
        return colSpan;
    }

    public String getModle() {
        return modle;
    }

    public void setModle(String modle) {
        this.modle = modle;
    }

    public String getShape() {
        return shape;
    }
    public String getIsHide() {
        return isHide;
    }

    public String getPluginUid() {
        return pluginUid;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setPluginUid(String pbuId) {
        this.pluginUid = pbuId;
    }

    public String getMd5Sign() {
        return md5Sign;
    }

    public void setMd5Sign(String md5Sign) {
        this.md5Sign = md5Sign;
    }

    public String getIsOperationMagnet() {
        return isOperationMagnet;
    }

    public void setIsOperationMagnet(String isOperationMagnet) {
        this.isOperationMagnet = isOperationMagnet;
    }

    /**
     * Reads hasMessage, the same field as getHasMessage; setMessage and setHasMessage likewise
     * both write it.
     */
    public String getMessage() {
        return hasMessage;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public void setMessage(String message) {
        this.hasMessage = message;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setColSpan(String colSpan) {
        this.colSpan = colSpan;
    }

    public String getIconStartTime() {
        return iconStartTime;
    }

    public void setIconStartTime(String iconStartTime) {
        this.iconStartTime = iconStartTime;
    }

    public String getIconEndTime() {
        return iconEndTime;
    }

    public void setIconEndTime(String iconEndTime) {
        this.iconEndTime = iconEndTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHasMessage() {
        return hasMessage;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public void setHasMessage(String hasMessage) {
        this.hasMessage = hasMessage;
    }

    public String getUserSystem() {
        return userSystem;
    }

    public void setUserSystem(String userSystem) {
        this.userSystem = userSystem;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDisplayScenarios() {
        return displayScenarios;
    }

    public void setDisplayScenarios(String displayScenarios) {
        this.displayScenarios = displayScenarios;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * The field keeps a capital W, matching the JSON key url4BadNetWork.
     */
    public String getUrl4BadNetwork() {
        return url4BadNetWork;
    }

    public void setUrl4BadNetwork(String url4BadNetWork) {
        this.url4BadNetWork = url4BadNetWork;
    }

    public List<PluginInfo> getPluginSet() {
        return pluginSet;
    }

    public void setPluginSet(List<PluginInfo> pluginSet) {
        this.pluginSet = pluginSet;
    }

    public List<PluginInfo> getSubPluginInfos() {
        return subPluginInfos;
    }

    public void setSubPluginInfos(List<PluginInfo> subPluginInfos) {
        this.subPluginInfos = subPluginInfos;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<String> getBgImgs() {
        return this.bgImgs;
    }

    public void setBgImgs(List<String> bgImgs) {
        this.bgImgs = bgImgs;
    }

    public int getScreenLoc() {
    	return screenLoc;
    }

    public void setScreenLoc(int screenLoc) {
    	this.screenLoc = screenLoc;
    }

    public String getH5BaseUrl() {
		return h5BaseUrl;
	}

    public void setH5BaseUrl(String h5BaseUrl) {
        this.h5BaseUrl = h5BaseUrl;
    }

    public String getIconTimeSpan() {
        return iconTimeSpan;
    }

    public void setIconTimeSpan(String iconTimeSpan) {
        this.iconTimeSpan = iconTimeSpan;
    }

    /**
     * Object.clone makes a shallow copy: the strings and the pluginSet, subPluginInfos and bgImgs
     * lists are shared with the original, so changing a list through the copy changes it here too.
     * Since the class implements Cloneable the exception should not occur, but if it does it is
     * logged and null is returned.
     */
    @Override
    public PluginInfo clone(){
        try {
            return (PluginInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            HFLogger.e("PluginInfo", e);
        }
        return null;
    }

    /**
     * The first matching rule picks the view. It is an operation-magnet item only when the caller
     * allows magnets and isOperationMagnet is exactly "Y"; otherwise shape "Circular" or
     * "RoundedCorner" is compared case-sensitively, and any other shape, including null, gets the
     * default item. So a magnet plugin with shape Circular is drawn as a magnet when isShowMagnet
     * is true and as a circle when it is false.
     */
    public PluginItem createPluginItem(Context context, int itemWidth, float columnWidth, boolean isShowMagnet){
        PluginItem itemView;
        if(isShowMagnet && "Y".equals(getIsOperationMagnet())) {
            itemView = new OperationMagnetPluginItem(context, columnWidth);
        }else if("Circular".equals(getShape())){
            itemView = new CircularPluginItem(context, columnWidth);
        }else if("RoundedCorner".equals(getShape())){ //圆角
            itemView = new RoundedCornerPluginItem(context, columnWidth);
        }else{
            itemView = new DefaultPluginItem(context, columnWidth);
        }
        // Width is getCategoryCount() times itemWidth and height is itemWidth, so a two-column
        // plugin at itemWidth 100 gets 200 by 100; columnWidth only goes to the view's
        // constructor.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(getCategoryCount() * itemWidth, itemWidth);
        itemView.setLayoutParams(layoutParams);
        itemView.bindInfo(this);
        // The plugin uid becomes the view's accessibility description.
        itemView.setContentDescription(getPluginUid());
        // Every item gets the same listener object from the PluginManager3 singleton, not one per
        // plugin.
        itemView.setOnClickListener(PluginManager3.getInstance().itemClickProxy);
        return itemView;
    }
}
