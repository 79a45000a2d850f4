/*
 * Index-based paging with a 1-based start and a fixed page size. Moving down depends on a total
 * count set from outside, which starts at 0, so paging down is blocked until it is set.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

/**
 * 按序号翻页（消息列表）：起始序号从1起，每页 pageSize 条；总条数由应答给出后才能判断能否翻到下一页。
 */
public class PagingHelper {

	private static final int DEFAULT_PAGE_SIZE = 10;

	private final int pageSize;
	private int startIndex = 1;
	private int totalCount;

	public PagingHelper() {
		this(DEFAULT_PAGE_SIZE);
	}

	public PagingHelper(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	/** 当前页第一条的序号（从1起） */
	public int getStartIndex() {
		return startIndex;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public boolean canPageUp() {
		return startIndex > 1;
	}

	public boolean canPageDown() {
		// The next page exists only if its first index is within the total; with page size 10 and
		// total 25, start 21 allows no further page.
		return startIndex + pageSize <= totalCount;
	}

	public void pageUp() {
		// Clamped at 1, so start 5 with page size 10 goes back to 1.
		startIndex = Math.max(1, startIndex - pageSize);
	}

	public void pageDown() {
		startIndex += pageSize;
	}
}
