/*
 * Implements the bottom action bar of a stock detail screen. It inflates buy, sell, trade,
 * diagnose, watchlist and "more" buttons, and setStock enables or greys them according to the
 * stock's code type. onClick dispatches taps by view id, and a separate popup window handled by
 * OnMyPopWindowsClick holds secondary actions. Watchlist adds and removes update the local
 * RuntimeConfig first; when a user is logged in they also send a sync request, and the shared
 * handler receives the reply. mMyStockIsExist records whether the stock is in the watchlist, and
 * showMore uses it to swap the add button for the more button. setActivity, setMainView and
 * setScrollView must be called before buy or sell taps, because those values are handed to the
 * FastTradePop singleton.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiActivity;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.ChoiceDialogs;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.listener.OnItemSelectedListener;
import com.wellebex.winner.pazq.pingan.view.FastTradePop;
import com.wellebex.winner.pazq.pingan.view.trade.PAFastTradeEntrustView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.pingan.widget.GroupSelectDialog;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.quote.dde.StockDDEActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.StockInformationMoreActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.NewF10QuoteActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.stockblock.StockBlockActivity;
import com.wellebex.winner.pazq.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every tappable layout in the bar uses this same instance as its listener, so onClick tells them
 * apart only by view id.
 */
public class PABottomMenuView extends LinearLayout implements View.OnClickListener {
	private View bottomMenuLayout;
	private Button bmenu_more;// 更多
	private Button bmenu_order;// 下单
	private Button bmenu_mairu;// 买入
	private Button bmenu_maichu;// 卖出
	private Button bmenu_addordel;// 加自选
	private Button bmenu_gototrad;// 交易
	private Button bmenu_zhengu;// 诊股
	private LinearLayout bmenu_addordel_layout;// 自选布局
	private LinearLayout bmenu_more_layout;// 更多布局
	private RelativeLayout bmenu_mairu_layout;// 买入layout
	private RelativeLayout bmenu_maichu_layout;// 卖出layout
	private RelativeLayout bmenu_gototrad_layout;// 交易layout
	private RelativeLayout bmenu_zhengu_layout;// 诊股layout
	private ImageView bmenu_mairu_iv;
	private ImageView bmenu_maichu_iv;
	private ImageView bmenu_gototrad_iv;
	private ImageView bmenu_zhengu_iv;
	private LayoutInflater mInflater;
	/**
	 * Shares-per-hand value. Zero means unset: the detail popup entry then opens its page through
	 * openStockPage instead of passing "per_hand" as an extra.
	 */
	private int hand = 0;
	private Activity mActivity;
	private FrameLayout mainView;
	private PAStockDetailScrollView scrollView;
	private PopupWindow popupWindow;// 更多下拉
	/**
	 * True while the current stock is in the user's watchlist. It decides whether a tap on the
	 * watchlist button deletes or adds the stock, and whether more-menu item 1 does anything.
	 */
	private boolean mMyStockIsExist;
	private View glbkLine;
	private TextView guanLianBanKuai;

	private TextView addStock;// 添加到我的自选
	private TextView addReward;// 添加预警
	private TextView addPresetDelegate;// 添加预设委托
	private LinearLayout presetDelegateLayout;// 预设委托
	private StockInfo stock;
	/**
	 * Fetched once when the view is built. Several other paths fetch the user data store again
	 * from the application, so both references are expected to point at the same store.
	 */
	private RuntimeConfig runntimeConfig = PASApplication.getInstance2()
			.getUserDataStore();
	/**
	 * Field rather than local so the confirm-button callbacks, which run later, can read the id
	 * captured during dialog setup.
	 */
	private String userId;
	private Context mContext;
	/**
	 * Kept as a field so the anonymous button listeners can dismiss it. Each delete tap replaces
	 * it with a new dialog.
	 */
	private PAAlertDialog dialog;

