/*
 * Builds a six-page tabbed screen. It puts six fragments into a list, shows them in a ViewPager
 * through an adapter, and links six tab labels to fixed page indexes. As the pager scrolls, a
 * cursor image slides under the tabs and the selected tab turns red. The create step must run in
 * order: fragments first, then views, adapter and listeners, then the cursor size, and last the
 * first page and tab colors.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.activity.ZiXunAbstractActivity;
import com.wellebex.winner.pazq.ui.user.fragment.LiCaiFragment;
import com.wellebex.winner.pazq.ui.user.fragment.LiveFragment;
import com.wellebex.winner.pazq.ui.user.fragment.NewsFragment;
import com.wellebex.winner.pazq.pingan.fragment.MoreFragment;
import com.wellebex.winner.pazq.ui.user.fragment.StockFragment;
import com.wellebex.winner.pazq.ui.user.fragment.WechatFragment;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView.TitleClickListener;
import com.wellebex.winner.pazq.common.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity2 extends ZiXunAbstractActivity implements OnPageChangeListener, TitleClickListener{


	/**
	 * Each label maps to a page index: news 0, live 1, self-select 2, wealth 3, account 4, more 5.
	 * This mapping must match the list order in initFragments and the cases in updateTabColors.
	 */
	private TextView newsTab,selfSelectTab,wealthTab,accountTab,moreTab,liveTab;
	//游标
	private	ImageView cursorImage;
	//页卡内容切换
	private ViewPager viewPager;
	/**
	 * Updated on each page selection, but not read anywhere in this class.
	 */
	private int currentPage = 0;
	
	// 头部
	private PATitleView titleView;
	/**
	 * The adapter reads this list on every call, so the list order sets the page order.
	 */
	private List<Fragment> fragments;
	private FragmentAdapter pagerAdapter;
	//屏幕宽度
	private int screenWidth;

	//资讯各板块的fragment
	private NewsFragment newsFragment;
	private StockFragment selfSelectFragment;
	private LiCaiFragment wealthFragment;
	private WechatFragment accountFragment;
	private MoreFragment moreFragment;
	private LiveFragment liveFragment;
	
	@Override
	public void onWellebexCreate(Bundle bundle) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message2);
		// Must run before cancelNotification, because the adapter created there reads the
		// fragments list.
		initFragments();
		cancelNotification();
		setcursorWidth();
		viewPager.setCurrentItem(0);
		updateTabColors(0);
	}

	/**
	 * 根据资讯item的个数设置游标的长度
	 */
	private void setcursorWidth() {
		//获取屏幕的长度
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		cursorImage = (ImageView) findViewById(R.id.cursor);
		// Centers the cursor in one sixth of the screen width. For example, if the width is 1080
		// and dip2px returns 150, the result is (180 - 150) / 2 = 15 pixels of left padding.
		int padding = (screenWidth / 6 - StringUtils.dip2px(60.0f)) / 2;
		cursorImage.setPadding(padding, cursorImage.getPaddingTop(),
				cursorImage.getPaddingRight(), cursorImage.getPaddingBottom());
	}
	
	/**
	 * 初始化fragment，并将activity加入到fragment中
	 */
	private void initFragments(){
		fragments = new ArrayList<Fragment>();

		newsFragment = new NewsFragment();
		liveFragment = new LiveFragment();
		selfSelectFragment = new StockFragment();
		wealthFragment = new LiCaiFragment();
		moreFragment = new MoreFragment();
		accountFragment=new WechatFragment();
		
		newsFragment.setContext(this);
		selfSelectFragment.setContext(this);
		moreFragment.setContext(this);
		wealthFragment.setContext(this);
		accountFragment.setContext(this);
		liveFragment.setContext(this);
		
		fragments.add(newsFragment);
		fragments.add(liveFragment);
		fragments.add(selfSelectFragment);
		fragments.add(wealthFragment);
		fragments.add(accountFragment);
		fragments.add(moreFragment);
	}

	
	
	/**
	 * 初始化头部、页卡和各Tab
	 * 如果是从消息中心过来的，不显示左侧返回键
	 */
	private void cancelNotification(){
		ConfigManager configStore = ConfigManager.getInstance();
		// Reads a JSON flag from config. If the key is not stored, the default string parses to
		// false.
		String jsonStatue=configStore.getString("center_or_message", "{\"strategyValue\":false}");
		JSONObject json = JSON.parseObject(jsonStatue);
		Boolean strategyValue = json.getBoolean("strategyValue");
		
		titleView = (PATitleView) findViewById(R.id.title_view);
		titleView.setOnTitleClickListener(this);
		titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titleView.setRightButton(null, 0);
		titleView.setTitleVisible(true);
		titleView.setCenterTitle("资讯",0);
		// A null value, such as stored JSON with no strategyValue field, falls to the else branch
		// and keeps the back button.
		if(strategyValue !=null && strategyValue){
			titleView.setBackVisible(false);
		}else{
			titleView.setBackVisible(true);
			titleView.setLeftButton(null, R.drawable.home_title_btn_back);
		}
		
		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setBackgroundColor(Color.BLACK);
		newsTab = (TextView) findViewById(R.id.xinwen);//新闻
		selfSelectTab = (TextView) findViewById(R.id.zixuangu);//自选股
		wealthTab = (TextView) findViewById(R.id.licai);//财富管理
		accountTab = (TextView) findViewById(R.id.pagzh);//帐户
		moreTab = (TextView) findViewById(R.id.gengduo);//更多
		liveTab = (TextView) findViewById(R.id.live);//直播
		
		
		// The index passed to each listener follows the list order in initFragments, not the order
		// of the labels on screen.
		newsTab.setOnClickListener(new TabClickListener(0));
		selfSelectTab.setOnClickListener(new TabClickListener(2));
		wealthTab.setOnClickListener(new TabClickListener(3));
		accountTab.setOnClickListener(new TabClickListener(4));
		moreTab.setOnClickListener(new TabClickListener(5));
		liveTab.setOnClickListener(new TabClickListener(1));
	
		
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// screenWidth / 6 is integer division and is done before the float offset is applied. For
		// example, with a width of 1080, position 2 and offset 0.5, the margin is 180 * 2.5 = 450.
		int tag = (int) (screenWidth / 6 * (position + positionOffset));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorImage.getLayoutParams();
		params.leftMargin = tag;
		cursorImage.setLayoutParams(params);
	}
	
	@Override
	public void onPageSelected(int i) {
		//设置顶Tab的颜色
		updateTabColors(i);
		currentPage = i;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	/**
	 * Hands the pager fragments straight from the shared list by index, so getCount follows the
	 * list size.
	 */
	class FragmentAdapter extends FragmentPagerAdapter{

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}
	}
	
	/**
	 * Holds a fixed page index and moves the pager there on click. The pager's selection callback
	 * then recolors the tabs.
	 */
	public class TabClickListener implements OnClickListener{
		private int index = 0;
		public TabClickListener(int i){
			index = i;
		}
		
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
		
	}
	
	/**
	 * The parameter shadows the field of the same name. Every tab is first reset to the default
	 * dark color, so only one tab stays highlighted. An index outside 0 to 5 leaves all tabs dark.
	 */
	private void updateTabColors(int currentPage){
		// 回复默认颜色
		newsTab.setTextColor(Color.rgb(0x11, 0x11, 0x11));
		selfSelectTab.setTextColor(Color.rgb(0x11, 0x11, 0x11));
		wealthTab.setTextColor(Color.rgb(0x11, 0x11, 0x11));
		accountTab.setTextColor(Color.rgb(0x11, 0x11, 0x11));
		moreTab.setTextColor(Color.rgb(0x11, 0x11, 0x11));
		liveTab.setTextColor(Color.rgb(0x11, 0x11, 0x11));
		switch (currentPage) {
		case 0:
			newsTab.setTextColor(Color.rgb(0xaf, 0x29, 0x2e));
			break;
		case 1:
			liveTab.setTextColor(Color.rgb(0xaf, 0x29, 0x2e));
			break;
		case 2:
			selfSelectTab.setTextColor(Color.rgb(0xaf, 0x29, 0x2e));
			break;
		case 3:
			wealthTab.setTextColor(Color.rgb(0xaf, 0x29, 0x2e));;
			break;
		case 4:
			accountTab.setTextColor(Color.rgb(0xaf, 0x29, 0x2e));
			break;
		case 5:
			moreTab.setTextColor(Color.rgb(0xaf, 0x29, 0x2e));
			break;
		}
	}

	@Override
	public void onTitleClick(int id, View view) {
		// Only id 1 closes the activity, and other ids are ignored.
		switch (id) {
		case 1:
			finish();
			break;
		}
	}
}
