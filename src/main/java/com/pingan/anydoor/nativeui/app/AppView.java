/*
 * Lays out app tiles as a grid of fixed-width columns inside a vertical scroll view. Screens
 * narrower than 720 px get three columns and wider ones get four. Each tile position is reduced
 * modulo the block size (6 or 8) and looked up in per-column tables to pick its column, and in
 * mBigItemCol to pick a small or tall tile. setAppData rebuilds every tile when the list length
 * changes, and otherwise rebinds the existing tiles in place by the 1-based display index stored
 * on each one. intView must build the column container before any tile is added, and
 * showDuolaameng expects the parent to be an AppMaskView.
 */
package com.pingan.anydoor.nativeui.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nineoldandroids.view.ViewHelper;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.ADControlAnimaManager;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.module.app.model.AppInfo;
import com.pingan.anydoor.module.app.model.Appdata;

import java.util.List;

@SuppressLint("ViewConstructor")
public class AppView extends ScrollView {

	private RelativeLayout appView;

	private final String TAG = "AppView";
	private final int COL1LINEARLAYOUT_ID = 100000;
	private final int COL2LINEARLAYOUT_ID = 100001;
	private final int COL3LINEARLAYOUT_ID = 100002;
	/**
	 * Positions repeat in blocks of this many; with three columns each column takes two positions
	 * of every block, and with four columns the block grows to 8.
	 */
	private final int mTotalappFor3Col = 6;
	private final int mTotalappFor4Col = 8;
	private boolean mIsFourCol = false;
	
	/**
	 * Modulus applied to every tile position; intView sets it to 8 when four columns are used.
	 */
	private int mNumber = mTotalappFor3Col;
	public static final int SCREEN_720P = 720;
	
	public static final int REDUCE_SCALE = 0;
	public static final int ENLARGE_SCALE = 1;
	public static final int REDUCE_PADING = 2;
	public static final int ENLARGE_PADING = 3;
	
	/**
	 * A tile's height is the column width times one of these factors; with a 200 px column a small
	 * tile is 194 px high and a big one 258 px.
	 */
	public static final float SMALL_ITEM_HEIGHT_FACTOR = 0.97f;
	public static final float BIG_ITEM_HEIGHT_FACTOR = 1.29f;
	
	
	/**
	 * Length of the last list that was laid out; a matching length makes setAppData rebind instead
	 * of rebuild.
	 */
	private int mCurrentDataSize=0;
	/**
	 * Block positions (position modulo mNumber) that get a big tile; mCol1 to mCol4 list the block
	 * positions each column receives.
	 */
	private int[] mBigItemCol;
	private int[] mCol1;
	private int[] mCol2;
	private int[] mCol3;
	private int[] mCol4;
	private int mMiddlewidth;
	private boolean mIsTop;


	private AddFromBottomLinearLayout mFirstCol=null;
	/**
	 * Rightmost column, whose left edge positions the indicator in showDuolaameng.
	 */
	private AddFromBottomLinearLayout mLastCol=null;
	
	private AppIndicateView mAppIndicateView;
	private final Activity mActivity;
	public AppView(Activity activity) {
		super(activity);
		// intView works only from the parameter, so it can run before mActivity is assigned.
		intView(activity);
		this.mActivity=activity;
	}

	private int[] getWidthAndHeight(int i) {
		if (isContainInArray(mBigItemCol, i) == -1)
			return new int[] { mMiddlewidth,  (int) (SMALL_ITEM_HEIGHT_FACTOR * mMiddlewidth) };
		else
			return new int[] { mMiddlewidth, (int) (BIG_ITEM_HEIGHT_FACTOR * mMiddlewidth) };
	}

