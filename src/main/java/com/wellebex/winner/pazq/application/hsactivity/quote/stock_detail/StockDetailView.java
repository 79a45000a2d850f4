/*
 * Builds and feeds the three-page stock detail pager: a summary page chosen by instrument
 * category, an intraday trend page and a shared K-line page. setStockInfo must come first, because
 * it stores the StockInfo and head view and builds the pages; until then most setters return
 * early. Later quote packets are pushed in through the set*Data methods, which forward each one
 * only to the child views the current layout created. On the summary page, a tab strip switches a
 * ViewAnimator between a price-levels view and a second view. Selecting a price starts the trade
 * flow, and tapping the tick list opens a detail page.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.stock_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendBasePacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.model.packet.quote.QuoteFenshiPacket;
import com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateFenshiView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateIndexDetailDownView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateOptionDetailRightView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateStockInformationView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateDataView;
import com.wellebex.winner.pazq.application.hsactivity.quote.kline.KlineViewMain;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiView;
import com.wellebex.winner.pazq.application.hsactivity.quote.trend.FenshiMainView;
import com.wellebex.winner.pazq.application.hsactivity.quote.trend.FenshiView;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.FivePriceInfoView;
import com.wellebex.winner.pazq.application.items.HsViewPager;
import com.wellebex.winner.pazq.application.widget.HsTabView4NinePatch;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.StockInformationMoreActivity;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合详情ViewPager
 * 
 */
public class StockDetailView extends HsViewPager {

	/** 股票 */
	private final byte typeStock = 0;
	/** 指数 */
	private final byte typeIndex = 1;
	/** 期货 */
	private final byte typeFuture = 2;

	/** 期权 */
	private final byte typeOption = 3;

	/** 文化特色股 */
	private final byte typeCulturalStock = 5;

	/** 文化特色指数 */
	private final byte typeCulturalIndex = 6;

	/** 其他类型 */
	private final byte typeFutureOther = 7;
	/** 五档价格的行高 */
	private int itemHeight = 40;
	/**
	 * Set only by setStockInfo; most methods and both listeners read it, and several return early
	 * while it is null.
	 */
	private StockInfo stock;
	/**
	 * Kept so the tick-detail page opened for code type 9729 can receive it as the "per_hand"
	 * extra.
	 */
	private int perHand = 0;
	/**
	 * Summary detail block taken from the inflated layout. Its view id depends on code type 9729,
	 * and the cultural-index layout overrides it.
	 */
	private ColligateDataView colligateDetailView;
	/**
	 * Only assigned for the index, future, option, cultural-index and other-future layouts, so it
	 * can be null for stocks.
	 */
	private ColligateDataView rightDetailView;
	/**
	 * Created in code by initStockViews or initOptionViews, never inflated; it is null for the
	 * other layouts.
	 */
	private FivePriceInfoView fivePriceView;
	/**
	 * Exists only for the stock and cultural-stock layouts. setTickData and the tick handler treat
	 * null as "nothing to update".
	 */
	private ChengjiaomingxiView tickView;
	private ColligateFenshiView colligateFenshiView;
	private FenshiMainView trendMainView;
	private FenshiView fenshiView;
	/**
	 * Created once and reused on later initPages calls, so the K-line page keeps its state between
	 * stocks.
	 */
	private KlineViewMain klineMainView;
	/**
	 * Points at the same object as klineMainView once bindKlineView has run; the data setters
	 * check this one.
	 */
	private KlineViewMain klineView;
	/**
	 * Host for the two tabbed child views of the summary page. It is looked up from R.id.vPager
	 * only for the stock, option and cultural-stock layouts.
	 */
	private ViewAnimator viewAnimator;

	private ColligateHeadView headView;

	private ColligateStockInformationView stockInfoView;

	/**
	 * Replaces the default item height of 40 with the site_item_height dimension in pixels.
	 */
	public StockDetailView(Context context) {
		super(context);
		itemHeight = context.getResources().getDimensionPixelSize(
				R.dimen.site_item_height);
	}

