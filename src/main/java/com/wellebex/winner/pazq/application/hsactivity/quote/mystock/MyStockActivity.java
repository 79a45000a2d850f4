/*
 * Shows the user's watchlist in a paged quote list, with two other modes: a news view for the same
 * codes, shown only when function "1-45" is enabled, and a list of recently viewed codes. Tab
 * clicks, title clicks, intents and onResume each switch mode by rebuilding the column arrays and
 * refilling the shared myCodeInfos list. updateDisplayList then copies the slice from requestStart
 * into codeInfoList for the base class to request. Uploading and downloading the watchlist go
 * through TradeRequestSender, and the replies come back to mHandler, which stores downloaded codes
 * and reloads the list.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.mystock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.protocol.packet.biz.mystock.MyStockPacket;
import com.wellebex.sdk.protocol.packet.biz.quote.QuoteListPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractSinglePageHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.application.widget.OnPageScrollListener;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的自选
 */
public class MyStockActivity extends AbstractSinglePageHListActivity implements HListCallback{

	/** Tab按钮的点击事件 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		// Clicking the tab that is already current does nothing. The edit tab opens page "1-7-1"
		// and returns before currentTab is reassigned, so the previous tab keeps its highlight.
		// Any other tab first restores the old tab's plain background and then loads its own mode.
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (currentTab != v) {
				if (id != R.id.edit) {
					switch (currentTab.getId()) {
					case R.id.first:
						currentTab.setBackgroundResource(R.drawable.s_home_tab_l);
						break;
					case R.id.second:
						currentTab.setBackgroundResource(R.drawable.s_home_tab_c);
						break;
					case R.id.thrid:
						currentTab.setBackgroundResource(R.drawable.s_home_tab_r);
						break;
					default:
						break;
					}
				}
				switch (id) {
				case R.id.edit:
					PageNavigator.openPage(MyStockActivity.this, "1-7-1");
					return;
				case R.id.first:
					// isActivityInMenu runs first so the news view is hidden before the quote
					// columns are rebuilt.
					isActivityInMenu();
					v.setBackgroundResource(R.drawable.s_home_tab_l_highlighted);
					initColumns();
					ensureMoreMenuDialog();
					break;
				case R.id.second:
					cancelNotification();
					v.setBackgroundResource(R.drawable.s_home_tab_c_highlighted);
					break;
				case R.id.thrid:
					isActivityInMenu();
					v.setBackgroundResource(R.drawable.s_home_tab_r_highlighted);
					initHistoryColumns();
					// initHistoryColumns calls updateDisplayList only when recent codes exist, so
					// this call also rebuilds codeInfoList when there are none.
					updateDisplayList();
					ensureMoreMenuDialog();
					break;
				default:
					break;
				}
				currentTab = v;
			}
		}
	};
	/**
	 * Both tab handlers read currentTab.getId() before reassigning it, so it must hold a tab
	 * button before the first switch.
	 */
	View currentTab;
	Button tabButtons[];
	/** 资讯Tab页面是否功能开放,若1-45功能号开放则开放,反之不开放. */
	private boolean infoTabEnabled;
	/**
	 * The getCode() values of myCodeInfos joined with commas, or null when none parsed;
	 * cancelNotification passes it to the news view.
	 */
	private String joinedCodes;
	private TitleClickListener titleClickListener;
	
	/** 我的自选资讯 */
	private MyStockInformationView infoView;

	/**
	 * Shared by every mode: loadCodeInfos fills it with watchlist codes and initHistoryColumns
	 * with recent codes, and each clears it first.
	 */
	private ArrayList<CodeInfo> myCodeInfos = new ArrayList<CodeInfo>();
	
	@Override
    protected void onNewIntent(Intent intent) {
		// A new intent on a running instance goes through the same "type" handling as the first
		// one, so it can switch tabs.
		handleIntent(intent);
	}

	public MyStockActivity() {
		super();
		// Read once per instance. It decides whether initViews builds the news view and whether
		// getTitles has four entries or three, which moves the history tab from index 2 to index
		// 1.
		infoTabEnabled = PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-45");
	}
	