	private void intView(Activity activity) {
		if (AppResources.getResources() == null) {
			return;
		}
		// Example: a 1080 px wide screen gets four columns and 8-position blocks; a 540 px screen
		// gets three columns and 6-position blocks.
		if( SCREEN_720P <= ScreenUtils.getScreenWidth(activity) ){
			mIsFourCol =true;
			mNumber = mTotalappFor4Col;
			mMiddlewidth = (int) AppResources.getResources().getDimension(R.dimen.rym_middle_size);
			

			HFLogger.i(TAG, "more than 720p ,磁贴宽度:" + mMiddlewidth);
			mBigItemCol = new int[] { 1, 3, 5, 6 };
			mCol1 = new int[] { 4, 6 };
			mCol2 = new int[] { 3, 0 };
			mCol3 = new int[] { 2, 5 };
			mCol4 = new int[] { 1, 7 };
		}else{
			mMiddlewidth = (int) AppResources.getResources().getDimension(R.dimen.rym_middle_size_three_col);;
			HFLogger.i(TAG,"less than 720p ,磁贴宽度:" + mMiddlewidth);
			mIsFourCol =false;
			mNumber = mTotalappFor3Col;
			mBigItemCol = new int[] { 1, 3, 4 };
			mCol1 = new int[] { 3, 0 };
			mCol2 = new int[] { 2, 4 };
			mCol3 = new int[] { 1, 5 };
		}
		
		// A "top" position anchors every column to the top of the container; any other value
		// anchors them to the bottom.
		mIsTop = "top".equals(PAAnydoor.getInstance().getPosition());
		
		
		int gap = (int)AppResources.getResources().getDimension(R.dimen.rym_app_gap);
		int rule=mIsTop?RelativeLayout.ALIGN_PARENT_TOP:RelativeLayout.ALIGN_PARENT_BOTTOM;
		

		appView = (RelativeLayout) AppResources.inflate(activity,R.layout.rym_app_view,null);
	
		// The width-and-height overload adds the container as MATCH_PARENT both ways without going
		// through the tile-placing addView(View, int) override. It must be child 0, since every
		// other method reaches the columns through getChildAt(0).
		addView(appView, -1,
				-1);
		mFirstCol = new AddFromBottomLinearLayout(activity,mIsTop);
		RelativeLayout.LayoutParams paramsC = new RelativeLayout.LayoutParams(mMiddlewidth, -2);

		// -1 is RelativeLayout.TRUE, so each column sits on the chosen parent edge; its height of
		// -2 is WRAP_CONTENT.
		paramsC.addRule(rule, -1);	
		mFirstCol.setId(COL1LINEARLAYOUT_ID);
		appView.addView(mFirstCol, paramsC);
		
		AddFromBottomLinearLayout newCol = new AddFromBottomLinearLayout(activity,mIsTop);
		paramsC = new RelativeLayout.LayoutParams(mMiddlewidth, -2);

		paramsC.addRule(rule, -1);	
		// Columns chain left to right through RIGHT_OF on the fixed IDs, each one gap to the right
		// of the last; the fourth column gets no ID because nothing is placed after it.
		paramsC.addRule(RelativeLayout.RIGHT_OF , COL1LINEARLAYOUT_ID);
		paramsC.leftMargin = gap;
		newCol.setId(COL2LINEARLAYOUT_ID);
		appView.addView(newCol, paramsC);
		
		newCol = new AddFromBottomLinearLayout(activity,mIsTop);
		paramsC = new RelativeLayout.LayoutParams(mMiddlewidth, -2);

		paramsC.addRule(rule, -1);	
		paramsC.addRule(RelativeLayout.RIGHT_OF , COL2LINEARLAYOUT_ID);
		paramsC.leftMargin = gap;
		newCol.setId(COL3LINEARLAYOUT_ID);
		appView.addView(newCol, paramsC);
		mLastCol=newCol;
		if( mIsFourCol ){
			newCol = new AddFromBottomLinearLayout(activity,mIsTop);
			paramsC = new RelativeLayout.LayoutParams(mMiddlewidth, -2);
			paramsC.addRule(rule, -1);	
			paramsC.leftMargin = gap;
			paramsC.addRule(RelativeLayout.RIGHT_OF , COL3LINEARLAYOUT_ID);
			appView.addView(newCol, paramsC);
			mLastCol=newCol;
		}
	}
	
