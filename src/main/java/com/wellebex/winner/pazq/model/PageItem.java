package com.wellebex.winner.pazq.model;

/**
 * 分页行情列表的一页（港股通页面保存已显示的页；页面未读取其内容）.
 */
public class PageItem {
}
