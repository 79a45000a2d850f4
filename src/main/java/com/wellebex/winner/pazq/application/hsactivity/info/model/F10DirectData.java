/*
 * Holds one F10 directory entry as strings: the file path, the title, and the offset and length of
 * the entry's content within that file. The title is read through getName, and the offset also
 * serves as the entry's id through getServiceId.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.model;

/**
 * F10目录中的一项：标题，以及内容在F10文件中的位置（文件路径、偏移、长度）.
 */
public class F10DirectData {

	private String filePath;
	private String title;
	private String offset;
	private String length;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** 显示的名称（目录项标题） */
	public String getName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	/** 目录项的标识：内容在文件中的偏移（同一文件内各项不同） */
	public String getServiceId() {
		return offset;
	}
}
