/*
 * Runs the "one-click collect" screen, which moves funds from the accounts the user ticks into the
 * master account. On start it queries the accounts (function 9602) and binds the reply to
 * FastTransferAdapter. Tick changes then keep selectedPositions in step with the visible check
 * boxes. The collect button sends one transfer request (9603) per ticked row and records each
 * request id against its row. Each 9603 reply, success or error, raises completedCount;
 * onTransferDone waits until that equals pendingCount before it reports the result. Successful
 * rows leave selectedPositions, so after a batch the list holds only failed rows, and those are
 * ticked again.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.ui.common.view.MarqueeTextView;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.wellebexBank.adapter.FastTransferAdapter;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 一键汇集界面。
 * 
 */
public class MultiBankFastTransferActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener{

	/**
	 * The same list object the adapter returns from getItems. Writing "ischeck" into a row map
	 * changes what that row shows after notifyDataSetChanged.
	 */
	private List<Map<String, String>> accountList;
	private FastTransferAdapter transferAdapter;
	private PAListView transferListView;
	private TradeQueryResult tradeQuery;
	//记录所有勾选中的账号
	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	//每个请求ID与被勾选的账号的对应关系
	private Map<Integer, Integer> requestPositions = new HashMap<Integer, Integer>();
	//每个账号的出错信息
	private Map<Integer, String> failureMessages = new HashMap<Integer, String>();
	
	/**
	 * Reset to 0 after each finished batch. It is compared with pendingCount, which is set just
	 * before the requests are sent.
	 */
	private int completedCount = 0; //表示多少个账号已经完成汇集
	private int pendingCount; //表示多少个账号需要汇集
	private CheckBox chooseAllCheckBox;
	//显示六个标题的三个view
	private MarqueeTextView titleLabel1;
	private MarqueeTextView titleLabel2;
	private MarqueeTextView titleLabel3;
	