	/**
	 * Returns the index of i in buf, or -1 when it is absent.
	 */
	private int isContainInArray(int[] buf, int i) {
		for (int m = 0; m < buf.length; ++m) {
			if (buf[m] == i) {
				return m;
			}
		}
		return -1;
	}
	private View newUninstalledAppUI(AppInfo app, int position) {
		if (app == null) {
			return null;
		}
		// position is 1-based from setAppData and is reduced modulo mNumber just as addView
		// reduces it, so the view kind matches the slot height.
		if (isContainInArray(mBigItemCol, position % mNumber) == -1) {
			return new AppSmallItemView(getContext());
		} else {
			return new AppBigItemView(getContext());
		}
	}

	private void resetData(List<AppInfo> data) {
		// Rebinds without creating views. Each tile reads back its stored 1-based display index
		// and receives the list entry at that index minus one, so a tile holding "3" gets
		// data.get(2). A non-numeric index falls back to entry 0, and a tile with an empty index
		// stops the whole pass.
		RelativeLayout appviewChildGroup = (RelativeLayout) getChildAt(0);
		if (appviewChildGroup == null)
			return;
		int childslen = appviewChildGroup.getChildCount();
		for (int i = 0; i < childslen; ++i) {
			AddFromBottomLinearLayout item = (AddFromBottomLinearLayout) appviewChildGroup
					.getChildAt(i);
			for (int j = 0; j < item.getChildCount(); ++j) {
				AppItemView appItemView = (AppItemView) item.getChildAt(j);
				AppInfo appInfo = appItemView.getAppinfoByTag();
				if (TextUtils.isEmpty(appInfo.frontDisplayIndex))
					return;
				int dataIndex = 0;
				try {
					dataIndex = Integer.valueOf(appInfo.frontDisplayIndex);
				} catch (Exception e) {
					HFLogger.e(TAG, e);
				}
				dataIndex = dataIndex - 1 < 0 ? 0 : dataIndex - 1;
				AppInfo newAppInfo = data.get(dataIndex);
				newAppInfo.setFrontDisplayIndex(appInfo.frontDisplayIndex);
				appItemView.setViewData(newAppInfo);
			}
		}
	}

	@Override
	public void addView(View app, int index) {
		// Here index is the tile's 1-based position, not a child index. With three columns,
		// position 7 gives 7 % 6 = 1, which is in mCol3, so the tile goes to the third column; 1
		// is also in mBigItemCol, so it is 1.29 times the column width high. With four columns,
		// positions missing from the first three tables fall to the fourth column.
		int i = index % mNumber;
		int[] wAh = getWidthAndHeight(i);
		AddFromBottomLinearLayout linearlayout = null;
		RelativeLayout scrollChild = (RelativeLayout) getChildAt(0);
		if (isContainInArray(mCol1,i) != -1) {
			linearlayout = (AddFromBottomLinearLayout) scrollChild.getChildAt(0);
		} else if (isContainInArray(mCol2,i) != -1) {
			linearlayout = (AddFromBottomLinearLayout) scrollChild.getChildAt(1);
		} else if (isContainInArray(mCol3,i) != -1) {
			linearlayout = (AddFromBottomLinearLayout) scrollChild.getChildAt(2);
		} else if (mIsFourCol) {
			linearlayout = (AddFromBottomLinearLayout) scrollChild.getChildAt(3);
		} 
		if (linearlayout != null && app != null)
			linearlayout.addView(app, wAh[0], wAh[1]);
	}

