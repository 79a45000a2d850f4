/*
 * Runs a live-video home page with an ad banner carousel on top and a paged grid of live rooms
 * below. Ads come first from cache bucket 4 under "liveAdvertise", then from a network request
 * whose result is cached and rebuilt into the banner only when its JSON differs from the cached
 * string. A java.util.Timer posts CHANGEIMAGE to a main-thread Handler, which advances the pager
 * and the dot indicators, while ad touches and pager drags set isPause and mCount to suspend that
 * auto-advance. Room pages arrive in onDataRefresh: a refresh replaces the list, and a pull-up
 * appends the page fetched from the server-supplied nextPageUrl. Opening a room or starting a
 * broadcast always passes through LoginChecker first.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.dzhlibjar.UserManager;
import com.android.dzhlibjar.util.DzhLinkageJumpUtil;
import com.android.dzhlibjar.util.ShareUtil;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.LoginCheckCallback;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoginChecker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.response.LoadAdvertiseResponse;
import com.wellebex.winner.pazq.data.bean.response.VideoHomeResponseBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.share.ShareHostRoomInfoListener;
import com.wellebex.winner.pazq.ui.common.share.ShareRoomInfoListener;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.pullandload.PullToRefreshLayout;
import com.wellebex.winner.pazq.ui.common.view.pullandload.view.PullableScrollView;
import com.wellebex.winner.pazq.ui.user.adapter.LiveVideoAdapter;
import com.wellebex.winner.pazq.ui.user.adapter.VideoPagerAdapter;
import com.wellebex.winner.pazq.ui.user.bean.LiveVideoBean;
import com.wellebex.winner.pazq.ui.user.fragment.VideoItemFragment;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoHomeActivity extends PABaseActivity implements
		LiveVideoAdapter.LiveItemListener, VideoItemFragment.LiveAdListener {
	public final static String TAG = VideoHomeActivity.class.getSimpleName();

	/**
	 * Message codes for the Handler: BOTTOMINT shows the loading footer when more rooms exist, and
	 * CHANGEIMAGE flips the banner one page.
	 */
	public final int BOTTOMINT = 0x60;
	public final int CHANGEIMAGE = 0x123;
	/**
	 * Set after each successful list response when NextPageUrl is longer than one character, and
	 * mirrored into scrollView.
	 */
	public boolean HASMORELIVE = false;

	/**
	 * Armed by each successful list response and consumed by setLoadingState(true), so one footer
	 * activation sends at most one next-page request.
	 */
	public boolean HASLOADINGLIVE = false;
	private PullToRefreshLayout refreshLayout;
	private PullableScrollView scrollView;
	private ViewPager viewPager;
	protected String firstPageUrl = UrlConstants.FeatureConstants.LIVE_VIDEO_HOME_URL;
	/**
	 * Starts equal to firstPageUrl and is replaced by the server's NextPageUrl each time a
	 * response reports more pages.
	 */
	protected String nextPageUrl = UrlConstants.FeatureConstants.LIVE_VIDEO_HOME_URL;
	private LinearLayout circleContainer;
	private TextView bottomTipView;
	private LinearLayout loadingView;
	// 当前页面是刷新动作产生还是加载动作产生(true代表刷新)
	private Boolean isRefreshing = false, isLoadingMore = false;
	/**
	 * The timer task posts CHANGEIMAGE only while this is above 0. It is set to 0 during an ad
	 * touch or a pager drag, and back to 1 on release, in onRestart, in stopBannerTimer and after
	 * the pause limit.
	 */
	public int mCount = 1;
	// 用于判断用户是否触击广告位停止行为
	public boolean isPause = false;

	private Handler handler;
	private Timer bannerTimer;
	private TimerTask bannerTimerTask;

	private List<Fragment> fragments;
	private List<LoadAdvertiseResponse.DataSetResult.Data.Content> adList;
	private List<ImageView> circleViews;
	private Intent intent;

	private GridView gridView;
	private LiveVideoAdapter liveAdapter;
	private List<LiveVideoBean> liveBeans;

	private String advertiseJson;
	/**
	 * Milliseconds given to Timer.schedule: the first flip comes 3 s after start, then one every 5
	 * s.
	 */
	private int bannerDelay = 3000;
	private int bannerPeriod = 5000;
	private BitmapUtils bitmapUtils;
	private ImageView shareButton, videoButton;

	/**
	 * Counts 2-second sleeps taken by the timer task while paused; after 6 of them the pause is
	 * cleared.
	 */
	private int skipCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_home_layout);
		// Views must be looked up before initData, which configures them and may build the banner
		// from cache.
		initViews();
		initData();
		EventTracker.onEvent(VideoHomeActivity.this, "caifuzhibo_homePage",
				"Function_caifuzhibo");
	}

	/**
	 * Returning to the page clears any leftover touch pause so the carousel resumes.
	 */
	protected void onRestart() {
		super.onRestart();
		isPause = false;
		mCount = 1;
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.live_refresh_view);
		scrollView = (PullableScrollView) findViewById(R.id.live_root_wrap);
		viewPager = (ViewPager) findViewById(R.id.view_pager_wrap);
		circleContainer = (LinearLayout) findViewById(R.id.live_circle_wrap);
		bottomTipView = (TextView) findViewById(R.id.live_bottom_tip);
		loadingView = (LinearLayout) findViewById(R.id.live_bottom_loading);
		gridView = (GridView) findViewById(R.id.live_video_content);
	}

	private void initData() {
		gridView.setFocusable(false);
		bottomTipView.setText("正在加载中·····");
		// Builds the banner from cache first so ads show before the network reply. The Handler is
		// only assigned further down, so the first timer post relies on the 3000 ms initial delay.
		initAdvertiseData();
		AccountBusiness.requestLiveAdvertise(this,
				"https://stock.example/appcontent/appcms/appbanner/livingAd.json");
		getJSON();
		// Created on the main thread, so messages posted from the Timer thread run on the UI
		// thread where views may be changed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHANGEIMAGE:
					try {
						int count = adList.size();
						int currentIndex = viewPager.getCurrentItem();
						// Wraps around: with 3 ads and current page 2, next is (2+1)%3 = 0. If
						// adList is null or empty, the size or the modulo throws, and the catch
						// moves to page 1 instead.
						int nextIndex = (currentIndex + 1) % count;
						// With a single ad nothing moves. The dots are recolored here, and
						// onPageSelected recolors them again when the page changes.
						if (count > 1) {
							((ImageView) circleContainer
									.getChildAt(currentIndex))
									.setImageResource(R.drawable.white_circle);
							((ImageView) circleContainer.getChildAt(nextIndex))
									.setImageResource(R.drawable.red_circle);
							viewPager.setCurrentItem(nextIndex, true); // 切换到下一屏
						}
					} catch (Exception e) {
						if (viewPager != null)
							viewPager.setCurrentItem(1, true);
					}
					break;
				case BOTTOMINT:
					if (HASMORELIVE)
						setLoadingState(true);
					break;
				}
			}
		};

		refreshLayout.setOnRefreshListener(new PullRefreshListener());
		showLiveTip();
		initBitmapUtils();

		liveBeans = new ArrayList<LiveVideoBean>();
		// The adapter starts with no data; onDataRefresh fills it once the first room page
		// arrives.
		liveAdapter = new LiveVideoAdapter(this, null, bitmapUtils);
		liveAdapter.setLiveItemListener(this);
		gridView.setAdapter(liveAdapter);
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);

		// Keeps decoded room images in memory for the grid; onDestroy clears this cache.
		bitmapUtils.configMemoryCacheEnabled(true);
	}

	// 首次进入时显示直播风险提示
	protected void showLiveTip() {
		CacheManager dataManager = PASApplication.getInstance2().getDataManager();
		String liveTipFlag = dataManager.get(2, "live_tip_flag");
		// The risk tip appears once: after showing it, the flag is written, and any non-empty
		// stored value suppresses it later.
		if (StringUtil.isEmpty(liveTipFlag)) {
			String tip = "主播观点仅供参考，不做为您买入和卖出的操作建议；市场有风险，投资需谨慎。请勿轻信直播间的外部广告和链接，谨防诈骗，欢迎举报。";
			String sureStr = "我知道了";

			DialogUtil.showDialog(VideoHomeActivity.this, null, tip, sureStr, null, null, null, false);
			dataManager.put(2, "live_tip_flag", "true");
		}
	}

	public void hanlderIntent() {
		intent = getIntent();
		// Expects a serializable "liveBean" extra and enters that room only when it is present.
		final LiveVideoBean bean = (LiveVideoBean) intent.getExtras()
				.getSerializable("liveBean");
		if (bean != null)
			loginLive(bean);
	}

	public void loginLive(final LiveVideoBean bean) {
		// After login is confirmed, a share listener is registered for this room before the jump.
		// Integer.parseInt throws NumberFormatException if the room id is not numeric.
		LoginChecker.checkLogin(VideoHomeActivity.this, new LoginCheckCallback() {
			public void onLoginCheck() {
				ShareUtil.getInstance(VideoHomeActivity.this)
						.setShareRoomInfoListener(
								new ShareRoomInfoListener(
										VideoHomeActivity.this, bean)); // 添加分享监听事件
				EventTracker.onEvent(VideoHomeActivity.this, "caifuzhibo_seeLiving",
						"Function_caifuzhibo");
				DzhLinkageJumpUtil.EnterHotPlayRoom(VideoHomeActivity.this,
						Integer.parseInt(bean.getRoomId()),
						bean.getOwnerAccount(), bean.getRoomImg(),
						String.valueOf(bean.getPV()), bean.getTLSIMId());
			}
		});
	}

	public void sendtoRefresh() {
		// Requests the page after the last one loaded; getJSON always requests the first page.
		AccountBusiness.requestLiveVideoList(VideoHomeActivity.this, nextPageUrl);
	}

	public void getJSON() {
		AccountBusiness.requestLiveVideoList(VideoHomeActivity.this, firstPageUrl);
	}

	// 初始化广告位数据
	public void initAdvertiseData() {
		CacheManager dataManager = PASApplication.getInstance2().getDataManager();
		// Holds the JSON array written by onDataRefresh. If nothing is cached, adList stays unset
		// and the banner waits for the network reply.
		advertiseJson = dataManager.get(4, "liveAdvertise");
		if (advertiseJson != null) {
			//FastJson
			JSONArray json = JSON.parseArray(advertiseJson);
			adList = new ArrayList<LoadAdvertiseResponse.DataSetResult.Data.Content>();
			int i =0;
			for (; i < json.size(); i++) {
				LoadAdvertiseResponse.DataSetResult.Data.Content content = new LoadAdvertiseResponse.DataSetResult.Data.Content();
				content.picture = json.getJSONObject(i).getString("picture");
				content.height = json.getJSONObject(i).getInteger("height");
				content.width = json.getJSONObject(i).getInteger("width");
				content.description= json.getJSONObject(i).getString("description");
				content.name= json.getJSONObject(i).getString("name");
				content.url= json.getJSONObject(i).getString("url");
				adList.add(content);
			}

			// Banner widgets are built here only when a cached list exists.
			initWidgets();
		}
	}

	/**
	 * Builds one VideoItemFragment per ad, passing the ad under "data". It then installs a new
	 * pager adapter, recreates one dot per page and restarts the timer.
	 */
	protected void initWidgets() {
		if (fragments != null) {
			fragments = null;
		}
		fragments = new ArrayList<Fragment>();
		for (int i = 0, len = adList.size(); i < len; i++) {
			Fragment fragment = new VideoItemFragment();
			Bundle data = new Bundle();
			data.putSerializable("data", adList.get(i));
			fragment.setArguments(data);
			fragments.add(fragment);
		}

		FragmentPagerAdapter adapter = new VideoPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		circleContainer.removeAllViews();
		circleViews = new ArrayList<ImageView>();
		for (int i = 0; i < fragments.size(); i++) {
			ImageView ivCircle = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);// 定义指示器的位置
			params.setMargins(0, 0, 20, 0);
			// The first dot starts red to match page 0. The tags record each dot's initial color.
			if (i == 0) {// 默认进来第一张图片被选中
				ivCircle.setImageResource(R.drawable.red_circle);
				ivCircle.setTag("red");
			} else {
				ivCircle.setImageResource(R.drawable.white_circle);
				ivCircle.setTag("white");
			}
			circleViews.add(ivCircle);
			circleContainer.addView(ivCircle, params);
		}
		// A cancelled java.util.Timer cannot be rescheduled. stopBannerTimer nulls both objects so
		// startBannerTimer builds fresh ones.
		if (bannerTimer != null)
			stopBannerTimer();
		startBannerTimer();
	}

	private void startBannerTimer() {
		if (bannerTimer == null) {
			bannerTimer = new Timer();
		}
		if (bannerTimerTask == null) {
			bannerTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread every period. When not paused, it resets skipCount
					// and posts a flip. When paused, it sleeps 2 s on that thread. For example,
					// with a finger held down, runs 1 to 6 each sleep and count up, and run 7
					// clears isPause and sets mCount to 1, so the next run flips again.
					if (!isPause) {
						skipCount = 0;
						if (mCount > 0)
							handler.sendEmptyMessage(CHANGEIMAGE);
					}
					if (isPause) {
						try {
							Log.i("dbg", "skipCount: " + skipCount);
							if (skipCount < 6) {
								Thread.sleep(2 * 1000);
								skipCount++;
								Log.i(TAG, "sleep(2000)...");
							} else {
								isPause = false;
								mCount = 1;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}

		if (bannerTimer != null && bannerTimerTask != null)
			bannerTimer.schedule(bannerTimerTask, bannerDelay, bannerPeriod);
	}

	private void stopBannerTimer() {
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
		if (bannerTimerTask != null) {
			bannerTimerTask.cancel();
			bannerTimerTask = null;
		}
		mCount = 1;
	}

	/**
	 * true hides the tip, shows the spinner and fetches the next page if armed; false restores the
	 * tip and hides the spinner.
	 */
	private void setLoadingState(boolean state) {
		if (state) {
			bottomTipView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			if (HASLOADINGLIVE) {
				sendtoRefresh();
				HASLOADINGLIVE = false;
			}

		} else {
			bottomTipView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitleView(PATitleView title) {
		// The custom right-side title view holds the share and video buttons. The video button
		// stays invisible until a login check reports the user is an anchor.
		final View direction = LayoutInflater.from(this).inflate(
				R.layout.live_my_video, null);
		title.setRightView(direction);
		Log.i("dbg", "ANCHOR"
				+ String.valueOf(UserManager.getInstance().isAnchor()));
		shareButton = (ImageView) direction.findViewById(R.id.live_my_share);
		videoButton = (ImageView) direction.findViewById(R.id.live_my_video);
		videoButton.setVisibility(View.INVISIBLE);
		title.setRightVisible(true);
		Session session = PASApplication.getInstance2().getAppConfig().getSession();
		// Anchor status is checked only when a session already exists; otherwise the video button
		// remains invisible.
		if (session != null) {
			Log.i("dbg", "当前有session");
			LoginChecker.checkLogin(VideoHomeActivity.this, new LoginCheckCallback() {
				@Override
				public void onLoginCheck() {
					Log.i("dbg", "回调了setTitleView的onHandlerEvent");
					Log.i("isAnchor", "isAnchor的值"
							+ UserManager.getInstance().isAnchor());
					if (UserManager.getInstance().isAnchor()) {
						videoButton.setVisibility(View.VISIBLE);
					} else {
						videoButton.setVisibility(View.INVISIBLE);
					}
				}
			});
		}

		// Both buttons route to onClick, which switches on the view id.
		shareButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer here keeps its task from posting banner flips after the activity is
		// destroyed.
		bitmapUtils.clearMemoryCache();
		if (bannerTimer != null) {
			stopBannerTimer();
		}
		viewPager = null;
		refreshLayout = null;
		bitmapUtils = null;
		liveBeans = null;
		gridView = null;
		liveAdapter = null;
		refreshLayout = null;
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Requires login, registers a host-room share listener, then starts the broadcast flow via
		// startZhubo.
		case R.id.live_my_video:
			LoginChecker.checkLogin(VideoHomeActivity.this, new LoginCheckCallback() {
				@Override
				public void onLoginCheck() {
					ShareUtil.getInstance(VideoHomeActivity.this)
							.setShareHostRoomInfoListener(
									new ShareHostRoomInfoListener(
											VideoHomeActivity.this)); // 添加分享监听事件
					EventTracker.onEvent(VideoHomeActivity.this, "caifuzhibo_wobo",
							"Function_caifuzhibo");
					DzhLinkageJumpUtil.startZhubo(VideoHomeActivity.this);
				}
			});
			break;
		case R.id.live_my_share:
			// Shares a fixed page, title, text and icon; no room data is involved.
			String url = "https://stock.example/huodong/livewealth/mobile.html";
			String title = "【示例证券】最专业的在线财富直播，有趣、有料，小伙伴们快来围观吧!";
			String text = "与专业财经主播畅聊投资百态、财富点滴，我们在等您";
			String iconUrl = "https://stock-cn.example/html/aylc/news/images/108.png";
			ShareHelper.share(this,url,title,text,iconUrl);
			EventTracker.onEvent(this, "caifuzhibo_homeShare", "Function_caifuzhibo");
			break;
		}
	}

	@Override
	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	// 获取主页广告位触击事件
	@Override
	public void LiveAdItemTouchEvent(View view, MotionEvent event) {
		// Down pauses the carousel and up (action 1, MotionEvent.ACTION_UP) resumes it. Other
		// actions leave the state unchanged, so a cancelled touch stays paused until the timer's
		// six-sleep limit clears it.
		if (MotionEvent.ACTION_DOWN == event.getAction()) {
			Log.i("dbg", "ACTION_DOWN");
			isPause = true;
			mCount = 0;
		} else if (1 == event.getAction()) {
			Log.i("dbg", "ACTION_UP");
			isPause = false;
			mCount = 1;
		}
	}

	@Override
	public void onLiveClick(final int position) {
		// The loading indicator is dismissed on both paths. Without a session, the user is sent to
		// login with a "next_activity_id" extra; otherwise the room at this grid position in
		// liveBeans is entered after the login check.
		LoadingUtil.showLoading(this);
		Session session = PASApplication.getInstance2().getAppConfig().getSession();
		if (session == null) {
			Intent toIntent = new Intent();
			Bundle filterParams = new Bundle();
			toIntent.putExtras(filterParams);
			toIntent.putExtra("next_activity_id", "2-2-1-8");
			LoadingUtil.dismiss();
			PageNavigator.toLogin(VideoHomeActivity.this, toIntent);
		} else {
			LoginChecker.checkLogin(VideoHomeActivity.this, new LoginCheckCallback() {
				@Override
				public void onLoginCheck() {
					LoadingUtil.dismiss();
					final LiveVideoBean bean = liveBeans.get(position);
					ShareUtil.getInstance(VideoHomeActivity.this)
							.setShareRoomInfoListener(
									new ShareRoomInfoListener(
											VideoHomeActivity.this, bean)); // 添加分享监听事件
					EventTracker.onEvent(VideoHomeActivity.this,
							"caifuzhibo_seeLiving", "Function_caifuzhibo");
					DzhLinkageJumpUtil.EnterHotPlayRoom(
							VideoHomeActivity.this,
							Integer.parseInt(bean.getRoomId()),
							bean.getOwnerAccount(), bean.getRoomImg(),
							String.valueOf(bean.getPV()), bean.getTLSIMId());
				}
			});
		}
	}

	@Override
	public void onDataRefresh(int type, Object data) {
		// Replies that arrive with no data or after finishing are ignored, so views are not
		// touched on a closing page.
		if (data == null || isFinishing())
			return;
		if (3093 == type) {
			VideoHomeResponseBean bean = (VideoHomeResponseBean) data;
			// Err "0" is the success case; any other value ends the refresh with state 1 and shows
			// a toast.
			if ("0".equals(bean.Err)) {
				HASLOADINGLIVE = true;
				if (bean.Data.OutPut.NextPageUrl != null
						&& bean.Data.OutPut.NextPageUrl.length() > 1) {
					HASMORELIVE = true;
					scrollView.setHASMORELIVE(HASMORELIVE);
					nextPageUrl = bean.Data.OutPut.NextPageUrl;
					loadingView.setVisibility(View.GONE);
					bottomTipView.setVisibility(View.GONE);
				} else {
					HASMORELIVE = false;
					scrollView.setHASMORELIVE(HASMORELIVE);
					HASLOADINGLIVE = false;
					bottomTipView.setVisibility(View.VISIBLE);
					bottomTipView.setText("没有更多了");
				}
				// Appends only for a pull-up onto a non-empty list. The first load and a pull-down
				// replace liveBeans and the adapter data.
				if (liveBeans != null && liveBeans.size() > 0 && isLoadingMore) {

					List<LiveVideoBean> tempList = LoginChecker
							.toLiveVideoBeans(bean.Data.OutPut.RoomList);
					liveAdapter.addData(tempList);
				} else {
					liveBeans = LoginChecker.toLiveVideoBeans(bean.Data.OutPut.RoomList);
					liveAdapter.setData(liveBeans);
				}
				// Closes the pull indicator with state 0, which the failure branch replaces with
				// 1.
				refreshLayout.refreshFinish(0);
			} else {
				refreshLayout.refreshFinish(1);
				StringUtil.showToast("请求失败");
			}
		} else if (3092 == type) {
			LoadAdvertiseResponse
					livingAdBean = (LoadAdvertiseResponse) data;
			if ("0".equals(livingAdBean.errorNo)) {
				// Takes the phone ad list from the first data entry of the first result set.
				adList = livingAdBean.dataSetResult.get(0).data.get(0).phone;
				// 广告数据有变化时才缓存并重建轮播
				if (!JSON.toJSONString(adList).equals(advertiseJson)) {
					PASApplication.getInstance2().getDataManager()
							.put(4, "liveAdvertise", JSON.toJSONString(adList));
					initWidgets();
				}
			}
		}
	}

	/**
	 * Sets the refresh and load-more flags before requesting, and onDataRefresh reads
	 * isLoadingMore to choose append or replace.
	 */
	class PullRefreshListener implements PullToRefreshLayout.RefreshListener {
		@Override
		public void onPullDown(PullToRefreshLayout pullToRefreshLayout) {
			isRefreshing = true;
			isLoadingMore = false;
			getJSON();
		}

		@Override
		public void onPullUp(PullToRefreshLayout pullToRefreshLayout) {
			isRefreshing = false;
			isLoadingMore = true;
			sendtoRefresh();
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 1 is ViewPager.SCROLL_STATE_DRAGGING: a drag pauses auto-advance, and idle or
			// settling resumes it.
			if (state == 1) {
				mCount = 0;
				isPause = true;
			} else {
				mCount = 1;
				isPause = false;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Recolors every dot so only the selected page's dot is red, whether the change came
			// from a swipe or the timer.
			for (int i = 0; i < circleViews.size(); i++) {
				if (position == i) {// 页面切换时，页面对应的点切换
					circleViews.get(i).setImageResource(R.drawable.red_circle);
				} else {
					circleViews.get(i).setImageResource(
							R.drawable.white_circle);
				}
			}
		}

	}
}
