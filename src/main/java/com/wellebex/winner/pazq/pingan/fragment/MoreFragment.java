/*
 * Builds in code a white vertical list of two tappable text rows. The first opens page 1-18 with
 * fixed site and title extras. The second starts the information product screen directly.
 */
package com.wellebex.winner.pazq.pingan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoExpandMainActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;

/**
 * 资讯页的"更多"：其他资讯栏目的入口（综合资讯、资讯产品）.
 */
public class MoreFragment extends Fragment {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A context injected through setContext takes precedence over the host activity, and the
		// whole list is built with it.
		Context c = context != null ? context : getActivity();
		LinearLayout list = new LinearLayout(c);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xffffffff);
		list.addView(entry(c, "综合资讯", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("info_site", "HA");
				intent.putExtra("activity_title_key", "综合资讯");
				// Uses the tapped view's context rather than the stored one, so the page opens
				// from the screen the row lives in.
				PageNavigator.openPage(v.getContext(), "1-18", intent);
			}
		}));
		list.addView(entry(c, "资讯产品", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(v.getContext(), InfoExpandMainActivity.class));
			}
		}));
		return list;
	}

	private static TextView entry(Context c, String title, View.OnClickListener listener) {
		TextView view = new TextView(c);
		// Padding is 14dp turned into pixels, e.g. 14 * 2.0 density = 28px on every side; the cast
		// drops any fraction.
		int pad = (int) (14 * c.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextColor(0xff111111);
		view.setText(title);
		view.setOnClickListener(listener);
		return view;
	}
}
