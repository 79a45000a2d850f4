/*
 * Drives cursor-based paging for trade queries. Subclasses implement load, and the owner must pass
 * each reply to updatePageInfo so that the start of the next page is known. starts keeps one start
 * string per page reached, so going back reuses a known start.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.paging;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易查询的分页：按定位串（position_str）翻页，每页 pageSize 条；一页应答的最后一条的定位串是下一页的起点，
 * 应答条数不足一页时没有下一页.
 */
public abstract class PageTurner {

	/** 每页条数 */
	protected int pageSize = 20;
	/** 当前页（从1起） */
	protected int currentPage = 1;
	/** 各页的起点定位串，第一页为"" */
	private final List<String> starts = new ArrayList<String>();
	private boolean hasMore;

	public PageTurner() {
		// reset seeds starts with "" so that page 1 always has a start.
		reset();
	}

	/** 回到第一页 */
	public void reset() {
		currentPage = 1;
		starts.clear();
		starts.add("");
		hasMore = false;
	}

	/** 加载当前页 */
	public void loadPage() {
		load(currentPage, starts.get(currentPage - 1));
	}

	public boolean canPageUp() {
		return currentPage > 1;
	}

	public boolean canPageDown() {
		return hasMore;
	}

	/** 下一页，没有时返回false */
	public boolean nextPage() {
		if (!hasMore) {
			return false;
		}
		// nextPage needs the reply for the current page first, because only updatePageInfo appends
		// the start that loadPage reads.
		currentPage++;
		loadPage();
		return true;
	}

	/** 上一页，已是第一页时返回false */
	public boolean prevPage() {
		if (currentPage <= 1) {
			return false;
		}
		currentPage--;
		loadPage();
		return true;
	}

	/** 收到当前页的应答：记下下一页的起点 */
	public void updatePageInfo(TradeQueryResult result) {
		int rows = result == null ? 0 : result.getRowCount();
		// A full page is taken to mean more may follow. With pageSize 20, 20 rows set hasMore and
		// 19 rows end paging; an exactly full last page costs one more, empty request.
		hasMore = rows >= pageSize;
		if (hasMore) {
			result.setIndex(rows - 1);
			String next = result.getInfoByParam("position_str");
			// Starts beyond the current page are dropped before appending. Example: on page 2 with
			// three starts, the list shrinks to two and the new next start becomes the third.
			while (starts.size() > currentPage) {
				starts.remove(starts.size() - 1);
			}
			starts.add(next == null ? "" : next);
		}
		// Runs on every reply, including short and null ones.
		onLoadFinished();
	}

	/**
	 * 加载一页
	 *
	 * @param start 起点定位串
	 */
	protected abstract void load(int page, String start);

	/** 一页加载完成（收到应答） */
	protected void onLoadFinished() {
	}
}
