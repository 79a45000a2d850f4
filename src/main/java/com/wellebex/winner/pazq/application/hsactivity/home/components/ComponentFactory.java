/*
 * Maps home module numbers 1 to 10 onto a fixed name table and returns a new item for each lookup.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.content.Context;

/**
 * 首页模块表：模块号（1..10）到模块名称.
 */
public class ComponentFactory {

	/** 一个首页模块：模块号和名称 */
	public static class ComponentItem {
		public final int id;
		public final String name;

		ComponentItem(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private static final String[] NAMES = { "横幅广告", "股票列表", "资讯", "消息", "跑马灯公告", "资产概览", "功能入口", "基金推荐",
			"快捷入口", "专题" };

	public ComponentFactory(Context context) {
	}

	/** 模块号对应的模块，号码不在1..10时为null */
	public ComponentItem getItem(int id) {
		// Numbers are 1-based, so id 3 reads NAMES[2]; 0, negative numbers and anything above 10
		// give null.
		return id >= 1 && id <= NAMES.length ? new ComponentItem(id, NAMES[id - 1]) : null;
	}
}
