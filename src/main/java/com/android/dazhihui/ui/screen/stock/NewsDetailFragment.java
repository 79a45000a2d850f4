/*
 * Inflates the news layout and fills its four text fields and its web view directly from the
 * fragment arguments in onCreateView; nothing is fetched or refreshed afterwards.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

/**
 * 新闻详情：专栏名、标题、来源和摘要，正文按新闻地址在页内打开。参数见NewsDetailInfo.start。
 */
public class NewsDetailFragment extends Fragment {

	public static NewsDetailFragment newInstance(Bundle args) {
		NewsDetailFragment fragment = new NewsDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.news_detail_fragment, container, false);
		// A fragment created without arguments gets an empty bundle, so each lookup below returns
		// null instead of failing on a null bundle.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		((TextView) root.findViewById(R.id.news_detail_column)).setText(args.getString("title"));
		((TextView) root.findViewById(R.id.news_detail_title)).setText(args.getString("news_title"));
		((TextView) root.findViewById(R.id.news_detail_source)).setText(args.getString("source"));
		((TextView) root.findViewById(R.id.news_detail_summary)).setText(args.getString("summary"));
		WebView web = (WebView) root.findViewById(R.id.news_detail_web);
		// With a WebViewClient set, links tapped in the article open inside this view rather than
		// in an outside browser.
		web.setWebViewClient(new WebViewClient());
		String url = args.getString("url");
		if (url != null && url.length() > 0) {
			web.loadUrl(url);
		}
		return root;
	}
}
