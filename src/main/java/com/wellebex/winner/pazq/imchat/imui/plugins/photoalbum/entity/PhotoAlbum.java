/*
 * Serializable holder for one album: name, cover media-store id and path, a photo count kept as
 * text, and the list of its PhotoItems.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称、封面图片（媒体库 id 和路径）、张数和其中的照片。
 */
public class PhotoAlbum implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int bitmap;
	private String bmLocalPath;
	private String count;
	/**
	 * Final and handed out by getBitList, so callers add photos to this same list instead of
	 * replacing it.
	 */
	private final List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 封面的媒体库 id */
	public int getBitmap() {
		return bitmap;
	}

	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public String getBmLocalPath() {
		return bmLocalPath;
	}

	public void setBmLocalPath(String bmLocalPath) {
		this.bmLocalPath = bmLocalPath;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
