/*
 * Lists the columns of one level, one row per InfoServiceData. Each row view is given the column's
 * name, service number, child columns and site, so a click can be resolved from the view alone.
 * setData does the same as setServices, and neither one notifies observers, so the caller must
 * refresh the list itself after setting data.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.winner.pazq.application.hsactivity.info.item.InfoServiceItemView;
import com.wellebex.winner.pazq.ui.user.bean.InfoServiceData;

import java.util.ArrayList;

/** 栏目列表：每项一个栏目（名称；子栏目随项带着，点击时据此打开下一级或内容） */
public class InfoServiceAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<InfoServiceData> services = new ArrayList<InfoServiceData>();

	public InfoServiceAdapter(Context context) {
		this.context = context;
	}

	public void setServices(ArrayList<InfoServiceData> services) {
		// A null list is replaced by an empty one so getCount and getView never see null; a
		// non-null list is kept by reference, not copied.
		this.services = services == null ? new ArrayList<InfoServiceData>() : services;
	}

	public void setData(ArrayList<InfoServiceData> services) {
		setServices(services);
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoServiceItemView item = convertView instanceof InfoServiceItemView
				? (InfoServiceItemView) convertView : new InfoServiceItemView(context);
		InfoServiceData data = services.get(position);
		item.setName(data.getName());
		item.setServiceNo(data.getServiceNo());
		item.setChildServices(data.getChildService());
		item.setSite(data.getSite());
		return item;
	}
}
