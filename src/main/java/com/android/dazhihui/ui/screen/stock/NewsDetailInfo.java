/*
 * Opens a single news article page. start packs the news fields into an Intent's extras and
 * launches this activity. init then passes those same extras unchanged to a NewsDetailFragment
 * placed in the newsdetail_page container.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.wellebex.winner.pazq.R;

public class NewsDetailInfo extends AdvertBaseActivity {

	/**
	 * Assigned in init, but the fragment is added by container id rather than through this field.
	 */
	FrameLayout pageFrame;
	/**
	 * 
	 * @param context
	 * @param newsUrl
	 *            新闻地址
	 * @param newsId
	 *            新闻ID
	 * @param newsTitle
	 *            新闻标题
	 * @param titleName
	 *            专栏名称
	 * @param source
	 *            新闻来源
	 * @param newsSummary
	 *            新闻摘要
	 * @param stockName
	 *            股票名
	 */
	public static void start(Context context, String newsUrl, String newsId,
			String newsTitle, String titleName, String source,
			String newsSummary, String stockName) {
		Bundle bd = new Bundle();
		bd.putString("url", newsUrl);
		// The column name goes under "title", while the news headline itself goes under
		// "news_title".
		bd.putString("title", titleName);
		bd.putString("source", source);
		bd.putString("news_title", newsTitle);
		bd.putString("summary", newsSummary);
		bd.putString("stock", stockName);
		bd.putString("newsId", newsId);
		Intent it = new Intent(context, NewsDetailInfo.class);
		it.putExtras(bd);
		context.startActivity(it);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.news_detail_info);
		
		//初始化新闻详情页
		pageFrame = (FrameLayout)findViewById(R.id.newsdetail_page);
		// The whole extras bundle is handed over, so the keys set in start are what the fragment
		// receives.
		NewsDetailFragment mNewsDetailFragment = NewsDetailFragment.newInstance(getIntent().getExtras());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.newsdetail_page, mNewsDetailFragment);
		// commitAllowingStateLoss lets the add go through even after the state has been saved.
		ft.commitAllowingStateLoss();
	}

}
