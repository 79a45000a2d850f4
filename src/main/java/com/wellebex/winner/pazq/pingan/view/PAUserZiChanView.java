/*
 * Shows a swipeable three-page asset summary, with one page each for CNY, HKD and USD at indices
 * 0, 1 and 2, and a row of dot indicators below. Construction inflates the pages and gives the
 * application object a Handler whose messages advance the round progress bar of the page on
 * screen. The host passes its own summary views through saveView and the asset beans through
 * initAssetData. initAssetData fills each page's figures, and the flip listener rewrites the
 * host's views, section visibility and the static PARoundProgressBar money type whenever the page
 * changes. The listener reads myAssetsBean and most saved views directly, so both calls must
 * happen before the first flip.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.home.components.GestureViewFliper;
import com.wellebex.winner.pazq.pingan.activity.user.UserBalanceActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.response.LICAIAssetsBean;
import com.wellebex.winner.pazq.pingan.beans.response.LiCaiAssetForAppBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyAssetsBean;
import com.wellebex.winner.pazq.pingan.beans.response.PATradeZiChanBean;
import com.wellebex.winner.pazq.pingan.format.DecimalFormatter;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class PAUserZiChanView extends LinearLayout {

	/**
	 * Sizes every per-page array and bounds the loops in initView and addViewPager, so cnType,
	 * hkType and usType must stay below it.
	 */
	private final int mZiChanTypeNo = 3;

	private Context mContext;
	private TextView mChicangZhengduan;
	private TextView mAccountBalance;
	private TextView mStockCnyBalance;
	private TextView mStockAvailableBalance;
	private GestureViewFliper mViewFlipper;
	private int mCurrentIndex = 0;
	private TextView mTvCC;
	/**
	 * These page indices pick array slots and also serve as the money-type codes given to the
	 * progress bars.
	 */
	private final int cnType = 0;
	private final int hkType = 1;
	private final int usType = 2;

	private DecimalFormatter myFormat;
	private ImageView[] mIndicatorViews;
	private LinearLayout mIndicatorLayout;

	public PAUserZiChanView(Context context) {
		super(context);
		mContext = context;
		initHandler();
		initView();
		initListener();
	}

	public PAUserZiChanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initHandler();
		initView();
		initListener();
	}

	private Handler mUpdateProgressHandler;

	/**
	 * Handler() binds to the looper of the thread running the constructor, so progress messages
	 * are handled on that thread.
	 */
	private void initHandler() {
		mUpdateProgressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int value = msg.arg1;
				PARoundProgressBar bar = mProgressBar[mCurrentIndex];
				// animate the progress bar of the page currently shown
				if (value <= 270) {
					// Messages with arg1 above 270 are dropped. Smaller values become the progress
					// of the bar at mCurrentIndex, so updates go to whichever page the flip
					// listener last reported.
					mProgressBar[mCurrentIndex].setProgress(msg.arg1);
					mProgressBar[mCurrentIndex].myAnimInvalidate();
				}
			}
		};
		// Code that holds the application object can post progress messages here.
		PASApplication.getInstance2().setProgressHandler(mUpdateProgressHandler);
	}

	private LinearLayout.LayoutParams zichanParam;

	private void initView() {

		// Two decimals with grouping, used for all single values shown on the pages and in the
		// host views.
		myFormat = new DecimalFormatter("###,##0.00");
		View view = this.inflate(mContext, R.layout.user_zichan_view, this);
		// mViewPage and the other per-page arrays already exist here: field initializers run
		// before the constructor body, even though they are declared further down.
		mIndicatorViews = new ImageView[mZiChanTypeNo];
		mViewFlipper = (GestureViewFliper) view.findViewById(R.id.pazq_trade_zichan_viewfliper);
		mIndicatorLayout = (LinearLayout) view.findViewById(R.id.pazq_trade_zichan_page_indicator);
		// Each dot is 5 dp square, but the margins set below are raw pixels and are not converted.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(StringUtils.dip2px(5.0F),
				StringUtils.dip2px(5.0F));

		zichanParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(8, 0, 8, 0);
		for (int i = 0; i < mZiChanTypeNo; i++) {
			// Each page is inflated without a parent so the flipper can take it later, and its
			// child views are cached under the same index.
			mViewPage[i] = inflate(mContext, R.layout.user_zichan_page, null);
			mZcTypeImage[i] = (ImageView) mViewPage[i].findViewById(R.id.zc_type_image);
			mTvMoneyTypeUnit[i] = (TextView) mViewPage[i].findViewById(R.id.user_balance_money_type_unit);
			mTvMoneyType[i] = (TextView) mViewPage[i].findViewById(R.id.user_balance_money_type);
			mTvMoneyValue[i] = (TextView) mViewPage[i].findViewById(R.id.user_balance_value);
			mTvMarketValue[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_user_stock_balance);
			mTvFetchableValue[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_user_fetchable_balance);
			mTvAvailableValue[i] = (TextView) mViewPage[i].findViewById(R.id.pazq_user_available_balance);
			mProgressBar[i] = (PARoundProgressBar) mViewPage[i].findViewById(R.id.user_balance_round_progressBar);
			mIndicatorViews[i] = new ImageView(mContext);
			mIndicatorViews[i].setImageResource(R.drawable.user_balance_page_unselected);
			mIndicatorViews[i].setLayoutParams(param);
			mTvZcConfig[i] = (TextView) mViewPage[i].findViewById(R.id.zc_config);
			// Every page gets the same config link, but only the CNY branch of the flip listener
			// makes it visible.
			mTvZcConfig[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PageNavigator.openUrl(mContext,  AppConstants.UrlConstants.ZICHAN_CONFIG,  "资产配置");
					EventTracker.onEvent(mContext, "zcpzbutton", "Myasset");
				}

			});
		}
		// This page is removed again at once, because addViewPager clears and rebuilds the
		// flipper.
		mViewFlipper.addView(mViewPage[0], zichanParam);
		mViewFlipper.setDisallowIntercept(false);
		addViewPager(mZiChanTypeNo);

		// The money types follow cnType, hkType and usType, in that order.
		mProgressBar[0].setMoneyType(0);
		mProgressBar[1].setMoneyType(1);
		mProgressBar[2].setMoneyType(2);

		// Only page 0 is drawn now, since it is the page shown first.
		mProgressBar[0].myInvalidate();

	}

	/**
	 * Zero-fills the four fields read by initAssetData, so a missing bean adds nothing to the CNY
	 * sums.
	 */
	private void initLicaiAssetsBean(LICAIAssetsBean licaiAssetsBean) {
		licaiAssetsBean.availableFund = "0";
		licaiAssetsBean.balanceFund = "0";
		licaiAssetsBean.mkt_value = "0";
		licaiAssetsBean.reflectFund = "0";
	}

	/**
	 * Adds two decimal strings for display. Each side is first normalised: blank becomes "0", and
	 * the value is parsed and re-rendered to four decimals. For example, "1234.5" and "" give
	 * 1234.5000 and 0.0000, and their sum prints as 1,234.50.
	 */
	private String add(String str1, String str2) {
		// US symbols keep a dot as the decimal separator, because the four-decimal string is fed
		// back into Double.valueOf, which would reject a comma.
		DecimalFormat myFormat = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
		if (StringUtils.isBlank(str1))
			str1 = "0";
		if (StringUtils.isBlank(str2))
			str2 = "0";

		try {
			// A string that doesn't parse becomes "0", so one bad field can't abort the sum.
			str1 = myFormat.format(Double.valueOf(str1));
		} catch (Exception e) {
			str1 = "0";
			e.printStackTrace();
		}
		try {
			str2 = myFormat.format(Double.valueOf(str2));
		} catch (Exception e) {
			str2 = "0";
			e.printStackTrace();
		}

		Double number3 = null;
		try {
			number3 = StringUtils.add(Double.valueOf(str1), Double.valueOf(str2));
		} catch (Exception e) {
			number3 = 0d;
			e.printStackTrace();
		}
		// Unlike the intermediate format, this output uses the default locale's grouping and
		// decimal symbols.
		DecimalFormat f = new DecimalFormat("###,##0.00");
		return f.format(number3);
	}

	/**
	 * Nothing happens when myAssetsBean is null. A null licaiAssetsBean is replaced by a
	 * zero-filled one. liCaiAssetForAppBean is stored as given, and the flip listener later reads
	 * its balanceFund, counting a null bean as 0.
	 */
	public void initAssetData(MyAssetsBean myAssetsBean, LICAIAssetsBean licaiAssetsBean, LiCaiAssetForAppBean liCaiAssetForAppBean) {
		if (myAssetsBean != null) {
			if (licaiAssetsBean == null) {
				licaiAssetsBean = new LICAIAssetsBean();
				initLicaiAssetsBean(licaiAssetsBean);
			}
			this.myAssetsBean = myAssetsBean;
			this.licaiAssetsBean = licaiAssetsBean;
			this.liCaiAssetForAppBean = liCaiAssetForAppBean;
			/**
			 * 人民币股票
			 */
			String stock = myAssetsBean.results.rmb.stock;
			/**
			 * 人民币基金
			 */
			String privateFund = myAssetsBean.results.rmb.fund;

			// Only the CNY page combines sources: its market value is rmb.stock plus rmb.fund. HK
			// and US show their own stock value as is.
			mTvMarketValue[cnType].setText(add(stock, privateFund));
			mTvMarketValue[hkType].setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.hk.stock)));
			mTvMarketValue[usType].setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.us.stock)));
			// The licai reflectFund is folded into the CNY fetchable cash. HK and US use only
			// their own drawAvlCash.
			mTvFetchableValue[cnType].setText(add(myAssetsBean.results.rmb.drawAvlCash, licaiAssetsBean.reflectFund));
			mTvFetchableValue[hkType].setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.hk.drawAvlCash)));
			mTvFetchableValue[usType].setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.us.drawAvlCash)));
			// The licai availableFund is likewise added to the CNY available balance.
			mTvAvailableValue[cnType].setText(add(myAssetsBean.results.rmb.availBalance, licaiAssetsBean.availableFund));
			mTvAvailableValue[hkType].setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.hk.availBalance)));
			mTvAvailableValue[usType].setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.us.availBalance)));
			// With rmb.asset 1000 and balanceFund 250.5, calcAsset gives 1250.5, which is shown as
			// 1,250.50.
			mTvMoneyValue[cnType].setText(myFormat.format(calcAsset(myAssetsBean, licaiAssetsBean).doubleValue()));
			mTvMoneyValue[hkType].setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.hk.asset)));
			mTvMoneyValue[usType].setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.us.asset)));
		}
	}

	/**
	 * CNY total equals rmb.asset plus balanceFund, each rounded to four decimals first. A blank
	 * value counts as 0 here.
	 */
	private Double calcAsset(MyAssetsBean myAssetsBean, LICAIAssetsBean licaiAssetsBean) {
		Double cnyAsset = 0d;
		// US symbols let Double.valueOf parse the rounded string back.
		DecimalFormat myFormat = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
		if (myAssetsBean != null) {
			String cnyStr = myFormat.format(StringUtils.toDouble(myAssetsBean.results.rmb.asset));
			cnyAsset = StringUtils.add(cnyAsset, Double.valueOf(cnyStr));
		}
		if (licaiAssetsBean != null) {
			String licaiStr = myFormat.format(StringUtils.toDouble(licaiAssetsBean.balanceFund));
			cnyAsset = StringUtils.add(cnyAsset, Double.valueOf(licaiStr));
		}
		return cnyAsset;
	}

	private TextView mTvStock;
	private TextView mTvFund;
	private TextView mTvXJB;
	private TextView mTvXJBLabel;
	private TextView mTvFundLabel;
	private LinearLayout mLicailayout;
	private LinearLayout mChicangFundLayout;
	private LinearLayout mBalanceProfitLoss;
	private ImageView mXjbQues;

	/**
	 * Only stores the host's views; nothing is written to them until the next page change. mTvCC
	 * gets the holdings total, mAccountBalance the stock balance, and mStockAvailableBalance and
	 * mStockCnyBalance the available and withdrawable cash.
	 */
	public void saveView(TextView mTvStock, TextView mTvFund, TextView mTvXJB, TextView mXJBLabel, TextView fundLabel, LinearLayout mBalanceProfitLoss,
			LinearLayout mChicangFundLayout, LinearLayout mLicailayout, TextView mAccountBalance,
			TextView mStockCnyBalance, TextView mStockAvailableBalance, TextView mTvCC, TextView mChicangZhengduan,
			ImageView mXjbQues) {
		this.mTvStock = mTvStock;
		this.mTvFund = mTvFund;
		this.mTvXJB = mTvXJB;
		this.mTvXJBLabel = mXJBLabel;
		this.mTvFundLabel = fundLabel;
		this.mLicailayout = mLicailayout;
		this.mChicangFundLayout = mChicangFundLayout;
		this.mBalanceProfitLoss = mBalanceProfitLoss;
		this.mAccountBalance = mAccountBalance;
		this.mStockAvailableBalance = mStockAvailableBalance;
		this.mStockCnyBalance = mStockCnyBalance;
		this.mTvCC = mTvCC;
		this.mChicangZhengduan = mChicangZhengduan;
		this.mXjbQues = mXjbQues;
	}

	/**
	 * Index of the page last reported by the flip listener, or 0 before any flip.
	 */
	public int getmCurrentIndex() {
		return mCurrentIndex;
	}

	private void initListener() {

	}

	/**
	 * Each array holds one entry per page, filled in initView by page index.
	 */
	private TextView[] mTvZcConfig = new TextView[mZiChanTypeNo];
	private TextView[] mTvMoneyType = new TextView[mZiChanTypeNo];
	private TextView[] mTvMoneyTypeUnit = new TextView[mZiChanTypeNo];
	private TextView[] mTvMoneyValue = new TextView[mZiChanTypeNo];
	private ImageView[] mZcTypeImage = new ImageView[mZiChanTypeNo];

	private TextView[] mTvMarketValue = new TextView[mZiChanTypeNo];
	private TextView[] mTvFetchableValue = new TextView[mZiChanTypeNo];
	private TextView[] mTvAvailableValue = new TextView[mZiChanTypeNo];
	private PARoundProgressBar[] mProgressBar = new PARoundProgressBar[mZiChanTypeNo];
	private View[] mViewPage = new View[mZiChanTypeNo];
	/**
	 * Saved by initAssetData and read by the flip listener, which uses myAssetsBean without a null
	 * check.
	 */
	private MyAssetsBean myAssetsBean;
	private LICAIAssetsBean licaiAssetsBean;
	private LiCaiAssetForAppBean liCaiAssetForAppBean;

	private String RenMingBiBalance;
	private String GangyuanBalance;
	private String MeiyuanBalance;

	private PATradeZiChanBean[] mMoneyDatas = new PATradeZiChanBean[mZiChanTypeNo];
	private ArrayList<PATradeZiChanBean> mMoneyList = new ArrayList<PATradeZiChanBean>();

	/**
	 * Rebuilds the flipper and dot row from the cached pages. Page 0's dot starts selected, and
	 * the others keep the unselected image set in initView.
	 */
	private void addViewPager(int count) {
		mViewFlipper.setEnabled(true);
		mIndicatorLayout.removeAllViews();
		mViewFlipper.removeAllViews();
		mIndicatorViews[0].setImageResource(R.drawable.user_balance_page_selected);
		mIndicatorLayout.addView(mIndicatorViews[0]);
		// Page 0 is added without zichanParam, so it takes the flipper's default layout params.
		// Later pages get match_parent width.
		mViewFlipper.addView(mViewPage[0]);
		for (int i = 1; i < count; i++) {
			mViewFlipper.addView(mViewPage[i], zichanParam);
			mIndicatorLayout.addView(mIndicatorViews[i]);
		}
		// Page changes are reported only after this point, and intercepting is re-enabled once all
		// pages are in place.
		mViewFlipper.setOnFlipperChangedListener(mViewPagerListener);
		mViewFlipper.setDisallowIntercept(true);
	}

	// refreshes the summary views for the currency page being shown
	private GestureViewFliper.OnFlipperChangedListener mViewPagerListener = new GestureViewFliper.OnFlipperChangedListener() {

		@Override
		public void onFliperChanged(int flipperIndex) {
			if (mIndicatorViews != null) {
				Double mkt = Double.valueOf(0);
				// The licai balance is used only in the CNY branch, where it is added to the
				// account balance. A null bean counts as 0.
				double mkt_value = liCaiAssetForAppBean == null ? 0 : StringUtils.toDouble(liCaiAssetForAppBean.balanceFund);
				mCurrentIndex = flipperIndex;
				// Any index other than usType or hkType falls through to the CNY branch.
				if (mCurrentIndex == usType) {
					mTvMoneyType[flipperIndex].setText("美元");
					mTvMoneyTypeUnit[flipperIndex].setText("总资产（USD元）");
					mProgressBar[flipperIndex].setAssetValue(myAssetsBean,licaiAssetsBean);
					mProgressBar[flipperIndex].setMoneyType(usType);
					// This is a static field, so every PARoundProgressBar sees the money type of
					// the last flip.
					PARoundProgressBar.currMoneyType = 2;
					if (mTvStock != null) {
						mTvStock.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.us.stock)));
					}
					if (mTvXJB != null) {
						mTvXJB.setText("");
					}
					if (mTvFund != null) {
						mTvFund.setText("");
					}
					if (mTvXJBLabel != null) {
						mTvXJBLabel.setText("");
					}
					if (mTvFundLabel != null) {
						mTvFundLabel.setText("");
					}
					// The US account balance comes from us.stockBalance, and the holdings figure
					// from us.stock alone.
					mkt = StringUtils.toDouble(myAssetsBean.results.us.stockBalance);
					mAccountBalance.setText(myFormat.format(mkt.doubleValue()));
					double cc = StringUtils.toDouble(myAssetsBean.results.us.stock);
					mTvCC.setText(myFormat.format(cc));
					mProgressBar[flipperIndex].myInvalidate();
					// These sections apply only to CNY. They are hidden here and shown again by
					// the CNY branch.
					mLicailayout.setVisibility(View.GONE);
					mChicangFundLayout.setVisibility(View.GONE);
					mBalanceProfitLoss.setVisibility(View.GONE);
					mChicangZhengduan.setVisibility(View.GONE);
					mZcTypeImage[flipperIndex].setImageResource(R.drawable.meiyuan);
					mTvZcConfig[flipperIndex].setVisibility(View.GONE);
					((UserBalanceActivity) mContext).setTextViewSize(myAssetsBean.results.us.availBalance,
							mStockAvailableBalance, 6, 17, 13);
					((UserBalanceActivity) mContext).setTextViewSize(myAssetsBean.results.us.drawAvlCash,
							mStockCnyBalance, 6, 17, 13);
					// The casts just above need the view's context to be a UserBalanceActivity, or
					// the flip throws ClassCastException.
					mStockAvailableBalance.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.us.availBalance)));
					mStockCnyBalance.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.us.drawAvlCash)));

					// Only the US and HK branches log an event. The CNY branch logs none.
					EventTracker.onEvent(mContext, "myassetusercenterusd", "Myasset");
				} else if (mCurrentIndex == hkType) {
					mTvMoneyType[flipperIndex].setText("港币");
					mTvMoneyTypeUnit[flipperIndex].setText("总资产（HKD元）");
					mProgressBar[flipperIndex].setAssetValue(myAssetsBean,licaiAssetsBean);
					mProgressBar[flipperIndex].setMoneyType(hkType);
					PARoundProgressBar.currMoneyType = 1;
					if (mTvStock != null) {
						mTvStock.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.hk.stock)));
					}
					if (mTvXJB != null) {
						mTvXJB.setText("");
					}
					if (mTvFund != null) {
						mTvFund.setText("");
					}
					if (mTvXJBLabel != null) {
						mTvXJBLabel.setText("");
					}
					if (mTvFundLabel != null) {
						mTvFundLabel.setText("");
					}
					mTvZcConfig[flipperIndex].setVisibility(View.GONE);
					mkt = StringUtils.toDouble(myAssetsBean.results.hk.stockBalance);
					mAccountBalance.setText(myFormat.format(mkt.doubleValue()));
					double cc = StringUtils.toDouble(myAssetsBean.results.hk.stock);
					mTvCC.setText(myFormat.format(cc));
					mZcTypeImage[flipperIndex].setImageResource(R.drawable.gangyuan);
					mProgressBar[flipperIndex].myInvalidate();
					mLicailayout.setVisibility(View.GONE);
					mChicangFundLayout.setVisibility(View.GONE);
					mBalanceProfitLoss.setVisibility(View.GONE);
					mChicangZhengduan.setVisibility(View.GONE);
					((UserBalanceActivity) mContext).setTextViewSize(myAssetsBean.results.hk.availBalance,
							mStockAvailableBalance, 6, 17, 13);
					((UserBalanceActivity) mContext).setTextViewSize(myAssetsBean.results.hk.drawAvlCash,
							mStockCnyBalance, 6, 17, 13);
					mStockAvailableBalance.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.hk.availBalance)));
					mStockCnyBalance.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.hk.drawAvlCash)));

					EventTracker.onEvent(mContext, "myassetusercenterhkd", "Myasset");

				} else {
					// Restores the CNY labels, sections and config link that the HK and US
					// branches hide or blank.
					mTvMoneyType[flipperIndex].setText("人民币");
					mTvMoneyTypeUnit[flipperIndex].setText("总资产（CNY元）");
					mProgressBar[flipperIndex].setAssetValue(myAssetsBean,licaiAssetsBean);
					mProgressBar[flipperIndex].setMoneyType(cnType);
					PARoundProgressBar.currMoneyType = 0;
					if (mTvStock != null) {
						mTvStock.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.rmb.stock)));
					}
					if (mTvXJB != null) {
						mTvXJB.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.rmb.xjb)));
					}
					if (mTvFund != null) {
						mTvFund.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.rmb.fund)));
					}
					if (mTvXJBLabel != null) {
						mTvXJBLabel.setText("市值");
					}
					if (mTvFundLabel != null) {
						mTvFundLabel.setText("市值");
					}
					// This block sets the final text of mTvXJB, overriding the null-guarded write
					// above. It uses mTvXJB, mTvXJBLabel and mXjbQues unchecked, so saveView must
					// have supplied all three.
					if ("0".equals(myAssetsBean.results.rmb.xjbOpenStatus)) {
						mTvXJB.setText("未开通");
						mTvXJBLabel.setVisibility(View.GONE);
						mXjbQues.setVisibility(View.VISIBLE);
					} else {
						mTvXJB.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.rmb.xjb)));
						mTvXJBLabel.setVisibility(View.VISIBLE);
						mXjbQues.setVisibility(View.GONE);
					}
					mkt = StringUtils.toDouble(myAssetsBean.results.rmb.stockBalance);
					// With stockBalance 5000 and a licai balanceFund of 300, the account balance
					// shows 5,300.00.
					mAccountBalance.setText(myFormat.format(mkt.doubleValue() + mkt_value));
					// The holdings are stock plus fund plus xjb, summed as plain doubles without
					// the four-decimal rounding that add applies.
					double cc = StringUtils.toDouble(myAssetsBean.results.rmb.stock)
							+ StringUtils.toDouble(myAssetsBean.results.rmb.fund)
							+ StringUtils.toDouble(myAssetsBean.results.rmb.xjb);
					mTvCC.setText(myFormat.format(cc));
					mTvZcConfig[flipperIndex].setVisibility(View.VISIBLE);
					mZcTypeImage[flipperIndex].setImageResource(R.drawable.renmingbi);
					mProgressBar[flipperIndex].myInvalidate();
					mLicailayout.setVisibility(View.VISIBLE);
					mChicangFundLayout.setVisibility(View.VISIBLE);
					mBalanceProfitLoss.setVisibility(View.VISIBLE);
					mChicangZhengduan.setVisibility(View.VISIBLE);
					((UserBalanceActivity) mContext).setTextViewSize(myAssetsBean.results.rmb.availBalance,
							mStockAvailableBalance, 6, 17, 13);
					((UserBalanceActivity) mContext).setTextViewSize(myAssetsBean.results.rmb.drawAvlCash,
							mStockCnyBalance, 6, 17, 13);
					mStockAvailableBalance.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.rmb.availBalance)));
					mStockCnyBalance.setText(myFormat.format(StringUtils.toDouble(myAssetsBean.results.rmb.drawAvlCash)));
				}

				// Marks the dot of the page now shown and resets the rest, so exactly one dot is
				// selected.
				for (int i = 0; i < mIndicatorViews.length; i++) {
					if (i == flipperIndex) {
						mIndicatorViews[i].setImageResource(R.drawable.user_balance_page_selected);
					} else {
						mIndicatorViews[i].setImageResource(R.drawable.user_balance_page_unselected);
					}
				}

			}
		}
	};

}
