/*
 * Hosts a web page inside a fragment, with an optional title bar and pull-to-refresh. initViews
 * reads the arguments first, parses nexturl and appends the current look face to build the URL,
 * then wires the title bar and page listeners. It loads the page by POST when post data was passed
 * and by GET otherwise. The fragment registers as a token listener so that a changed token is
 * written into the URL and the page reloads, and a theme change reloads the page with the new look
 * face. onDestroy detaches and destroys the web view and unregisters the listener.
 */
package com.wellebex.winner.pazq.ui.quotation.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.CloudIdHolder;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;

import java.util.List;

public class StockF10Fragment extends BaseFragment implements TokenManager.TokenListener
{

	/**
	 * Browser Fragment
	 */
	private TextView titleView;// 标题
	private RelativeLayout titleGroup;//标题栏
	private View closeButton;//关闭按钮
	private ImageView refreshButton;//刷新按钮
	private ImageView settingsButton;//设置按钮
	private MyWebVeiw webView;
	/**
	 * Raw URL from the "nexturl" argument. currentUrl is derived from it and is what actually gets
	 * loaded, so token and theme updates edit only currentUrl.
	 */
	private String nextUrl = "";// 浏览器初始地址
	private String currentUrl = "";// 实际请求的地址
	/**
	 * When set, the page reloads once the next time the fragment becomes visible, and the flag is
	 * then cleared.
	 */
	private boolean reloadPending = false;
	private FrameLayout progressView;
	private View browserContainer;
	private int apiType = 0;// api_type
	/**
	 * Last look face seen; initViews sets it and applyTheme updates it.
	 */
	private LookFace lookFace;
	/**
	 * One-shot flag: after the next finished page load it is cleared, and the parent fragment of
	 * StockChartScreen is asked to refresh.
	 */
	private boolean refreshParentOnLoad = false;
	private int statisticsId = -1;// 统计id
	boolean showTitleBar;// 是否显示title栏
	boolean fullLayout = false;// 是否使用可滚动布局
	private int backgroundColor = 0;
	private int lightBgColor = R.color.white;
	private int darkBgColor = R.color.kline_tech_text_bg;
	/**
	 * 使用post方式请求时提交的数据
	 */
	byte[] postData;

	private String pageName;// 页面名称
	ViewGroup rootView;
	private int adType;// 广告类型
    @Override
    protected int getLayoutId()
    {
        // fullLayout selects the scrollable layout, otherwise the non-scrolling one.
        return fullLayout ? R.layout.browser_layout:R.layout.browser_noscoll_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = (ViewGroup)inflater.inflate(getLayoutId(), null);
        initViews();
        return rootView;
    }

