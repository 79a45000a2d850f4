/*
 * One photo of an album: a fixed media-store id and path plus a mutable selection flag and serial
 * number, compared by path.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.entity;

import java.io.Serializable;

/**
 * 相册里的一张照片：媒体库 id、路径、是否选中和选中的序号（从 1 起）。同一路径即同一张。
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int photoId;
	private final String photoPath;
	private boolean select;
	/**
	 * Shown only while select is true; the grid blanks it otherwise.
	 */
	private int selectedSerialNumber;

	public PhotoItem(int photoId, String photoPath) {
		this.photoId = photoId;
		this.photoPath = photoPath;
	}

	public int getPhotoId() {
		return photoId;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getSelectedSerialNumber() {
		return selectedSerialNumber;
	}

	public void setSelectedSerialNumber(int selectedSerialNumber) {
		this.selectedSerialNumber = selectedSerialNumber;
	}

	@Override
	public boolean equals(Object o) {
		// Identity rests on the path alone, so the same file compares equal whatever its id or
		// selection; hashCode uses the same field to stay consistent with it.
		return o instanceof PhotoItem && photoPath != null && photoPath.equals(((PhotoItem) o).photoPath);
	}

	@Override
	public int hashCode() {
		return photoPath == null ? 0 : photoPath.hashCode();
	}
}