	/**
	 * Replies sent to this handler carry NetworkEvent objects. A non-zero return code shows the
	 * error as a toast and stops there. Any other non-null message ends by dismissing the progress
	 * dialog, except a stale upload reply, which returns early.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			if(msg.obj != null){
				if(msg.obj instanceof NetworkEvent){
					NetworkEvent event = (NetworkEvent) msg.obj;
					int result = event.getReturnCode();
					if(result == 0){
						switch(event.getFunctionId()){
						case 227://自选的下载
							dismissProgressDialog();
							if(event.getReturnCode() == 0){// 返回代码是否成功
								// Joins each row as codeType-stockCode with commas and then drops
								// the trailing comma; rows (A, X) and (B, Y) give "A-X,B-Y".
								MyStockPacket zxgPack = new MyStockPacket(event.getMessageBody());
								String codes = "";
								zxgPack.beforeFirst();
								while(zxgPack.nextRow()){
									codes += zxgPack.getCodeType()+"-"+zxgPack.getStockCode()+",";
								}
								if(codes.length() > 0 && codes.endsWith(",")){
									codes = codes.substring(0, codes.length()-1);
								}
								// The downloaded codes replace the stored local list.
								// loadCodeInfos then re-reads them, and requestPage fetches quotes
								// for the new list.
								getWinnerApplication().getUserDataStore().saveMyStockCodes(codes);
								showToast("下载自选完成!");
								loadCodeInfos();
								requestPage();
								
							}else{
								WaringDialogMessage = "下载自选失败。"+event.getErrorInfo() ;
								showDialog( 3 ) ;
							}
							break;
						case 226://上传自选
							// An upload reply is handled only when its event id matches
							// pendingRequestId, or when the id is 0. Other replies return here,
							// leaving the progress dialog showing.
							if(pendingRequestId != event.getEventId() && event.getEventId() != 0){
								return;
							}
							dismissProgressDialog();
							if(event.getReturnCode() == 0){//返回代码是否成功
								showToast("上传成功！");
							}else{
								WaringDialogMessage = "上传失败." + event.getErrorInfo();
								
								// The failure dialog is posted through runOnUiThread.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										showDialog(3);
									}
								});
							}
							break;
						default:
							break;
							
						}
					}else{
						dismissProgressDialog();
						StringUtils.showToast(event.getErrorInfo());
						return;
					}
					
				}
				dismissProgressDialog();
			}
			
		}
	};
	
	/**
	 * Rebuilds myCodeInfos, joinedCodes and totalCount from the stored watchlist. If the store
	 * returns null, none of these change. Empty entries and entries that toCodeInfo cannot parse
	 * are skipped, so {"a", "", "b"} with both a and b valid gives two items and totalCount 2. The
	 * adapter is emptied and its selection reset before the display list is rebuilt.
	 */
	public void loadCodeInfos(){
		
		String[] codes = getWinnerApplication().getUserDataStore().getMyStockCodes();
		StringBuilder joinStrings = new StringBuilder();
		if(codes != null){
			if(myCodeInfos == null){
				myCodeInfos = new ArrayList<CodeInfo>();
			}else if(myCodeInfos.size() > 0){
				myCodeInfos.clear();
			}
			for(String code : codes){
				if(!"".equals(code)){
					CodeInfo codeinfo = StringUtils.toCodeInfo(code);
					if(codeinfo !=null){
						myCodeInfos.add(codeinfo);
						joinStrings.append(codeinfo.getCode() + ",");
					}
					
				}
			}
			
			if(listAdapter != null){
				listAdapter.fillData(null, 0);
				listAdapter.notifyDataSetChanged();
				listAdapter.setSelectedPosition(-1);
			}

			// Drops the trailing comma that the loop leaves after the last code.
			if (joinStrings.length() != 0) {
				joinedCodes = joinStrings.substring(0, joinStrings.length() - 1);
			} else {
				joinedCodes = null;
			}			
			updateDisplayList();
			totalCount = myCodeInfos.size();
			
		}
	}

