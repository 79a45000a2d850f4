/*
 * Shows a user's assets as three swipeable pages, one each for renminbi, Hong Kong dollars and US
 * dollars, inside a GestureViewFlipper with a row of dot indicators. setAssetData fills each
 * page's balance texts from the asset bean and the licai beans, and bindTextViews hands in summary
 * views owned by the hosting screen. When the flipper reports a new page, focusListener rewrites
 * that page's labels, the shared summary views and their visibility for its currency, restarts its
 * round progress bar and tells the refresh listener. A Handler registered with the application
 * feeds progress values to the bar of whichever page is current.
 */
package com.wellebex.winner.pazq.ui.user.view;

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
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.response.GetLiCaiAssetForAppBean;
import com.wellebex.winner.pazq.data.bean.response.GetLiCaiAssetsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetMyAssetsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PATradeZiChanBean;
import com.wellebex.winner.pazq.ui.common.util.MyDecimalFormat;
import com.wellebex.winner.pazq.ui.common.view.GestureViewFlipper;
import com.wellebex.winner.pazq.ui.user.activity.UserBalanceActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class PAUserZiChanView extends LinearLayout {
	private Context context;

	/**
	 * Index of the page last reported by the flipper, 0 until the first change; the progress
	 * Handler and focusListener both read it to pick the page they act on.
	 */
	private int currentIndex = 0;
	private LinearLayout.LayoutParams pageLayoutParams;
	private GestureViewFlipper viewFlipper;
	private LinearLayout pageIndicator;
	private ImageView[] indicatorImages;

	/**
	 * Index 0 is renminbi, 1 is HKD and 2 is USD, matching the money types given to the progress
	 * bars and the branches in focusListener.
	 */
	private final int pageCount = 3;
	private final int rmbIndex = 0;
	private final int hkdIndex = 1;
	private final int usdIndex = 2;

	/**
	 * Each array holds one entry per page, in the same index order as rmbIndex, hkdIndex and
	 * usdIndex.
	 */
	private ImageView[] typeImages = new ImageView[3];
	private TextView[] configViews = new TextView[3];
	private TextView[] moneyTypeViews = new TextView[3];
	private TextView[] moneyUnitViews = new TextView[3];
	private TextView[] balanceViews = new TextView[3];
	private TextView[] stockValueViews = new TextView[3];
	private TextView[] fetchableViews = new TextView[3];
	private TextView[] availableViews = new TextView[3];
	private PARoundProgressBar[] progressBars = new PARoundProgressBar[3];
	private View[] pageViews = new View[3];
	private PATradeZiChanBean[] tradeBeans = new PATradeZiChanBean[3];
	private TextView stockView;
	private TextView fundView;
	private TextView cashView;
	private TextView marketValueLabel;
	private TextView fundMktLabelView;
	private LinearLayout licaiLayout;
	private LinearLayout chicangFundLayout;
	private TextView accountBalanceView;
	private TextView stockAvailableView;
	private TextView stockCnyBalanceView;
	private TextView totalAssetView;
	private LinearLayout balanceProfitLossLayout;
	private TextView chicangZhengduanView;
	private LinearLayout balanceContainer;
	private LinearLayout financingLayout;

	private ArrayList<PATradeZiChanBean> tradeBeanList = new ArrayList<PATradeZiChanBean>();

	private MyDecimalFormat moneyFormat;

	/**
	 * Kept from the last setAssetData call so focusListener can redraw any page later; it must be
	 * set before a page change, since the listener reads its results without a null check.
	 */
	private GetMyAssetsResponseBean assetsData;
	private GetLiCaiAssetsResponseBean licaiData;
	private GetLiCaiAssetForAppBean licaiAppData;

	private Handler handler;

	public void setOnRefreshViewListener(OnRefreshViewListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Told the new page index at the end of every focus change, after all views are updated.
	 */
	private OnRefreshViewListener refreshListener;

	public interface OnRefreshViewListener {
		void onIndexChanged(int index);
	}

	/**
	 * initHandler runs before initViews, but its Handler only touches progressBars when a message
	 * arrives, by which time initViews has filled the array.
	 */
	public PAUserZiChanView(Context context) {
		super(context);
		this.context = context;
		initHandler();
		initViews();
		onInitComplete();
	}

	public PAUserZiChanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHandler();
		initViews();
		onInitComplete();
	}

	private void initHandler() {
		// Each message carries a progress value in arg1; only values up to 270 are applied, to the
		// bar of the current page, and larger ones are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgProg = msg.arg1;
				PARoundProgressBar progress =progressBars[currentIndex];

				if (msgProg <= 270) {
					progressBars[currentIndex].setProgress(msg.arg1);
					progressBars[currentIndex].refreshProgress();
				}
			}
		};
		// Registering with the application is what lets progress messages reach this view; a later
		// instance replaces the Handler registered by an earlier one if the setter keeps a single
		// reference.
		PASApplication.getInstance2().setProgressHandler(handler);
	}

	private void initViews() {
		moneyFormat = new MyDecimalFormat("###,##0.00");

		// Inflating with this as root attaches the outer layout directly to this LinearLayout.
		View layout = PAUserZiChanView.inflate(context,
				R.layout.pazq_user_zichan_view, this);
		indicatorImages = new ImageView[pageCount];
		viewFlipper = (GestureViewFlipper) layout
				.findViewById(R.id.pazq_user_zichan_view_pazq_trade_zichan_viewfliper);
		pageIndicator = (LinearLayout) layout
				.findViewById(R.id.pazq_user_zichan_view_pazq_trade_zichan_page_indicator);

		// One layout object is shared by all three dots: a square sized by
		// StringUtil.dip2px(5.0F), with pixel margins 20 left, 20 right and 16 below.
		LayoutParams lp = new LayoutParams(StringUtil.dip2px(5.0F),
				StringUtil.dip2px(5.0F));
		pageLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 16);
		// Each page is inflated detached (null root) so the flipper can own it; its views are
		// looked up inside that page, so index i always refers to one page.
		for (int i = 0; i < pageCount; i++) {
			pageViews[i] = PAUserZiChanView.inflate(context,
					R.layout.pazq_user_zichan_page, null);
			typeImages[i] = (ImageView) pageViews[i]
					.findViewById(R.id.pazq_user_zichan_page_zc_type_image);

			moneyUnitViews[i] = (TextView) pageViews[i]
					.findViewById(R.id.pazq_user_zichan_page_user_balance_money_type_unit);
			moneyTypeViews[i] = (TextView) pageViews[i]
					.findViewById(R.id.pazq_user_zichan_page_user_balance_money_type);
			balanceViews[i] = (TextView) pageViews[i]
					.findViewById(R.id.pazq_user_zichan_page_user_balance_value);
			stockValueViews[i] = (TextView) pageViews[i]
					.findViewById(R.id.pazq_user_zichan_page_pazq_user_stock_balance);
			fetchableViews[i] = (TextView) pageViews[i]
					.findViewById(R.id.pazq_user_zichan_page_pazq_user_fetchable_balance);
			availableViews[i] = (TextView) pageViews[i]
					.findViewById(R.id.pazq_user_zichan_page_pazq_user_available_balance);
			progressBars[i] = (PARoundProgressBar) pageViews[i]
					.findViewById(R.id.pazq_user_zichan_page_user_balance_round_progressBar);
			indicatorImages[i] = new ImageView(context);
			indicatorImages[i]
					.setImageResource(R.mipmap.zichan_rotate_unselected); // 圆点
			indicatorImages[i].setLayoutParams(lp);

			// 设置参数
			configViews[i] = (TextView) pageViews[i]
					.findViewById(R.id.pazq_user_zichan_page_zc_config);
			// The config link opens the same page from any currency, but focusListener hides it on
			// the HKD and USD pages.
			configViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PageNavigator.openUrl(context, UrlConstants.Page.CONFIG_URL,"资产配置");
					EventTracker.onEvent(context, "zcpzbutton", "Myasset");
				}
			});
		}
		// onIndexSelected below clears the flipper and adds all pages again, so this first add
		// does not survive into the final layout.
		viewFlipper.addView(pageViews[0], pageLayoutParams);
		viewFlipper.setEnableAnim(false);
		// Passes the page count; it builds the dots and pages 1 and 2 in order, marking dot 0 as
		// selected.
		onIndexSelected(pageCount);

		// Money types follow the page order, and only the renminbi bar is started here because
		// page 0 shows first.
		progressBars[rmbIndex].setMoneyType(0);
		progressBars[hkdIndex].setMoneyType(1);
		progressBars[usdIndex].setMoneyType(2);
		progressBars[rmbIndex].startProgress();
	}

	/**
	 * Fills a blank licai bean with "0" so the sums in setAssetData add nothing from it instead of
	 * reading null fields.
	 */
	private void resetLicaiDefaults(GetLiCaiAssetsResponseBean licai) {
		String DEFAULT = "0";
		licai.availableFund = DEFAULT;
		licai.balanceFund = DEFAULT;
		licai.mkt_value = DEFAULT;
		licai.reflectFund = DEFAULT;
	}

	/**
	 * Adds two amounts given as strings and returns them with grouping and two decimals. A blank
	 * value, or one that fails to parse, counts as 0, so a bad input never stops the sum. For
	 * example fund "1234.5" and an empty xjb become "1234.5000" and "0.0000", then 1234.5, shown
	 * as "1,234.50" where the default locale groups with commas.
	 */
	private String formatSum(String fund,String xjb){
		Double sum;
		String fundFormatted;
		String xjbFormatted;
		// Locale.US fixes the decimal separator as a dot, so Double.valueOf can parse the
		// formatted string back in any device locale.
		DecimalFormat format4 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));

		if(StringUtil.isEmpty(fund)) fund = "0";
		if(StringUtil.isEmpty(xjb)) xjb = "0";

		try {
			fundFormatted = format4.format(Double.valueOf(fund));
		} catch (Exception e) {
			fundFormatted="0";
			e.printStackTrace();
		}

		try {
			xjbFormatted = format4.format(Double.valueOf(xjb));
		} catch (Exception e) {
			xjbFormatted = "0";
			e.printStackTrace();
		}


		try {
			sum = StringUtil.add(Double.valueOf(fundFormatted).doubleValue(),Double.valueOf(xjbFormatted).doubleValue());
		} catch (Exception e) {
			sum = Double.valueOf(0);
			e.printStackTrace();
		}
		// Unlike format4, this uses the default locale, so grouping and decimal marks follow the
		// device.
		DecimalFormat format2 = new DecimalFormat("###,##0.00");
		return format2.format(sum);
	}

	public void setAssetData(GetMyAssetsResponseBean assets,
			GetLiCaiAssetsResponseBean licai,GetLiCaiAssetForAppBean licaiForApp) {
		// With no asset bean nothing is stored or shown, and the views keep their earlier texts.
		if (assets == null)
			return;

		if (licai == null) {
			licai = new GetLiCaiAssetsResponseBean();
			resetLicaiDefaults(licai);
		}
		// Stored for focusListener, which redraws the summary views from these same beans when the
		// page changes.
		assetsData = assets;
		licaiData = licai;
		licaiAppData = licaiForApp;
		
		// Only the renminbi page merges licai values: stock plus fund here, cash that can be drawn
		// plus reflectFund, available balance plus availableFund, and the total from
		// calcTotalAssets. HKD and USD pages show the single asset field as is.
		stockValueViews[rmbIndex].setText(formatSum(assets.results.rmb.stock,assets.results.rmb.fund));
		stockValueViews[hkdIndex].setText(moneyFormat.format2(StringUtil
				.toDouble(assets.results.hk.stock)));
		stockValueViews[usdIndex].setText(moneyFormat.format2(StringUtil
				.toDouble(assets.results.us.stock)));

		fetchableViews[rmbIndex].setText(formatSum(assets.results.rmb.drawAvlCash, licai.reflectFund));
		fetchableViews[hkdIndex].setText(moneyFormat.format2(StringUtil
				.toDouble(assets.results.hk.drawAvlCash)));
		fetchableViews[usdIndex].setText(moneyFormat.format2(StringUtil
				.toDouble(assets.results.us.drawAvlCash)));

		availableViews[rmbIndex].setText(formatSum(assets.results.rmb.availBalance,licai.availableFund));
		availableViews[hkdIndex].setText(moneyFormat.format2(StringUtil
				.toDouble(assets.results.hk.availBalance)));
		availableViews[usdIndex].setText(moneyFormat.format2(StringUtil
				.toDouble(assets.results.us.availBalance)));

		// The renminbi total is rmb.asset plus licai.balanceFund; for example "100" and "50.5"
		// become 100.0000 and 50.5000, then 150.5, shown as "150.50".
		balanceViews[rmbIndex].setText(moneyFormat.format2(calcTotalAssets(
				assets, licai).doubleValue()));
		balanceViews[hkdIndex].setText(moneyFormat.format2(StringUtil
				.toDouble(assets.results.hk.asset)));
		balanceViews[usdIndex].setText(moneyFormat.format2(StringUtil
				.toDouble(assets.results.us.asset)));

	}

	/**
	 * A blank or bad rmb.asset or licai.balanceFund counts as 0, as in formatSum. A null
	 * licai.balanceFund is skipped. Both parts are rounded to 4 decimals before adding, as in
	 * formatSum.
	 */
	private Double calcTotalAssets(GetMyAssetsResponseBean assets,
			GetLiCaiAssetsResponseBean licai) {
		Double sum = 0D;
		// Locale.US keeps a dot decimal separator so Double.valueOf can read the rounded text
		// back.
		DecimalFormat format4 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
		if (assets != null) {
			String s = format4.format(StringUtil
					.toDouble(assets.results.rmb.asset));
			sum = StringUtil.add(sum.doubleValue(), Double.valueOf(s)
					.doubleValue());
		}
		// licai is never null when called from setAssetData, since a blank bean is made there
		// first.
		if (licai != null && licai.balanceFund != null) {
			String l = format4.format(StringUtil
					.toDouble(licai.balanceFund));
			sum = StringUtil.add(sum.doubleValue(), Double.valueOf(l)
					.doubleValue());
		}

		return sum;
	}

	/**
	 * The views come from the hosting screen; most are later used by focusListener without null
	 * checks (all but stock, fund and fundMktLabel), so this must be called before the flipper
	 * reports a page change.
	 */
	public void bindTextViews(TextView stock, TextView fund,
			TextView fundMktLabel,LinearLayout balanceProfitLoss,LinearLayout chicangFundLayout,
			LinearLayout licailayout,

			TextView accountBalance, TextView stockCnyBalance,
			TextView stockAvailableBalance, TextView tvCC,TextView chicangZhengduan,LinearLayout balanceContainer,LinearLayout financingLayout) {
		this.stockView = stock;
		this.fundView = fund;
		this.fundMktLabelView = fundMktLabel;
		this.licaiLayout = licailayout;
		this.chicangFundLayout = chicangFundLayout;
		this.balanceProfitLossLayout = balanceProfitLoss;
		this.accountBalanceView = accountBalance;
		this.stockCnyBalanceView = stockCnyBalance;
		this.stockAvailableView = stockAvailableBalance;
		this.totalAssetView = tvCC;
		this.chicangZhengduanView=chicangZhengduan;
		this.balanceContainer=balanceContainer;
		this.financingLayout=financingLayout;
	}

	private void onInitComplete() {

	}

	/**
	 * Returns the page last reported by focusListener, or 0 before any change.
	 */
	public int getmCurrentIndex() {
		return currentIndex;
	}

	/**
	 * The parameter hides the pageCount field; it sets how many pages and dots are rebuilt. Views
	 * are removed first so a page or dot is never added to a second parent.
	 */
	private void onIndexSelected(int pageCount) {
		viewFlipper.setEnabled(true);
		pageIndicator.removeAllViews();
		viewFlipper.removeAllViews();
		indicatorImages[0]
				.setImageResource(R.mipmap.zichan_rotate_selected);
		pageIndicator.addView(indicatorImages[0]);
		// Page 0 goes in without pageLayoutParams, while the later pages use them.
		viewFlipper.addView(pageViews[0]);
		for (int i = 1; i < pageCount; i++) {
			viewFlipper.addView(pageViews[i], pageLayoutParams);
			pageIndicator.addView(indicatorImages[i]);
		}
		// The listener is attached only after the pages exist, so it never sees a half-built
		// flipper.
		viewFlipper.setOnFacousChangedListener(focusListener);
		viewFlipper.setEnableAnim(true);
	}

	private GestureViewFlipper.OnFocusChangedListener focusListener = new GestureViewFlipper.OnFocusChangedListener() {
		@Override
		public void onFocusChanged(int index) {
			// indicatorImages is filled in initViews, so this only guards a change reported before
			// that.
			if (indicatorImages == null)
				return;

			Double stock_StockBalance = Double.valueOf(0);
			/** 理财金额 **/
			double licai_balanceFund = licaiAppData == null ? 0 : StringUtil.toDouble(licaiAppData.balanceFund);
			currentIndex = index;

			// Index 2 shows USD and 1 shows HKD; any other index, including 0, takes the renminbi
			// branch.
			if (currentIndex == 2) {
				moneyTypeViews[index].setText("美元");
				moneyUnitViews[index].setText("总资产（USD元）");
				progressBars[index].setAssets(assetsData, licaiData);
				progressBars[index].setMoneyType(2);
				// currentMoneyType is static, so it is shared by every progress bar, not just this
				// page's.
				PARoundProgressBar.currentMoneyType = 2;
				if(stockView!=null)
					stockView.setText(moneyFormat
							.format2(StringUtil.toDouble(assetsData.results.us.stock)));
				if (PAUserZiChanView.this.cashView != null) {
					PAUserZiChanView.this.cashView.setText("");
				}
				if (PAUserZiChanView.this.fundView != null) {
					PAUserZiChanView.this.fundView.setText("");
				}
				if (PAUserZiChanView.this.marketValueLabel != null) {
					PAUserZiChanView.this.marketValueLabel.setText("");
				}
				if (fundMktLabelView != null) {
					 PAUserZiChanView.this.fundMktLabelView.setText("");
				}

				// On the USD page the account balance is stockBalance alone and the total is
				// us.stock alone.
				stock_StockBalance = StringUtil.toDouble(assetsData.results.us.stockBalance);
				accountBalanceView.setText(moneyFormat.format2(stock_StockBalance.doubleValue()));
				double total = StringUtil.toDouble(assetsData.results.us.stock);
				totalAssetView.setText(moneyFormat.format2(total));
				progressBars[index].startProgress();

				// The licai, fund holdings, profit and loss, and related containers apply only to
				// renminbi, so they are hidden here and shown again in the renminbi branch.
				licaiLayout.setVisibility(View.GONE);
				chicangFundLayout.setVisibility(View.GONE);
				balanceProfitLossLayout.setVisibility(View.GONE);
				chicangZhengduanView.setVisibility(View.GONE);
				balanceContainer.setVisibility(View.GONE);
				financingLayout.setVisibility(View.GONE);
				typeImages[index].setImageResource(R.mipmap.meiyuan);
				configViews[index].setVisibility(View.GONE);
				 ((UserBalanceActivity)context).setTextViewSize(assetsData.results.us.availBalance,
				 stockAvailableView, 6, 17, 13);
				 ((UserBalanceActivity)context).setTextViewSize(assetsData.results.us.drawAvlCash,
				 stockCnyBalanceView, 6, 17, 13);
				stockAvailableView.setText(moneyFormat
						.format2(StringUtil.toDouble(assetsData.results.us.availBalance)));
				stockCnyBalanceView.setText(moneyFormat
						.format2(StringUtil.toDouble(assetsData.results.us.drawAvlCash)));

                EventTracker.onEvent(context, "myassetusercenterusd", "Myasset");
			} else if (currentIndex == 1) {
				moneyTypeViews[index].setText("港币");
				moneyUnitViews[index].setText("总资产（HKD元）");
				progressBars[index].setAssets(assetsData, licaiData);
				progressBars[index].setMoneyType(1);
				PARoundProgressBar.currentMoneyType = 1;
				if (stockView != null) {
					stockView.setText(moneyFormat
							.format2(StringUtil.toDouble(assetsData.results.hk.stock)));
				}
				if (PAUserZiChanView.this.cashView != null) {
					PAUserZiChanView.this.cashView.setText("");
				}
				if (PAUserZiChanView.this.fundView != null) {
					PAUserZiChanView.this.fundView.setText("");
				}
				if (PAUserZiChanView.this.marketValueLabel != null) {
					PAUserZiChanView.this.marketValueLabel.setText("");
				}

				if (fundMktLabelView != null) {
					PAUserZiChanView.this.fundMktLabelView.setText("");
				}
				configViews[index].setVisibility(View.GONE);

				// As on the USD page, HKD figures use only the hk fields, with no licai amounts
				// added.
				stock_StockBalance = StringUtil.toDouble(assetsData.results.hk.stockBalance);
				accountBalanceView.setText(moneyFormat.format2(stock_StockBalance.doubleValue()));
				double total = StringUtil.toDouble(assetsData.results.hk.stock);
				totalAssetView.setText(moneyFormat.format2(total));
				typeImages[index].setImageResource(R.mipmap.gangyuan);
				progressBars[index].startProgress();

				licaiLayout.setVisibility(View.GONE);
				chicangFundLayout.setVisibility(View.GONE);
				balanceProfitLossLayout.setVisibility(View.GONE);
				chicangZhengduanView.setVisibility(View.GONE);
				balanceContainer.setVisibility(View.GONE);
				financingLayout.setVisibility(View.GONE);
				 ((UserBalanceActivity)context).setTextViewSize(assetsData.results.hk.availBalance,
				 stockAvailableView, 6, 17, 13);
				 ((UserBalanceActivity)context).setTextViewSize(assetsData.results.hk.drawAvlCash,
				 stockCnyBalanceView, 6, 17, 13);
				// Sizing is applied before the text is set; the size call is given the raw string,
				// while the view shows the formatted amount.
				stockAvailableView.setText(moneyFormat
						.format2(StringUtil.toDouble(assetsData.results.hk.availBalance)));
				stockCnyBalanceView.setText(moneyFormat
						.format2(StringUtil.toDouble(assetsData.results.hk.drawAvlCash)));
                EventTracker.onEvent(context, "myassetusercenterhkd", "Myasset");
			} else {
				moneyTypeViews[index].setText("人民币");
				moneyUnitViews[index].setText("总资产（CNY元）");
				progressBars[index].setAssets(assetsData, licaiData);
				progressBars[index].setMoneyType(0);
				PARoundProgressBar.currentMoneyType = 0;
				 if(stockView!=null)
					 stockView.setText(moneyFormat
							 .format2(StringUtil.toDouble(assetsData.results.rmb.stock)));
				if(cashView!=null){
					cashView.setText(moneyFormat
							 .format2(StringUtil.toDouble(assetsData.results.rmb.xjb)));
				}
				 if (fundView != null) {
					 // The fund line shows fund plus xjb through formatSum, so bad or blank parts
					 // count as 0.
					 fundView.setText(formatSum(assetsData.results.rmb.fund,assetsData.results.rmb.xjb));
				 }
				if(marketValueLabel!=null){
					marketValueLabel.setText("市值");
				}

				if(fundMktLabelView!=null){
					fundMktLabelView.setText("市值");
				}

				// The renminbi account balance adds licai_balanceFund; for example stockBalance
				// "1000" and balanceFund 200 give 1200, shown as "1,200.00".
				stock_StockBalance = StringUtil.toDouble(assetsData.results.rmb.stockBalance);
				accountBalanceView.setText(moneyFormat.format2(stock_StockBalance.doubleValue()
						+ licai_balanceFund));
				double total = StringUtil.toDouble(assetsData.results.rmb.stock)
						+ StringUtil.toDouble(assetsData.results.rmb.fund)
						+ StringUtil.toDouble(assetsData.results.rmb.xjb);
				totalAssetView.setText(moneyFormat.format2(total));

				configViews[index].setVisibility(View.VISIBLE);
				typeImages[index]
						.setImageResource(R.mipmap.renmingbi);
				progressBars[index].startProgress();

				licaiLayout.setVisibility(View.VISIBLE);
				chicangFundLayout.setVisibility(View.VISIBLE);
				balanceProfitLossLayout.setVisibility(View.VISIBLE);
				chicangZhengduanView.setVisibility(View.VISIBLE);
				balanceContainer.setVisibility(View.VISIBLE);
				financingLayout.setVisibility(View.VISIBLE);
				 ((UserBalanceActivity)context).setTextViewSize(assetsData.results.rmb.availBalance,
				 stockAvailableView, 6, 17, 13);
				 ((UserBalanceActivity)context).setTextViewSize(assetsData.results.rmb.drawAvlCash,
				 stockCnyBalanceView, 6, 17, 13);
				 stockAvailableView.setText(moneyFormat.format2(StringUtil.toDouble(assetsData.results.rmb.availBalance)));
				 stockCnyBalanceView.setText(moneyFormat.format2(StringUtil.toDouble(assetsData.results.rmb.drawAvlCash)));
			}

			// Exactly one dot, the one at the new index, shows as selected.
			for (int i = 0; i < indicatorImages.length; i++) {
				if (i == index) {
					indicatorImages[i]
							.setImageResource(R.mipmap.zichan_rotate_selected);
				} else {
					indicatorImages[i]
							.setImageResource(R.mipmap.zichan_rotate_unselected);
				}
			}

			// Called last, so the listener sees the views already updated for the new page.
			if(refreshListener!=null){
				refreshListener.onIndexChanged(currentIndex);
			}
		}
	};
}
