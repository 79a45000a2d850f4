/*
 * Holds one function-menu entry: its name, id, version, link and image fields, display flags, a
 * menu category, drag child items and nested child entries. It can travel through an Android
 * Parcel or through Java serialization. The Parcel form carries only seven strings and the isNew
 * flag. On unparceling, readFromParcel builds a fresh instance, so the icon, titles other than the
 * short one, subname, flags, category and both child lists come back at their field defaults.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.dazhihui.ui.widget.dragexpandgrid.model.DragChildItem;

import java.io.Serializable;
import java.util.ArrayList;

public class FunctionItemInfo implements Parcelable, Serializable {
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = 1L;

	private int icon; // 图标资源id
	private String funname; // 功能名称
	private String funsubname;
	private String funid; // 功能id
	private String compversion; // 功能版本
	private String linktype; // 打开情况
	private String linkurl; // 访问地址
	private String imgurl;
	private String shorttitle; // 短标题
	private String title;// 长标题

	private boolean isNew; // 是否是最新下载
	/**
	 * By default an entry is not fixed, can be removed, and is not a "more" entry.
	 */
	private boolean isFixed = false;
	private boolean isRemovable = true;
	private boolean isMore = false;

	// 一级菜单标识、二级菜单标识
	private String mytype;
	private String sgamer;
	/**
	 * New entries start in category 300 unless setCategory changes it.
	 */
	private int category = 300; // 一级菜单标识
	/**
	 * Starts as an empty list. The five-argument constructor and setChildList store whatever list
	 * they are given, including null, so callers may share it.
	 */
	private ArrayList<DragChildItem> childList = new ArrayList<DragChildItem>();

	/**
	 * Stays null until setChildrenList is called, unlike childList.
	 */
	private ArrayList<FunctionItemInfo> mChildrenList;
	private boolean isFather;

	/**
	 * Both creator methods delegate to the private static helpers, which must mirror
	 * writeToParcel.
	 */
	public static final Parcelable.Creator<FunctionItemInfo> CREATOR = new Parcelable.Creator<FunctionItemInfo>() {
		public FunctionItemInfo createFromParcel(Parcel source) {
			return FunctionItemInfo.readFromParcel(source);
		}

		public FunctionItemInfo[] newArray(int size) {
			return FunctionItemInfo.createArray(size);
		}
	};

	public FunctionItemInfo() {
		super();
	}

	/**
	 * addFunc is accepted but not stored. Every field other than the four assigned here keeps its
	 * default.
	 */
	public FunctionItemInfo(String funname, int addFunc, int icon, ArrayList<DragChildItem> childList, boolean isMore) {
		super();
		this.isMore = isMore;
		this.icon = icon;
		this.funname = funname;
		this.childList = childList;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isFixed() {
		return this.isFixed;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public boolean isMore() {
		return this.isMore;
	}

	public void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	/**
	 * 这个属性是告诉调用方，能否在此地进行移除或放入操作
	 */
	public boolean isRemovable() {
		return isRemovable;
	}

	public void setRemovable(boolean isRemovable) {
		this.isRemovable = isRemovable;
	}

	public String getMytype() {
		return mytype;
	}

	public void setMytype(String mytype) {
		this.mytype = mytype;
	}

	public String getSgamer() {
		return sgamer;
	}

	public void setSgamer(String sgamer) {
		this.sgamer = sgamer;
	}

	public boolean isNew() {
		return this.isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getFunname() {
		return funname;
	}

	public void setFunname(String funname) {
		this.funname = funname;
	}

	public String getFunSubname() {
		return funsubname;
	}

	public void setFunSubname(String funsubname) {
		this.funsubname = funsubname;
	}

	public String getFunid() {
		return funid;
	}

	public void setFunid(String funid) {
		this.funid = funid;
	}

	public String getCompversion() {
		return compversion;
	}

	public void setCompversion(String compversion) {
		this.compversion = compversion;
	}

	public String getLinktype() {
		return linktype;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel reads are positional, so this write order (funname, funid, compversion, linktype,
	 * linkurl, imgurl, shorttitle, then the flag) must match readFromParcel exactly. Any field
	 * added here needs a matching read in the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(funname);
		dest.writeString(funid);
		dest.writeString(compversion);
		dest.writeString(linktype);
		dest.writeString(linkurl);
		dest.writeString(imgurl);
		dest.writeString(shorttitle);
		// The single boolean is wrapped in a one-element array. readFromParcel reads it back into
		// an array of that same length.
		boolean[] isnew = { isNew };
		dest.writeBooleanArray(isnew);
	}

	private static FunctionItemInfo readFromParcel(Parcel source) {
		FunctionItemInfo info;
		info = new FunctionItemInfo();
		info.setFunname(source.readString());
		info.setFunid(source.readString());
		info.setCompversion(source.readString());
		info.setLinktype(source.readString());
		info.setLinkurl(source.readString());
		info.setImgurl(source.readString());
		info.setShorttitle(source.readString());
		// The array must be preallocated with the length that was written, which is 1 here, for
		// readBooleanArray to fill it.
		boolean[] isnew = new boolean[1];
		source.readBooleanArray(isnew);
		info.setNew(isnew[0]);
		return info;
	}

	private static FunctionItemInfo[] createArray(int size) {
		// A negative size yields null instead of throwing NegativeArraySizeException. For example,
		// size 3 gives an array of three null slots.
		return size < 0 ? null : new FunctionItemInfo[size];
	}

	public void setChildrenList(ArrayList<FunctionItemInfo> cList) {
		this.mChildrenList = cList;
	}

	public ArrayList<FunctionItemInfo> getChildrenList() {
		return this.mChildrenList;
	}

	/**
	 * Stores into the isFather field, which isFarther reads back. The Parcel form does not carry
	 * it.
	 */
	public void setFarther(boolean isFather) {
		this.isFather = isFather;
	}

	public boolean isFarther() {
		return isFather;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public ArrayList<DragChildItem> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<DragChildItem> childList) {
		this.childList = childList;
	}
}
