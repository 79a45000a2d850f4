/*
 * Holds one navigation cell. create returns null for a null title or a null or empty page id,
 * accepts an empty title, and leaves description null.
 */
package com.wellebex.winner.pazq.model;

/**
 * 九宫格功能导航的一格：标题、说明及点击后打开的页面id.
 */
public class GuideItem {

	public String title;
	public String activityId;
	public String description;

	/**
	 * 标题或页面id为空时返回null.
	 */
	public static GuideItem create(String title, String activityId) {
		if (title == null || activityId == null || activityId.length() == 0) {
			return null;
		}
		GuideItem item = new GuideItem();
		item.title = title;
		item.activityId = activityId;
		return item;
	}
}
