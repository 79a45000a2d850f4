/*
 * Plain holder for one template-message menu entry: a label, a web address and a color, all
 * strings set and read with no checks or defaults.
 */
package com.pingan.paimkit.module.chat.bean.message.model;

/**
 * 模板消息菜单
 */
public class ChatTemplateMenu {
	private String linkname;// 菜单的名称
	private String urlnew;// 网页地址
	private String color;// 颜色
	
	public String getLinkname() {
		return linkname;
	}
	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
	public String getUrlnew() {
		return urlnew;
	}
	public void setUrlnew(String urlnew) {
		this.urlnew = urlnew;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	
	
}