	public void dismissDuolaameng() {
		if (mAppIndicateView != null){
			mAppIndicateView.dismissAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch dismisses the indicator; when the view is off screen the event is dropped
		// and super never sees it.
		dismissDuolaameng();
		return isInScreen() && super.dispatchTouchEvent(ev);
	}

	public View getFirstCell(){
		View mFirstCell=null;
		RelativeLayout scrollChild = (RelativeLayout)getChildAt(0);
		if (scrollChild == null)
			return null;
		// The container's last child is the rightmost column, and that column's last child is the
		// tile most recently added to it.
		View lastColumn=scrollChild.getChildAt(scrollChild.getChildCount() - 1);
		if(lastColumn==null||( !(lastColumn instanceof AddFromBottomLinearLayout) ))
			return null;
		
		mFirstCell = ((AddFromBottomLinearLayout) lastColumn).getChildAt(((AddFromBottomLinearLayout) lastColumn).getChildCount()-1);
		return mFirstCell;
	}
	
	public boolean isInScreen() {
		boolean result = false;
		if (isShown()) {
			int[] locs = new int[2];
			if (this != null) {
				this.getLocationInWindow(locs);
			}
			// A left edge up to 20 px past the window's left edge still counts as on screen; a
			// view that is not shown is always reported off screen.
			if (locs[0] >= -20){
				HFLogger.i(TAG, "isInScreen() : true");
				result = true;
			} else {
				HFLogger.i(TAG, "isInScreen() : false");
			}
		}
		return result;
	}
	

	public void removeAllSons() {
		AddFromBottomLinearLayout item;
		RelativeLayout appviewChildGroup = (RelativeLayout) getChildAt(0);
		if(appviewChildGroup==null)
			return;
		int groupNumber = appviewChildGroup.getChildCount();
		for (int i = 0; i < groupNumber; ++i) {
			item = (AddFromBottomLinearLayout) appviewChildGroup.getChildAt(i);
			item.setOnClickListener(null);
			item.clearAnimation();
			item.clearFocus();
			item.removeCallbacks(null);
			item.removeAllViews();
		}
	}

	public void setAppData(Appdata appdata,boolean isListRefresh) {
		
		// Nothing happens when the app module is not visible, or when the list is null or empty.
		if ( appdata == null || !PAAnydoor.getInstance().isModuleViewVisible("appModule",true) )
			return;

		List<AppInfo> data = appdata.getData();
		if (data == null || data.size() == 0) {
			return;
		}
		int size = data.size();
		if(mCurrentDataSize!= size){
			mCurrentDataSize = data.size();
			removeAllSons();
			for (int i = 0; i < size; ++i) {
				AppInfo appinfo = data.get(i);
				AppItemView appItemView = (AppItemView) newUninstalledAppUI(appinfo, i + 1);
				addView(appItemView, i + 1);
				// resetData later reads this 1-based index to match tiles to list entries.
				appinfo.setFrontDisplayIndex("" + (i + 1));
				appItemView.setViewData(appinfo);
			}
		}else{
			resetData(data);
		}
		// Event 40 is posted after both the rebuild path and the rebind path.
		EventBus.getDefault().post(new BusEvent(40,null));
	}
	public void showDuolaameng() {
		// Runs only when getAnimationAvailable is true for both 3 and 7, the last column holds a
		// tile, and no indicator has been created before.
		if(ADControlAnimaManager.getInstance().getAnimationAvailable(getContext(),3)
				&&ADControlAnimaManager.getInstance().getAnimationAvailable(
						getContext(), 7)){
			View addApp=getFirstCell();
			if(addApp==null)
				return;
			// the indicator is only shown once
			if(mAppIndicateView!=null)
				return;
			mAppIndicateView = new AppIndicateView(mActivity);
				
				int topMargin = addApp.getTop();
				int downMargin=addApp.getBottom();
				int translationX=mLastCol.getLeft();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				// Measuring with both specs 0 (UNSPECIFIED) gives the indicator's natural width
				// before it is laid out.
				mAppIndicateView.measure(0, 0);
				params.gravity=Gravity.BOTTOM;
				// The margin lifts the indicator by the tile's height plus the device bottom
				// offset, minus this view's current vertical translation.
				int bottomMargin=(int)(downMargin-topMargin+DeviceInfoUtils.getInstance().getBottomOffset()-ViewHelper.getTranslationY(AppView.this));
				params.bottomMargin=bottomMargin;
				// Centers the indicator over the last column: with a 200 px column, an 80 px
				// indicator and a column left edge of 440 px, transX is 60 + 440 = 500.
				int transX=(mMiddlewidth-mAppIndicateView.getMeasuredWidth())/2+translationX;
				ViewHelper.setTranslationX(mAppIndicateView, transX);
				((AppMaskView)getParent()).addView(mAppIndicateView,params);
				mAppIndicateView.showAnimation();
		}
	}
}
