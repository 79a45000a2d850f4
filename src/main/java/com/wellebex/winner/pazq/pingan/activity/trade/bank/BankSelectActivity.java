/*
 * Shows the bank list held by AccountModel and returns the tapped bank to the calling page. The
 * tap marks that bank as selected and the others as not, then finishes with RESULT_OK, carrying
 * the bank under "SelectedBank" and the total number of banks under "maxsupport".
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.adapter.BankListAdapter;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.pingan.model.AccountModel;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.ArrayList;
import java.util.List;

public class BankSelectActivity extends PATradeAbstractActivity implements OnItemClickListener {

	private ListView bankListView;
	private BankListAdapter bankAdapter;
	private ArrayList<BankInfoBean> banks = new ArrayList<BankInfoBean>();
	private BankInfoBean selectedBank;
	/**
	 * Size of the full bank list from AccountModel, returned to the caller with the choice.
	 */
	private int maxSupport;// 可选银行的总数

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.bank_select_activity);

		isActivityInMenu();

		loadBanks();
		selectedBank = (BankInfoBean) getIntent().getSerializableExtra("SelectedBank");
	}

	@Override
	public void setTitleView(PATitleView titleView) {
	}

	private void isActivityInMenu() {
		bankListView = (ListView) findViewById(R.id.bank_list);
		bankAdapter = new BankListAdapter(this, banks);
		bankListView.setAdapter(bankAdapter);
		bankListView.setOnItemClickListener(this);
	}

	private void loadBanks() {
		filterMenuItems(AccountModel.getBankList());
		maxSupport = AccountModel.getBankList().size();
	}

	/**
	 * Matches by bankId and needs selectedBank to be non-null; the flags are set on the bean
	 * objects held in banks.
	 */
	private void markSelectedBank() {
		for (BankInfoBean bank : banks) {
			if (selectedBank.bankId == bank.bankId) {
				bank.isSelect = true;
			} else {
				bank.isSelect = false;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter maps the tapped row to its bank.
		selectedBank = bankAdapter.getBank(position);
		markSelectedBank();

		Intent intent = new Intent();
		intent.putExtra("SelectedBank", selectedBank);
		intent.putExtra("maxsupport", maxSupport);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onDataRefresh(int httpID, Object responseObject) {
	}

	/**
	 * Copies every given entry into the adapter's list without dropping any, then refreshes the
	 * list and re-marks the current choice if one is set.
	 */
	private void filterMenuItems(List<BankInfoBean> menuItems) {
		banks.clear();
		banks.addAll(menuItems);
		bankAdapter.notifyDataSetChanged();
		if (selectedBank != null) {
			markSelectedBank();
		}
	}

}
