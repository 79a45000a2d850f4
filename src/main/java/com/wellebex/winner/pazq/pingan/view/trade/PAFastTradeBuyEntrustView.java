/*
 * Runs the buy side of a quick-trade entrust form. It fills an empty price from incoming quotes
 * and queries the buyable amount with a packet chosen by account type and config. Each buyable
 * reply stores the delist fields and shows the amount. On submit the order is stashed, and stocks
 * on plate Z or S (with function 1-27 enabled) go through a notice dialog, a signed-status check,
 * an optional agreement dialog and a sign request. The sign reply either marks the account signed
 * and sends the stashed order through the parent, or re-enables entry. The delist fields must come
 * from a buyable reply before submit, otherwise they hold the empty values set by reset.
 */
package com.wellebex.winner.pazq.pingan.view.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.margin.MarginBuyablePacket;
import com.wellebex.sdk.comm.packet.biz.margin.MarginDelistSignPacket;
import com.wellebex.sdk.comm.packet.biz.margin.MarginRiskSignPacket;
import com.wellebex.sdk.comm.packet.biz.trade.otc.OtcBuyablePacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.DelistSignPacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.RiskSignPacket;
import com.wellebex.sdk.common.market.MarketUtils;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

public class PAFastTradeBuyEntrustView extends PAFastTradeEntrustView {
	/**
	 * Owner activity for every dialog built here; set in init from getActivity.
	 */
	private Activity mActivity;
	/**
	 * Plate, delist date, residual days and warning text, read from the last buyable reply by
	 * getDelistInfo and cleared by reset. The plate value alone picks the submit path in
	 * sendSubmitRequest.
	 */
	protected String mStockPlate;
	protected String mDelistDate;
	protected String mResidualDays;
	protected String mWarningInfo;
	/**
	 * Order held across dialogs and sign replies, so that a later callback can pass it to the
	 * parent's sendSubmitRequest.
	 */
	protected TablePacket mSubmitTablePacket;
	/**
	 * Risk flag copied from every stock buyable reply.
	 */
	protected String riskFlag;


	public PAFastTradeBuyEntrustView(android.app.Activity activity, StockInfo info, float price) {
		super(activity, info, price);
	}

	@Override
	protected void init(Context context) {
		// The activity is cached after the parent init because all the dialogs below are built on
		// it.
		super.init(context);
		mEntrustBsName = "委托买入";
		mActivity = getActivity();
	}

	@Override
	protected void reset(boolean clearCode) {
		// Delist fields are cleared before the parent reset, so a newly chosen stock never
		// inherits the previous stock's plate or warning.
		mStockPlate = "";
		mDelistDate = "";
		mResidualDays = "";
		mWarningInfo = "";

		super.reset(clearCode);
	}

