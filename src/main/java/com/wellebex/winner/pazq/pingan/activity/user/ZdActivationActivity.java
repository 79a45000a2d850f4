/*
 * Lists the accounts passed in the "zdAccountList" extra and activates one of them. A screen
 * started from a row returns with request code 1; onActivityResult maps the returned account type
 * to an entrust way, sends the activation request and records the chosen row on the adapter.
 * onDataRefresh then marks that row activated on success and shows the server message either way.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.user.adapter.ZdAccountAdapter;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.data.bean.response.GetZdAccountListResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.EventTracker;

import java.util.ArrayList;

public class ZdActivationActivity extends PABaseActivity implements IDataCallBack {
	private ListView accountListView;
	private ZdAccountAdapter accountAdapter = null;
	/**
	 * Replaced in initViews by the list from the intent extra.
	 */
	private ArrayList<GetZdAccountListResponseBean.StockAccount> stockAccounts = new ArrayList<GetZdAccountListResponseBean.StockAccount>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zd_activation_activity);
		initViews();
		initListView();
		setupAdapter();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
	}

	private void initViews() {
		stockAccounts = (ArrayList<GetZdAccountListResponseBean.StockAccount>)getIntent().getSerializableExtra("zdAccountList");
	}
	
	private void initListView() {
		accountListView = (ListView) findViewById(R.id.zdjh_list);
	}
	
	private void setupAdapter(){
		// The adapter is created and attached only when there is at least one account, so with an
		// empty list accountAdapter stays null.
		if(stockAccounts.size() > 0){
			accountAdapter = new ZdAccountAdapter(this, stockAccounts);
			accountListView.setAdapter(accountAdapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == RESULT_OK){
			LoadingDialogUtils.show(this);
			Bundle bundle = data.getExtras();
			// Account type "11" maps to entrust way "10", "21" maps to "00", and any other type
			// sends an empty string.
			String entrustWay = "";
			if("11".equals(bundle.getString("acctType"))){
				entrustWay = "10";
			}else if("21".equals(bundle.getString("acctType"))){
				entrustWay = "00";
			}
			UserManager.activateZDAccountList(this, bundle.getString("trdAcct"), entrustWay);
			// The row index from the result is stored so onDataRefresh knows which account to
			// mark.
			accountAdapter.setSelectedIndex(bundle.getInt("index"));
		}
	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// Dismisses the loading dialog shown in onActivityResult before the response is examined.
		LoadingDialogUtils.dismiss();
		if(responseBean != null){
			PAResponseBaseBean response = (PAResponseBaseBean)responseBean;
			switch (httpId) {
				case 3031:
					// Status 1 marks the row chosen in onActivityResult with status "3" and
					// redraws the list; the message dialog appears on success and failure alike,
					// and its confirm tap records a tracking event.
					if (response.status == 1){
						stockAccounts.get(accountAdapter.getSelectedIndex()).acctStatus = "3";//3为已激活
						accountAdapter.notifyDataSetChanged();
					}
					DialogUtils.showMessage(this, response.errmsg,new View.OnClickListener() {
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


}
