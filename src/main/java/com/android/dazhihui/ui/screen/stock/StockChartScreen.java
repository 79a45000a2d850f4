/*
 * Hosts one StockChartFragment in a FrameLayout whose id is fixed at Integer.MAX_VALUE, so the
 * fragment can be found again after the activity is recreated. About 50 ms after the window
 * attaches, the activity runs itself as a Runnable to make the fragment initialise, load data and
 * refresh. New intents pass their extras to the same fragment and reload it. Landscape hides the
 * status bar. The back key first returns to portrait, and for some stock types it leaves the
 * "more" view for the minute chart before it leaves the screen.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;

public class StockChartScreen extends AdvertBaseActivity implements Runnable{

	long startTime;
	private View fragmentContainer;
	public static final int MAIN_VIEW_ID = Integer.MAX_VALUE;
	private StockChartFragment chartFragment;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();
		fragmentContainer = new FrameLayout(this);
		fragmentContainer.setId(MAIN_VIEW_ID);
		setContentView(fragmentContainer);

		// With a saved state the FragmentManager has already restored the fragment, so adding it
		// again would create a duplicate. It is only looked up instead.
		if(savedInstanceState == null){
			this.chartFragment = new StockChartFragment();
			if (getIntent() != null) {
				Bundle bundle = getIntent().getExtras();
				this.chartFragment.setBundle(bundle);
			}
			getSupportFragmentManager().beginTransaction()
					.add(fragmentContainer.getId(), this.chartFragment)
					.commitAllowingStateLoss();
		}else{
			this.chartFragment = (StockChartFragment) getSupportFragmentManager().findFragmentById(MAIN_VIEW_ID);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The Handler is created on the UI thread, so run() executes there. It relies on
		// chartFragment having been set in init.
		new Handler().postDelayed(this,50);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			hideStatusNavigationBar();
		}else{
			showStatusNavigationBar();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Records the top of the visible display frame as the status bar height each time focus
		// changes, so the value reflects the current fullscreen state.
		AppConfig.getInstance().setStatusBarHeight(frame.top);
	}

    /**
     * 隐藏状态栏
     */
    public void hideStatusNavigationBar(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示状态栏
     */
    public void showStatusNavigationBar(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// The bundle is updated only when an intent is present, but reload() runs in either
			// case.
			this.chartFragment.updateBundle(bundle);
		}
		this.chartFragment.reload();
	}
	
	@Override
	public void onBackPressed() {
		// In landscape, back only switches to portrait and does not close the screen.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			if(this.chartFragment!=null && this.chartFragment.getCurrentContainer() != null){
				StockChartContainer mCurrentContainer = this.chartFragment.getCurrentContainer();
				// For example, an OTHERS, STOCKH or STOCK_HK container showing MORE switches to
				// MIN_CHART and stays on screen. Any other type or switch state falls through to
				// the default back handling.
				if((mCurrentContainer.getStockType()==StockChartFragment.StockType.OTHERS
						||mCurrentContainer.getStockType()==StockChartFragment.StockType.STOCKH
						||mCurrentContainer.getStockType()==StockChartFragment.StockType.STOCK_HK)
				&& mCurrentContainer.getSwitchType() == StockChartContainer.SwitchType.MORE){
					mCurrentContainer.switchTo(StockChartContainer.SwitchType.MIN_CHART);
				}else{
					super.onBackPressed();
				}	
			}else{
				super.onBackPressed();
			}
		}
	}
	
	public StockChartFragment getParentFragment(){
		return this.chartFragment;
	}
	/**
	 * 始终保持竖屏,参数未使用
	 * @param isEnabled
	 */
	public void setEnableOrientatin(boolean isEnabled){
		// The argument is ignored, and portrait is always requested.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void run() {
		// The order matters: the fragment initialises first, then loads data, then redraws.
		this.chartFragment.delayedInit();
		this.chartFragment.loadData();
		this.chartFragment.refreshView();
	}
	
}