	/**
	 * Takes every code from requestStart to the end of myCodeInfos: with 25 codes and requestStart
	 * 20 that is 5 codes. It sets them as codeInfoList only when an adapter exists, then lets the
	 * base class send the request.
	 */
	@Override
	protected void requestPage(){
		ArrayList<CodeInfo> currentPageList = new ArrayList<CodeInfo>();
		for (int i = requestStart; i < myCodeInfos.size(); i++) {
			currentPageList.add(myCodeInfos.get(i));
		}
		if(listAdapter!=null){
			codeInfoList = currentPageList;
		}
		super.requestPage();
	}
	
	/**
	 * Mode "1" of the stored "mystockdefendtype" value keys the upload by the fund account of the
	 * current trade session and refuses without one. Any other value keys it by the user key. Both
	 * paths ask for confirmation first, because the server list is overwritten.
	 */
	public void doUpload(){
		String ms = DbUtils.getInstance(getApplicationContext()).getValue("mystockdefendtype");
		if("1".equals(ms)){
			String fundAccount = null;
			if(PASApplication.getInstance2().getDataStore().getCurrentSession() != null){
				fundAccount = PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount();
			}
			final String fundacc = fundAccount;
			if(TextUtils.isEmpty(fundacc)){
				// With no fund account, only a trade-login prompt is shown and nothing is
				// uploaded.
				new AlertDialog.Builder(this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setMessage("您未曾登录过交易！请登录交易后上传我的自选。")
			    .setCancelable(true)
			    .setPositiveButton("登录交易",new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PageNavigator.openTradeLogin(MyStockActivity.this, null, null);
					}
				})
			    .setNegativeButton(android.R.string.cancel, 
						new DialogInterface.OnClickListener() {
				 
				        public void onClick(DialogInterface dialog, int which) { 				 
				        	dialog.dismiss();
				        }
				    })
				.setTitle("提示")
				.show();
			}else{
				AlertDialog.Builder builder =  new AlertDialog.Builder(this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setMessage("确定上传自选股至服务器？\n服务器自选股将被覆盖。")
			    .setCancelable(true)
			    .setPositiveButton(android.R.string.ok,new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The codes are read when OK is pressed, not when the dialog opens, and
						// codes that fail to parse are left out.
						String[] ayCode = getWinnerApplication().getUserDataStore().getMyStockCodes();
						List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
						if(ayCode != null) for(String code : ayCode){
							CodeInfo cInfo = StringUtils.toCodeInfo(code);
							if(cInfo != null){
								codeInfos.add(cInfo);
							}
						}
						
						// The returned id is stored so that mHandler can match the upload reply
						// against it.
						pendingRequestId = TradeRequestSender.uploadMyStock(codeInfos, fundacc, mHandler);
						showProgressDialog();
					}
				});
				 builder.setTitle("信息提示");
				 builder.show();
			}
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setMessage("确定上传自选股至服务器？\n服务器自选股将被覆盖。")
		    .setCancelable(true)
		    .setPositiveButton(android.R.string.ok,new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
						
					String[] ayCode = getWinnerApplication().getUserDataStore().getMyStockCodes();
					List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
					if(ayCode!=null){
						for(String code : ayCode){
							CodeInfo cInfo = StringUtils.toCodeInfo(code);
							if(cInfo != null){
								codeInfos.add(cInfo);
							}
						}
					}
					pendingRequestId = TradeRequestSender.uploadMyStock(codeInfos, getWinnerApplication().getUserDataStore().getUserKey(), mHandler);
					showProgressDialog();
					// The upload is still sent when the store holds nothing or a single empty
					// string, and this toast then says the server list was cleared.
					if(ayCode == null || ayCode.length == 0 || (ayCode.length == 1 && ayCode[0].equals(""))){
						showToast("服务器自选股被清空！");
					}
				}
			});
			 builder.setTitle("信息提示");
			 builder.show();
		}
	}
	
	/**
	 * Starts at 0; mHandler also accepts upload replies whose event id is 0.
	 */
	private int pendingRequestId = 0;

	/**
	 * The base class gets the item first. Upload and download are handled here only when it
	 * declines, and each goes to page "1-3" instead while a watchlist login is required. Returns
	 * false only for items that neither handles.
	 */
	@Override
	protected boolean handleHistoryMenuItem(android.view.View v,MenuItem2 item){
		boolean ifContinue = true;
		if(!super.handleHistoryMenuItem(v,item)){
			ifContinue = true;
			int item_id = item.getTitleId();
			
			switch (item_id) {
			case R.string.menu_more_1_text://上传
				if(getWinnerApplication().getUserDataStore().isMyStockLoginRequired()){
					PageNavigator.openPage(this, "1-3");
				}else{
					doUpload();
				}
				break;
			case R.string.menu_more_2_text://下载
				if(getWinnerApplication().getUserDataStore().isMyStockLoginRequired()){
					PageNavigator.openPage(this, "1-3");
				}else{
					doDownLoad();
				}
				break;
			default:
				ifContinue = false;
				break;
			}
		}
		return ifContinue;
	}
	
	/**
	 * Mirrors doUpload, with the same choice between fund account and user key. The reply,
	 * function 227 in mHandler, overwrites the local watchlist.
	 */
	public void doDownLoad(){
		String ms = DbUtils.getInstance(getApplicationContext()).getValue("mystockdefendtype");
		if("1".equals(ms)){
			String fundAccount = null;
			if(PASApplication.getInstance2().getDataStore().getCurrentSession() != null){
				fundAccount = PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount();
			}
			final String fundacc = fundAccount;
			if(TextUtils.isEmpty(fundacc)){
				new AlertDialog.Builder(this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setMessage("您未曾登录过交易！请登录交易后下载我的自选。")
			    .setCancelable(true)
			    .setPositiveButton("登录交易",new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PageNavigator.openTradeLogin(MyStockActivity.this, null, null);
					}
				})
			    .setNegativeButton(android.R.string.cancel, 
						new DialogInterface.OnClickListener() {
				 
				        public void onClick(DialogInterface dialog, int which) { 				 
				        	dialog.dismiss();
				        }
				    })
				.setTitle("提示")
				.show();
			}else{
				AlertDialog.Builder builder =  new AlertDialog.Builder(this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setMessage("确定下载自选股至本地？\n本地自选股将被覆盖。")
			    .setCancelable(true)
			    .setPositiveButton(android.R.string.ok,new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is shown before sending; mHandler dismisses it when
						// the reply arrives.
						showProgressDialog();
						TradeRequestSender.downloadMyStock(fundacc,mHandler);
					}
				});
				 builder.setTitle("信息提示");
				 builder.show();
			}
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setMessage("确定下载自选股至本地？\n本地自选股将被覆盖。")
		    .setCancelable(true)
		    .setPositiveButton(android.R.string.ok,new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					showProgressDialog();
					TradeRequestSender.downloadMyStock(getWinnerApplication().getUserDataStore().getUserKey(), 
							mHandler);						
				}
			});
			 builder.setTitle("信息提示");
			 builder.show();
		}
	}
	
	
	
	/**
	 * The base class handles the item and its result is returned unchanged. For item ids 6 and 7
	 * the codes are then reloaded from the store and the page requested again.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = super.onContextItemSelected(item);
		
		switch (item.getItemId()) {
		case 6:
		case 7:
			loadCodeInfos();
			requestPage();
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		// The news view is built at most once, and only when the news tab is enabled. It starts
		// hidden, and cancelNotification shows it.
		if (infoView == null && infoTabEnabled) {
			infoView = new MyStockInformationView(this);
			// A width of -1 is MATCH_PARENT; a height of 0 with weight 1 lets the view take the
			// space left in the layout.
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(-1, 0);
			l.weight = 1;
			infoView.setLayoutParams(l);
			infoView.setCacheColorHint(0);
			infoView.setDrawSelectorOnTop(false);
			infoView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
			addContentView(infoView);
			infoView.setVisibility(View.GONE);
			infoView.setCanMovePage(true);
			infoView.setBackgroundColor(getResources().getColor(R.color.quote_list_bg));
		}
		handleIntent(intent);
	}
	
	@Override
	protected void onPageChanged(){
		// The page number is one-based. With requestStart 40 and pageSize 20 it is 3.
		currentPage = requestStart / pageSize + 1;
	}
	
	/** 处理Intent参数 */
	private void handleIntent(Intent intent) {
		// "history" selects index 2 when the news tab exists and 1 otherwise, matching the order
		// in getTitles. "stockinfo" is honoured only when the news tab is enabled; otherwise it
		// falls through to the default watchlist. tabWidget is used to select when present, and
		// selectTab otherwise.
		if (intent != null) {
			// 历史浏览
			String type = intent.getStringExtra("type");
			if (type != null && type.equals("history")) {
				int position = infoTabEnabled ? 2 : 1;
				initHistoryColumns();
				updateDisplayList();
				if (tabWidget != null)
					tabWidget.setSelectedIndex(position);
				else
					selectTab(position);
				return;
			}
			
			// 个股资讯.
			if (!StringUtils.isEmpty((CharSequence)type)) {
				if (type.equals("stockinfo") && infoTabEnabled) {
					int position =  1;
					initColumns();
					cancelNotification();
					if (tabWidget != null)
						tabWidget.setSelectedIndex(position);
					else
						selectTab(position);
					return;
				}
			}
		}
		
		// 默认:我的自选.
		initColumns();
	}
	 
	 
	/**
	 * Shared by initColumns and initHistoryColumns, so whichever runs first resets the sort state,
	 * and it is reset only that once.
	 */
	private boolean firstLoad = true;
	private boolean initialized;
	/**
	 * Set by onPageChanged from requestStart and pageSize.
	 */
	private int currentPage;
	/**
	 * refreshPage reads this to reload the same mode on resume; initColumns, cancelNotification
	 * and initHistoryColumns each set it.
	 */
	private String currentPageName = "我的自选";
	
	/**
	 * columnTitles, columnIds, columnDataTypes and columnDecimals are replaced together for the
	 * current quote mode, then passed to applyColumns.
	 */
	private void initColumns() {
		// 创建所需的行情
		if (PASApplication.getInstance2().getConfigManager().getBoolean("simple_quote_mode")) {
			columnNames = new String[] {"名称", "最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高", "最低", "振幅",
					"量比", "涨速", "换手"};
			columnIds = new int[] {-1, 10049, 10050, 10057, -1, 10051, 10067, -1, -1, -1, -1, -1, -1};
			columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 77, 48, 7, 40, 41, 14, 12, 3, 93, 72, 106 };
			columnDecimals = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 22, 23, 10, 13, 11, 12 };
		}else if (PASApplication.getInstance2().getConfigManager().getBoolean("futures_trade")) {
			 columnNames = new String[] { "名称", "最新", "涨跌", "均价", "涨幅", "委买价", "委买量", "委卖价",
					"委卖量", "总手", "持仓", "日增仓", "开盘", "最高", "最低", "昨结算价", "昨收", "振幅"};
			columnIds = new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
			columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 48, 7, 46, 98, 84, 40, 41, 14, 12, 3, 93, 72, 52,
					53, 62, 63, 77, 78};
			columnDecimals = new byte[] { 0, 1, 2, 3, 20, 4, 52, 53, 62, 63, 18, 19, 17, 21, 22, 23, 24, 5, 10};
			// In futures mode the sort is cleared on every call, not only on the first load.
			sortOrder = 0;
			
		}else{
			columnNames = new String[] { "证券名称","最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高",
				"最低", "振幅", "量比", "涨速", "换手", "市盈","市净率"};
			
			columnDecimals = new byte[]{0,1,2,3,4,5,6,7,22,23,10,13,11,12,15,16}; 
			
			columnIds = new int[] {-1, 10049, 10050, 10057, -1, 10051, 10067, -1, -1, -1, -1, -1, -1, -1, -1};

			columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 77, 48, 7, 40, 41, 14, 12, 3, 93, 72, 106};
			
		}
		
		
		currentPageName = "我的自选";
		// The column titles are refreshed before the codes are loaded, so the header matches the
		// arrays set above.
		refreshTitleColumns();

		// 加载当前列表股票数据.
		loadCodeInfos();
		
		// 重置分页
		if(firstLoad){
			firstLoad = false;
			sortOrder = 0;
			selectedColumnIndex = 0;
			requestStart = 0;
		}
		setSinglePagerListener(singlePagerListener);
		
		// A fresh list breaks any aliasing of codeInfoList to myCodeInfos left by a title sort, so
		// updateDisplayList copies the slice again.
		codeInfoList = new ArrayList<CodeInfo>();
		
		updateDisplayList();
		
		// A non-zero sequenceId removes the pager listener, which installs the fallback scroll
		// listener, and points codeInfoList at the whole list. Zero restores the paging listener.
		// Both start again from requestStart 0.
		setOnTitleClickedListener(new AbstractSinglePageHListActivity.OnTitleClickedListener(){

			@Override
			public void onTitleClicked(int sequenceId) {
				requestStart = 0;
				if(sequenceId != 0){
					setSinglePagerListener(null);
					codeInfoList = myCodeInfos;
				}else{
					/* 重新设定Listener */
					setSinglePagerListener(singlePagerListener);
					requestStart = 0;
				}
			}
			
		});
		
		initialized = true;
	}
	
	/** 更新显示列表 */
	private void updateDisplayList() {
		// With a sort active, codeInfoList is myCodeInfos itself.
		if(sortOrder != 0){
			codeInfoList = myCodeInfos;
		}else{
			// If requestStart is beyond the list size this is negative, the loop below does not
			// run, and the list stays empty.
			int myStocksCount = myCodeInfos.size() - requestStart;
			// When codeInfoList is myCodeInfos itself, nothing is copied, since clearing it would
			// also empty the source list.
			if(codeInfoList != myCodeInfos){
				if(codeInfoList == null)
					codeInfoList = new ArrayList<CodeInfo>();
				else
					codeInfoList.clear();
				int start = requestStart;
				// Copies from requestStart to the end. With 10 codes and requestStart 4, items 4 to 9
				// are copied (6 items).
				int end = myStocksCount;
				for(int i = 0 ; i<end ;i++){
					codeInfoList.add(myCodeInfos.get(start++));
				}	
			}
		}
	}
	
	/**
	 * A null listener installs a fallback on hList. When the scrolled range reaches past
	 * visibleEnd or before visibleStart, it moves requestStart to the new start position, requests
	 * that page and sets loading. A non-null listener is passed straight to hList.
	 */
	@Override
    public void setSinglePagerListener(OnPageScrollListener singlePagerListener) {
        singlePagerListener = singlePagerListener;
        if (singlePagerListener == null) {
            hList.setSinglePagerListener(new OnPageScrollListener() {
                
                @Override
                public void onPageScroll(int startPosition, int endPositon) {
	                if(visibleEnd < endPositon || visibleStart > startPosition){
	            		requestStart = (short)startPosition;
	            		requestPage();
	            		loading = true;
	                }
                }
            });
        } else {
        	hList.setSinglePagerListener(singlePagerListener);
        }
    }
	

	
	/**
	 * refreshPage runs before super.onResume so that the current mode re-reads its codes from the
	 * store. totalCount is then set from the refreshed list.
	 */
	@Override
	protected void onResume() {
		
		//装在本地自选列表数据
		
		refreshPage();

		super.onResume();

		totalCount = myCodeInfos.size();

	}
	
	
	/**
	 * Chooses the reload by currentPageName, using the same steps as the matching tab. The push
	 * registry is refreshed for every mode, including an unmatched name.
	 */
	private void refreshPage(){
		String name = currentPageName;
		if(name.equals("我的自选")){
			isActivityInMenu();
			initColumns();
			ensureMoreMenuDialog();
		}else if(name.equals("自选资讯")){
			cancelNotification();
		}else if(name.equals("最近浏览")){
			isActivityInMenu();
			initHistoryColumns();
			updateDisplayList();
			ensureMoreMenuDialog();
		}
		AutoPushRegistry.refresh(MyStockActivity.this);
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return "我的自选";
	}

	/**
	 * Created once and reused. The three mode titles load their mode and return true. The edit
	 * title opens page "1-7-1" but still returns false, like an unknown title.
	 */
	@Override
	public TitleClickListener getOnClickListener() {
		if (titleClickListener == null) {
			titleClickListener = new TitleClickListener() {
				
				@Override
				public boolean onClick(View v) {
					String name = ((TextView)v).getText().toString();
					if(name.equals("自选行情")){
						isActivityInMenu();
				    	initColumns();
				    	ensureMoreMenuDialog();
				    	return true;
					}else if(name.equals("自选资讯")){
						cancelNotification();
						return true;
					}else if(name.equals("最近浏览")){
				    	isActivityInMenu();
				        initHistoryColumns();
				        updateDisplayList();
				    	ensureMoreMenuDialog();
				    	return true;
					}else if(name.equals(editTitle)){
						PageNavigator.openPage(MyStockActivity.this, "1-7-1");
					}
					return false;
				}
			};
		}
		return titleClickListener;
	}
	
	private String editTitle = "自选编辑";
	
	/**
	 * Switches to news mode. It reloads the codes so that joinedCodes is current, then loads the
	 * news view with the "list_size" config value as the page size. It relies on infoView, which
	 * initViews creates only when infoTabEnabled is true.
	 */
	@Override
	protected void cancelNotification() {
		super.cancelNotification();
		AutoPushRegistry.refresh(MyStockActivity.this);

		currentPageName = "自选资讯";
		setCustomeTitle("自选资讯");
		 
		// 加载当前列表股票数据.
		loadCodeInfos();

		infoView.setVisibility(View.VISIBLE);
		infoView.loadPage(joinedCodes, (short)getWinnerApplication().getConfigManager().getInt("list_size")); 
	}
	
	/**
	 * Besides the base behaviour, hides the news view and refreshes push registration when that
	 * view exists.
	 */
	@Override
	protected void isActivityInMenu() {
		super.isActivityInMenu();
		// 隐藏自选资讯
		if(infoView != null){
			infoView.setVisibility(View.GONE);
			AutoPushRegistry.refresh(MyStockActivity.this);
		}
	}
	
	/**
	 * The order here sets the tab indexes that handleIntent uses; editTitle is always last.
	 */
	@Override
	public String[] getTitles(){
		return infoTabEnabled  
					? new String[]{"自选行情", "自选资讯", "最近浏览", editTitle}
					: new String[]{ "自选行情", "最近浏览",editTitle };
	}
	
	/**
	 * Unlike initColumns, this checks futures_trade before simple_quote_mode, and on first load it
	 * does not reset requestStart. The recent codes replace myCodeInfos, so switching back to the
	 * watchlist must reload from the store.
	 */
	private void initHistoryColumns() {
		// 创建所需的行情
		if (PASApplication.getInstance2().getConfigManager().getBoolean("futures_trade")) {
			columnNames = new String[] { "名称","最新", "涨跌", "均价", "涨幅", "委买价","委买量", "委卖价",
			"委卖量", "总手", "持仓", "日增仓", "开盘",
			"最高", "最低", "昨结算价", "昨收", "振幅"};
			columnIds = new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
			columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 48, 7, 46, 98, 84, 40, 41, 14, 12, 3, 93, 72, 52,
					53, 62, 63, 77, 78};
			
			columnDecimals = new byte[] { 0, 1, 2, 3, 20, 4, 52, 53, 62, 63, 18, 19, 17, 21, 22, 23, 24, 5, 10};
			sortOrder = 0;
			
		}else if (PASApplication.getInstance2().getConfigManager().getBoolean("simple_quote_mode")) {
			 columnNames = new String[] {"名称","最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高", "最低", 
					 "振幅", "量比", "涨速", "换手"};
			 columnIds = new int[] {-1, 10049, 10050, 10057, -1, 10051, 10067, -1, -1, -1, -1, -1, -1};
			 columnDecimals = new byte[] {0,1,2,3,4,5,6,7,22,23,10,13,11,12}; 
			 columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 77, 48, 7, 40,41,14,12,3,93,72,106};
		}else{
			columnNames = new String[] {  "证券名称","最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高",
						"最低", "振幅", "量比", "涨速", "换手", "市盈","市净率"};
			columnDecimals = new byte[]{0,1,2,3,4,5,6,7,22,23,10,13,11,12,15,16};
			columnIds = new int[] {-1, 10049, 10050, 10057, -1, 10051, 10067, -1, -1, -1, -1, -1, -1, -1, -1};
			columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 77, 48, 7, 40,41,14,12,3,93,72,106};
			
		}
		
		// 重置分页
		if(firstLoad){
			firstLoad = false;
			sortOrder = 0;
			selectedColumnIndex = 0;
		}
		
		currentPageName = "最近浏览";
		refreshTitleColumns();
		
		// Recent codes are added in reverse, so the most recently viewed appears first. When there
		// are none, the list stays empty and totalCount is set to 0.
		ArrayList<String> recent = getWinnerApplication().getUserDataStore().getRecentStockCodes();
		if (myCodeInfos == null)
			myCodeInfos = new ArrayList<CodeInfo>();
		else
			myCodeInfos.clear();

		// 将最新的加载在数组最前面
		int count = recent.size();
		if (count != 0) {
			// Walks from the last index down to 0; entries that toCodeInfo cannot parse are
			// skipped.
			for (int i = count - 1; i > -1; i--) {
				String recentCode = recent.get(i);
				CodeInfo codeinfo = StringUtils.toCodeInfo(recentCode);
				if (codeinfo != null) {
					myCodeInfos.add(codeinfo);
				}
			}
			updateDisplayList();
		}
		totalCount = myCodeInfos.size();
	}
	
	
	@Override
	public ArrayList<Integer> getExcludeList() {
		// Builds a new list holding only 3 on each call.
		ArrayList<Integer> list = new  ArrayList<Integer> ();
		list.add(3);
		return list;
	}

	@Override
	public ViewGroup getView() {
		return null;
	}
	
	/**
	 * Only updates the tab backgrounds, the same way the click listener does, and loads no data;
	 * callers load the mode themselves. i indexes tabButtons.
	 */
	private void selectTab(int i) {
		View v = tabButtons[i];
		int id = v.getId();
		if (currentTab != tabButtons[i]) {
			if (id != R.id.edit) {
				switch (currentTab.getId()) {
				case R.id.first:
					currentTab.setBackgroundResource(R.drawable.s_home_tab_l);
					
					break;
				case R.id.second:
					currentTab.setBackgroundResource(R.drawable.s_home_tab_c);
					
					break;
				case R.id.thrid:
					currentTab.setBackgroundResource(R.drawable.s_home_tab_r);
					
					break;
				}
			}
			switch (id) {
				case R.id.edit:	
					break;
				case R.id.first:
					v.setBackgroundResource(R.drawable.s_home_tab_l_highlighted);
					break;
				case R.id.second:
					v.setBackgroundResource(R.drawable.s_home_tab_c_highlighted);
					break;
				case R.id.thrid:
					
					v.setBackgroundResource(R.drawable.s_home_tab_r_highlighted);
					break;
			}
			currentTab = v;
		}
	}
	
	/**
	 * Reloads the codes from the store and then the current mode.
	 */
	@Override
	public void onExitSoftBoard() {
		loadCodeInfos();
		refreshPage();
	}
	
	/**
	 * Hong Kong CAS push packets are received but ignored here.
	 */
	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
		
		
	}
	
	/**
	 * Hong Kong VCM push packets are likewise ignored.
	 */
	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
		
		
	}
}
