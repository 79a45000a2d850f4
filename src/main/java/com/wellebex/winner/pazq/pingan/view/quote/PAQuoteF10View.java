/*
 * Shows a stock's F10 summary as three stacked sections: twelve indicator values, eight
 * company-profile fields and ten reminder items, each section followed by a separator line.
 * Construction inflates the sections, collects their TextViews into ordered lists, fills parallel
 * string lists with "- -" placeholders and writes them out. After setStockData, initData posts a
 * request through UserManager with this view as the IDataCallBack. onDataRefresh formats the
 * response fields, rebuilds each string list in the same order as its view list and calls setData
 * again. A click on the indicators title goes to an optional OnIndicatorsClickListener.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.market.MarketUtil;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.beans.MsgF10ResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PAQuoteF10View extends LinearLayout implements View.OnClickListener, IDataCallBack {
	/**
	 * Sent as the "funcNo" request parameter of the F10 request.
	 */
	private final int FUNCNO_ID = 10009;
	private LayoutInflater mInflater;
	private Context context;
	private StockInfo stock;
	/**
	 * Request parameters reused by every initData call; each call overwrites the same two keys
	 * rather than starting from an empty map.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private MsgF10ResponseBean msgF10;
	
	private View indicators, companyInfo, reminder;
	
	private RelativeLayout rl;
	private TextView tvRatio, tvPricebook, tvRarnper, tvNetworth, tvOperatearn;// 5个指标
	private TextView tvChange, tvNetprofit, tvChange2, tvCrossprofit, tvNetrateprofit, tvAssetreturn, tvDebtratio; // 7个指标
	
	private TextView tvArea, tvIndustry, tvDate, tvPrice, tvCapital, tvLegalper, tvBusiness, tvScope;//8个公司简况
	private TextView tvReduceright, tvReducerightTime, tvHoldermet, tvHoldermetTime, tvAllocation, tvAllocationTime, 
					 tvTableannounce, tvTableannounceTime, tvPreliminaryresult, tvChangereason;//10个提示
	
	/**
	 * Each view list is paired by index with the string list below it, and setData reads the
	 * string list at the same index. Both lists of a section must keep the same order, and the
	 * string list must have at least as many entries as the view list.
	 */
	private ArrayList<TextView> indicatorsViews = new ArrayList<TextView>();
	private ArrayList<String> indicatorsDatas = new ArrayList<String>();//12个公司指标的值

	private ArrayList<TextView> companyInfoViews = new ArrayList<TextView>();
	private ArrayList<String> companyInfoDatas = new ArrayList<String>();//8个公司简况的值
	
	private ArrayList<TextView> reminderViews = new ArrayList<TextView>();
	private ArrayList<String> reminderDatas = new ArrayList<String>();//10个提示的值
	
	
	private String ratio, pricebook, rarnper, networth, operatearn,
			    change, netprofit, change2, crossprofit, netrateprofit, assetreturn, debtratio;
	private String area, industry, date, price, capital, legalper, business, scope;
	private String reduceright, reducerightTime, holdermet, holdermetTime, allocation, allocationTime,
		           	tableannounce, tableannounceTime, preliminaryresult, changereason;
	
	/**
	 * Created with the view, so posted runnables run on the looper of the thread that constructed
	 * it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * 指标的点击事件监听器
	 */
	public interface OnIndicatorsClickListener {
		void click(View v);
	}
	private OnIndicatorsClickListener onIndicatorsClickListener;
	public void setOnIndicatorsClickListener(OnIndicatorsClickListener onIndicatorsClickListener) {
		this.onIndicatorsClickListener = onIndicatorsClickListener;
	}
	
	public PAQuoteF10View(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PAQuoteF10View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	/**
	 * The order matters: findViews must collect the TextViews and seed the placeholders before
	 * setData reads them, and registListener needs rl, which findViews assigns.
	 */
	public void initView() {
		mInflater = LayoutInflater.from(context);
		indicators = mInflater.inflate(R.layout.pazq_quote_f10_indicators_view, null);
		companyInfo = mInflater.inflate(R.layout.pazq_quote_f10_introduction_view, null);
		reminder = mInflater.inflate(R.layout.pazq_quote_f10_reminder_view, null);
			
		findViews();
		setData();
		addviews();
		registListener();
	}
	
	private void addviews() {
		// Clearing first keeps a repeated call from stacking a second copy of the sections. The
		// separator lines are inflated anew each time because one view can only have one parent.
		removeAllViews();
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.c_101419));		
		addView(indicators, params);		
		addView(mInflater.inflate(R.layout.f10_lines_view, null));
		addView(companyInfo, params);
		addView(mInflater.inflate(R.layout.f10_lines_view, null));
		addView(reminder, params);
		addView(mInflater.inflate(R.layout.f10_lines_view, null));
	}
	
	private void findViews() {
		rl = (RelativeLayout) indicators.findViewById(R.id.rl_title);
		
		tvRatio = (TextView) indicators.findViewById(R.id.tv_ratio);
		tvPricebook = (TextView) indicators.findViewById(R.id.tv_pricebook);
		tvRarnper = (TextView) indicators.findViewById(R.id.tv_rarnper);
		tvNetworth = (TextView) indicators.findViewById(R.id.tv_networth);
		tvOperatearn = (TextView) indicators.findViewById(R.id.tv_operatearn);
		tvChange = (TextView) indicators.findViewById(R.id.tv_change);
		tvNetprofit = (TextView) indicators.findViewById(R.id.tv_netprofit);
		tvChange2 = (TextView) indicators.findViewById(R.id.tv_change2);
		tvCrossprofit = (TextView) indicators.findViewById(R.id.tv_crossprofit);
		tvNetrateprofit= (TextView) indicators.findViewById(R.id.tv_netrateprofit);
		tvAssetreturn = (TextView) indicators.findViewById(R.id.tv_assetreturn);
		tvDebtratio = (TextView) indicators.findViewById(R.id.tv_debtratio);				
		indicatorsViews.add(tvRatio);
		indicatorsViews.add(tvPricebook);
		indicatorsViews.add(tvRarnper);
		indicatorsViews.add(tvNetworth);
		indicatorsViews.add(tvOperatearn);
		indicatorsViews.add(tvChange);
		indicatorsViews.add(tvNetprofit);
		indicatorsViews.add(tvChange2);
		indicatorsViews.add(tvCrossprofit);
		indicatorsViews.add(tvNetrateprofit);
		indicatorsViews.add(tvAssetreturn);
		indicatorsViews.add(tvDebtratio);		
		// Seeds one "- -" per view so setData has a value at every index before any response
		// arrives.
		for (int i = 0; i < indicatorsViews.size(); i++) {
			indicatorsDatas.add("- -");
		}
		
		tvArea = (TextView) companyInfo.findViewById(R.id.tv_area);
		tvIndustry = (TextView) companyInfo.findViewById(R.id.tv_industry);
		tvDate = (TextView) companyInfo.findViewById(R.id.tv_date);
		tvPrice = (TextView) companyInfo.findViewById(R.id.tv_price);
		tvCapital = (TextView) companyInfo.findViewById(R.id.tv_capital);
		tvLegalper = (TextView) companyInfo.findViewById(R.id.tv_legalper);
		tvBusiness = (TextView) companyInfo.findViewById(R.id.tv_business);
		tvScope = (TextView) companyInfo.findViewById(R.id.tv_scope);		
		companyInfoViews.add(tvArea);
		companyInfoViews.add(tvIndustry);
		companyInfoViews.add(tvDate);
		companyInfoViews.add(tvPrice);
		companyInfoViews.add(tvCapital);
		companyInfoViews.add(tvLegalper);
		companyInfoViews.add(tvBusiness);
		companyInfoViews.add(tvScope);
		for (int i = 0; i < companyInfoViews.size(); i++) {
			companyInfoDatas.add("- -");
		}
		
		tvReduceright = (TextView) reminder.findViewById(R.id.tv_reduceright);
		tvReducerightTime = (TextView) reminder.findViewById(R.id.tv_reduceright_time);
		tvHoldermet = (TextView) reminder.findViewById(R.id.tv_holdermet);
		tvHoldermetTime = (TextView) reminder.findViewById(R.id.tv_holdermet_time);
		tvAllocation = (TextView) reminder.findViewById(R.id.tv_allocation);
		tvAllocationTime = (TextView) reminder.findViewById(R.id.tv_allocation_time);
		tvTableannounce = (TextView) reminder.findViewById(R.id.tv_tableannounce);
		tvTableannounceTime = (TextView) reminder.findViewById(R.id.tv_tableannounce_time);
		tvPreliminaryresult = (TextView) reminder.findViewById(R.id.tv_preliminaryresult);
		tvChangereason = (TextView) reminder.findViewById(R.id.tv_changereason);
		reminderViews.add(tvReduceright);
		reminderViews.add(tvReducerightTime);
		reminderViews.add(tvHoldermet);
		reminderViews.add(tvHoldermetTime);
		reminderViews.add(tvAllocation);
		reminderViews.add(tvAllocationTime);
		reminderViews.add(tvTableannounce);
		reminderViews.add(tvTableannounceTime);
		reminderViews.add(tvPreliminaryresult);
		reminderViews.add(tvChangereason);
		for (int i = 0; i < reminderViews.size(); i++) {
			reminderDatas.add("- -");
		}
	}

	/**
	 * Writes each string list onto its views by index; it runs at construction with placeholders
	 * and again after every non-null response.
	 */
	private void setData() {
		for (int i = 0; i < indicatorsViews.size(); i++) {
			indicatorsViews.get(i).setText(indicatorsDatas.get(i));
		}
		
		for (int i = 0; i < companyInfoViews.size(); i++) {
			companyInfoViews.get(i).setText(companyInfoDatas.get(i));
		}
		
		for (int i = 0; i < reminderViews.size(); i++) {
			reminderViews.get(i).setText(reminderDatas.get(i));
		}
	}
	
	/**
	 * 调用前需先通过setStockData()设置股票
	 */
	public void initData() {
		// The request is built when the posted runnable runs, after the current message, so stock
		// is read then rather than when initData is called.
		handler.post(new Runnable() {
			
			@Override
			public void run() {				
				// 4352：沪市，4608：深市
				if (4352 == MarketUtil.getMarketType(stock.getCodeType())) {
					map.put("securityCode", stock.getCode() + ".SH");
					map.put("funcNo", FUNCNO_ID + "");
					UserManager.getMsgF10Info(PAQuoteF10View.this, map);
				} else if (4608 == MarketUtil.getMarketType(stock.getCodeType())) {
					map.put("securityCode", stock.getCode() + ".SZ");
					map.put("funcNo", FUNCNO_ID + "");
					UserManager.getMsgF10Info(PAQuoteF10View.this, map);
				} 
				
			}
		});
	}
	
	@Override
	public void onTokenExpired(String actionAuth) {

	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// A null response changes nothing, not even a redraw.
		if (responseBean != null) {
			msgF10 = (MsgF10ResponseBean) responseBean;
			if (1 == msgF10.status) {
				// Status 1 is the success path; a null results object skips all three sections but
				// still reaches setData below.
				MsgF10ResponseBean.ResultsEntity results = msgF10.results;
				if (null != results) {
					MsgF10ResponseBean.ResultsEntity.IndicatorsEntity indicators = results.indicators;
					MsgF10ResponseBean.ResultsEntity.CompanyInfoEntity companyInfo = results.companyInfo;
					MsgF10ResponseBean.ResultsEntity.ReminderEntity reminder = results.reminder;
					
					// A section missing from the response leaves its string list untouched, so the
					// earlier values or the placeholders stay shown for that section.
					if (null != indicators) {						
						ratio = formatData(indicators.RATIO, 2);
						pricebook = formatData(indicators.PRICEBOOK, 2);
						rarnper = formatProductBalance(indicators.RARNPER);
						networth = formatProductBalance(indicators.NETWORTH);
						operatearn = formatProductBalance(indicators.OPERATEARN);
						change = StringUtils.formatRatio(indicators.CHANGEOPERAT, 2);
						
						netprofit = formatProductBalance(indicators.NETPROFIT);
						change2 = StringUtils.formatRatio(indicators.CHANGENET, 2);
						crossprofit = StringUtils.formatRatio(indicators.CROSSPROFIT, 2);
						netrateprofit = StringUtils.formatRatio(indicators.NETRATEPROFIT, 2);
						assetreturn = StringUtils.formatRatio(indicators.ASSETRETURN, 2);
						debtratio = StringUtils.formatRatio(indicators.DEBTRATIO, 2);
						
						// Values are re-added in exactly the order of indicatorsViews; reordering
						// either list would put values under the wrong labels.
						indicatorsDatas.clear();
						indicatorsDatas.add(ratio);
						indicatorsDatas.add(pricebook);
						indicatorsDatas.add(rarnper);
						indicatorsDatas.add(networth);
						indicatorsDatas.add(operatearn);
						indicatorsDatas.add(change);
						
						indicatorsDatas.add(netprofit);
						indicatorsDatas.add(change2);
						indicatorsDatas.add(crossprofit);
						indicatorsDatas.add(netrateprofit);
						indicatorsDatas.add(assetreturn);
						indicatorsDatas.add(debtratio);
					}
					
					if (null != companyInfo) {
						
						area = isNull(companyInfo.AREA);
						industry = isNull(companyInfo.INDUSTRY);
						date = isNull(companyInfo.LISTDATE);
						price = formatProductBalance(companyInfo.PRICE);
						
						// CAPITAL is multiplied by 10000 before unit scaling. For example "5000"
						// becomes 5.0E7, which falls in the 万元 range and is shown as 5000 with two
						// decimals plus 万元. A non-numeric CAPITAL makes Double.parseDouble throw
						// NumberFormatException.
						if (companyInfo.CAPITAL != null && !"".equals(companyInfo.CAPITAL.trim())) {
							capital = formatProductBalance(String.valueOf(Double.parseDouble(companyInfo.CAPITAL)* 10000));
						} else {
							capital = isNull(companyInfo.CAPITAL);
						}
						
						legalper = isNull(companyInfo.LEGALPER);
						business = isNull(companyInfo.BUSINESS);
						scope = isNull(companyInfo.SCOPE);
						
						// Same index order as companyInfoViews.
						companyInfoDatas.clear();
						companyInfoDatas.add(area);
						companyInfoDatas.add(industry);
						companyInfoDatas.add(date);
						companyInfoDatas.add(price);
						companyInfoDatas.add(capital);
						companyInfoDatas.add(legalper);
						companyInfoDatas.add(business);
						companyInfoDatas.add(scope);
						
					}
					
					if (null != reminder) {
						
						reduceright = isNull(reminder.REDUCERIGHT);
						reducerightTime = isNull(reminder.REDUCETIME);
						holdermet = isNull(reminder.HOLDERMET);
						holdermetTime = isNull(reminder.HOLDERMETTIME);
						allocation = isNull(reminder.ALLOCATION);
						allocationTime = isNull(reminder.ALLOCATIONTIME);
						tableannounce = isNull(reminder.TABLEANNOUNCE);
						tableannounceTime = isNull(reminder.TABLEANNOUNCETIME);
						preliminaryresult = isNull(reminder.PRELIMINARYRESULT);
						changereason = isNull(reminder.CHANGEREASON);
						
						// Same index order as reminderViews.
						reminderDatas.clear();
						reminderDatas.add(reduceright);
						reminderDatas.add(reducerightTime);
						reminderDatas.add(holdermet);
						reminderDatas.add(holdermetTime);
						reminderDatas.add(allocation);
						reminderDatas.add(allocationTime);
						reminderDatas.add(tableannounce);
						reminderDatas.add(tableannounceTime);
						reminderDatas.add(preliminaryresult);
						reminderDatas.add(changereason);
						
					}
				}
			} else if (msgF10.status == 0) {
				// 返回 0 数据请求失败 
				StringUtils.showToast("数据请求失败");
			}
			// Runs for every non-null response, including status 0 and any other status, so the
			// earlier values or placeholders are redrawn then too.
			setData();
		}
	}
	
	private void registListener() {		
		rl.setOnClickListener(this);
	}
	
	public void setStockData(StockInfo stock) {
		this.stock = stock;
	}

	/**
	 * Scales a numeric string into 元, 万元 or 亿元 with two decimals. Both bounds are strict: 10000
	 * itself stays in 元, while 123456789 is above 100000000 and becomes 1.23456789, which goes to
	 * formatData with the 亿元 suffix. Null or blank input returns "- -"; other non-numeric text
	 * makes Double.parseDouble throw NumberFormatException.
	 */
	public String formatProductBalance(String value) {
		String v = isNull(value);
		// Relies on isNull's "- -" marker to skip parsing a missing value.
		if (!v.equals("- -")) {
			double d = Double.parseDouble(v);
			String retVal;
			if (d > 10000 || d < -10000) {
				if (d > 100000000 || d < -100000000) {
					d = d / 100000000;
					retVal = formatData(String.valueOf(d), 2) + "亿元";// 格式化，保留2位小数
				} else {
					d = d / 10000;
					retVal = formatData(String.valueOf(d), 2) + "万元";
				}
			} else {
				retVal = formatData(String.valueOf(d), 2) + "元";
			}
			v = retVal;
		} 
		return v;
	}

	/**
	 * Maps null, empty or whitespace-only text to the "- -" placeholder and returns any other text
	 * unchanged, without trimming it.
	 */
	public String isNull(String value) {
		if ((value == null) || ("".equals(value.trim()))) {
			return "- -";
		}
		return value;
	}
	
	/**
	 * 按指定的小数位数格式化数值，空值或位数小于1时返回“- -”
	 */
	public static String formatData(String value, int dec) {
		if (value == null || "".equals(value.trim()) || dec < 1) {
			return "- -";
		}
		
		return StringUtils.formatNumber(value, dec);
	}
	
	
	@Override
	public void onClick(View v) {
		// registListener registers only the indicators title, so this view's own wiring never
		// reaches the default branch.
		switch (v.getId()) {
		case R.id.rl_title:
			// The listener is optional; without one the click is ignored.
			if (null != onIndicatorsClickListener) {
				onIndicatorsClickListener.click(v);
			}			
			break;

		default:
			break;
		}
	}
}