    @Override
    protected void initViews()
    {
        // Must run first, because nextUrl, showTitleBar, apiType, postData and statisticsId are
        // all read below.
        readArguments();
        browserContainer = rootView.findViewById(R.id.browserview_relativelayout);

        if (AppConfig.getInstance().getLookFace() == LookFace.BLACK)
        {
            browserContainer.setBackgroundColor(getResources()
                    .getColor(darkBgColor));
        }
        else
        {
            browserContainer.setBackgroundColor(getResources()
                    .getColor(lightBgColor));
        }
        View titleBar = rootView.findViewById(R.id.browsertitle);
        if (showTitleBar)
        {
            titleBar.setVisibility(View.VISIBLE);
        }
        else
        {
            titleBar.setVisibility(View.GONE);
        }

        // parseUrl returns an array whose second element is the URL to load.
        String[] res = StockNavigator.parseUrl(nextUrl, "");
        currentUrl = res[1];

        View refresh_view = rootView.findViewById(R.id.refresh_view);
        if (refresh_view != null)
        {
            LoadAndRefreshView dzhRefreshLayout = (LoadAndRefreshView)refresh_view;
            dzhRefreshLayout.setRefreshLoadEnabled(true, false);
            dzhRefreshLayout.setOnHeaderRefreshListener(new LoadAndRefreshView.OnHeaderRefreshListener() {
                @Override
                public void onRefresh(LoadAndRefreshView who) {
                    // The refresh animation is finished right after the reload starts, without
                    // waiting for the page.
                    if (webView != null) {
                        webView.reload();
                    }
                    who.finishRefresh(true);
                }
            });
        }

        lookFace = AppConfig.getInstance().getLookFace();
        // The look face is appended before the first load so the page opens in the current theme.
        currentUrl = MyWebVeiw.appendLookFace(currentUrl, lookFace);
        // Runs before webView is assigned; the refresh button reads webView only when it is
        // clicked.
        initTitleBar();

        webView = (MyWebVeiw)rootView.findViewById(R.id.browser_webview);
        webView.addJavascriptInterface(new Handler(), "handler");
        webView.setWebViewLoadListener(new MyWebVeiw.PageLoadListener()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                updateTitle(title);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Two javascript: URLs call show on the page-side object named "handler". They
                // pass the src of the element with id "erweima" and then the document title.
                webView.loadUrl("javascript:window.handler.show(document.getElementById('erweima').src);");
                webView.loadUrl("javascript:window.handler.show(document.title);");
                if (refreshParentOnLoad)
                {
                    // Cleared before the refresh, so the parent refreshes once and not after every
                    // later page.
                    refreshParentOnLoad = false;
                    if (getActivity() != null && getActivity() instanceof StockChartScreen)
                    {
                        ((StockChartScreen) getActivity()).getParentFragment().refreshData(true);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                DebugLog.debug("start ");
                // Each new page starts with the fallback title; the real title arrives later
                // through onReceivedTitle.
                updateTitle("");
                updateSettingsVisibility();
                resolveTitleFromUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        webView.setStatisticsCountId(statisticsId);
        // Paired with removeTokenListener in onDestroy. Without that removal, a later token change
        // would reach a destroyed web view.
        TokenManager.getInstance().addTokenListener(this);
        // 加载url
        if (postData != null) {
            webView.postUrl(currentUrl, postData);
        } else {
            webView.loadUrl(currentUrl);
        }

        // Pages under this register prefix get -1, -1, which is MATCH_PARENT in both directions.
        if (nextUrl.startsWith("http://portal.example/market/register")) {
            //注册页面使用铺满的布局参数
            webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    @Override
	public void onDestroy()
	{
		if (webView != null)
		{
			if (rootView != null)
			{
				// The web view is taken out of the view tree before destroy frees it.
				rootView.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
        TokenManager.getInstance().removeTokenListener(this);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
        // Hidden-state changes are forwarded to every non-null child fragment.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if(fragmentList!=null){
            for (Fragment fragment : fragmentList) {
                if(fragment!=null){
                    fragment.onHiddenChanged(hidden);
                }
            }
        }
		// A pending reload runs only when the fragment becomes visible.
		if (!hidden && reloadPending)
		{
			reloadPending = false;
			if (webView != null)
			{
				webView.reload();
			}
		}
	}

    /**
     * 网页中替换token
     */
    private void updateTokenInUrl(String token)
    {
        if (webView != null)
        {
            String firstUrl = currentUrl;
            // Only URLs that already carry a token parameter are rewritten; other pages ignore
            // token changes.
            if (!TextUtils.isEmpty(firstUrl) && firstUrl.contains("token="))
            {
                String newUrl = replaceUrlParam(firstUrl, "token=", token);
                // Reloads only when the value actually changed. History is cleared so back
                // navigation cannot return to the page with the old token.
                if (!newUrl.equals(firstUrl))
                {
                    currentUrl = newUrl;
                    webView.clearHistory();
                    if (postData != null)
                    {
                        webView.postUrl(newUrl, postData);
                    }
                    else
                    {
                        webView.loadUrl(newUrl);
                    }
                }
            }
        }
    }

    /**
     * 截取掉url原来的参数，拼接新的参数
     **/
    public String replaceUrlParam(String originalUrl, String replaceParam, String newParam)
    {
        // Example: ("h?a=1&token=old&b=2", "token=", "new") keeps the text up to and including
        // "token=", adds "new", then the rest from the next "&", giving "h?a=1&token=new&b=2".
        // With no later "&", the URL ends after the new value. When the parameter is missing or
        // sits at position 0, the URL is returned unchanged.
        int beginIndex = originalUrl.indexOf(replaceParam);
        if (beginIndex > 0)
        {
            int endIndex = originalUrl.indexOf("&", beginIndex);
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(originalUrl.substring(0, beginIndex + replaceParam.length()));
            sBuffer.append(newParam);
            if (endIndex > 0)
            {
                sBuffer.append(originalUrl.substring(endIndex));
            }
            originalUrl = sBuffer.toString();
        }
        return originalUrl;
    }

    @Override
    public void onTokenChanged(String newToken)
    {
        updateTokenInUrl(newToken);
    }

    @Override
	public void applyTheme(LookFace lookface)
	{
		// Skips all work, including the base implementation, when the activity is gone or
		// finishing.
		if(getActivity() == null || getActivity().isFinishing()){
			return ;
		}
		super.applyTheme(lookface);
		if (lookface != null && lookface != lookFace)
		{
			lookFace = lookface;
		}

		if (lookface != null)
		{
			switch (lookface)
			{
			case BLACK:
				// The title bar color is set only after initTitleBar has run, checked through
				// titleView; initTitleBar assigns both fields together.
				if (titleView != null)
				{
					titleGroup.setBackgroundColor(-13750218);
				}
				break;
			case WHITE:
				if (titleView != null)
				{
					titleGroup.setBackgroundColor(-14072189);
				}
				break;

			default:
				break;
			}

			// Any non-null look face, even an unchanged one, reloads the page with the look face
			// appended. The reload uses POST or GET as the first load did.
			if (postData != null)
			{
				if (webView != null && currentUrl != null)
				{
					currentUrl = MyWebVeiw.appendLookFace(currentUrl, lookface);
					webView.postUrl(currentUrl, postData);
				}
			}
			else
			{
				if (webView != null && currentUrl != null)
				{
					currentUrl = MyWebVeiw.appendLookFace(currentUrl, lookface);
					webView.loadUrl(currentUrl);
				}
			}

		}
	}

    /**
     * 初始化浏览器头部操作区
     */
    private void initTitleBar()
    {

        titleView = (TextView) rootView.findViewById(R.id.title_str);
        titleGroup = (RelativeLayout) rootView.findViewById(R.id.title_group);
        closeButton = rootView.findViewById(R.id.title_close);
        refreshButton = (ImageView) rootView.findViewById(R.id.title_right_refresh);
        settingsButton = (ImageView) rootView.findViewById(R.id.title_right_set);
        updateTitle("");

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                webView.reload();
            }
        });

        updateSettingsVisibility();
        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            }
        });
        if (apiType == 3)
        {
            settingsButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                }
            });
        }
        progressView = (FrameLayout) rootView.findViewById(R.id.browser_progress);
        // The progress frame starts hidden.
        progressView.setVisibility(View.GONE);
    }

    private void updateTitle(String mtTitle)
    {
        // The title comes from the "names" argument first, then the page's own title, then the app
        // name.
        if (!TextUtils.isEmpty(pageName))
        {
            titleView.setText(pageName);
        }
        else if (!TextUtils.isEmpty(mtTitle))
        {
            titleView.setText(mtTitle);
        }
        else
        {
            titleView.setText(ScreenUtil.getString(R.string.app_name));
        }
    }

    private void updateSettingsVisibility()
    {
        // Only hides the settings button, for api type 1 when a cloud id is present; nothing here
        // shows it again.
        if (CloudIdHolder.getInstance().hasCloudId() && apiType == 1)
        {
            settingsButton.setVisibility(View.GONE);
        }
    }

    public void resolveTitleFromUrl(String url)
    {
        try
        {
            // The URL is decoded as UTF-8 before the title key is searched for.
            String temps = DebugLog.decode(url, "UTF-8");
            int index = DebugLog.indexOfKey(temps, "dzhyduiname=");
            if (index >= 0)
            {
                temps = temps.substring(index);
                getString(R.string.app_name);
                // The activity title becomes everything after "dzhyduiname=" up to the end of the
                // decoded URL. Any exception leaves the title unchanged.
                if (temps.startsWith("dzhyduiname="))
                {
                    temps = temps.substring("dzhyduiname=".length());
                    getActivity().setTitle(temps);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    public void readArguments()
    {
        Bundle args = getArguments();
        // Without arguments, every field keeps its initial value, so nextUrl stays "".
        if (getArguments() != null)
        {
            nextUrl = args.getString("nexturl");
            backgroundColor = args.getInt("BACK_GROUND_COLOR", 0);
            // Defaults: title bar shown, api type 0, statistics id -1, ad type 0 and background
            // color 0. A missing "nexturl" key gives null.
            showTitleBar = args.getBoolean("ISSHOWTITLE", true);
            pageName = args.getString("names");
            apiType = args.getInt("api_type", 0);
            postData = args.getByteArray("post_data");
            statisticsId = args.getInt("BROWSER_COUNT_ID", -1);
            adType = args.getInt("AD_TYPE", 0);
        }
    }
    @Override
    protected void onFirstEnter(boolean firstEnter)
    {

    }

    @Override
    protected void onPageLeave()
    {

    }

}