	public StockDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = context.getResources().getDimensionPixelSize(
				R.dimen.site_item_height);
	}

	/**
	 * Entry point that must run before any data setter. Each call rebuilds the pages with
	 * setViews, so the summary and trend views are new objects, while the K-line view is reused.
	 */
	public void setStockInfo(StockInfo stock, ColligateHeadView headView) {
		this.stock = stock;
		this.headView = headView;
		initPages();
	}

	/**
	 * 设置/更新分时走势数据
	 * 
	 * @param answer
	 */
	public void setTrendData(QuoteTrendPacket answer) {
		// Without a stock there are no pages to update.
		if (stock == null) {
			return;
		}
		// A null answer matches neither instanceof test, so the summary chart is left unchanged.
		if (colligateFenshiView != null) {
			if (answer instanceof QuoteTrendPacket) {
				colligateFenshiView.setStock(stock);
				colligateFenshiView.setMinuteTrendData(answer, stock.getCodeInfo());
			} else if (answer instanceof QuoteFenshiPacket) {
				colligateFenshiView.setStock(stock);
				colligateFenshiView.setMinuteTrendData(
						(QuoteFenshiPacket) answer, stock.getCodeInfo());
			}
		}
		// The trend page only needs the code info refreshed; the chart data goes to fenshiView
		// below.
		if (trendMainView != null) {
			trendMainView.setStockCodeInfo(stock.getCodeInfo());
		}
		if (fenshiView != null) {
			fenshiView.setStock(stock);
			if (answer != null) {
				if (answer instanceof QuoteTrendPacket) {
					fenshiView.setStockTrendData(answer, stock.getCodeInfo());
				} else if (answer instanceof QuoteFenshiPacket) {
					fenshiView.setStockTrendData((QuoteFenshiPacket) answer, stock.getCodeInfo());
				}
			}
		}
	}

	/**
	 * 设置/更新成交明细数据
	 */
	public void setTickData(QuoteLimitTickPacket answer) {
		// tickView is only created when a stock was present, so passing this check also means
		// stock is non-null. The packet itself must not be null.
		if (tickView == null) {
			return;
		}
		// Stamps the packet with the current stock's code info before handing it to the tick list.
		answer.setCodeInfo(stock.getCodeInfo());
		tickView.setStock(stock);
		tickView.setTickData(answer, stock.getCodeInfo(), false);
	}

	/**
	 * 设置/更新盘口数据
	 * 
	 * @param realTimePacket
	 * @see QuoteRealTimePacket
	 */
	public void setRealTimeData(QuoteRealTimePacket realTimePacket) {
		// Fans the same real-time packet out to every child view that exists for the current
		// layout; absent views are skipped.
		if (stock == null) {
			return;
		}
		if (colligateFenshiView != null) {
			colligateFenshiView.setRealTimeData(stock, realTimePacket);
		}
		if (colligateDetailView != null) {
			colligateDetailView.setRealTimeData(stock, realTimePacket);
		}
		if (fivePriceView != null) {
			fivePriceView.setRealTimeData(stock, realTimePacket);
		}
		if (rightDetailView != null) {
			rightDetailView.setRealTimeData(stock, realTimePacket);
		}
		// The K-line page also receives real-time packets, presumably so its latest bar stays
		// current.
		if (klineView != null) {
			klineView.setRealTimePacket(realTimePacket);
		}
	}

	public void setAutoData(AutoDataPacket packet) {
		// Only the intraday chart consumes auto-push packets.
		if (stock == null || packet == null) {
			return;
		}
		if (fenshiView != null) {
			fenshiView.setQuoteData(packet, stock.getCodeInfo());
		}
	}

	/**
	 * 设置指数详情字段
	 * 
	 * @param fieldsPacket
	 */
	public void setIndexFieldsData(QuoteFieldsPacket fieldsPacket) {
		if (stock == null || fieldsPacket == null) {
			return;
		}
		// Only index layouts put a ColligateIndexDetailDownView in this slot; for any other
		// layout, index fields are ignored.
		boolean isIndexDetail = (colligateDetailView != null) && (colligateDetailView instanceof ColligateIndexDetailDownView);// 是否是指数详情
		if (isIndexDetail) {
			((ColligateIndexDetailDownView) colligateDetailView)
					.setFiledData(stock, fieldsPacket);
		}

	}

	/**
	 * 设置/更新资讯、详情等
	 * 
	 * @param fieldsPacket
	 * @see QuoteFieldsPacket
	 */
	public void setFieldsData(QuoteFieldsPacket fieldsPacket) {
		// Like setRealTimeData, but for field packets; five-price and tick views are not updated
		// here.
		if (stock == null || fieldsPacket == null) {
			return;
		}
		if (colligateFenshiView != null) {
			colligateFenshiView.setFiledData(stock, fieldsPacket);
		}
		if (colligateDetailView != null) {
			colligateDetailView.setFiledData(stock, fieldsPacket);
		}
		if (rightDetailView != null) {
			rightDetailView.setFiledData(stock, fieldsPacket);
		}
		// The K-line page takes field packets through updateFields rather than a stock-and-packet
		// setter.
		if (klineView != null) {
			klineView.updateFields(fieldsPacket);
		}
	}

	/**
	 * Builds the pages in fixed order: summary at index 0, trend at 1, K-line at 2. page1 is null
	 * if stock is null.
	 */
	private void initPages() {
		List<View> pages = new ArrayList<View>();
		View page1 = createColligateView();// 综合
		FenshiMainView page2 = new FenshiMainView(getContext());// 分时
		bindTrendView(page2);
		// True only on the very first build, when the K-line view is newly constructed.
		boolean firstInit = false;
		if (klineMainView == null) {
			klineMainView = new KlineViewMain(getContext());
			firstInit = true;
		}
		bindKlineView(klineMainView);
		// On a rebuild the reused K-line view already exists, so it is asked to reselect its
		// period for the new stock.
		if (!firstInit) {
			klineMainView.reselectPeriod();
		}
		pages.add(page1);
		pages.add(page2);
		pages.add(klineMainView);
		// Replaces the pager's page set with the list just built.
		setViews(pages);
	}

	/**
	 * 绑定分时数据
	 * 
	 * @param trendMainView
	 */
	private void bindTrendView(FenshiMainView trendMainView) {
		// Leaves trendMainView and fenshiView unset when there is no stock.
		if (trendMainView == null || stock == null) {
			return;
		}
		// initViews must run before the lookup below, because fenshi_view is found inside the
		// views it creates.
		trendMainView.initViews(getContext());
		FenshiView fenshiView = (FenshiView) trendMainView
				.findViewById(R.id.fenshi_view);
		fenshiView.setStock(stock);
		trendMainView.setStockCodeInfo(stock.getCodeInfo());
		this.trendMainView = trendMainView;
		this.fenshiView = fenshiView;
	}

	/**
	 * 绑定k线数据
	 * 
	 * @param klineView
	 */
	private void bindKlineView(KlineViewMain klineView) {
		// klineView is only assigned after its head view and stock data are set.
		if (klineView == null || stock == null) {
			return;
		}
		klineView.setHeadView(headView);
		klineView.setKlineData(stock);
		this.klineView = klineView;
	}

	/**
	 * Chooses a summary layout from getCodeType and then wires its child views. It returns null
	 * when there is no stock.
	 */
	private View createColligateView() {
		byte codeType;
		View layout = null;
		if (stock == null) {
			return null;
		}

		/* 细致化股票类型 */
		codeType = getCodeType(stock);
		// For example, a market 12288 item with kind 0 maps to typeCulturalIndex and inflates the
		// cultural index layout.
		switch (codeType) {
		case typeStock:
			// Stocks split further: Hong Kong codes get their own layout, and every other stock
			// uses the standard one.
			if (StringUtils.isHkStock(stock.getCodeType())) {
				layout = inflate(getContext(),
						R.layout.quote_colligate_hk_stock_main_view, null);
			} else {
				layout = inflate(getContext(),
						R.layout.quote_colligate_stock_main_view, null);
			}
			break;
		case typeIndex:
			layout = inflate(getContext(),
					R.layout.quote_colligate_index_main_view, null);
			break;
		case typeFuture:
			layout = inflate(getContext(),
					R.layout.quote_colligate_future_main_view, null);
			break;
		case typeOption:
			layout = inflate(getContext(),
					R.layout.quote_colligate_option_main_view, null);
			break;
		case typeCulturalStock: // 文化特色股
			layout = inflate(getContext(),
                    R.layout.quote_colligate_cultural_stock_main_view, null);
			break;
		case typeCulturalIndex: // 文化特色指数
			layout = inflate(getContext(),
                    R.layout.quote_colligate_cultural_index_main_view, null);
			break;
		case typeFutureOther: // 其他期货
			layout = inflate(getContext(),
					R.layout.quote_colligate_future_main_view, null);
			break;
		default:
			layout = inflate(getContext(),
					R.layout.quote_colligate_stock_main_view, null);
			break;
		}

		// Wiring must follow inflation, because bindColligateViews looks its children up by id
		// inside this layout.
		bindColligateViews(layout, codeType);
		return layout;
	}

	/**
	 * Assigns the view fields from the inflated layout. It also builds the tab contents for
	 * layouts with a ViewAnimator and hides or wires the information section.
	 */
	private void bindColligateViews(View layout, byte codeType) {
		if (layout == null) {
			return;
		}
		/* 绑定分时视图以及沪港通盘口视图 */
		colligateFenshiView = (ColligateFenshiView) layout
				.findViewById(R.id.quote_colligate_fenshi_view);
		// Code type 9729 reads its detail block from a different view id in the same layout.
		boolean isHshk = stock.getCodeType() == 9729;
		if (isHshk) {
			colligateDetailView = (ColligateDataView) layout
					.findViewById(R.id.quote_colligate_detail_view_hksh);
		} else {
			colligateDetailView = (ColligateDataView) layout
					.findViewById(R.id.quote_colligate_detail_view);
		}
		// Forces the detail block to be visible when the lookup found one; a null result fails
		// instanceof and is skipped.
		if (colligateDetailView instanceof View) {
			((View) colligateDetailView).setVisibility(View.VISIBLE);
		}

		// The stock layout hosts price levels and ticks in the animator, then sets up the
		// information section.
		if (codeType == typeStock) {
			viewAnimator = (ViewAnimator) layout.findViewById(R.id.vPager);
			initStockViews(layout);

			// When the source_of_information function is off, both the information header and the
			// list are hidden.
			if (!PASApplication.getInstance2().getConfigManager()
					.isFunctionEnabled("source_of_information")) {
				layout.findViewById(R.id.quote_colligate_stock_xxdl_view)
						.setVisibility(View.GONE);
				layout.findViewById(R.id.quote_colligate_stock_information_view)
						.setVisibility(View.GONE);
			} else if (StringUtils.isHkStock(stock.getCodeType())) {
                layout.findViewById(
                        R.id.quote_colligate_stock_information_view)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.quote_colligate_stock_xxdl_view)
                .setVisibility(View.GONE);
            } else {
				// Only non-HK stocks with the function enabled get a working information list. Its
				// "more" link routes through clickListener.
				TextView tvStockInformationMore = (TextView) layout
						.findViewById(R.id.TV_stock_information_more);
				tvStockInformationMore.setOnClickListener(clickListener);
				stockInfoView = (ColligateStockInformationView) layout
						.findViewById(R.id.quote_colligate_stock_information_view);
				// Configured with view type 0, page parameters of the stock's code info and 10,
				// and shown expanded.
				stockInfoView
						.setViewType((byte) 0);
				stockInfoView
						.setPageParams(stock.getCodeInfo(), (short) 10);
				stockInfoView.setExpanded(true);

			}
		} else if (codeType == typeIndex) {
			rightDetailView = (ColligateDataView) layout
					.findViewById(R.id.quote_colligate_right_view);
		} else if (codeType == typeFuture) {
			rightDetailView = (ColligateDataView) layout
					.findViewById(R.id.quote_colligate_right_view);
		} else if (codeType == typeOption) {
			viewAnimator = (ViewAnimator) layout.findViewById(R.id.vPager);
			initOptionViews(layout);
		} else if (codeType == typeCulturalStock) { // 文化特色股
			viewAnimator = (ViewAnimator) layout.findViewById(R.id.vPager);
			initStockViews(layout);
		} else if (codeType == typeCulturalIndex) { // 文化特色指数
			// Cultural indices replace the summary detail block chosen above with their own down
			// and right panels.
			colligateDetailView = (ColligateDataView) layout
					.findViewById(R.id.quote_colligate_cultural_index_detail_down);
			rightDetailView = (ColligateDataView) layout
					.findViewById(R.id.quote_colligate_cultural_index_detail_right);
		} else if (codeType == typeFutureOther) { // 其他期货
			rightDetailView = (ColligateDataView) layout
					.findViewById(R.id.quote_colligate_right_view);
		}
	}

	/**
	 * Option layout: the animator shows a right detail panel at child 0 and price levels at child
	 * 1, switched by the tabs.
	 */
	private void initOptionViews(View layout) {
		if (stock == null) {
			return;
		}
		// The option right panel is built in code rather than found in the layout.
		rightDetailView = new ColligateOptionDetailRightView(getContext());
		((View) rightDetailView).setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// The price-levels view gets id 0. clickListener treats id 0 as the tick list, but no
		// click listener is set on this view.
		fivePriceView = new FivePriceInfoView(getContext());
		fivePriceView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		fivePriceView.setId(0);
		fivePriceView
				.setPriceSelectedListener(new FivePriceInfoView.PriceSelectedListener() {
					@Override
					public void onSelected(String price, int flag) {
						// Markets 8192 and 16384 show a toast and stop before any price check.
						if (stock.getCodeInfo().getMarket() == 8192
								|| stock.getCodeInfo().getMarket() == 16384) {
							StringUtils.showToast("不支持港股和期货交易");
							return;
						}

						// Prices that fail isValidPrice are dropped without feedback.
						if (!StringUtils.isValidPrice(price)) {
							return;
						}

						// Flags 1 and 2 both open the trade page at the parsed price; they differ
						// only in the first boolean argument.
						if (flag == 1) {
							PageNavigator.openTrade(getContext(), stock,
									true, false, Double.valueOf(price)
									.doubleValue());
						} else if (flag == 2) {
							PageNavigator.openTrade(getContext(), stock,
									false, false, Double.valueOf(price)
									.doubleValue());
						}
					}
				});
		// Child order must match the tab indices below: 0 is the right panel, 1 is price levels.
		viewAnimator.addView((View) rightDetailView);
		viewAnimator.addView(fivePriceView);
		viewAnimator.setDisplayedChild(0);
		// The tab strip is found by the same id as in the stock layout; tabs are added, styled and
		// then laid out.
		HsTabView4NinePatch btnTab = (HsTabView4NinePatch) layout
				.findViewById(R.id.button_tab);
		btnTab.addTab("实时", 14.0F, getResources()
				.getColor(R.color.colligate_little_dim));
		btnTab.addTab("盘口", 14.0F, getResources()
				.getColor(R.color.colligate_little_dim));
		btnTab.setTabBackgrounds(R.drawable.pan_kou_selector, 0,
				R.drawable.ming_xi_selector);
		btnTab.setSelectedTabBackgrounds(R.drawable.s_pankoumingxi_selectedl_bgd,
                0,
                R.drawable.s_pankoumingxi_selectedr_bgd);
		btnTab.setOnTabChangeListener(new HsTabView4NinePatch.OnTabChangeListener() {

			@Override
			public void onTabChanged(int newTabIndex) {
				switch (newTabIndex) {
				case 0:
					viewAnimator.setDisplayedChild(0);
					break;
				case 1:
					viewAnimator.setDisplayedChild(1);
					break;
				default:
					break;
				}
			}
		});
		// Must come after the tabs and backgrounds are set so the strip measures its final tabs.
		btnTab.layoutTabs();
	}

	/**
	 * Stock and cultural-stock layout: the animator shows price levels at child 0 and the tick
	 * list at child 1.
	 */
	private void initStockViews(View layout) {
		if (stock == null) {
			return;
		}
		// Selecting a price routes by code type: type 9729, types whose high byte masks to 7168,
		// and the rest.
		fivePriceView = new FivePriceInfoView(getContext());
		fivePriceView
				.setPriceSelectedListener(new FivePriceInfoView.PriceSelectedListener() {
					@Override
					public void onSelected(String price, int flag) {

						// This check blocks the listed markets before any price validation or
						// routing.
						if (stock.getCodeType() != 9729
								&& stock.getCodeInfo().getMarket() == 8192
								|| stock.getCodeInfo().getMarket() == 16384) {
							StringUtils.showToast("不支持港股和期货交易");
							return;
						}
						// An invalid price ends the selection here, before any trade page opens.
						if (!StringUtils.isValidPrice(price)) {
							return;
						}

						// Flag 1 and flag 2 follow the same three routes with opposite
						// trade_is_buy_key values. Flag 1 sends false for type 9729 and true for
						// the 7168 group; flag 2 reverses both.
						if (flag == 1) {
							// With a logged-in session whose isStockType is false, only a toast is
							// shown; otherwise page 1-21-39 opens with index 1 and the parsed
							// price.
							if (stock.getCodeType() == 9729) {
								// 港股通走港股通业务
								if (PASApplication.getInstance2()
										.getDataStore().isLoggedIn()
										&& !PASApplication.getInstance2()
												.getDataStore()
												.getCurrentSession()
												.isStockType()) {
									StringUtils.showToast("请切换到普通交易账号,再重新操作");
								} else {
									// Here "index" is an int extra, while the 7168 branch puts the
									// string "1".
									Intent intent = new Intent();
									intent.putExtra("index", 1);
									intent.putExtra("stock_key", stock);
									intent.putExtra("trade_is_buy_key",
											false);
									intent.putExtra("stock_price_key",
											Double.parseDouble(price));
									PageNavigator
											.openPage(getContext(),
													"1-21-39", intent);
								}
							} else if (7168 == (stock.getCodeType() & 0xff00)) {
								// 股转走股转业务
								if (PASApplication.getInstance2()
										.getStockDataManager()
										.findFunction("1-21-30") == null) {
									// The 7168 route needs function 1-21-30 to be registered; if
									// it is missing, a toast is shown and nothing opens. For
									// example, code type 0x1C05 masked with 0xff00 gives 0x1C00,
									// which is 7168.
									StringUtils.showToast("本版本暂不支持股转交易");
								} else if (PASApplication.getInstance2()
										.getDataStore().isLoggedIn()
										&& !PASApplication.getInstance2()
												.getDataStore()
												.getCurrentSession()
												.isStockType()) {
									StringUtils.showToast("请切换到普通交易账号,再重新操作");
								} else {
									Intent intent = new Intent();
									intent.putExtra("index", "1");
									intent.putExtra("stock_key", stock);
									intent.putExtra("trade_is_buy_key", true);
									PageNavigator.openPage(
											getContext(), "1-21-30-3", intent);
								}
							} else {
								// Every code type outside both special groups goes straight to the
								// generic trade page.
								PageNavigator.openTrade(getContext(), stock,
										false, false,
										Double.valueOf(price).doubleValue());
							}
						} else if (flag == 2) {
							// Mirror of the flag 1 routes, but with index 2 or "2" and page
							// 1-21-30-4 for the 7168 group.
							if (stock.getCodeType() == 9729) {
								if (PASApplication.getInstance2()
										.getDataStore().isLoggedIn()
										&& !PASApplication.getInstance2()
												.getDataStore()
												.getCurrentSession()
												.isStockType()) {
									StringUtils.showToast("请切换到普通交易账号,再重新操作");
								} else {
									Intent intent = new Intent();
									intent.putExtra("index", 2);
									intent.putExtra("stock_key", stock);
									intent.putExtra("trade_is_buy_key", true);
									intent.putExtra("stock_price_key",
											Double.parseDouble(price));
									PageNavigator
											.openPage(getContext(),
													"1-21-39", intent);
								}
							} else if (7168 == (stock.getCodeType() & 0xff00)) {
								if (PASApplication.getInstance2()
										.getStockDataManager()
										.findFunction("1-21-30") == null) {
									StringUtils.showToast("本版本暂不支持股转交易");
								} else if (PASApplication.getInstance2()
										.getDataStore().isLoggedIn()
										&& !PASApplication.getInstance2()
												.getDataStore()
												.getCurrentSession()
												.isStockType()) {
									StringUtils.showToast("请切换到普通交易账号,再重新操作");
								} else {
									Intent intent = new Intent();
									intent.putExtra("index", "2");
									intent.putExtra("stock_key", stock);
									intent.putExtra("trade_is_buy_key",
											false);
									PageNavigator.openPage(
											getContext(), "1-21-30-4", intent);
								}
							} else {
								PageNavigator.openTrade(getContext(), stock,
										true, false, Double.valueOf(price)
										.doubleValue());
							}
						}
					}
				});
		// FrameLayout params so the view fills the animator.
		fivePriceView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// The tick list also gets id 0, so clickListener's id-0 branch handles taps on it.
		tickView = new ChengjiaomingxiView(getContext());
		tickView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Tick type 3, with text size taken from the font_smaller dimension.
		tickView.setType((byte) 3);
		tickView.setTextSize((int) StringUtils.toTextSize(StringUtils.getDimension(R.dimen.font_smaller)));
		tickView.setId(0);
		tickView.setOnClickListener(clickListener);
		// Shows 15 rows; requestTicks resets this and asks the server for the same count.
		tickView.setCounts(15);

		// Child 0 is price levels and child 1 is ticks, matching the tab indices in the listener
		// below.
		viewAnimator.addView(fivePriceView);
		viewAnimator.addView(tickView);
		viewAnimator.setDisplayedChild(0);
		HsTabView4NinePatch btnTab = (HsTabView4NinePatch) layout
				.findViewById(R.id.button_tab);
		btnTab.addTab("盘口", 14.0F, getResources()
				.getColor(R.color.colligate_little_dim));
		btnTab.addTab("明细", 14.0F, getResources()
				.getColor(R.color.colligate_little_dim));
		btnTab.setTabBackgrounds(R.drawable.pan_kou_selector, 0,
				R.drawable.ming_xi_selector);
        btnTab.setSelectedTabBackgrounds(R.drawable.s_pankoumingxi_selectedl_bgd,
                0,
                R.drawable.s_pankoumingxi_selectedr_bgd);
        btnTab.setOnTabChangeListener(new HsTabView4NinePatch.OnTabChangeListener() {

			@Override
			public void onTabChanged(int newTabIndex) {
				switch (newTabIndex) {
				case 0:
					viewAnimator.setDisplayedChild(0);
					break;
				case 1:
					viewAnimator.setDisplayedChild(1);
					// Ticks are fetched only when the detail tab is selected, not when the page is
					// built.
					requestTicks();
					break;
				default:
					break;
				}
			}
		});
		btnTab.layoutTabs();
	}

	/**
	 * Public so requestTicks can hand it to sendTickRequest as the reply target; tick answers come
	 * back through here.
	 */
	public Handler handler = new HsMessageHandler() {

		@Override
		public void errorResult() {
		}

		@Override
		public void hsHandleMessage(Message msg) {
			// Ignores messages that carry no NetworkEvent.
			if (msg.obj == null || (!(msg.obj instanceof NetworkEvent))) {
				return;
			}
			NetworkEvent event = (NetworkEvent) msg.obj;
			// Only function id 1539 is handled; all other events are dropped.
			switch (event.getFunctionId()) {
			case 1539:
				QuoteLimitTickPacket quoteLimitTickPacket = new QuoteLimitTickPacket(
						event.getMessageBody());

				// Stops if the tick list has not been built or the decoded packet carries no
				// answer data.
				if (tickView == null || quoteLimitTickPacket == null
						|| quoteLimitTickPacket.getAnsDataObj() == null) {
					return;
				}
				setTickData(quoteLimitTickPacket);
				// setTickData updates the list's data, and postInvalidate then schedules a redraw.
				tickView.postInvalidate();
				break;
			default:
				break;
			}
		}

	};
	/** 点击监听 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only two ids are handled: the information "more" link and id 0, which is the tick
			// list.
			int id = v.getId();
			if (id == R.id.TV_stock_information_more) {
				PageNavigator.openStockPage(getContext(), StockInformationMoreActivity.class, stock);

			} else if (id == 0) { // 成交明细
				// Code type 9729 opens the tick-detail page 1-6-4 with stock, site and perHand
				// extras; other types open page 1-6 with just the stock.
				if (stock.getCodeType() == 9729) {
					Intent intent = new Intent(getContext(),
							ChengjiaomingxiActivity.class);
					intent.putExtra("stock_key", stock);
					intent.putExtra("info_site",
							"FA");
					intent.putExtra("per_hand", perHand);
					PageNavigator.openPage(getContext(), "1-6-4",
							intent);
				} else {
					PageNavigator.openStockPage(getContext(), "1-6", stock);
				}
			}
		}
	};

	/**
	 * Depends on tickView existing, which is true whenever the detail tab exists.
	 */
	private void requestTicks() {
		if (stock == null) {
			return;
		}
		// The row count and the requested count are both 15, so one reply fills the list.
		tickView.setCounts(15);
		TradeRequestSender.sendTickRequest(stock.getCodeInfo(), handler, 15);
	}

	/**
	 * Reads the stock field rather than its parameter; createColligateView passes that same
	 * object. The field must be non-null.
	 */
	private byte getCodeType(StockInfo stock) {
		byte codeType = 0;
		/* 细致化股票类型 */
		if (this.stock.getCodeInfo().getMarket() == 12288) { // 文化特色
			if (this.stock.getCodeInfo().getKind() == 0) {
				codeType = typeCulturalIndex; // 文化特色指数
			} else {
				codeType = typeCulturalStock; // 文化特色股
			}
		} else if (StringUtils.isIndexType(this.stock.getCodeType())) {
			codeType = typeIndex; // 指数
		} else if (StringUtils.isCulturalIndex(this.stock.getCodeType())) {
            codeType = typeCulturalIndex; // 文化特色指数
        } else if (StringUtils.isFuturesMarket(this.stock.getCodeType())) {
			codeType = typeFuture; // 期货
		} else if (StringUtils.isStockType(this.stock.getCodeType())) {
			codeType = typeStock; // 股票
		} else if (StringUtils.isForeignType(this.stock.getCodeType())) { // 期货其他品种
			codeType = typeFutureOther;
		}
		// When nothing matches, codeType stays 0, which equals typeStock, so unknown types get the
		// stock layout.
		return codeType;
	}

	/**
	 * perHand is stored whenever this is called, but the tick list only receives the value if it
	 * already exists. Call this after setStockInfo to reach it.
	 */
	public void setPerHand(int hand) {
		if (tickView != null) {
			tickView.setHand(hand);
		}
		perHand = hand;
	}

}
