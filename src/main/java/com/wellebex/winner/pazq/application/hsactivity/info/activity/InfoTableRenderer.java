/*
 * Collects parallel arrays for a list of info items, plus a selected index. show then opens
 * DisplayContent with the selected entry's title, date, serial, group and file path as intent
 * extras. Optional extras for content and text size are added only when set, and a non-Activity
 * context gets a new-task flag.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 资讯列表中选中一条后的显示：打开资讯正文页（DisplayContent），带上该条的标题、日期和流水号（正文页按流水号请求正文）；
 * 已有正文（如基金公告）时直接带上正文.
 */
public class InfoTableRenderer {

	/** 资讯正文的字号（设置页可改），小于0为未设置 */
	public static int TITLE_FONT_PRODUCT = -1;

	private final Context context;
	private String[] titles;
	private String[] serials;
	private String[] dates;
	private String[] cgroups;
	private String[] filePaths;
	private int selectedIndex;
	private int totalCount;
	private boolean pageable;
	private String content;
	private int textSize;

	public InfoTableRenderer(Context context) {
		this.context = context;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public void setSerials(String[] serials) {
		this.serials = serials;
	}

	public void setDates(String[] dates) {
		this.dates = dates;
	}

	public void setCGroups(String[] cgroups) {
		this.cgroups = cgroups;
	}

	public void setFilePaths(String[] filePaths) {
		this.filePaths = filePaths;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/** 个股资讯可在正文页前后翻看 */
	public void setPageable(boolean pageable) {
		this.pageable = pageable;
	}

	/** 已有的正文 */
	public void setContent(String content) {
		this.content = content;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** 打开选中一条的正文页 */
	public void show() {
		Intent intent = new Intent(context, DisplayContent.class);
		// Every value comes from the same selectedIndex across the parallel arrays, so the arrays
		// must share row order; a missing array or an out-of-range index gives a null extra.
		intent.putExtra("content_title_key", at(titles));
		intent.putExtra("info_date", at(dates));
		intent.putExtra("info_serial", at(serials));
		intent.putExtra("info_cgroup", at(cgroups));
		intent.putExtra("info_file_path", at(filePaths));
		// The index is sent as a String, while total_count stays an int.
		intent.putExtra("index_no", String.valueOf(selectedIndex));
		intent.putExtra("total_count", totalCount);
		intent.putExtra("pageable", pageable);
		if (content != null) {
			intent.putExtra("content_key", content);
		}
		// The default 0, or any negative value, leaves text_size out.
		if (textSize > 0) {
			intent.putExtra("text_size", textSize);
		}
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private String at(String[] values) {
		// For example, selectedIndex 2 with a two-element array gives null instead of an
		// exception.
		return values != null && selectedIndex >= 0 && selectedIndex < values.length ? values[selectedIndex] : null;
	}
}