	//单个复选框选中监听
	private CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Rescans every row rather than only the box that changed. Rows whose view holder is
			// null are skipped.
			for(int i=0; i < MultiBankFastTransferActivity.this.accountList.size(); i++) {
				if(MultiBankFastTransferActivity.this.transferAdapter.getViewHolder(i) != null) {
					CheckBox selectCheckBox = (CheckBox)MultiBankFastTransferActivity.this.transferAdapter.getViewHolder(i).itemView.findViewById(R.id.selectBtn);
					// Hidden check boxes are ignored, so their rows are never added to or removed
					// from the selection.
					if(selectCheckBox.getVisibility() == View.VISIBLE) {
						if(selectCheckBox.isChecked()) {
							if(!MultiBankFastTransferActivity.this.selectedPositions.contains(i)) {
								MultiBankFastTransferActivity.this.selectedPositions.add(i);
							}
						} else {
							if(MultiBankFastTransferActivity.this.selectedPositions.contains(i)) {
								// Boxed with Integer.valueOf so remove(Object) drops the value i.
								// remove(int) would drop whatever sits at index i.
								MultiBankFastTransferActivity.this.selectedPositions.remove(Integer.valueOf(i));
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Only writes the "ischeck" flag into every row and redraws. It does not change
	 * selectedPositions itself.
	 */
	private CompoundButton.OnCheckedChangeListener allCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton checkBox, boolean bValue) {
			if(accountList != null) {
				for (int i = 0; i < accountList.size(); i++) {
					Map<String, String> map = accountList.get(i);
					if (bValue) {
						map.put("ischeck", "1");
					} else {
						map.put("ischeck", "0");
					}
				}
				
				transferAdapter.notifyDataSetChanged();
			}
		}
	};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The layout must be set before initViews2, because that method looks up views by id.
    	setContentView(R.layout.multi_bank_fast_transfer);
        initViews2();
        LoadingUtil.showLoading(this);
        // The reply arrives in onNetworkEvent under 9602 and fills the list.
        TradeRequests.queryFastTransferAccounts(this);
    }

    @Override
	public void setTitleView(PATitleView titleView) {
		
	}

    /**
     * 初始化2
     */
    private void initViews2() {
    	chooseAllCheckBox = (CheckBox)findViewById(R.id.bank_fast_transfer_choiceAll);
    	chooseAllCheckBox.setOnCheckedChangeListener(allCheckListener);
        transferListView = (PAListView)findViewById(R.id.listview);
        transferAdapter = new FastTransferAdapter(this, null);
        transferAdapter.setItemCheckedChangeListener(itemCheckListener);
        
        transferListView.setAdapter(transferAdapter);
        // PAListView's empty view is turned off for this list.
        transferListView.setEnableEmptyView(false);
        
        titleLabel1 = (MarqueeTextView)findViewById(R.id.tablethlabel1);
        titleLabel2 = (MarqueeTextView)findViewById(R.id.tablethlabel2);
        titleLabel3 = (MarqueeTextView)findViewById(R.id.tablethlabel3);
    }
    
	@Override
	public void onNetworkEvent(NetworkEvent event) {
		// A successful transfer. The event id is the request id stored in requestPositions when
		// the request was sent.
		if(9603 == event.getFunctionId()) {
			completedCount++;
			Integer position = requestPositions.get(event.getEventId());
				
			if(position != null) {
				// position is an Integer, so this is remove(Object): it drops that row value, not
				// the entry at that index.
				selectedPositions.remove(position);
			}
				
			onTransferDone();
		} else if(9602 == event.getFunctionId()) {
			LoadingUtil.dismiss();
			// The reply body is wrapped as a result set and tagged 9602 before the adapter gets
			// it.
			tradeQuery = new TradeQueryResult(event.getMessageBody());
	        tradeQuery.setFunctionId(9602);
	        
	        transferAdapter.setTradeQuery(tradeQuery);
	        // accountList and the headers are only set when the adapter has produced rows.
	        if(transferAdapter.getItems() != null) {
	        	accountList = transferAdapter.getItems();
	        	showTitles(tradeQuery);
	        }
		}
	}

	@Override
	public boolean onError(NetworkEvent event) {
		if(9603 == event.getFunctionId()) {
			completedCount++;
			Integer position = requestPositions.get(event.getEventId());
			// A failed row stays in selectedPositions, and its error text is kept for the summary
			// dialog.
			failureMessages.put(position, event.getErrorInfo());
			onTransferDone();
		} else if(9602 == event.getFunctionId()) {
			LoadingUtil.dismiss();
			DialogUtil.showMessage(this, event.getErrorInfo());
		}
		// Returns true for every event, whichever function id it carries.
		return true;
	}

	/**
	 * 显示六个标题。
	 */
	private void showTitles(TradeQueryResult tradeQuery) {
		// Maps header positions to column titles in the query result.
		int[] pos = tradeQuery.getTitleIndexes();
        if(pos != null) {
            String[] titles = new String[pos.length];
            for(int i = 0; i < pos.length; i++) {
            	titles[i] = tradeQuery.getTitle(pos[i]);
            }

            // Reads titles 0 to 5 and joins them in pairs, so the index array must hold at least
            // six entries. For example, titles A to F give "A/B", "C/D" and "E/F".
            String[] displayTitles = {titles[0] + "/" + titles[1], titles[2] + "/" + titles[3],
                    titles[4] + "/" + titles[5]};

            titleLabel1.setText(displayTitles[0]);
            titleLabel2.setText(displayTitles[1]);
            titleLabel3.setText(displayTitles[2]);
        }
	}
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.bank_fast_transfer_huiji) {
			// Despite its name, initWidgets runs the collect action.
			initWidgets();
		}
	}
	
