/*
 * Builds a vertical list of home-page shortcut rows, each preceded by a 10dp spacer, from a list
 * of config beans. Data arrives either through setEntries or through onDataRefresh for response
 * 3034, and both go to bindEntries. bindEntries merges each bean with local config from
 * ConfigRepository, registers its login type and gives it a 1-based position before inflating its
 * row. Each row carries its bean as the view tag, so onClick can open a web or native page by type
 * and report a tracking event. One shared BitmapUtils instance loads the remote icons for every
 * row.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.model.ConfigRepository;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页快速入口封装View
 */
public class QuickEntryWidget extends LinearLayout implements View.OnClickListener, IDataCallBack {

	private BitmapUtils bitmapUtils;
	
	public QuickEntryWidget(Context context) {
		super(context);
		init();
	}

	public QuickEntryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// One loader with disk and memory caching serves every row's remote icon, so re-binding
		// the same URLs can reuse cached bitmaps.
		bitmapUtils = new BitmapUtils(this.getContext());
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
	}

	/**
	 * 设置快速入口
	 *
	 * @param config 配置数据
	 */
	public void setEntries(ArrayList<AppMainConfBean.AppMainConfig> config) {
		bindEntries(config);
	}

	private void bindEntries(ArrayList<AppMainConfBean.AppMainConfig> config){
		// Clears earlier rows first, so calling this again replaces the list instead of appending
		// to it; null or empty config leaves the widget empty.
		removeAllViews();
		if (config != null && config.size() > 0) {
			for (int index = 0; index < config.size(); index++) {
				AppMainConfBean.AppMainConfig entryBean = config.get(index);
				// Local config, looked up by id, always supplies the tracking event id and label.
				// It replaces the action only for type 1 entries or when the server action is null
				// or empty.
				AppMainConfBean.AppMainConfig localConfig = ConfigRepository.getInstance().getLocalConfig(entryBean.id);
				if(localConfig != null){
					entryBean.eventId = localConfig.eventId;
					entryBean.eventLabel = localConfig.eventLabel;
					if(entryBean.type == 1 || entryBean.action == null || entryBean.action.equals("")){
						entryBean.action = localConfig.action;
					}
				}
				// Type 1 entries are opened as native pages by action code, so only the other
				// types register their action with a login type.
				if (entryBean.type != 1) {
					AccountUtil.registerLoginType(entryBean.action, entryBean.loginType);
				}
				// Positions are 1-based: the third bean gets 3, which onClick sends as the
				// "position" tracking parameter.
				entryBean.setPosition(index+1);
				View view = new View(this.getContext());
				view.setBackgroundResource(R.color.banner_bg);
				LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.margin_10dp));
				addView(view, plp);
				// Inflating with a null parent leaves the row without layout params, which is why
				// the fallback below is normally the one used.
				View itemRoot = LayoutInflater.from(getContext()).inflate(
						R.layout.quick_entry_item, null);
				EntryViewHolder viewHolder = new EntryViewHolder(itemRoot);
				viewHolder.bind(entryBean);
				// The tag is the only link from a clicked row back to its bean in onClick.
				itemRoot.setTag(entryBean);
				itemRoot.setOnClickListener(this);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemRoot.getLayoutParams();
				if (lp == null) {
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				addView(itemRoot, lp);
			}
		}
	}

	@Override
	public void onClick(View view) {
		AppMainConfBean.AppMainConfig bean = (AppMainConfBean.AppMainConfig) view.getTag();
		if(bean != null) {
			Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
			// Trade type value 3 marks a margin session; a missing session counts as not margin.
			boolean isMargin  = session != null && session.getTradeType().getTypeValue() == 3;
			// Taken together, the conditions show the unsupported message only for id 102 in a
			// margin session; every other entry navigates and is tracked.
			if(isMargin && bean.id != 101 && bean.id == 102){
				DialogUtils.showMessage(getContext(), R.string.tip_not_support_margin);
			}else{
				// Type 0 opens the action as a URL with the page title. Type 1 opens a native page
				// whose code is the action. Type 2 opens the fixed page "8-93", passing the URL
				// and title as intent extras. Any other type only records the event.
				if (bean.type == 0) {
					PageNavigator.openUrl(this.getContext(), bean.action, bean.pageTitle);
				} else if (bean.type == 1) {
					PageNavigator.openPage(this.getContext(), bean.action, null);
				} else if (bean.type == 2) {
					Intent intent = new Intent();
					intent.putExtra("key_url", bean.action);
					intent.putExtra("activity_title_key", bean.pageTitle);
					PageNavigator.openPage(this.getContext(), "8-93", intent);
				}

				Map<String, Integer> param = new HashMap<String, Integer>();
				param.put("position", bean.getPosition());
				// Ids above 108 get a generated event name, so id 110 reports "myNewCell_110"
				// under "pahomepage"; lower ids use the event id and label copied from local
				// config.
				if (bean.id > 108) {
					EventTracker.onEvent(getContext(), "myNewCell_" + bean.id, "pahomepage", param);
				}else{
					EventTracker.onEvent(getContext(), bean.eventId, bean.eventLabel, param);
				}
			}
		}
	}

	@Override
	public void onTokenExpired(String actionAuth) {

	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// Only response 3034 rebuilds the rows; a null bean keeps the current rows.
		if (httpId == 3034) {
			AppMainConfBean config =  (AppMainConfBean)responseBean;
			if(config != null){
				bindEntries(config.AppMainConf);
			}
		}
	}

	class EntryViewHolder {

		public ImageView icon;
		public TextView title;
		public TextView subtitle;

		public EntryViewHolder(View view) {
			if (view != null) {
				icon = (ImageView) view.findViewById(R.id.quick_entry_icon);
				title = (TextView) view.findViewById(R.id.quick_entry_title);
				subtitle = (TextView) view.findViewById(R.id.quick_entry_subtitle);
			}
		}

		public void bind(AppMainConfBean.AppMainConfig bean) {
			if (bean != null) {
				// The title always gets " - " appended, while the subtitle is set only when
				// non-empty, so an empty one keeps the layout's own text.
				title.setText(bean.title + " - ");
				if (!TextUtils.isEmpty(bean.subTitle)) {
					subtitle.setText(bean.subTitle);
				}
				// A positive imgId is a local drawable resource; otherwise the icon is loaded from
				// imgUrl. The same guide icon is the placeholder while loading and after a
				// failure.
				if (bean.imgId > 0) {
					icon.setImageResource(bean.imgId);
				}else{
					QuickEntryWidget.this.bitmapUtils.configDefaultLoadingImage(R.drawable.icon_entry_app_guide);
					QuickEntryWidget.this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_entry_app_guide);
					QuickEntryWidget.this.bitmapUtils.display(icon, bean.imgUrl);
				}
			}
		}
	}
}
