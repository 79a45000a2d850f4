/*
 * Lists the user's preset orders on a buy tab and a sell tab, each backed by its own record
 * fragment in one shared container. Clicking a tab shows a loading dialog and queries the server
 * through loadData for rows starting at 0, page size 20, in that direction. The handler turns a
 * function-10401 response into PresetDelegateList items and splits them by each row's direction
 * field. It hands a copy of the filled list to the matching fragment and shows that fragment. A
 * response with no rows shows the empty layout. Tapping the empty layout returns the current
 * direction to the caller under extra key "-1" with RESULT_OK.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.presetDelegate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.PresetDelegateList;
import com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean.MasSearchDelegatePacket;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.ArrayList;

/**
 * 预委托记录界面
 */

public class PresetRecordActivity extends PABaseActivity {
	
	private FragmentManager fragmentManager; // FRAGMENTMANAGER
	private PresetRecordFragment buyFragment;//买入预委托记录的FRAGMENT
	private PresetRecordFragment sellFragment;//卖出预委托记录的FRAGMENT
	
	private Button buyButton,  sellButton;
	private LinearLayout buyLayout,sellLayout,emptyLayout;
	/**
	 * Starts at "-1", but initViews3 turns any value other than "0" or "1" into "0". An intent
	 * extra read in initFragments can then replace it.
	 */
	private String direction = "-1"; // 买卖方向
	private int defaultLevel;
	private int tmpLevel; 
	
	//BUYLIST
	private ArrayList<PresetDelegateList> buyList= new ArrayList<PresetDelegateList>();
	//SELLLIST
	private ArrayList<PresetDelegateList> sellList = new ArrayList<PresetDelegateList>();

	public void setTmpLevel(int tmpLevel) {
		this.tmpLevel = tmpLevel;
	}
	
	public int getDefauleLevel() {
		return defaultLevel;
	}

