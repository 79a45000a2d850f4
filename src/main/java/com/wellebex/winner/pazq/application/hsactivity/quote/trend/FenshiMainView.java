/*
 * Holds the price and average labels, a FenshiView and a popup menu for overlaying the trend of
 * one of two fixed index codes on the stock's chart. Picking an index first shows any trend and
 * previous close cached for it in static fields shared by all instances. It then cancels the other
 * subscription and requests fresh overlap data, whose replies on dataHandler update FenshiView and
 * those caches. While the window is visible, push packets arrive through ReceiveAuto and go to the
 * overlay or to the stock's quote by code. layoutFloatingButtons places related-block and
 * capital-flow buttons on an AbsoluteLayout parent, depending on market, kind and a configured
 * function key.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.trend;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.util.CodeInfoListConverter;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendBasePacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteLeadTrendPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.quote.dde.StockDDEActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.stockblock.StockBlockActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;
import java.util.List;

public class FenshiMainView extends LinearLayout implements AutoPushListener {

	private FenshiView fenshiView;
	private PopupWindow overlapPopup;
	private Button overlapButton;
	/**
	 * Null when no index is overlaid, otherwise shIndexCode or szIndexCode; only the popup menu
	 * sets it.
	 */
	private CodeInfo selectedIndexCode = null;

	private TextView priceText;
	private TextView averagePriceText;
	private TextView averageLabel;
	Button relatedBlockButton;
	Button capitalFlowButton;

	/**
	 * These index codes and the trend and previous-close caches below are static, so the last
	 * overlay data for each index is kept across instances and can be shown before a new reply
	 * arrives.
	 */
	private static CodeInfo shIndexCode = new CodeInfo("1A0001", 4352);
	private static CodeInfo szIndexCode = new CodeInfo("2A01", 4608);
	private static QuoteTrendPacket shTrendPacket = null;
	private static float shPreClosePrice = 0;
	private static QuoteTrendPacket szTrendPacket = null;
	private static float szPreClosePrice = 0;
	/**
	 * Code of the displayed stock; push packets are matched against it, and it decides which
	 * floating buttons appear.
	 */
	private CodeInfo stockCodeInfo = null;

	public FenshiMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FenshiMainView(Context context) {
		super(context);
	}

	/**
	 * A new stock resets the overlap button and the floating-button flag, then refreshes this
	 * listener's registration with AutoPushRegistry.
	 */
	public void setStockCodeInfo(CodeInfo codeInfo){
		stockCodeInfo = codeInfo;
		updateOverlapButtonVisibility(stockCodeInfo);
		AutoPushRegistry.refresh(this);
	}
	

	/**
	 * Push delivery follows window visibility: registered when visible, unregistered when
	 * invisible or gone.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if(visibility == View.VISIBLE){
			AutoPushRegistry.register(this);
		}else{
			AutoPushRegistry.unregister(this);
		}
	}
	
	/**
	 * Each label is coloured by comparing its value with preClose through ColorUtil; null or "--"
	 * shows "--" in white. A label that does not exist yet is skipped.
	 */
	public void updatePriceTexts(String cur, String avg,float preClose) {
		if (priceText != null) {
			// Float.valueOf throws on any non-numeric text other than "--". The average branch
			// below checks for "--" the same way.
			if (cur != null && !cur.equals("--")) {
				priceText.setText(cur);
				priceText
						.setTextColor(ColorUtil.getUpDownColor(
								Float.valueOf(cur),
								preClose));
			} else {
				priceText.setText("--");
				priceText.setTextColor(Color.WHITE);
			}
		}
		if (averagePriceText != null) {
			if (avg != null && !avg.equals("--")) {
				averagePriceText.setText(avg);
				averagePriceText
						.setTextColor(ColorUtil.getUpDownColor(
								Float.valueOf(avg),
								preClose));
			} else {
				averagePriceText.setText("--");
				averagePriceText.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Must be called before use: until then the labels and fenshiView are null, and
	 * setAverageLabelMode or setAverageVisible would throw.
	 */
	public void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view (attachToRoot true), so the ids below are found among its own
		// children.
		layoutInflater.inflate(R.layout.quote_trend_item, this, true);

		priceText = (TextView) findViewById(R.id.quote_trend_label_price);
		averagePriceText = (TextView) findViewById(R.id.quote_trend_label_average_price);
		averageLabel = (TextView) findViewById(R.id.averageText);

		fenshiView = (FenshiView) findViewById(R.id.fenshi_view);
		fenshiView.setMainView(this);

		overlapButton = (Button) findViewById(R.id.trend_overlap);
		overlapButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOverlapMenu(v);
			}
		});

		// Applies the stock's visibility now that the button exists; a null code leaves the button
		// as inflated.
		updateOverlapButtonVisibility(stockCodeInfo);
		

	}

	/**
	 * Market 4096 with a nonzero kind shows the button; any other non-null code makes it
	 * INVISIBLE, which keeps its space, and a null code changes nothing. The change is posted, so
	 * it runs on the UI thread after the current pass. Clearing buttonsAdded makes the next
	 * layoutFloatingButtons call rebuild the floating buttons for the new code.
	 */
	public void updateOverlapButtonVisibility(CodeInfo codeInfo) {
		if(codeInfo!=null){
			buttonsAdded = false;
			if (codeInfo.getMarket()==4096 && codeInfo.getKind()!=0) {
				post(new Runnable() {

					@Override
					public void run() {
						if(overlapButton!=null){
							overlapButton.setVisibility(View.VISIBLE);	
						}
						
					}
				});

			} else {
				post(new Runnable() {

					@Override
					public void run() {
						if(overlapButton!=null){
							overlapButton.setVisibility(View.INVISIBLE);
						}
						
					}
				});				
			}			
		}

	}

	/**
	 * Receives overlap replies: every data path goes to FenshiView's overlap setters, never to the
	 * stock's own trend.
	 */
	public Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null || !(msg.obj instanceof NetworkEvent)) {
				return;
			}

			NetworkEvent result = (NetworkEvent) msg.obj;
			if (result.getReturnCode() == 0) {
				switch (result.getFunctionId()) {
				// 0x0301 and 0x0702 equal 769 and 1794, the ids FenshiActivity's handler reads as
				// trend and lead trend; here they become overlap data.
				case 0x0301:
					if (fenshiView != null) {
						fenshiView
								.setOverlapData(new QuoteTrendPacket(result.getMessageBody()));
					}
					break;
				case 0x0702:
					if (fenshiView != null) {
						fenshiView
								.setOverlapData(new QuoteLeadTrendPacket(result.getMessageBody()));
					}
					break;
				// combined response holding several packets
				case 36862:
					QuoteComboPacket comboPacket = new QuoteComboPacket(result.getMessageBody());
					if (comboPacket != null && comboPacket.getAnsDataObj() != null) {
						int size = comboPacket.getPacketCount();
						for (int i = 0; i < size; i++) {
							QuotePacket anspacket = QuotePacketFactory.createPacket(comboPacket.getPacketData(i));
							if (anspacket instanceof QuoteFieldsPacket) {
								QuoteFieldsPacket tempFieldsPacket = (QuoteFieldsPacket) anspacket;
								// A previous close is taken only from a fields packet for the
								// selected index, and it is cached in that index's static field so
								// that reselecting the index shows it at once.
								if (selectedIndexCode != null && tempFieldsPacket.matchesCode(selectedIndexCode)) {
									float preClosePrice = tempFieldsPacket.getPrevClosePrice();
									if (fenshiView != null) {
										fenshiView.setPreClosePrice(preClosePrice);
									}
									if (selectedIndexCode.isSameCode(shIndexCode)) {
										shPreClosePrice = preClosePrice;
									} else if (selectedIndexCode.isSameCode(szIndexCode)) {
										szPreClosePrice = preClosePrice;
									}
								}
							} else if (anspacket instanceof QuoteTrendPacket) {
								// Each trend packet goes to FenshiView and is cached for whichever
								// index is selected when the reply arrives.
								QuoteTrendPacket tempTrendPacket = (QuoteTrendPacket) anspacket;
								if (fenshiView != null) {
									fenshiView.setOverlapData(tempTrendPacket);									
								}
								if (selectedIndexCode != null) {
									if (selectedIndexCode.isSameCode(shIndexCode)) {
										shTrendPacket = tempTrendPacket;
									} else if (selectedIndexCode.isSameCode(szIndexCode)) {
										szTrendPacket = tempTrendPacket;
									}
								}
							} else if (anspacket instanceof QuoteLeadTrendPacket) {
								QuoteLeadTrendPacket tempLeadTrendPacket = (QuoteLeadTrendPacket) anspacket;
								if (fenshiView != null) {
									fenshiView.setOverlapData(tempLeadTrendPacket);
								}
								if (selectedIndexCode != null) {
									if (selectedIndexCode.isSameCode(shIndexCode)) {
										shTrendPacket = tempLeadTrendPacket;
									} else if (selectedIndexCode.isSameCode(szIndexCode)) {
										szTrendPacket = tempLeadTrendPacket;
									}
								}
							}
						}
					}
				default:
					break;
				}
			} else {
				// Errors only toast; this view has no progress dialog to close.
				String data = result.getErrorInfo();
				if (data != null && data.length() > 0) {
					StringUtils.showToast(data);
				}

			}
		}
	};

	/**
	 * Runs after selectedIndexCode has changed: the unselected subscription is cancelled, the
	 * overlap trend for the new code is requested, and the push registration is refreshed.
	 */
	private void resubscribe(CodeInfo codeInfo) {
		cancelSubscriptions();
		TradeRequestSender.requestOverlapTrend(codeInfo, null,	dataHandler);
		AutoPushRegistry.refresh(this);
	}

	/**
	 * Traced: with no index selected, both codes are cancelled; with sh selected, the first test
	 * fails and sz is cancelled; with sz selected, sh is cancelled. So the unselected index is
	 * cancelled, or both when none is selected.
	 */
	public void cancelSubscriptions() {
		List<CodeInfo> cancelList = new ArrayList<CodeInfo>();
		if (selectedIndexCode == null) {
			cancelList.add(shIndexCode);
			cancelList.add(szIndexCode);
		} else if(!shIndexCode.isSameCode(selectedIndexCode)) {
			cancelList.add(shIndexCode);
		} else if (!szIndexCode.isSameCode(selectedIndexCode)) {
			cancelList.add(szIndexCode);
		}
		TradeRequestSender.cancelAutoPush(CodeInfoListConverter.toArray(cancelList), dataHandler);
	}

	/**
	 * The popup is built on the first call and reused; later calls only show it again below the
	 * anchor.
	 */
	private void showOverlapMenu(View v) {
		if (overlapPopup != null) {
			overlapPopup.showAsDropDown(v);
		} else {

			LinearLayout tableLayout = new LinearLayout(getContext());
			OnClickListener menuClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ids 1, 2 and 3 are the ones given in createOverlapButton below: 1 clears the
					// overlay and cancels both subscriptions, while 2 and 3 select an index.
					if (v.getId() == 1) {
						selectedIndexCode = null;
						if (fenshiView != null) {
							fenshiView.setOverlapData((QuoteTrendBasePacket) null);
						}
						cancelSubscriptions();

					} else if (v.getId() == 2) {
						// Picking the index already selected only dismisses the popup.
						if (selectedIndexCode == null
								|| !selectedIndexCode.isSameCode(shIndexCode)) {
							// Cached data is shown before the request so the overlay appears at
							// once; if nothing was cached yet, the packet is null and the previous
							// close is 0.
							selectedIndexCode = shIndexCode;
							if (fenshiView != null) {
								fenshiView.setOverlapData(shTrendPacket);
								fenshiView.setPreClosePrice(shPreClosePrice);
							}
							resubscribe(selectedIndexCode);
						}
					} else if (v.getId() == 3) {
						if (selectedIndexCode == null
								|| !selectedIndexCode.isSameCode(szIndexCode)) {
							selectedIndexCode = szIndexCode;
							if (fenshiView != null) {
								fenshiView.setOverlapData(szTrendPacket);
								fenshiView
										.setPreClosePrice(szPreClosePrice);
							}
							resubscribe(selectedIndexCode);
						}
					}
					overlapPopup.dismiss();

				}
			};

			Button cancal = createOverlapButton("取消", 1, menuClickListener);
			Button sh = createOverlapButton("上证", 2, menuClickListener);
			Button sz = createOverlapButton("深证", 3, menuClickListener);

			// Added in sh, sz, cancel order, each with weight 1 and zero width, so the three
			// buttons share the popup's width equally.
			tableLayout.addView(sh, new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			tableLayout.addView(sz, new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			tableLayout.addView(cancal, new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			tableLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
			tableLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			tableLayout.setOrientation(LinearLayout.HORIZONTAL);

			PopupWindow popup = new PopupWindow(tableLayout);
			popup.setWidth(getContext().getResources().getDimensionPixelSize(
					R.dimen.overlap_width));
			popup.setHeight(getContext().getResources().getDimensionPixelSize(
					R.dimen.overlap_height));
			
			popup.setOutsideTouchable(true);
			overlapPopup = popup;
			
			// The background drawable is drawn at 200 of 255 alpha.
			popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.s_background2));
			popup.getBackground().setAlpha(200);
			final int[] location = new int[2];
			v.getLocationInWindow(location);
			popup.showAsDropDown(v);
		}
	}

	/**
	 * Inflated with this view as parent only for layout parameters (attachToRoot false); the id
	 * set here is what menuClickListener switches on.
	 */
	private Button createOverlapButton(String text, int id,
			OnClickListener listener) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Button button = (Button) layoutInflater.inflate(
				R.layout.quote_trend_overlay_button, this, false);
		button.setText(text);
		button.setId(id);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * One packet can update both the overlay and the stock's quote, since each code is checked
	 * separately.
	 */
	@Override
	public void ReceiveAuto(AutoDataPacket rtdAutoPacket) {
		if(fenshiView==null){
			return;
		}
		if(rtdAutoPacket.matchesCode(selectedIndexCode)){
			fenshiView.updateOverlapData(rtdAutoPacket, selectedIndexCode);
		}
		if(rtdAutoPacket.matchesCode(stockCodeInfo)){
			fenshiView.setQuoteData(rtdAutoPacket, stockCodeInfo);
		}

	}

	/**
	 * HK CAS and VCM pushes are ignored by this view.
	 */
	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
		
	}
	/**
	 * Returns null when neither code is set, otherwise a two-element list of stock code then
	 * selected index, where either element may be null.
	 */
	@Override
	public List<CodeInfo> getCodeInfos() {
		List<CodeInfo> list = null;
		if(stockCodeInfo!=null||selectedIndexCode!=null){
			list = new ArrayList<CodeInfo>();
			list.add(stockCodeInfo);
			list.add(selectedIndexCode);
		}
				
		return list;
	}
	/**
	 * Limits layoutFloatingButtons to one placement per stock code; updateOverlapButtonVisibility
	 * clears it.
	 */
	private volatile boolean buttonsAdded = false;
	/**
	 * Ids 0 and 1 are set on the related-block and capital-flow buttons; each opens its page for
	 * FenshiView's stock.
	 */
	private OnClickListener overlapClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case 0:
				PageNavigator.openStockPage(getContext(), StockBlockActivity.class, fenshiView.getStock());
				break;
			case 1:
				PageNavigator.openStockPage(getContext(), StockDDEActivity.class, fenshiView.getStock());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing unless the parent is an AbsoluteLayout, and needs stockCodeInfo set. Buttons
	 * are 50 by 25 dp, placed right to left from this view's width, one button height below
	 * amountStartY. Example: with a width of 400 px and 50 dp = 100 px, the related-block button
	 * sits at x 300 and capital-flow at 200; without the first, capital-flow takes 300.
	 */
	public void layoutFloatingButtons(int amountStartY) {
		ViewParent parent = getParent();
		if (!buttonsAdded && parent instanceof AbsoluteLayout) {
			AbsoluteLayout klineParent = (AbsoluteLayout) parent;
			int width = StringUtils.dip2px(50);
			int height = StringUtils.dip2px(25);

			int x = this.getWidth();
			int y = amountStartY + height;
			// some stock kinds get no related-block button
			if (stockCodeInfo.getMarket()==4096 && stockCodeInfo.getKind()!=0
					 && stockCodeInfo.getKind()!=3 && 
					stockCodeInfo.getKind()!=4 && stockCodeInfo.getKind()!=8
					&& stockCodeInfo.getKind()!=9 && stockCodeInfo.getKind()!=10
					&& stockCodeInfo.getKind()!=15) {
				x -= width;
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
				// A button that already exists is removed before being re-added with new params,
				// so the parent never holds it twice.
				if (relatedBlockButton == null) {
					relatedBlockButton = new Button(getContext());
					relatedBlockButton.setTextColor(Color.WHITE);
					relatedBlockButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					relatedBlockButton.setText("关联板块");
					relatedBlockButton.setBackgroundResource(R.drawable.trade_operate_button);
					relatedBlockButton.setPadding(5, 1, 5, 1);
					relatedBlockButton.setId(0);
					relatedBlockButton.setOnClickListener(overlapClickListener);
				} else {
					klineParent.removeView(relatedBlockButton);
				}
				relatedBlockButton.setLayoutParams(params);
				klineParent.addView(relatedBlockButton);
			} else if (relatedBlockButton != null) {
				klineParent.removeView(relatedBlockButton);
			}

			// Needs market 4096 and the "1-23-1" key in the configured function map, with no kind
			// check.
			if (PASApplication.getInstance2().getConfigManager().getFunctionMap()
					.containsKey("1-23-1") && stockCodeInfo.getMarket()==4096) {
				x -= width;
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
				if (capitalFlowButton == null) {
					capitalFlowButton = new Button(getContext());
					capitalFlowButton.setTextColor(Color.WHITE);
					capitalFlowButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					capitalFlowButton.setText("资金流");
					capitalFlowButton.setBackgroundResource(R.drawable.trade_operate_button);
					capitalFlowButton.setPadding(5, 1, 5, 1);
					capitalFlowButton.setId(1);
					capitalFlowButton.setOnClickListener(overlapClickListener);
				} else {
					klineParent.removeView(capitalFlowButton);
				}
				capitalFlowButton.setLayoutParams(params);
				klineParent.addView(capitalFlowButton);
			} else if (capitalFlowButton != null) {
				klineParent.removeView(capitalFlowButton);
			}

			// Set even when neither button is shown, so nothing is placed again until the code
			// changes.
			buttonsAdded = true;
		}


	}
	
	
	/**
	 * Switches only the label text between lead and average modes; the value in averagePriceText
	 * is left unchanged.
	 */
	public void setAverageLabelMode(boolean isLeadJug) {
		if (isLeadJug) {
			averageLabel.setText("领先");
		}else{
			averageLabel.setText("均价");
		}
	}


	/**
	 * INVISIBLE rather than GONE, so the row keeps its layout space while hidden.
	 */
	public void setAverageVisible(boolean isVisible) {
		if(isVisible){
			averageLabel.setVisibility(View.VISIBLE);
			averagePriceText.setVisibility(View.VISIBLE);
		}else{
			averageLabel.setVisibility(View.INVISIBLE);
			averagePriceText.setVisibility(View.INVISIBLE);
		}
	}

}
