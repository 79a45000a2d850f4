/*
 * Builds one HybridView page for each comma-separated home URL for the HsGridView pager, and loads
 * each page lazily. createPages takes the URL list from the web_url_home config value, either as
 * it is or, when local HTML is enabled, as names joined onto a file URL under the app's files
 * directory. Only the first page loads up front. onPageSelected2 loads any other page the first
 * time it is selected, with the view tag "true" marking a page as loaded.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.hybrid.HybridView;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.widget.HsGridView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeHybridViewPage extends HsGridView {
    /**
     * Runs in parallel to the page list: index i holds the URL for page i, and the list is rebuilt
     * on each createPages call.
     */
    private ArrayList<String> urls;
    private boolean useLocalHtml;
	public HomeHybridViewPage(Context context){
		super(context);
		useLocalHtml = false;
	}
	public HomeHybridViewPage(Context context,AttributeSet attrs){
		super(context, attrs);
		useLocalHtml = false;
	}
	@Override
	protected List<View> createPages(){
		String url;
		useLocalHtml = StringUtils.isLocalHtmlEnabled();
		if (useLocalHtml) {
			// 本地路径
			String dirPathStr = getContext().getFilesDir().getPath();
			String destFileStr = "file:///" + dirPathStr + "/src";
			String paramUrl = PASApplication.getInstance2().getConfigManager()
					.getConfig("web_url_home");// 获得本地参数中的缓存地址
			if (TextUtils.isEmpty(paramUrl)) {// 如果本地参数为空，默认使用本地页面
				// With no configured names, three fixed local pages are used.
				url = destFileStr + "/index01.html," + destFileStr
						+ "/index02.html," + destFileStr + "/index03.html";
			} else {
				// For example, the config "a.html,b.html" becomes "<base>/a.html,<base>/b.html";
				// each name is followed by a comma, and the last one is removed below.
				String[] paramUrls = paramUrl.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < paramUrls.length; i++) {
					String fullUrl = destFileStr + "/" + paramUrls[i];
					sb.append(fullUrl);
					sb.append(",");
				}
				if (sb.length() > 1)// 去掉尾部多余的逗号
					sb.deleteCharAt(sb.length() - 1);
				url = sb.toString();
			}
		} else {
			// Remote mode uses the configured comma-separated URLs as they are.
			url = PASApplication.getInstance2().getConfigManager().getConfig("web_url_home");
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// Both branches yield one joined string, which is split here into one page per part.
		String[] urlArray = url.split(",");
		List<View> list = new ArrayList<View>();
		urls = new ArrayList<String>();
		for (int i = 0; i < urlArray.length; i++) {
			HybridView hybridView = new HybridView(getContext());
			hybridView.setLayoutParams(params);
			urls.add(urlArray[i]);
			list.add(hybridView);
		}
		// Only the first page loads right away, and it is tagged so that selecting it later does
		// not reload it.
		if(urls.size() > 0){
			HybridView view = (HybridView) list.get(0);
			view.loadUrl(urlArray[0]);
			view.setTag("true");
		}
		return list;
	}
	// 页面首次被选中时才加载其地址
	@Override
	protected void onPageSelected2(int selectPostion){
		HybridView view = (HybridView) getPages().get(selectPostion);
		// A page without the "true" tag has not loaded yet, so each page's URL is requested once
		// per createPages.
		if(view.getTag() == null || !view.getTag().equals("true")){
			view.loadUrl(urls.get(selectPostion));
			view.setTag("true");
		}
	}
}