	public void setDefauleLevel(int defauleLevel) {
		this.defaultLevel = defauleLevel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preset_record);
		initViews3();//初始化控件
		initFragments();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clicking the layout of the current tab goes through onClick, so the list is queried
		// again on every resume. If direction is not "0" or "1", nothing is clicked.
		selectTab(direction);
		FormatUtils.hideKeyboard(this);
	}
	
	@Override
	public void setTitleView(PATitleView titleView) {
		
	}
	
	private void selectTab(String status) {
		if (status.equals("0")) {
			buyLayout.performClick();
		} else if (status.equals("1")) {
			sellLayout.performClick();
		}
	}
	
	/** 
	 * 初始化控件
	 */
	private void initViews3() {
		buyLayout = (LinearLayout) findViewById(R.id.ll_buy);
		sellLayout = (LinearLayout) findViewById(R.id.ll_sell);
		buyLayout.setOnClickListener(this);
		sellLayout.setOnClickListener(this);
		
		buyButton = (Button) findViewById(R.id.btn_preset_buy);
		sellButton = (Button) findViewById(R.id.btn_preset_sell);
		buyButton.setOnClickListener(this);
		sellButton.setOnClickListener(this);
		emptyLayout=(LinearLayout) findViewById(R.id.ll_empty);
		emptyLayout.setOnClickListener(this);		
		if(!"0".equals(direction)&&!"1".equals(direction)){
			direction ="0";
		}
	}
	
	private void initFragments() {
		// The direction extra is read after initViews3 has already defaulted direction. A passed
		// value is used as-is and is not checked.
		String directionExtra = getIntent().getStringExtra("0");
		if (directionExtra != null) {
			direction = directionExtra;
		}
		fragmentManager = getSupportFragmentManager();

		buyFragment = new PresetRecordFragment();
		sellFragment = new PresetRecordFragment();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.content, buyFragment)
				.add(R.id.content, sellFragment);

		transaction.hide(buyFragment);
		transaction.hide(sellFragment);
		// Plain commit, unlike showFragments, which runs from onCreate before any state has been
		// saved.
		transaction.commit();
	}
	
	/**
	 * 显示fragment
	 * @param direction
	 */
	public void showFragments(String direction) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(buyFragment).hide(sellFragment);
		// The empty layout is hidden first so it only stays visible for "-1". In that case both
		// fragments are also hidden.
		emptyLayout.setVisibility(View.GONE);
		if("0".equals(direction)){
			transaction.show(buyFragment);
		}else if("1".equals(direction)){
			transaction.show(sellFragment);
		}else if("-1".equals(direction)){
			emptyLayout.setVisibility(View.VISIBLE);
		}
		FormatUtils.hideKeyboard(this);
		if (!isFinishing())
		  transaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
		// Each tab is reachable through both its layout and its button. Both paths restyle the
		// buttons, set the direction on the fragment and request the first page of 20 rows.
		if (v == buyLayout || v == buyButton) {
			buyButton.setBackgroundResource(R.drawable.red_botton_line);
			buyButton.setTextColor(getResources().getColor(R.color.c_af292e));
			sellButton.setTextColor(getResources().getColor(R.color.c_666666));
			sellButton.setBackgroundResource(R.drawable.transparent);
			direction = "0";
			buyFragment.setDirection(direction);				
			LoadingDialogUtils.show(this);
			loadData("0", 0, 20, handler);
			EventTracker.onEvent(this, "mystockdefaultbuy", "trade");
		} else if (v == sellLayout || v == sellButton) {
			buyButton.setBackgroundResource(R.drawable.transparent);
			buyButton.setTextColor(getResources().getColor(R.color.c_666666));
			sellButton.setTextColor(getResources().getColor(R.color.c_af292e));
			sellButton.setBackgroundResource(R.drawable.red_botton_line);
			direction = "1";
			sellFragment.setDirection(direction);			
			LoadingDialogUtils.show(PresetRecordActivity.this);
			loadData("1", 0, 20, handler);
			EventTracker.onEvent(this, "mystockdefaultsell", "trade");
		}else if(v==emptyLayout){
			Intent intent = new Intent();
			// Returns the current direction, which PresetDelegateActivity.onActivityResult uses to
			// select its matching tab.
			intent.putExtra("-1", direction);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	//交易数据的接受
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for every incoming message, whether it is an error or a success.
			LoadingDialogUtils.dismiss();
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				final NetworkEvent networkEvent = (NetworkEvent) msg.obj;
				if (networkEvent.getReturnCode() != 0) { // 请求错误
					post(new Runnable() {
						public void run() {
							String errno=networkEvent.getErrorNo();
							// Every error is shown in a dialog except the one error number
							// compared here.
							if(!"-20121012".equals(errno))
							  DialogUtils.showMessage(PresetRecordActivity.this, networkEvent.getErrorInfo());
						}
					});
				} else {//请求成功
					switch (networkEvent.getFunctionId()) {
					case 10401:
						MasSearchDelegatePacket searchDelegatePacket = new MasSearchDelegatePacket(networkEvent.getMessageBody());
						if(searchDelegatePacket!=null){
							// The row count is captured before iteration and later passed to the
							// fragment as its total count.
							final int count=searchDelegatePacket.getRowCount();
							// With no rows, both lists keep their previous contents and only the
							// empty layout is shown.
							if(searchDelegatePacket.getRowCount()==0){
								// 数据为空
								post(new Runnable() {
									
									@Override
									public void run() {
										showFragments("-1");
									}
								});
							}else{
								// 先清空LIST
								// Both lists are cleared; rows are sorted by their own direction
								// field, so the response fills the list it belongs to.
								buyList.clear();
								sellList.clear();
								// 分处理BUYLIST和SELLLIST
								while (searchDelegatePacket.nextRow()) {
									PresetDelegateList item = new PresetDelegateList();
									item.recordSn=searchDelegatePacket.getRecordSn();
									item.orderDate=searchDelegatePacket.getOrderDate();
									item.trdDate=searchDelegatePacket.getTrdDate();
									item.userCode=searchDelegatePacket.getUserCode();
									item.secuAcc=searchDelegatePacket.getSecuAcc();
									item.secuName=searchDelegatePacket.getSecuName();
									item.secuCode=searchDelegatePacket.getSecuCode();
									item.price=searchDelegatePacket.getPrice();
									item.qty=searchDelegatePacket.getQty();
									item.orderAmt=searchDelegatePacket.getOrderAmt();
									item.dclFlag=searchDelegatePacket.getDclFlag();
									item.canWithdraw=searchDelegatePacket.getCanWithdraw();
									item.direction=searchDelegatePacket.getDirection();
									item.seriailnum=searchDelegatePacket.getSeriailnum();
									item.orderMode=searchDelegatePacket.getOrderMode();
									item.presentPrice=searchDelegatePacket.getPresentPrice();
									item.dueDate=searchDelegatePacket.getDueDate();
									item.orderFailReason=searchDelegatePacket.getOrderDef1();
									
									if("0".equals(item.direction)){
										buyList.add(item);
									}else if("1".equals(item.direction)){
										sellList.add(item);
									}
								}
								// Only one fragment is updated per response. The buy list is
								// checked first, and the sell fragment receives data only when no
								// buy rows arrived. Each fragment gets a fresh list, so the
								// clear() on the next response does not empty the list object it
								// holds.
								post(new Runnable() {
									public void run() {
										if (!buyList.isEmpty()) {
											ArrayList<PresetDelegateList> mlist=new ArrayList<PresetDelegateList> ();
											for (int i = 0; i < buyList.size(); i++) {
												mlist.add(buyList.get(i));
											}
											buyFragment.setData("0", mlist);	
											buyFragment.setTotalCount(count);
										} else if (!sellList.isEmpty()) {
											ArrayList<PresetDelegateList> mlist=new ArrayList<PresetDelegateList> ();
											for (int i = 0; i < sellList.size(); i++) {
												mlist.add(sellList.get(i));
											}
											sellFragment.setData("1", mlist);	
											sellFragment.setTotalCount(count);
										}
										// Shows the fragment for the tab the user last selected,
										// which is not necessarily the one that just received
										// data.
										showFragments(direction);
									}
								});
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
	};

	//加载网络数据
	public void loadData(String direction,int recoredSn,int pageCount,Handler handler) {
		Session session = PASApplication.getInstance2()
				.getDataStore().getCurrentSession();
		// When there is no current session, no request is sent and the handler receives no message
		// for this call.
		if (session != null) {
			TradeRequestSender.queryPresetDelegates(session.getPASession()
					.getUserCode(), direction, recoredSn, pageCount, handler);
		}
	}
	
	/**
	 * Lets other callers pass this handler to loadData so their responses go through the same
	 * parsing and display.
	 */
	public Handler getHandler(){
		return handler;
	}


}
