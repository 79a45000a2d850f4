/*
 * Builds a vertical list of quick-entry rows from a list of config beans and routes a tapped row
 * to a page or URL, then logs an analytics event. setData and onDataRefresh (reply 3034) both lead
 * to populateEntries. populateEntries merges each bean with the local config from
 * AppConfigManager, inflates a row, binds it through EntryViewHolder and tags the row with its
 * bean. onClick reads that tag back. The lookFace and divider fields are set during population and
 * read by EntryViewHolder.bind, so bind must run right after its row's spacer is created.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.model.AppConfigManager;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuickEntryWidget extends BaseWidget implements OnClickListener,
		DataRefreshListener {

	/**
	 * One loader is shared by every row; initView turns on its disk and memory caches before any
	 * bind uses it.
	 */
	private BitmapUtils imageLoader;

	private LookFace lookFace;
	
	/**
	 * Holds only the most recently created spacer, so bind recolors the spacer just above the row
	 * being bound.
	 */
	private View divider;

	public QuickEntryWidget(Context context) {
		super(context);
		initView();
	}

	public QuickEntryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Runs from both constructors, so imageLoader exists before setData or onDataRefresh can call
	 * bind.
	 */
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		imageLoader = new BitmapUtils(getContext());
		imageLoader.configDiskCacheEnabled(true);
		imageLoader.configMemoryCacheEnabled(true);
	}

	public void setData(ArrayList<AppMainConfBean.AppMainConfig> config) {
		populateEntries(config);
	}

	/**
	 * Clears all children first, so repeated calls rebuild rather than append; a null or empty
	 * list leaves the widget empty, with not even the closing line.
	 */
	private void populateEntries(
			ArrayList<AppMainConfBean.AppMainConfig> config) {
		removeAllViews();
		lookFace = AppConfig.getInstance().getLookFace();
		if (config != null && config.size() > 0) {
			for (int i = 0; i < config.size(); i++) {
				AppMainConfBean.AppMainConfig entryBean = config.get(i);
				// Local config is looked up by id. When found, eventId and eventLabel always come
				// from it. The action is replaced only for type 1 or when the incoming action is
				// null or empty.
				AppMainConfBean.AppMainConfig localConfig = AppConfigManager.getInstance().getConfig(entryBean.id);
				if (localConfig != null) {
					entryBean.eventId = localConfig.eventId;
					entryBean.eventLabel = localConfig.eventLabel;
					if (entryBean.type == 1 || entryBean.action == null || entryBean.action.equals("")) {
						entryBean.action = localConfig.action;
					}
				}
				if (entryBean.type != 1) {
					//类型1为内部指定跳转，不再动态配置
					AccountUtil.registerLoginType(entryBean.action,entryBean.loginType);
				}

				// Positions are 1-based, so the first row reports position 1 in click analytics.
				entryBean.setPosition(i + 1);
				//上边阴影
				divider = new View(getContext());
				divider.setBackgroundResource(R.color.banner_bg);
				LayoutParams lp2 = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(R.dimen.margin_10dp));
				// Each row is preceded by line, 10dp spacer, line; with the final closing line,
				// two entries give nine children: line, spacer, line, row, line, spacer, line,
				// row, line.
				addDivider();
				addView(divider, lp2);
				addDivider();
	
				View itemView = LayoutInflater.from(
						getContext()).inflate(
						R.layout.quick_entry_item, null);
				EntryViewHolder viewHolder = new EntryViewHolder(
						itemView);
				viewHolder.bind(entryBean);

				itemView.setTag(entryBean);
				itemView.setOnClickListener(this);
				// A view inflated with a null parent normally has no layout params, so the
				// full-width, wrap-content fallback is what usually applies.
				LayoutParams lp = (LinearLayout.LayoutParams) itemView
						.getLayoutParams();
				if (lp == null) {
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				addView(itemView, lp);
			}
			// 最后一个添加分隔线
			addDivider();
		}
	}

	@Override
	public void onClick(View view) {
		// The tag set in populateEntries carries the merged bean, including its action and 1-based
		// position.
		AppMainConfBean.AppMainConfig bean = (AppMainConfBean.AppMainConfig) view
				.getTag();
		if (bean != null) {
			Session session = PASApplication.getInstance2().getAppConfig().getSession();
			boolean isMargin = false;
			if (session != null) {
				if (session.getTradeType().getTypeValue() == 3) {
					isMargin = true;
				}
			}
			// With trade type value 3 and entry id 102, only a tip is shown; nothing is opened or
			// logged.
			if (isMargin && bean.id == 102){
			 		DialogUtil.showTip(getContext(), R.string.tip_not_support_margin);
			}else {
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put("position", bean.getPosition());
	
				// Id 109 bypasses the type switch and always opens the browser screen with a fixed
				// "nexturl" extra, then logs the bean's own event.
				if (bean.id == 109) {//足不出户添加
					Intent intent = new Intent(getContext(), com.android.dazhihui.ui.screen.BrowserActivity.class);
					Bundle bd=new Bundle();
					bd.putString("nexturl", "http://data.example:81/sjzx/index?DZHSPECIAL=1");
					intent.putExtras(bd);
					getContext().startActivity(intent);
					EventTracker.onEvent(getContext(),
							bean.eventId, bean.eventLabel, map);
					
				} else {
	
					// Types other than 0, 1 and 2 open nothing but still fall through to the event
					// logging below.
					if (bean.type == 0) {//需要跳转原生页面的url,指定跳转原生页面
						// For type 0 a null action skips the level2 cache check.
						if (bean.action != null && bean.action.contains("level2")){
							PASApplication.getInstance2().getDataManager().remove(2, "DZHL2_stock_cache");
						}
						PageNavigator.openUrl(getContext(), bean.action,bean.pageTitle);
					} else if (bean.type == 1) {//不需动态配置，内部指定
						PageNavigator.openPage(getContext(), bean.action,null);
					} else if (bean.type == 2) {//需要跳转push页面的url
						Intent intent = new Intent();
						intent.putExtra("key_url", bean.action);
						intent.putExtra("activity_title_key", bean.pageTitle);
						PageNavigator.openPage(getContext(), "1-1:3", intent);
					}
					// Ids above 109 log a generated event name, e.g. id 115 logs "myNewCell_115"
					// with label "pahomepage"; lower ids use the merged eventId and eventLabel.
					if (bean.id > 109) {
						EventTracker.onEvent(getContext(), "myNewCell_" + bean.id,
								"pahomepage", map);
					} else {
						EventTracker.onEvent(getContext(),
								bean.eventId, bean.eventLabel, map);
					}
				}
	
			}
		}
	}

	@Override
	public boolean onReceiveError(int httpId, PABaseBean errData) {
		return false;
	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// Only reply 3034 rebuilds the list; other ids and null responses are ignored.
		if (httpId == 3034) {
			AppMainConfBean config = (AppMainConfBean) responseBean;
			if (config != null) {
				populateEntries(config.AppMainConf);
			}
		}
	}

	private void addDivider() {
		View addLine = new View(getContext());
		addLine.setBackgroundResource(R.color.c_ededed);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		addView(addLine, lp);
	}

	class EntryViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView subtitle;

		public EntryViewHolder(View view) {
			if (view == null) {
				return;
			}
			icon = (ImageView) view.findViewById(R.id.quick_entry_icon);
			title = (TextView) view.findViewById(R.id.quick_entry_title);
			subtitle = (TextView) view.findViewById(R.id.quick_entry_subtitle);
		}

		public void bind(AppMainConfBean.AppMainConfig bean) {
			if (bean == null) {
				return;
			}
			// The title always gets " - " appended. An empty subtitle leaves the subtitle view's
			// existing text in place.
			title.setText(bean.title + " - ");
			if (!TextUtils.isEmpty(bean.subTitle)) {
				subtitle.setText(bean.subTitle);
			}
			// A positive local resource id wins over imgUrl. Otherwise the loader's default and
			// failure images are set before display, so a pending or failed load shows the guide
			// icon.
			if (bean.imgId > 0) {
				icon.setImageResource(bean.imgId);
			} else {
				imageLoader
						.configDefaultLoadingImage(R.mipmap.icon_entry_app_guide);
				imageLoader
						.configDefaultLoadFailedImage(R.mipmap.icon_entry_app_guide);
				imageLoader.display(icon, bean.imgUrl);
			}
			// setBackgroundColor here colors the whole widget, not the row, so it is set again for
			// every entry with the same result.
			if (lookFace == LookFace.BLACK) {
				setBackgroundColor(getResources().getColor(
						R.color.c_1e212a));
				title.setTextColor(getResources()
						.getColor(R.color.c_ededed));
				subtitle.setTextColor(getResources().getColor(
						R.color.c_ededed));
				divider.setBackgroundColor(getResources().getColor(R.color.c_101419));
			} else {
				setBackgroundColor(getResources().getColor(R.color.c_fff));
				title.setTextColor(getResources()
						.getColor(R.color.c_333333));
				subtitle.setTextColor(getResources().getColor(
						R.color.c_333333));
				divider.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));
			}

		}
	}

}
