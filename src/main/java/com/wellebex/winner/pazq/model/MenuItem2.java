/*
 * Plain holder for one menu entry. Its only logic is getTitle, which chooses between the literal
 * title and the string resource.
 */
package com.wellebex.winner.pazq.model;

import android.content.Context;

import java.util.List;

/**
 * 菜单项（底部菜单、更多菜单、市场页签）：标题文字资源、标题、图标、附带数据、跳转页面及子菜单.
 */
public class MenuItem2 {

	/** 标题文字资源，也用作菜单按钮的id */
	public int textResId;
	/** 标题，非空时优先于textResId */
	public String title;
	/** 图标资源 */
	public int iconResId;
	/** 功能说明 */
	public String description;

	/** 附带数据，如市场页签的市场类型 */
	private int data;
	/** 跳转的页面id，null时点击显示子菜单 */
	private String jumpId;
	/**
	 * Stays null until setSubItems is called.
	 */
	private List<MenuItem2> subItems;
	/**
	 * New items start enabled.
	 */
	private boolean enabled = true;

	public MenuItem2(int textResId, String title, int iconResId, int data) {
		this.textResId = textResId;
		this.title = title;
		this.iconResId = iconResId;
		this.data = data;
	}

	public int getTitleId() {
		return textResId;
	}

	/**
	 * 标题：title非空时用title，否则取textResId的文字.
	 */
	public String getTitle(Context context) {
		// A title made only of spaces counts as empty and falls back to the resource. A textResId
		// of 0 yields "" instead of a resource lookup.
		if (title != null && title.trim().length() > 0) {
			return title;
		}
		return textResId == 0 ? "" : context.getString(textResId);
	}

	public int getData() {
		return data;
	}

	public String getJumpId() {
		return jumpId;
	}

	public void setJumpId(String jumpId) {
		this.jumpId = jumpId;
	}

	public List<MenuItem2> getSubItems() {
		return subItems;
	}

	public void setSubItems(List<MenuItem2> subItems) {
		this.subItems = subItems;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