	/**
	 * "一键汇集"按钮对应的操作。
	 */
	private void initWidgets() {
		// Request ids from the previous batch are dropped before new requests are mapped.
		requestPositions.clear();
		
		if(selectedPositions.size() > 0) {
			String message = "确定要归集选择的账号?";
	    	DialogUtil.showDialog(this, "一键汇集", message, "确定", new View.OnClickListener() {
	    		
	    		/**
	    		 * 确定进行归集
	    		 */
				@Override
				public void onClick(View v) {  //走到这里表示点击了确定
					//主账号不存在时弹出主账号不存在对话框
					if(transferAdapter.getMasterAccountPosition() == -1) {
						AlertDialog.Builder ad = new AlertDialog.Builder(MultiBankFastTransferActivity.this);
						ad.setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("确定", null)
								.setTitle("一键汇集").setMessage("主账号不存在!").show();
					} else {
						//转账入账号
						tradeQuery.setIndex(transferAdapter.getMasterAccountPosition());
	        			String inAccount = tradeQuery.getInfoByParam("fund_account");
	        			LoadingUtil.showLoading(MultiBankFastTransferActivity.this);
	        			// Set before any request goes out, so the completedCount comparison in
	        			// onTransferDone uses this batch's size.
	        			pendingCount = selectedPositions.size();
	        			
	        			//转账出账号
	        			Iterator<Integer> iterator = selectedPositions.iterator();
	        			while(iterator.hasNext()) { 
	        				int position = iterator.next();
	        				tradeQuery.setIndex(position);
	        				String outAccount = tradeQuery.getInfoByParam("fund_account");
	        				String bankBalance = tradeQuery.getInfoByParam("collect_balance");
	        				String moneyType = tradeQuery.getInfoByParam("money_type");
	        				// Each request moves that row's collect_balance, in its money type,
	        				// into the master account.
	        				int requestID = TradeRequests.transferBetweenAccounts(outAccount, inAccount, bankBalance, moneyType, MultiBankFastTransferActivity.this);
	        				requestPositions.put(requestID, position);
	    				}
					}
				}
			}, "取消", null);
		} else {
			DialogUtil.showMessage(this, "请选择需要归集可用资金大于零的账号");
		}
	}
	
	/**
	 * 判断是否可以对话框提示转账结果。依据：所有勾选账号都归集结束（不论成功，失败）。
	 */
	private void onTransferDone() {
		// For example, with three ticked rows, the result is only reported after the third 9603
		// success or error.
		if(completedCount == pendingCount) {
			LoadingUtil.dismiss();
			// An empty selection means every request in the batch succeeded.
			if(selectedPositions.size() == 0) {
				String message = "转账成功";
				DialogUtil.showMessage(this, message, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
		        		// Pressing OK on the success message queries the accounts again, which
		        		// refreshes the balances.
		        		LoadingUtil.showLoading(MultiBankFastTransferActivity.this);
						TradeRequests.queryFastTransferAccounts(MultiBankFastTransferActivity.this);
					}
				});
			} else {
				String message = "以下账号转账失败:\r\n";
				Iterator<Integer> iterator = selectedPositions.iterator();
				while(iterator.hasNext()) {
					int position = iterator.next();
					tradeQuery.setIndex(position);
					// Appends one line per failed row in the form bank_name(fund_account) followed
					// by the stored error text.
					message += tradeQuery.getInfoByParam("bank_name") + "(" + tradeQuery.getInfoByParam("fund_account") + ")" + failureMessages.get(position) + "\r\n";
				}
				
				failureMessages.clear();
				DialogUtil.showMessage(this, message);
			}
			
			//清空标记
			completedCount = 0;
			requestPositions.clear();
			
			// Ticks exactly the rows that are still selected, which are the failed ones, and
			// unticks the others.
			if(accountList != null) {  //将那些在这次汇集中转账失败的账号重新显示被选中
				for (int i = 0; i < accountList.size(); i++) {
                    Map<String, String> map = accountList.get(i);
                    if(selectedPositions.contains(i)) {
                    	map.put("ischeck", "1");
                    } else {
                    	map.put("ischeck", "0");
                    }
				}
                            
                transferAdapter.notifyDataSetChanged();
			}
		}
	}
}