	@Override
	protected void onPriceReceived(String buyPrice, String sellPrice, String newPrice,
			String openPrice, String prePrice) {
		super.onPriceReceived(buyPrice, sellPrice, newPrice, openPrice, prePrice);
		// The auto-fill runs only if the user has not typed a price. Example: sell "0", latest
		// "10.5": fSell is 0, which fails the 0.00001 test, so 10.5 is filled in.
		String sPrice = mTradeNormalEntrustView.getPrice();
		if (StringUtils.isEmpty(sPrice)) {
			float fSell = 0.0f;
			float fNew = 0.0f;
			float fOpen = 0.0f;
			float fPre = 0.0f;
			try {
				fSell = StringUtils.isEmpty(sellPrice) ? 0.0f : Float.parseFloat(sellPrice);
				fNew = StringUtils.isEmpty(newPrice) ? 0.0f : Float.parseFloat(newPrice);
				fOpen = StringUtils.isEmpty(openPrice) ? 0.0f : Float.parseFloat(openPrice);
				fPre = StringUtils.isEmpty(prePrice) ? 0.0f : Float.parseFloat(prePrice);
				// Runs only while the price box is empty. The first positive quote wins, in the
				// order sell, latest, open, previous close. Empty strings count as zero; if any
				// other string fails to parse, the exception skips the whole chain, so no price
				// is filled in.
				if (!StringUtils.isEmpty(sellPrice) && fSell > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(sellPrice);
				} else if (!StringUtils.isEmpty(newPrice)
						&& fNew > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(newPrice);
				} else if (!StringUtils.isEmpty(openPrice)
						&& fOpen > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(openPrice);
				} else if (!StringUtils.isEmpty(prePrice)
						&& fPre > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(prePrice);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void queryEnableAmount(String nowPrice) {
		if (mStock != null) {
			String account = mTradeNormalEntrustView.getStockAccount();
			if (account != null && account.length() > 0) {
				String itemType = mTradeNormalEntrustView.getEntrustProp();
				// A limit-price or empty prop needs a numeric price, otherwise the method returns
				// without querying. An empty prop is replaced by the limit-price constant, so the
				// packet always carries a prop.
				if (!StringUtils.isEmpty(itemType)
						&& !EntrustPropConstants.LIMIT_PRICE_PROP.equals(itemType)) {
					// 非默认委托属性时以固定价格查询
					nowPrice = "1";
				} else {
					if (StringUtils.isEmpty(nowPrice) || !StringUtils.isNumber(nowPrice)) {
						return;
					}
					itemType = EntrustPropConstants.LIMIT_PRICE_PROP.toString();
				}

				// Securities accounts use the OTC packet (no entrust prop, fixed business type)
				// when the otc_trade flag is on, otherwise BuyablePacket via queryBuyable. Margin
				// accounts use MarginBuyablePacket. An account of neither kind sends nothing.
				if (AccountUtils.isSecuritiesAccount()) {
					if (PASApplication.getInstance2().getConfigManager()
							.getBoolean("otc_trade")) {
						OtcBuyablePacket packet = new OtcBuyablePacket();
						packet.setStockAccount(account);
						packet.setExchangeType(mTradeNormalEntrustView.getExchangeType());
						packet.setStockCode(mStock.getCode());
						packet.setEntrustPrice(nowPrice);
						packet.setBusinessType("0B0");
						TradeRequestSender.sendRequest(packet, mHandler);
					} else {
						BuyablePacket packet = new BuyablePacket();
						packet.setStockAccount(account);
						packet.setExchangeType(mTradeNormalEntrustView.getExchangeType());
						packet.setStockCode(mStock.getCode());
						packet.setEntrustPrice(nowPrice);
						packet.setEntrustProp(itemType);
						packet.setQueryFlag("1");
						TradeRequestSender.queryBuyable(packet, mHandler);
					}
				}
				else if (AccountUtils.isMarginAccount()) {
					MarginBuyablePacket packet = new MarginBuyablePacket();
					packet.setStockAccount(account);
					packet.setExchangeType(mTradeNormalEntrustView.getExchangeType());
					packet.setStockCode(mStock.getCode());
					packet.setEntrustPrice(nowPrice);
					packet.setEntrustProp(itemType);
					packet.setQueryFlag("1");
					TradeRequestSender.sendRequest(packet, mHandler);
				}

			} else {
				showToast("股东代码不存在!");
			}
		}
	}

	/**
	 * 查询可买股数的时候，设置退市相关数据
	 */
	protected void getDelistInfo(BizPacket bizPacket) {
		// Fields are overwritten only when the reply has rows; a null or empty reply keeps the
		// earlier values, which may belong to an earlier query.
		if (bizPacket != null) {
			if (bizPacket.getRowCount() > 0) {
				mStockPlate = bizPacket.getInfoByParam("stock_plate");
				mDelistDate = bizPacket.getInfoByParam("delist_date");
				mResidualDays = bizPacket.getInfoByParam("residual_days");
				mWarningInfo = bizPacket.getInfoByParam("warning_info");
			}
		}
	}

	protected void processEnableAmountResults(BuyablePacket response) {
		// An empty or "0" error number counts as success. An error with no error info shows
		// nothing and leaves the previous amount in place.
		riskFlag = response.getRiskFlag();
		if (StringUtils.isEmpty(response.getErrorNo())
				|| "0".equals(response.getErrorNo())) {
			// 能否买入
			mTradeNormalEntrustView.setEnableAmount(response.getEnableAmount());
		} else if (!StringUtils.isEmpty(response.getErrorInfo())) {
			// 错误详细信息弹出显示
			showToast(response.getErrorInfo());
		}
	}

	/**
	 * 委托买入 退市股票通知,通知后执行签署相应协议
	 */
	@Override
	protected void sendSubmitRequest(TablePacket packet) {
		// Stored first, because every dialog path calls back later and then submits this packet.
		mSubmitTablePacket = packet;
		// With function 1-27 on, plate Z uses the trade_enable_delist flag to choose between the
		// notice-and-sign flow and a refusal. Plate S goes to the risk-warning notice. Any other
		// plate, or the function being off, submits straight away.
		if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27")
				&& "Z".equals(mStockPlate)) {
			boolean istip = PASApplication.getInstance2().getConfigManager()
					.getBoolean("trade_enable_delist");

			if (istip)
				showDelistWarnning();
			else
				showForbiddenDelistWarnning();
		} else if (PASApplication.getInstance2().getConfigManager()
				.isFunctionEnabled("1-27")
				&& "S".equals(mStockPlate))
			showDelistRiskWarnning(); // 退市风险警示股票风险提示
		else
			super.sendSubmitRequest(packet);
	}

	/**
	 * 签署退市风险警示协议提示
	 */
	private void showDelistRiskWarnning() {
		String mStockCode = mStock.getCode();
		String mStockName = mTradeNormalEntrustView.getStockName();
		String mWarningInfo = this.mWarningInfo;
		// The dialog cannot be cancelled. Cancel re-enables entry. The isClicked flag lets a
		// second tap on OK start no second signed-status check.
		new AlertDialog.Builder(mActivity)
				.setTitle("风险警示股票通知")
				.setMessage(
						"股票代码：" + mStockCode + "\n股票名称：" + mStockName + "\n"
								+ mWarningInfo).setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				}).setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							boolean isClicked = false;

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!isClicked) {
									isClicked = true;
									dialog.dismiss();
									checkDelistRiskSignedStatus();
								}
							}
						}).show();
	}

	protected void checkDelistRiskSignedStatus() {
		// The signed state is looked up per exchange type and stock account, so signing on one
		// account does not cover another.
		if (AccountUtils.isRiskWarningSigned(mTradeNormalEntrustView.getExchangeType(),
				mTradeNormalEntrustView.getStockAccount())) {
			super.sendSubmitRequest(mSubmitTablePacket);
		} else {
			String signMessage = PASApplication.getInstance2()
					.getConfigManager().getString("trade_forbidden_sign");
			// An empty trade_forbidden_sign means the user may sign in the app. A non-empty value
			// is shown as a plain message; entry is re-enabled and nothing is submitted.
			if (StringUtils.isEmpty(signMessage)) {
				// Only the two checked bourse values have an agreement key (the *_s keys). Any
				// other bourse leaves content empty, so the sign dialog shows a blank message.
				int bourse = MarketUtils.getBourse(mStock.getCodeType());
				String content = "";
				if (bourse == 4352) {
					//上海板
					content = PASApplication.getInstance2()
							.getConfigManager().getString("special_block_sh_s");
				} else if (bourse == 4608) {
					// 深圳板
					content = PASApplication.getInstance2()
							.getConfigManager().getString("special_block_sz_s");
				}
				// 弹框签署
				showDelistRiskSignDialog(content);
			} else {
				setEntrustEnable(true);
				new AlertDialog.Builder(mActivity)
						.setTitle("协议签署提示")
						.setMessage(signMessage)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		}
	}

	protected void showDelistRiskSignDialog(String signAtIntnet) {
		// Confirm sends the risk-sign request, whose reply reaches processRiskSignResults through
		// handleResponseData. Cancel re-enables entry.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle("风险警示协议签署")
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					boolean isClicked = false;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isClicked) {
							isClicked = true;
							dialog.dismiss();
							sendRiskSignRequest();
						}
					}
				});
		AlertDialog dialog = builder.create();
		// Content that starts with "http" is treated as a page and loaded in an embedded WebView;
		// any other content is shown as text.
		if (signAtIntnet.startsWith("http")) {
			WebView wv = new WebView(mActivity);
			// Links are loaded back into the same WebView, so navigation stays inside the dialog.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
			});
			wv.loadUrl(signAtIntnet);
			dialog.setView(wv);
		} else {
			dialog.setMessage(signAtIntnet);
		}
		dialog.show();
	}

	protected void sendRiskSignRequest() {

		// Account info is "exchangeType,stockAccount", e.g. exchange "1" and account "A1" give
		// "1,A1". Margin accounts use the margin packet; all others use RiskSignPacket.
		if (AccountUtils.isMarginAccount()) {
			MarginRiskSignPacket signPacket = new MarginRiskSignPacket();
			String str = mTradeNormalEntrustView.getExchangeType() + ","
					+ mTradeNormalEntrustView.getStockAccount();
			signPacket.setAccountInfo(str);
			TradeRequestSender.sendRequest(signPacket, mHandler);
		} else {
			RiskSignPacket signPacket = new RiskSignPacket();
			String str = mTradeNormalEntrustView.getExchangeType() + ","
					+ mTradeNormalEntrustView.getStockAccount();
			signPacket.setAccountInfo(str);
			TradeRequestSender.sendRequest(signPacket, mHandler);
		}
	}

	/**
	 * 退市股票通知
	 */
	protected void showDelistWarnning() {
		// Delist counterpart of the risk notice: getWarnningInfo supplies the message and OK leads
		// to checkSignedStatus.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle("退市股票通知").setMessage(getWarnningInfo())
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				})
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							boolean isClicked = false;

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!isClicked) {
									isClicked = true;
									dialog.dismiss();
									checkSignedStatus();
								}
							}
						});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 判断用户是否签署了退市风险协议
	 */
	protected void checkSignedStatus() {
		// Same decision as checkDelistRiskSignedStatus, but it uses the delist-signed state and
		// the *_z agreement keys.
		if (AccountUtils.isDelistSigned(mTradeNormalEntrustView.getExchangeType(),
				mTradeNormalEntrustView.getStockAccount())) {// 已经签署了：进行委托操作
			super.sendSubmitRequest(mSubmitTablePacket);
		} else {// 未签署：再判断是否是特定板块
			String signMessage = PASApplication.getInstance2()
					.getConfigManager().getString("trade_forbidden_sign");
			if (StringUtils.isEmpty(signMessage)) {
				int bourse = MarketUtils.getBourse(mStock.getCodeType());
				String content = "";
				if (bourse == 4352) {
					//上海板
					content = PASApplication.getInstance2()
							.getConfigManager().getString("special_block_sh_z");
				} else if (bourse == 4608) {
					// 深圳板
					content = PASApplication.getInstance2()
							.getConfigManager().getString("special_block_sz_z");
				}
				// 弹框签署
				showDelistSignDialog(content);
			} else {
				setEntrustEnable(true);
				new AlertDialog.Builder(mActivity)
						.setTitle("协议签署提示")
						.setMessage(signMessage)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		}
	}

	protected void showDelistSignDialog(String signAtInternet) {
		// Same layout rules as showDelistRiskSignDialog, but confirm sends the delist sign request
		// instead.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle("风险协议签署")
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setEntrustEnable(true);
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					boolean isClicked = false;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isClicked) {
							isClicked = true;
							dialog.dismiss();
							sendSignRequest();
						}
					}
				});
		AlertDialog dialog = builder.create();

		if (signAtInternet.startsWith("http")) {
			WebView wv = new WebView(mActivity);
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
			});
			wv.loadUrl(signAtInternet);
			dialog.setView(wv);
		} else {
			dialog.setMessage(signAtInternet);
		}

		dialog.show();
	}

	protected void sendSignRequest() {
		// Unlike the risk-sign request, both packets pass through prepareRequest before
		// sendRequest. Account info uses the same "exchangeType,stockAccount" form.
		if (AccountUtils.isMarginAccount()) {
			
			MarginDelistSignPacket delistSignPacket = new MarginDelistSignPacket();
			String str = mTradeNormalEntrustView.getExchangeType() + ","
					+ mTradeNormalEntrustView.getStockAccount();
			delistSignPacket.setAccountInfo(str);
			
			TradeRequestSender.prepareRequest(delistSignPacket);
			TradeRequestSender.sendRequest(delistSignPacket, mHandler);
		} else {
			
			DelistSignPacket delistSignPacket = new DelistSignPacket();
			String str = mTradeNormalEntrustView.getExchangeType() + ","
					+ mTradeNormalEntrustView.getStockAccount();
			delistSignPacket.setAccountInfo(str);
			
			TradeRequestSender.prepareRequest(delistSignPacket);
			TradeRequestSender.sendRequest(delistSignPacket, mHandler);
		}
	}

	/**
	 * 委托买入 退市股票委托通知 不允许用户进行买卖
	 */
	protected void showForbiddenDelistWarnning() {
		// The only button re-enables entry; this path never submits the order.
		String mStockCode = mStock.getCode();
		String mStockName = mTradeNormalEntrustView.getStockName();
		String mDelistDate = this.mDelistDate;
		new AlertDialog.Builder(mActivity)
				.setTitle("退市股票通知")
				.setMessage(
						"股票代码：" + mStockCode + "\n股票名称：" + mStockName + "\n最后交易日："
								+ mDelistDate + "\n不允许进行委托！")
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setEntrustEnable(true);
								dialog.dismiss();
							}
						}).show();
	}

	protected String getWarnningInfo() {
		// Built from the cached fields, so without a prior buyable reply the date and warning
		// lines are empty.
		String mStockCode = mStock.getCode();
		String mStockName = mTradeNormalEntrustView.getStockName();
		String mDelistDate = this.mDelistDate;
		String mWarningInfo = this.mWarningInfo;
		return "股票代码：" + mStockCode + "\n股票名称：" + mStockName + "\n最后交易日："
				+ mDelistDate + "\n" + mWarningInfo;
	}

	@Override
	protected boolean handleResponseData(NetworkEvent data) {
		// Only buyable replies for the matching account type return true. Sign replies and OTC
		// buyable replies are processed but still return false, and the OTC branch does not check
		// the account type.
		boolean isHandled = false;
		if (data != null) {
			// Stock buyable replies (301) and margin buyable replies (702) use different
			// packets. Both replies also feed the delist fields used at submit.
			if (301 == data.getFunctionId() && AccountUtils.isSecuritiesAccount()) {
				BuyablePacket bizPacket = new BuyablePacket(
						data.getMessageBody());
				getDelistInfo(bizPacket);
				processEnableAmountResults(bizPacket);
				isHandled = true;
			} else if (MarginBuyablePacket.FUNCTION_ID == data.getFunctionId() && AccountUtils.isMarginAccount()) {
				MarginBuyablePacket packet = new MarginBuyablePacket(data.getMessageBody());
				getDelistInfo(packet);
				processMarginEnableAmountResults(packet);
				isHandled = true;
			} else if (262 == data.getFunctionId()) {
				DelistSignPacket packet = new DelistSignPacket(
						data.getMessageBody());
				processSignResults(packet);
			} else if (264 == data.getFunctionId()) {
				RiskSignPacket packet = new RiskSignPacket(
						data.getMessageBody());
				processRiskSignResults(packet);
			} else if (13001 == data.getFunctionId()) {
				OtcBuyablePacket buyablePacket = new OtcBuyablePacket(data.getMessageBody());
				getDelistInfo(buyablePacket);
				processCultrualEnableAmountResults(buyablePacket);
				
			}
		}
		return isHandled;
	}

	private void processMarginEnableAmountResults(MarginBuyablePacket response) {
		// Same success rule as processEnableAmountResults, applied to margin replies.
		if (StringUtils.isEmpty(response.getErrorNo())
				|| "0".equals(response.getErrorNo())) {
			// 能否买入
			mTradeNormalEntrustView.setEnableAmount(response.getEnableAmount());
		} else if (!StringUtils.isEmpty(response.getErrorInfo())) {
			// 错误详细信息弹出显示
			showToast(response.getErrorInfo());
		}
	}

	private void processSignResults(DelistSignPacket response) {
		// When the error info or error code is set, nothing is submitted and the entrust is
		// re-enabled.
		if (StringUtils.isEmpty(response.getErrorInfo())
				&& (StringUtils.isEmpty(response.getErrorNo()) || response.getErrorNo()
						.equals("0"))) {

			if ("0".equals(response.getResultCode())
					|| StringUtils.isEmpty(response.getResultCode())) {
				AccountUtils.setDelistSigned(mTradeNormalEntrustView.getExchangeType(),
						mTradeNormalEntrustView.getStockAccount());
				super.sendSubmitRequest(mSubmitTablePacket);
			} else {
				setEntrustEnable(true);
				showToast(response.getResultMessage());
			}
		} else {
			setEntrustEnable(true);
			if (!StringUtils.isEmpty(response.getErrorInfo())) {
				showToast(response.getErrorInfo());
			}
		}
	}

	private void processRiskSignResults(RiskSignPacket response) {
		// A non-zero error number stops signing; otherwise the result code decides.
		if (!StringUtils.isEmpty(response.getErrorNo())
				&& !"0".equals(response.getErrorNo())) {
			setEntrustEnable(true);
			if (!StringUtils.isEmpty(response.getErrorInfo())) {
				showToast(response.getErrorInfo());
			}
		} else if ("0".equals(response.getResultCode())
				|| StringUtils.isEmpty(response.getResultCode())) {
			AccountUtils.setRiskWarningSigned(mTradeNormalEntrustView.getExchangeType(),
					mTradeNormalEntrustView.getStockAccount());
			super.sendSubmitRequest(mSubmitTablePacket);
		} else {
			setEntrustEnable(true);
			showToast(response.getResultMessage());
		}
	}
	
	protected void processCultrualEnableAmountResults(OtcBuyablePacket response) {
		// Same success rule, applied to OTC buyable replies; shown amounts come from
		// getEnableAmount.
		if (StringUtils.isEmpty(response.getErrorNo())
				|| "0".equals(response.getErrorNo())) {
			// 能否买入
			mTradeNormalEntrustView.setEnableAmount(response.getEnableAmount());
		} else if (!StringUtils.isEmpty(response.getErrorInfo())) {
			// 错误详细信息弹出显示
			showToast(response.getErrorInfo());
		}
		
	}
	

}
