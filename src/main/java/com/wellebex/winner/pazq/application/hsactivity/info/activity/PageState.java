/*
 * Keeps a map from page number to position string for cursor paging, plus a has-next flag. After
 * reset, page 0 starts at "0", and the default page size is 5.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按定位串翻页（资讯列表）：记下每一页起始的定位串（第0页为"0"），以及是否还有下一页。
 */
public class PageState {

	private static final int DEFAULT_PAGE_SIZE = 5;

	private final int pageSize;
	private final Map<Integer, String> positions = new HashMap<Integer, String>();
	private boolean hasNextPage;

	public PageState() {
		this(DEFAULT_PAGE_SIZE);
	}

	public PageState(int pageSize) {
		this.pageSize = pageSize;
		// Seeds page 0 with "0" so a new state can request the first page.
		reset();
	}

	public int getPageSize() {
		return pageSize;
	}

	/** 第 page 页起始的定位串；没有记过时为第0页的"0" */
	public String getPosition(int page) {
		String position = positions.get(page);
		// Pages never recorded, such as page 3 before it has been set, also return "0".
		return position == null ? "0" : position;
	}

	public void setPosition(int page, String position) {
		positions.put(page, position);
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public void reset() {
		positions.clear();
		positions.put(0, "0");
		hasNextPage = false;
	}
}
