/*
 * A list row for one service entry. It inflates a layout holding a single button and shows the
 * service name on it. The service number, site and child services are kept as plain fields for
 * code that reads the row back; only the name reaches the screen.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseListItemView;
import com.wellebex.winner.pazq.ui.user.bean.InfoServiceData;

import java.util.ArrayList;

public class InfoServiceItemView extends BaseListItemView {
	/**
	 * name, serviceNo and site start as empty strings; childServices stays null until
	 * setChildServices is called.
	 */
	private String name = "";
	private String serviceNo = "";
	private ArrayList<InfoServiceData> childServices;
	private Button button;
	private String site = "";

	public InfoServiceItemView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.info_service_list_item, this, true);

		button = (Button) findViewById(R.id.info_service_list_item);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// The text is written only if the button was found in the inflated layout; the name is
		// stored either way.
		if (button != null) {
			button.setText(name);
		}
	}

	public String getServiceNo() {
		return serviceNo;
	}

	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}

	public ArrayList<InfoServiceData> getChildServices() {
		return childServices;
	}

	public void setChildServices(ArrayList<InfoServiceData> childService) {
		this.childServices = childService;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
