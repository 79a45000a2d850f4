/*
 * Singleton that turns the cached person-center reply into three entry lists, indexed 0 to 2.
 * updateCache stores the raw JSON, initCenterData must run after it to rebuild the lists for the
 * current session, and getCenterData and getBean read the result. The lists are cleared first, so
 * a missing or unparsable cache leaves all three empty rather than keeping stale entries.
 */
package com.wellebex.winner.pazq.pingan.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.CenterBaseBean;
import com.wellebex.winner.pazq.pingan.beans.EntryBean;
import com.wellebex.winner.pazq.pingan.beans.PersonCenterDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的入口（3050应答，存于缓存 person_center）：按登录状态取三组入口——
 * 优惠服务、业务办理、其他功能（未登录、已登录、两融账户各有一套；两融账户没有业务办理）.
 */
public class PersonCenterManager {

	private static final String KEY_CACHE = "person_center";

	private static PersonCenterManager instance;

	/**
	 * The constructor adds exactly three inner lists and nothing removes them, so add can write by
	 * index. getCenterData returns this same live object, so callers see later rebuilds.
	 */
	private final List<List<EntryBean>> centerData = new ArrayList<List<EntryBean>>();

	public static synchronized PersonCenterManager getInstance(Context context) {
		if (instance == null) {
			instance = new PersonCenterManager();
		}
		return instance;
	}

	private PersonCenterManager() {
		for (int i = 0; i < 3; i++) {
			centerData.add(new ArrayList<EntryBean>());
		}
	}

	/** 存下个人中心应答（JSON） */
	public void updateCache(String json) {
		PASApplication.getInstance2().getDataManager().put(CacheManager.TYPE_PAGE, KEY_CACHE, json);
	}

	/** 按会话（null为未登录）从缓存的应答取三组入口 */
	public synchronized void initCenterData(Session session) {
		// Clearing instead of replacing keeps the list objects that callers may already hold
		// valid.
		for (List<EntryBean> l : centerData) {
			l.clear();
		}
		PersonCenterDataBean data = null;
		String json = PASApplication.getInstance2().getDataManager().get(CacheManager.TYPE_PAGE, KEY_CACHE);
		try {
			data = json == null ? null : JSON.parseObject(json, PersonCenterDataBean.class);
		} catch (RuntimeException e) {
			data = null;
		}
		if (data == null) {
			return;
		}
		if (session == null) {
			if (data.unloginitemslist != null) {
				add(0, data.unloginitemslist.profitservices);
				add(1, data.unloginitemslist.businesshandle);
				add(2, data.unloginitemslist.othersfunction);
			}
		} else if (session.isMarginType()) {
			if (data.marginitemslist != null) {
				add(0, data.marginitemslist.profitservices);
				add(2, data.marginitemslist.othersfunction);
			}
		} else if (data.loginitemslist != null) {
			add(0, data.loginitemslist.profitservices);
			add(1, data.loginitemslist.businesshandle);
			add(2, data.loginitemslist.othersfunction);
		}
	}

	/** 三组入口：优惠服务、业务办理、其他功能 */
	public synchronized List<List<EntryBean>> getCenterData() {
		return centerData;
	}

	/** 当前入口中与entry同编号的一项，没有时为entry本身 */
	public synchronized EntryBean getBean(EntryBean entry) {
		if (entry == null) {
			return null;
		}
		for (List<EntryBean> l : centerData) {
			for (EntryBean e : l) {
				// Matches on id only. When ids repeat, the first hit in group order 0, 1, 2 wins.
				if (e.id == entry.id) {
					return e;
				}
			}
		}
		return entry;
	}

	/** 入口编号对应的本地图标（"资源id_..."）；入口都用配置的图片地址，没有本地图标时为null */
	public String getIconId(int id) {
		return null;
	}

	/**
	 * Copies each item into a new EntryBean, mapping subtitle to subTitle. A null list is skipped,
	 * so a missing section leaves its group empty.
	 */
	private void add(int group, List<? extends CenterBaseBean> items) {
		if (items == null) {
			return;
		}
		for (CenterBaseBean c : items) {
			EntryBean e = new EntryBean();
			e.id = c.id;
			e.title = c.title;
			e.type = c.type;
			e.action = c.action;
			e.imgUrl = c.imgUrl;
			e.iconSmallUrl = c.iconSmallUrl;
			e.subTitle = c.subtitle;
			e.pageTitle = c.pageTitle;
			e.loginType = c.loginType;
			centerData.get(group).add(e);
		}
	}
}