	/**
	 * The handler is created before the views so that any sync request sent from a click already
	 * has a reply target.
	 */
	public PABottomMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 显示自选股同步请求返回的错误信息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages without an object are ignored. Only a NetworkEvent with a non-zero
				// return code produces a toast; zero is treated as success and stays silent.
				Object result = msg.obj;
				if (null == result) {
					return;
				}
				if (result instanceof NetworkEvent) {
					NetworkEvent data = (NetworkEvent) result;
					if (data.getReturnCode() != 0) {
						StringUtils.showToast(data.getErrorInfo());
					}
				}
			}
		};
		// Order matters: initView sets mInflater and the layout fields, which both bindingButton
		// and initPopuptWindow read.
		initView(context);
		bindingButton();
		this.initPopuptWindow();
	}

	/**
	 * Only the sync-error handler is set up here. Layout inflation, click binding and the popup
	 * are done by the two-argument constructor.
	 */
	public PABottomMenuView(Context context) {
		super(context);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object result = msg.obj;
				if (null == result) {
					return;
				}
				if (result instanceof NetworkEvent) {
					NetworkEvent data = (NetworkEvent) result;
					if (data.getReturnCode() != 0) {
						StringUtils.showToast(data.getErrorInfo());
					}
				}
			}
		};
	}

	/**
	 * A null stock is stored but leaves the buttons untouched. Otherwise the trade buttons, the
	 * diagnose button, the add/more swap and the popup are all refreshed for the new stock.
	 */
	public void setStock(StockInfo stock) {
		this.stock = stock;
		if (stock != null) {
			this.initButtonBasisStockType(stock);

			// Diagnose is enabled only when isStockType accepts the code type and the type is one
			// of the four literal values. Any other type greys the icon and text and removes the
			// click listener.
			int codeType = stock.getCodeInfo().getCodeType();
			if (StringUtils.isStockType(codeType)
					&& ((codeType == 4353) || (codeType == 4609)
							|| (codeType == 4614) || (codeType == 4621))) {
				if (bmenu_zhengu != null) {
					this.bmenu_zhengu_layout
							.setBackgroundColor(getResources().getColor(
									R.color.transparent));
					this.bmenu_zhengu_iv
							.setImageResource(R.drawable.pa_stock_detail_zg);
					this.bmenu_zhengu.setTextColor(getResources().getColor(
							R.color.c_fff));
					this.bmenu_zhengu_layout.setOnClickListener(this);
				}
			} else if (bmenu_zhengu != null) {
				this.bmenu_zhengu_layout
						.setBackgroundColor(getResources().getColor(
								R.color.transparent));
				this.bmenu_zhengu_iv
						.setImageResource(R.drawable.pa_stock_detail_zg_unable);
				this.bmenu_zhengu.setTextColor(getResources().getColor(
						R.color.c_2f3c4c));
				this.bmenu_zhengu_layout.setOnClickListener(null);
			}

			// The watchlist lookup sets mMyStockIsExist. showMore then shows the more button for a
			// stock already saved, or the add button otherwise.
			mMyStockIsExist = PASApplication.getInstance2()
					.getUserDataStore().isMyStock(stock.getCodeInfo());
			if (mMyStockIsExist) {
				showMore(true);
			} else {
				showMore(false);
			}
			// The popup is rebuilt here, which creates fresh views with their layout-default
			// visibility. Hiding the related-block row must therefore come after this call, or the
			// rebuild would bring the row back.
			this.initPopuptWindow();
			if (StringUtils.isBond(stock.getCodeType())
					|| StringUtils.isRepo(stock.getCodeType())
					|| StringUtils.isIndexType(stock.getCodeType())
					|| PASApplication.getInstance2().getConfigManager()
							.getBoolean("lite_edition")) {
				if (guanLianBanKuai != null) {
					guanLianBanKuai.setVisibility(View.GONE);
				}
				if (glbkLine != null) {
					glbkLine.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Bonds, indexes and types that fail the quick-trade check get all three trade buttons greyed
	 * with their listeners cleared. Every other type gets coloured buy and sell backgrounds and
	 * re-attached listeners, so a later stock of a tradable type restores what an earlier one
	 * disabled.
	 */
	private void initButtonBasisStockType(StockInfo stock2) {
		int codeType = stock2.getCodeInfo().getCodeType();
		if ((StringUtils.isBond(codeType)) || (StringUtils.isIndexType(codeType))
				|| (StringUtils.isQuickTradeUnsupported(codeType))) {
			this.bmenu_mairu_layout.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			this.bmenu_mairu_iv
					.setImageResource(R.drawable.pa_stock_detail_sdm_unable);
			this.bmenu_mairu.setTextColor(getResources().getColor(
					R.color.c_2f3c4c));
			this.bmenu_mairu_layout.setOnClickListener(null);

			this.bmenu_maichu_layout.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			this.bmenu_maichu_iv
					.setImageResource(R.drawable.pa_stock_detail_sdmai_unable);
			this.bmenu_maichu.setTextColor(getResources().getColor(
					R.color.c_2f3c4c));
			this.bmenu_maichu_layout.setOnClickListener(null);

			this.bmenu_gototrad_layout.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			this.bmenu_gototrad_iv
					.setImageResource(R.drawable.pa_stock_detail_jy_unable);
			this.bmenu_gototrad.setTextColor(getResources().getColor(
					R.color.c_2f3c4c));
			this.bmenu_gototrad_layout.setOnClickListener(null);
		} else {
			this.bmenu_mairu_layout.setBackgroundColor(getResources()
					.getColor(R.color.c_e2233e));
			this.bmenu_mairu_iv
					.setImageResource(R.drawable.pa_stock_detail_sdm);
			this.bmenu_mairu
					.setTextColor(getResources().getColor(R.color.c_fff));
			this.bmenu_mairu_layout.setOnClickListener(this);

			this.bmenu_maichu_layout.setBackgroundColor(getResources()
					.getColor(R.color.c_0099ff));
			this.bmenu_maichu_iv
					.setImageResource(R.drawable.pa_stock_detail_sdmai);
			this.bmenu_maichu.setTextColor(getResources()
					.getColor(R.color.c_fff));
			this.bmenu_maichu_layout.setOnClickListener(this);

			this.bmenu_gototrad_layout.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			this.bmenu_gototrad_iv
					.setImageResource(R.drawable.pa_stock_detail_jy);
			this.bmenu_gototrad.setTextColor(getResources().getColor(
					R.color.c_e2233e));
			this.bmenu_gototrad_layout.setOnClickListener(this);
		}
	}

	protected void initView(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Passing this view as root with attachToRoot true adds the layout's children directly
		// under this LinearLayout, so the lookups below search those children.
		bottomMenuLayout = mInflater.inflate(
				R.layout.pazq_quote_bottom_menu_layout, this, true);

		bmenu_mairu_layout = ((RelativeLayout) bottomMenuLayout
				.findViewById(R.id.bmenu_mairu_layout));
		bmenu_mairu_iv = ((ImageView) bottomMenuLayout
				.findViewById(R.id.bmenu_mairu_iv));
		bmenu_mairu = ((Button) bottomMenuLayout.findViewById(R.id.bmenu_mairu));

		bmenu_maichu_layout = ((RelativeLayout) bottomMenuLayout
				.findViewById(R.id.bmenu_maichu_layout));
		bmenu_maichu_iv = ((ImageView) bottomMenuLayout
				.findViewById(R.id.bmenu_maichu_iv));
		bmenu_maichu = ((Button) bottomMenuLayout
				.findViewById(R.id.bmenu_maichu));

		bmenu_gototrad_layout = ((RelativeLayout) bottomMenuLayout
				.findViewById(R.id.bmenu_gototrade_layout));
		bmenu_gototrad_iv = ((ImageView) bottomMenuLayout
				.findViewById(R.id.bmenu_gototrade_iv));
		bmenu_gototrad = ((Button) bottomMenuLayout
				.findViewById(R.id.bmenu_gototrade));

		bmenu_zhengu_layout = ((RelativeLayout) bottomMenuLayout
				.findViewById(R.id.bmenu_zhengu_layout));
		bmenu_zhengu_iv = ((ImageView) bottomMenuLayout
				.findViewById(R.id.bmenu_zhengu_iv));
		bmenu_zhengu = ((Button) bottomMenuLayout
				.findViewById(R.id.bmenu_zhengu));

		bmenu_addordel_layout = (LinearLayout) bottomMenuLayout
				.findViewById(R.id.bmenu_addordel_layout);
		bmenu_addordel = ((Button) bottomMenuLayout
				.findViewById(R.id.bmenu_addordel));

		bmenu_more_layout = (LinearLayout) bottomMenuLayout
				.findViewById(R.id.bmenu_more_layout);
		bmenu_more = ((Button) bottomMenuLayout.findViewById(R.id.bmenu_more));

		bmenu_order = (Button) bottomMenuLayout.findViewById(R.id.bmenu_order);

	}

	/**
	 * 绑定特定按钮
	 * */
	protected void bindingButton() {
		// All six layouts start out clickable. setStock may later detach the buy, sell, trade and
		// diagnose listeners depending on the code type.
		this.bmenu_maichu_layout.setOnClickListener(this);
		this.bmenu_mairu_layout.setOnClickListener(this);
		this.bmenu_gototrad_layout.setOnClickListener(this);
		this.bmenu_zhengu_layout.setOnClickListener(this);
		this.bmenu_addordel_layout.setOnClickListener(this);
		this.bmenu_more_layout.setOnClickListener(this);
	}

	protected void initPopuptWindow() {
		View popupWindow_view = mInflater.inflate(
				R.layout.pazq_quote_bottom_popmenu_layout, null, false);
		// The two -2 arguments are ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself
		// to its content.
		this.popupWindow = new PopupWindow(popupWindow_view, -2, -2);
		this.popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.stock_detail_more));
		// Focusable plus outside-touchable, together with the background drawable set above, lets
		// a tap outside the popup dismiss it.
		this.popupWindow.setFocusable(true);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setOutsideTouchable(true);
		// A new listener is created on every rebuild. The more menu's item 3 calls into it, and
		// that works because the two-argument constructor has already built the popup once.
		onMyPopWindowsClick = new OnMyPopWindowsClick();
		addStock = (TextView) popupWindow_view
				.findViewById(R.id.pazq_quote_popup_add_mystock);
		addReward = (TextView) popupWindow_view
				.findViewById(R.id.pazq_quote_popup_add_reward);
		guanLianBanKuai = (TextView) popupWindow_view
				.findViewById(R.id.pazq_quote_popup_g);
		addPresetDelegate = (TextView) popupWindow_view
				.findViewById(R.id.pazq_quote_popup_preset_delegate);
		glbkLine = popupWindow_view.findViewById(R.id.glbk_line);
		addStock.setOnClickListener(onMyPopWindowsClick);
		addReward.setOnClickListener(onMyPopWindowsClick);
		guanLianBanKuai.setOnClickListener(onMyPopWindowsClick);
		addPresetDelegate.setOnClickListener(onMyPopWindowsClick);
		presetDelegateLayout = (LinearLayout) popupWindow_view
				.findViewById(R.id.pazq_quote_popup_preset_delegate_ll);
		// Must run after presetDelegateLayout has been looked up, because that is the row it may
		// hide.
		isCloseAddTrade();
	}

	/**
	 * When the current session's trade type value is 3, the preset-delegate row is hidden. The
	 * more menu drops its matching item under the same condition. The row is never re-shown here;
	 * a later rebuild restores its layout default.
	 */
	private void isCloseAddTrade() {
		Session session = PASApplication.getInstance2().getDataStore()
				.getCurrentSession();
		if (session != null
				&& session.getTradeType().getTypeValue() == 3) {
			presetDelegateLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only positive sizes are applied, so 0 and the negative MATCH_PARENT or WRAP_CONTENT
	 * constants leave that dimension as it was. For example, (v, 120, 0) sets the width to 120 and
	 * keeps the height. The view must already have layout params.
	 */
	private void setWidgetWAndH(View v, int width, int height) {
		if (null != v) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (width > 0)
				lp.width = width;
			if (height > 0)
				lp.height = height;
			v.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		// One map per tap, filled by whichever branch runs. After the switch, traceEvent logs a
		// second, id-keyed event for the same tap.
		HashMap<String, String> map = new HashMap<>();
		switch (v.getId()) {
		case R.id.bmenu_order:// 下单
			// trade() only configures the FastTradePop singleton and its goto-trade callback; this
			// branch does not open the popup itself.
			trade();
			if (stock != null) {
				CodeInfo codeInfo = stock.getCodeInfo();
				map.put("codeinfo", codeInfo.getCodeType() + "-"
						+ codeInfo.getCode());
				EventTracker.onEvent(getContext(), "order",
						"stock_detail", map);
			}
			break;
		case R.id.bmenu_mairu_layout:// 买入s
			// FastTradePop is a shared instance. It receives the activity, main frame and scroll
			// view set through the public setters, and fastBuy(true) opens the buy side.
			mPop = FastTradePop.getInstance();
			mPop.setData(mActivity, stock, true, mainView, scrollView);
			mPop.fastBuy(true);

			// When no stock is set, an empty code is logged instead of failing.
			map.put("stockcode", stock == null ? "" : stock.getCode());
			EventTracker.onEvent(mActivity, "quickbuy",
					"stock_detail", map);
			break;
		case R.id.bmenu_maichu_layout:// 卖出
			mPop = FastTradePop.getInstance();
			mPop.setData(mActivity, stock, true, mainView, scrollView);
			// Same setup as buy; false selects the sell side.
			mPop.fastBuy(false);

			map.put("stockcode", stock == null ? "" : stock.getCode());
			EventTracker.onEvent(mActivity, "quicksell",
					"stock_detail", map);
			break;
		case R.id.bmenu_gototrade_layout:// 交易
			buyTrade();

			map.put("stockcode", stock == null ? "" : stock.getCode());
			EventTracker.onEvent(mActivity, "tradeorder",
					"stock_detail", map);
			break;
		case R.id.bmenu_zhengu_layout:// 诊股
			String code = stock.getCode();
			// The diagnose URL is the base URL plus the diagnose page, with the stock code as the
			// only query parameter. For example, code 000001 gives
			// ".../mobile/m/stock_diagnose.html?code=000001".
			String zhenguUrl = AppConstants.UrlConstants.BASE_URL
					+ "/mobile/m/stock_diagnose.html?code=" + code;
			PageNavigator.openUrl(getContext(), zhenguUrl, "诊股");
			map.put("stockcode", code);
			EventTracker.onEvent(getContext(), "diagnosisOfStock",
					"stock_detail", map);
			break;
		case R.id.bmenu_addordel_layout:// 自选
			// Collects the stock code and, once the user picks an action, the add or delete
			// marker. The callbacks below log it again after they complete.
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("stockcode", stock.getCode());
			if (mMyStockIsExist) {
				dialog = new PAAlertDialog(getContext());
				dialog.setmMessage("确认删除自选股吗？");
				// The dialog is shown first and its buttons are attached afterwards. The buttons
				// only take effect once the user taps, so this order is harmless.
				dialog.show();
				dialog.setNegtiveButton("取消", new OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				// userId is read while the dialog is being set up, not when the user confirms.
				// When logged out it is cleared, so the confirm step sends no server request.
				userId = null;
				if (LoginState.getState() != LoginState.STATE_LOGOUT) {
					Session session = PASApplication.getInstance2()
							.getDataStore().getCurrentSession();
					userId = session
							.getPASession().getUserId();
				}
				dialog.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View view) {
						hashMap.put("stockaddordel", "delete");
						if (!StringUtils.isEmpty(userId)) {
							TradeRequestSender.deleteMyStock(userId,
									stock.getCodeInfo(), handler);
						}
						RuntimeConfig runtimeConfig = PASApplication
								.getInstance2().getUserDataStore();
						// The local removal happens whether or not a server request was sent. The
						// second removal runs only if the code is still listed after the first.
						runtimeConfig.removeMyStock(stock.getCodeInfo());
						if (runtimeConfig.isMyStock(stock
								.getCodeInfo())) {
							runtimeConfig.removeMyStock(stock.getCodeInfo());
						}
						if (stock.getCodeInfo() != null) {
							StringUtils.showToastWithGravity(stock.getStockName() + " 删除成功",
									17);
						}
						// Resets the label and the membership flag. The add/more layout visibility
						// is left as it is on this path.
						bmenu_addordel.setText("自选");
						mMyStockIsExist = false;
						dialog.dismiss();
						EventTracker.onEvent(getContext(),
								"optionalStock", "stock_detail", hashMap);
					}
				});
			} else {
				// When the "add_to_current_group" setting is on, the stock goes straight into the
				// current group. Otherwise the user picks a group from a dialog.
				if (runntimeConfig.getBoolean("add_to_current_group")) {
					hashMap.put("stockaddordel", "add");
					String curGroupName = PASApplication.getInstance2()
							.getUserDataStore().getCurrentGroupName();
					// The return value reports whether the local add succeeded. The server sync
					// below runs only when it did and a non-empty user id is available.
					boolean suc = runntimeConfig.addMyStock(
							curGroupName, stock.getCodeInfo());
					if (LoginState.getState() != LoginState.STATE_LOGOUT) {
						Session session = PASApplication.getInstance2()
								.getDataStore().getCurrentSession();
						userId = session.getPASession().getUserId();
						if (!StringUtils.isEmpty(userId) && suc) {
							// The default group is sent with group id "1". Any other current group
							// is synced under the id of the current group itself.
							if ("我的自选".equals(curGroupName)) {
								TradeRequestSender.addMyStock(userId, "1",
										stock.getCode(),
										stock.getCodeType() + "", handler);
							} else {
								String moduleId = PASApplication
										.getInstance2().getUserDataStore()
										.getGroupId(curGroupName);
								TradeRequestSender.addMyStock(userId, moduleId,
										stock.getCode(),
										stock.getCodeType() + "", handler);
							}
						}
					}
					// Success shows a centred icon toast; 17 is Gravity.CENTER. It also swaps in
					// the more button, since the stock is now saved.
					if ((suc) && (stock.getCodeInfo() != null)) {
						StringUtils.showIconToast("添加到 " + curGroupName,
								17, R.drawable.add_success, true);
						bmenu_addordel.setText("自选");
						this.showMore(true);
						mMyStockIsExist = true;
					} else if ((!suc)
							&& runntimeConfig.getGroupStocks(curGroupName)
									.size() >= 300) {
						StringUtils.showToastWithGravity("该分组内自选股数量已达上限",
								17);
						this.showMore(false);
						mMyStockIsExist = false;
					}
				} else {
					// The picker is keyed by "codeType-code"; for example, code type 17 and code
					// 000001 give "17-000001".
					GroupSelectDialog.show(stock.getCodeType() + "-"
							+ stock.getCode(), mActivity,
							new OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										String selectText, int position) {
									String groupName = selectText;
									String stockCode = stock.getCode();
									int stockCodeType = stock
											.getCodeType();
									// A new CodeInfo is built from the code and type. The type is
									// narrowed to short, so any value above 32767 would wrap.
									CodeInfo codeInfo = new CodeInfo();
									codeInfo.setCode(stockCode);
									codeInfo.setCodeType((short) stockCodeType);
									hashMap.put("stockaddordel", "add");
									boolean flag = runntimeConfig
											.addMyStock(groupName, codeInfo);
									if (flag) {
										// The server sync runs only for a logged-in user with a
										// non-null id. The local userId shadows the field, so the
										// delete path's stored id is not touched.
										if (LoginState.getState() != LoginState.STATE_LOGOUT) {
											Session session = PASApplication
													.getInstance2()
													.getDataStore()
													.getCurrentSession();
											String userId = session
													.getPASession().getUserId();
											if (userId != null) {
												String moduleId = PASApplication
														.getInstance2()
														.getUserDataStore()
														.getGroupId(selectText);
												TradeRequestSender.addMyStock(userId,
														moduleId, stockCode,
														stockCodeType + "",
														handler);
											}
										}
										if (stock.getCodeInfo() != null) {
											StringUtils.showIconToast("添加到 "
													+ groupName,
													17,
													R.drawable.add_success,
													true);
											bmenu_addordel.setText("自选");
											showMore(true);
											mMyStockIsExist = true;
										}
									} else {
										// On failure, the 300-stock limit is checked first. Only
										// if the group is under the limit does a "contains" check
										// explain that the stock was already in that group.
										if (runntimeConfig.getGroupStocks(groupName).size() >= 300) {
											StringUtils.showToast("该分组内自选股数量已达上限");
											mMyStockIsExist = false;
										} else {
											if (runntimeConfig.containsStock(groupName, stock.getCodeInfo())) {
												StringUtils.showToastWithGravity("已加入"
														+ groupName + "中",
														17);
											}
										}
									}
									EventTracker.onEvent(getContext(),
											"optionalStock", "stock_detail", hashMap);
								}
							});// 添加到 分组
					// Dismisses the popup right after the picker is requested; the selection
					// callback runs later, independently of the popup.
					popupWindow.dismiss();
				}

			}
			// This event is logged on every tap of the watchlist button, before the user confirms
			// or picks anything, so the add or delete marker may not be set yet.
			EventTracker.onEvent(getContext(),
					"optionalStock", "stock_detail", hashMap);
			break;
		case R.id.bmenu_more_layout:// 更多
			String[] items;
			int[] itemRes;
			int[] tags;
			// Bonds, repos, indexes and the lite edition get only the delete and add-to-group
			// items. Otherwise the related-block item is added, plus preset delegate unless the
			// session's trade type value is 3. Each item's tag in tags is what itemClick switches
			// on.
			if ((!StringUtils.isBond(stock.getCodeType()))
					&& (!StringUtils.isRepo(stock.getCodeType()))
					&& (!StringUtils.isIndexType(stock.getCodeType()))
					&& !PASApplication.getInstance2().getConfigManager()
							.getBoolean("lite_edition")) {
				Session session = PASApplication.getInstance2()
						.getDataStore().getCurrentSession();
				if (session != null
						&& session.getTradeType().getTypeValue() == 3) {
					items = new String[] { "删除自选", "添加分组", "关联板块" };
					itemRes = new int[] { R.drawable.pa_stock_detail_sczx,
							R.drawable.pa_stock_detail_tjfz,
							R.drawable.pa_stock_detail_glbk };
					tags = new int[] { 1, 2, 4 };
				} else {
					items = new String[] { "删除自选", "添加到分组", "预设委托", "关联板块" };
					itemRes = new int[] { R.drawable.pa_stock_detail_sczx,
							R.drawable.pa_stock_detail_tjfz,
							R.drawable.pa_stock_detail_yswt,
							R.drawable.pa_stock_detail_glbk };
					tags = new int[] { 1, 2, 3, 4 };
				}
			} else {
				items = new String[] { "删除自选", "添加分组" };
				itemRes = new int[] { R.drawable.pa_stock_detail_sczx,
						R.drawable.pa_stock_detail_tjfz };
				tags = new int[] { 1, 2 };
			}
			int clume = 4;
			// getContext() is cast to Activity, so this view must be inflated with an Activity
			// context. The 4 passed here is the menu's column count.
			ChoiceDialogs.showMenuDialog((Activity) getContext(), clume,
					itemRes, items, tags, new MoreCallBack() {

						@Override
						public void itemClick(View view) {
							switch ((Integer) view.getTag()) {
							case 1:
								// Delete runs only while the stock is in the watchlist; otherwise
								// item 1 does nothing.
								if (mMyStockIsExist) {
									dialog = new PAAlertDialog(
											getContext());
									dialog.setmMessage("确认删除自选股吗？");
									dialog.show();
									dialog.setNegtiveButton("取消",
											new OnClickListener() {

												@Override
												public void onClick(View view) {
													dialog.dismiss();
												}
											});
									// The user id is captured here, while the dialog is being set
									// up. A logged-out user leaves the field as it was before this
									// tap.
									if (LoginState.getState() != LoginState.STATE_LOGOUT) {
										Session session = PASApplication
												.getInstance2().getDataStore()
												.getCurrentSession();
										userId = session
												.getPASession().getUserId();
									}
									dialog.setPositiveButton("确定",
											new OnClickListener() {

												@Override
												public void onClick(View view) {
													if (!StringUtils
															.isEmpty(userId)) {
														TradeRequestSender
																.deleteMyStock(
																		userId,
																		stock.getCodeInfo(),
																		handler);
													}
													RuntimeConfig runtimeConfig = PASApplication
															.getInstance2()
															.getUserDataStore();
													runtimeConfig.removeMyStock(stock
															.getCodeInfo());
													if (stock.getCodeInfo() != null) {
														StringUtils
																.showToastWithGravity(stock.getStockName()
																		+ " 删除成功",
																		17);
													}
													bmenu_addordel.setText("自选");
													mMyStockIsExist = false;
													// Unlike the direct delete button, this path also
													// swaps back to the add button.
													showMore(false);
													dialog.dismiss();
													HashMap<String, String> map = new HashMap<>();
													map.put("stockcode", stock
															.getCode());
													map.put("stockaddordel",
															"delete");
													EventTracker
															.onEvent(getContext(),
																	"optionalStock",
																	"stock_detail",
																	map);
												}
											});
								}
								break;
							case 2:
								GroupSelectDialog.show(
										stock.getCodeType()
												+ "-" + stock.getCode(),
										mActivity,
										new OnItemSelectedListener() {

											@Override
											public void onItemSelected(
													String selectText,
													int position) {
												String groupName = selectText;
												String stockCode = stock.getCode();
												int stockCodeType = stock.getCodeType();
												CodeInfo codeInfo = new CodeInfo();
												codeInfo.setCode(stockCode);
												codeInfo.setCodeType((short) stockCodeType);
												// The success toast comes before the server sync;
												// the sync is sent only for a logged-in user with a
												// non-null id.
												boolean flag = PASApplication
														.getInstance2()
														.getUserDataStore()
														.addMyStock(groupName,
																codeInfo);
												if (flag) {
													StringUtils.showIconToast("添加到 "
															+ groupName,
															17,
															R.drawable.add_success,
															true);
													if (LoginState.getState() != LoginState.STATE_LOGOUT) {
														Session session = PASApplication
																.getInstance2()
																.getDataStore()
																.getCurrentSession();
														String userId = session
																.getPASession()
																.getUserId();
														if (userId != null) {
															String moduleId = PASApplication
																	.getInstance2()
																	.getUserDataStore()
																	.getGroupId(selectText);
															TradeRequestSender
																	.addMyStock(userId,
																			moduleId,
																			stockCode,
																			stockCodeType
																					+ "",
																			handler);
														}
													}
												} else {
													if (PASApplication
															.getInstance2()
															.getUserDataStore()
															.getGroupStocks(groupName)
															.size() >= 300) {
														StringUtils
																.showToastWithGravity("该分组内自选股数量已达上限",
																		17);
													}
													// The membership test uses ArrayList.contains, so it
													// depends on CodeInfo equality with the freshly
													// built codeInfo rather than on object identity.
													ArrayList<CodeInfo> infos  = PASApplication
															.getInstance2()
															.getUserDataStore()
															.getTeamCodeInfos(groupName);
													if (infos.contains(codeInfo)) {
														StringUtils
																.showToastWithGravity("已加入"
																		+ groupName
																		+ "中",
																		17);
													}
												}
											}
										});
								break;
							case 3:
								// Reuses the popup listener's preset-delegate flow, which also
								// records the stock in search history.
								onMyPopWindowsClick.gotoPresetDelegateBuySell();
								break;
							case 4:
								PageNavigator.openStockPage((Activity) getContext(), StockBlockActivity.class,
										stock);
								// Writes into the outer map. By the time this callback runs, that
								// map already holds the stock code put there when the menu opened.
								map.put("stockcode",
										stock.getCode());
								EventTracker
										.onEvent(getContext(),
												"associatedplate",
												"stock_detail", map);
								break;
							default:
								break;
							}
						}
					});

			// Logged when the menu opens, independent of which item is picked later.
			map.put("stockcode", stock.getCode());
			EventTracker.onEvent(getContext(), "more", "stock_detail",
					map);
			break;
		default:
			break;
		}
		traceEvent(v.getId());
	}

	/**
	 * ChoiceDialogs calls itemClick with the tapped item's view, whose tag is an Integer taken
	 * from the tags array.
	 */
	public abstract class MoreCallBack {
		public abstract void itemClick(View view);
	}

	/**
	 * Keeps exactly one of the two slots visible: more when true, the add button when false.
	 */
	public void showMore(boolean show) {
		if (show) {
			bmenu_more_layout.setVisibility(View.VISIBLE);
			bmenu_addordel_layout.setVisibility(View.GONE);
		} else {
			bmenu_more_layout.setVisibility(View.GONE);
			bmenu_addordel_layout.setVisibility(View.VISIBLE);
		}
	}

	private void buyTrade() {
		// For code type 9729, a logged-in session that is not a stock-type account is told to
		// switch accounts. Everyone else opens page "1-21-39" as the buy side, with an integer
		// index of 1.
		if (stock.getCodeType() == 9729) {
			if (PASApplication.getInstance2().getDataStore().isLoggedIn()
					&& !PASApplication.getInstance2().getDataStore().getCurrentSession()
							.isStockType()) {
				StringUtils.showToast("请切换到普通交易账号,再重新操作");
			} else {
				Intent intent = new Intent();
				intent.putExtra("index", 1);
				intent.putExtra("stock_key", stock);
				intent.putExtra("trade_is_buy_key", true);
				PageNavigator.openPage(getContext(),
						"1-21-39", intent);
			}
		} else if ((!StringUtils.isFixedIncome(stock.getCodeType())
				&& (!StringUtils.isBond(stock.getCodeType())) && (!StringUtils
					.isRepo(stock.getCodeType())))) {
			// Masking with 0xff00 keeps only bits 8 to 15. For example, 7170 & 0xff00 = 7168, so
			// any type from 7168 to 7423 takes this branch.
			if (7168 == (stock.getCodeType() & 0xff00)) {
				// If function "1-21-30" is not registered, the unsupported-version toast is shown
				// and no page opens. Otherwise the same account check as above applies before page
				// "1-21-30-3" opens, with the index passed as the string "2".
				if (PASApplication.getInstance2().getStockDataManager()
						.findFunction("1-21-30") == null) {
					StringUtils.showToast("本版本暂不支持股转交易");
				} else if (PASApplication.getInstance2().getDataStore().isLoggedIn()
						&& !PASApplication.getInstance2().getDataStore().getCurrentSession()
								.isStockType()) {
					StringUtils.showToast("请切换到普通交易账号,再重新操作");
				} else {
					Intent intent = new Intent();
					intent.putExtra("index", "2");
					intent.putExtra("stock_key", stock);
					intent.putExtra("trade_is_buy_key", true);
					PageNavigator.openPage(getContext(),
							"1-21-30-3",
							intent);
				}
			} else {
				// All other tradable types go through the generic trade entry with the buy flag
				// set.
				PageNavigator.openTrade((Activity) getContext(),
						stock, true, false, -1.0);
			}
		} else {
			// Fixed income, bonds and repos open page "1-21-4-1", or "1-21-9-1-1" when the
			// session's trade type value is 3. The chosen id is also passed as the
			// next_activity_id extra.
			Intent intent = new Intent();
			String defaultId = "1-21-4-1";
			Session session = PASApplication.getInstance2().getDataStore()
					.getCurrentSession();
			if (session != null
					&& 3 == session.getTradeType().getTypeValue()) {
				defaultId = "1-21-9-1-1";
			}
			intent.putExtra("next_activity_id", defaultId);
			PageNavigator.openPage(mContext, defaultId, intent);
		}
	}

	/**
	 * Holds the last FastTradePop handed out. It stays null until a buy, sell, order or
	 * fast-stock-change call, so getPAFastTradeEntrustView returns null before then.
	 */
	private FastTradePop mPop;

	/**
	 * Prepares the fast-trade popup without opening it. The popup's goto-trade action calls back
	 * into buyTrade, so it uses the same routing as the trade button.
	 */
	private void trade() {
		mPop = FastTradePop.getInstance();
		mPop.setData(mActivity, stock, true);
		mPop.setMainLayout(mainView);
		mPop.setScrollView(scrollView);
		mPop.setOnGotoTradeListener(new FastTradePop.OnGotoTrade() {

			@Override
			public void gotoTrade() {
				buyTrade();
			}
		});
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public void setMainView(FrameLayout mainView) {
		this.mainView = mainView;
	}

	public void setScrollView(PAStockDetailScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * Returns null when no fast-trade popup has been configured yet.
	 */
	public PAFastTradeEntrustView getPAFastTradeEntrustView() {
		return mPop != null ? mPop.getFastTradeView() : null;
	}

	/**
	 * Acts only while the entrust view is visible. It reloads the popup with the new stock and
	 * reopens the same side: an entrust type of "2" calls fastBuy(true), and any other value calls
	 * fastBuy(false).
	 */
	public void onFastStockChanged(StockInfo stock) {
		PAFastTradeEntrustView fastTradeEntrustView = getPAFastTradeEntrustView();
		if (fastTradeEntrustView != null
				&& fastTradeEntrustView.getVisibility() == View.VISIBLE) {
			mPop = FastTradePop.getInstance();
			mPop.setData(mActivity, stock, false);
			mPop.fastBuy("2"
					.equals(fastTradeEntrustView.getEntrustBsType()));
		}
	}

	/**
	 * Moves the current stock to the front of the cached search list. For example, cached [A, B,
	 * C] with current B becomes [B, A, C], and an empty cache becomes [current]. Entries are
	 * matched by stock name, not code, and only the first match is removed. An IOException or
	 * ClassNotFoundException is printed and nothing is written.
	 */
	private void addStock2History() {
		try {
			CacheManager mCacheManager = PASApplication.getInstance2()
					.getDataManager();
			String searchlist = mCacheManager.get(
					2, "my_stock_search");
			ArrayList<StockInfo> list = new ArrayList<StockInfo>();
			if (!TextUtils.isEmpty(searchlist)) {
				list = FormatUtils.parseStockList(searchlist);
				for (int i = 0; i < list.size(); i++) {
					StockInfo temStock = list.get(i);
					if (temStock.getStockName().equals(stock.getStockName())) {
						list.remove(i);
						break;
					}
				}
			}
			list.add(0, stock);
			mCacheManager.put(
					2,
					"my_stock_search", FormatUtils.formatStockList(list));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles taps on the popup's rows. The map is filled with the stock code before the switch,
	 * so a stock must already be set.
	 */
	class OnMyPopWindowsClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("stockcode", stock.getCode());
			switch (v.getId()) {
			case R.id.pazq_quote_popup_preset_delegate:
				gotoPresetDelegateBuySell();
				popupWindow.dismiss();
				break;
			case R.id.pazq_quote_popup_add_mystock:// 添加到我的自选
				ArrayList<String> stockNameList = PASApplication
						.getInstance2().getUserDataStore().getGroupNames();
				// A null group list returns immediately, so the popup stays open and traceEvent is
				// skipped.
				if (stockNameList == null) {
					return;
				}
				String myStockName = "我的自选";
				// 防止没选中添加到自选
				if (!stockNameList.contains(myStockName)) {
					stockNameList.add(0, myStockName);
				}
				GroupSelectDialog.showWithGroups(stock.getCodeType()
						+ "-" + stock.getCode(), mActivity, null,
						stockNameList, "取消", new OnItemSelectedListener() {

							@Override
							public void onItemSelected(String selectText,
									int position) {
								String groupName = selectText;
								String stockCode = stock.getCode();
								int stockCodeType = stock.getCodeType();
								CodeInfo codeInfo = new CodeInfo();
								codeInfo.setCode(stockCode);
								codeInfo.setCodeType((short) stockCodeType);
								boolean flag = PASApplication.getInstance2()
										.getUserDataStore()
										.addMyStock(groupName, codeInfo);
								if (flag) {
									if (LoginState.getState() != LoginState.STATE_LOGOUT) {
										Session session = PASApplication
												.getInstance2().getDataStore()
												.getCurrentSession();
										String userId = session.getPASession()
												.getUserId();
										if (userId != null) {
											String moduleId = PASApplication
													.getInstance2()
													.getUserDataStore()
													.getGroupId(selectText);
											TradeRequestSender
													.addMyStock(userId,
															moduleId, stockCode,
															stockCodeType + "",
															handler);
										}
									}
									if (stock.getCodeInfo() != null) {
										StringUtils.showToast(stock.getStockName()
												+ " 添加成功");
										// Only an add to the default group changes the button
										// label and the membership flag; adds to other groups
										// leave them alone.
										if (!StringUtils
												.isEmpty(groupName)
												&& groupName.equals("我的自选")) {
											bmenu_addordel.setText("-自选");
											mMyStockIsExist = true;
										}
									}
								} else {
									if (PASApplication.getInstance2()
											.getUserDataStore()
											.getGroupStocks(groupName)
											.size() >= 300) {
										StringUtils.showToast("该分组内自选股数量已达上限");
										// The membership flag is cleared only when the failed add
										// targeted the default group.
										if (!StringUtils
												.isEmpty(groupName)
												&& groupName.equals("我的自选")) {
											mMyStockIsExist = false;
										}
									}
								}
							}
						});

				popupWindow.dismiss();
				break;
			case R.id.pazq_quote_popup_add_reward:// 添加预警
				PageNavigator.openStockWarning(getContext(),
						stock.getStockName(), stock.getCodeType() + "-"
								+ stock.getCode());// 预警
				popupWindow.dismiss();
				break;
			case R.id.pazq_quote_popup_g:
				PageNavigator.openStockPage((Activity) getContext(), StockBlockActivity.class, stock);
				EventTracker.onEvent(getContext(), "associatedplate",
						"stock_detail", map);
				popupWindow.dismiss();
				break;
			case R.id.widget_menu_mingxi:// 明细
				// With hand unset (0) the page opens directly. Otherwise it opens by page id
				// "1-6-4", with the stock, an info_site value and per_hand as extras.
				if (hand == 0) {
					PageNavigator.openStockPage((Activity) getContext(), ChengjiaomingxiActivity.class, stock);
				} else {
					Intent intent = new Intent(getContext(),
							ChengjiaomingxiActivity.class);
					intent.putExtra("stock_key", stock);
					intent.putExtra("info_site", "FA");
					intent.putExtra("per_hand", hand);
					PageNavigator.openPage(
							getContext(),
							"1-6-4",
							intent);
				}
				popupWindow.dismiss();
				break;
			case R.id.widget_menu_guanlianbankuai:// 相关板块
				PageNavigator.openStockPage((Activity) getContext(), StockBlockActivity.class, stock);
				EventTracker.onEvent(getContext(), "associatedplate",
						"stock_detail", map);
				popupWindow.dismiss();
				break;
			case R.id.widget_menu_zijinliu:
				PageNavigator.openStockPage((Activity) getContext(), StockDDEActivity.class, stock);
				popupWindow.dismiss();
				break;
			case R.id.widget_menu_guanlianzixun:
				PageNavigator.openStockPage((Activity) getContext(), StockInformationMoreActivity.class, stock);
				popupWindow.dismiss();
				break;
			case R.id.widget_menu_f10:
				PageNavigator.openStockPage((Activity) getContext(), NewF10QuoteActivity.class, stock);
				popupWindow.dismiss();
				break;
			default:
				// Unknown ids still close the popup.
				popupWindow.dismiss();
				break;
			}
			traceEvent(v.getId());
		}

		/**
		 * Records the stock in search history before opening page "8-99-2". That same id is passed
		 * as next_activity_id, together with the stock and a from-stock-detail flag.
		 */
		protected void gotoPresetDelegateBuySell() {
			addStock2History();
			Intent intent = new Intent();
			intent.putExtra("next_activity_id",
					"8-99-2");
			intent.putExtra("stock_key", stock);
			intent.putExtra("is_from_stock_detail", true);
			PageNavigator.openPage(
					mContext,
					"8-99-2", intent);
		}
	}

	private void traceEvent(int id) {
		// Only the listed ids produce an extra event; for example, order, trade and the popup's
		// related-block row log nothing here.
		switch (id) {
		case R.id.bmenu_mairu_layout:
			EventTracker.onEvent(getContext(), "StockDetailBuy", "stock_detail");
			break;
		case R.id.bmenu_maichu_layout:
			EventTracker.onEvent(getContext(), "StockDetailSell", "stock_detail");
			break;
		case R.id.bmenu_zhengu_layout:
			EventTracker.onEvent(getContext(), "StockDetailDiagnose",
					"stock_detail");
			break;
		case R.id.bmenu_addordel_layout:
			EventTracker.onEvent(getContext(), "StockDetailSelfStock",
					"stock_detail");
			break;
		case R.id.pazq_quote_popup_add_mystock:
			EventTracker.onEvent(getContext(), "StockDetailAddGroup",
					"stock_detail");
			break;
		case R.id.pazq_quote_popup_add_reward:
			EventTracker.onEvent(getContext(), "StockDetailAddWorning",
					"stock_detail");
			break;
		case R.id.bmenu_more_layout:
			EventTracker.onEvent(getContext(), "StockDetailMore", "stock_detail");
			break;
		}
	}

	/**
	 * Replaced each time initPopuptWindow runs, so it always belongs to the current popup's views.
	 */
	OnMyPopWindowsClick onMyPopWindowsClick;

	/**
	 * Read only when the popup's detail entry chooses how to open its page.
	 */
	public void setHand(int hand) {
		this.hand = hand;
	}

	/**
	 * Shared by every watchlist sync request. The no-argument Handler constructor binds it to the
	 * Looper of the thread that built this view, so replies arrive on that thread.
	 */
	private Handler handler;
}
