/*
 * Lists stock accounts passed in by the caller under "zdAccountList" and lets the user activate
 * them one at a time. A result for request code 1 carries the chosen account's type, trading
 * account and list index. It sends an activation request with a market code derived from that type
 * and records the row. A type 3031 reply with status 1 marks that row's acctStatus as "3", and the
 * server message is shown either way.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.data.bean.response.GetZdAccountListResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.user.adapter.ZdAccountAdapter;

import java.util.ArrayList;

/**
 * 中登休眠户激活
 */
public class ZdActivationActivity extends PABaseActivity implements DataRefreshListener {
	private ZdAccountAdapter adapter = null;
	private ListView listView;
	
	private ArrayList<GetZdAccountListResponseBean.StockAccount> accountList = new ArrayList<GetZdAccountListResponseBean.StockAccount>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zd_activation_activity);

		initViews();
		initWidgets();
		
		setupList();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		
	}
	private void initViews() {
		// Replaces the initial empty list with the caller's extra, which is null when the extra is
		// absent.
		accountList = (ArrayList<GetZdAccountListResponseBean.StockAccount>) getIntent().getSerializableExtra("zdAccountList");
	}

	private void initWidgets() {
		listView = (ListView) findViewById(R.id.zdjh_list);
	}
	
	private void setupList(){
		// The adapter is created only for a non-empty list, and onActivityResult and onDataRefresh
		// use it.
		if(accountList.size() > 0){
			adapter = new ZdAccountAdapter(ZdActivationActivity.this, accountList);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				LoadingUtil.showLoading(this);
				Bundle bundle = data.getExtras();
				String market = "";
				// Maps acctType "11" to market "10" and "21" to "00". Any other type sends an
				// empty market string.
				if("11".equals(bundle.getString("acctType"))){
					market = "10";
				} else if("21".equals(bundle.getString("acctType"))){
					market = "00";
				} 
				AccountBusiness.activateAccount(ZdActivationActivity.this, bundle.getString("trdAcct"), market); // 给服务端发起激活请求
				// Records the row so the reply handler knows which account to update.
				adapter.setSelectedIndex(bundle.getInt("index"));
			}
		}
	}
	
	@Override
	public void onDataRefresh(int type, Object data) {
		// Dismissed before the null check so the spinner also closes when the reply has no data.
		LoadingUtil.dismiss();
		if (data == null)
			return;
		PAResponseBaseBean response = (PAResponseBaseBean) data;
		switch (type) {
		case 3031:
			if (response.status == 1) {
				accountList.get(adapter.getSelectedIndex()).acctStatus = "3";
				adapter.notifyDataSetChanged();
			} 
			DialogUtil.showMessage(ZdActivationActivity.this, response.errmsg, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.onEvent(ZdActivationActivity.this, "confirm", "zhongDengXiuMianHuJiHuo");
				}
			});
			break;
		default:
			break;
		}
	}
}
