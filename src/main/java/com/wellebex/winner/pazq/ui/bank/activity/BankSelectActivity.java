/*
 * Shows the bank list cached in BankCardManager and marks the bank passed in the "selectedBank"
 * extra by matching its extorg code. A tap returns the tapped bank with RESULT_OK and finishes.
 */
package com.wellebex.winner.pazq.ui.bank.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.bank.adapter.BankListAdapter;
import com.wellebex.winner.pazq.ui.bank.helper.BankCardManager;
import com.wellebex.winner.pazq.ui.bank.bean.BankInfoBean;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.List;

public class BankSelectActivity extends BankBaseActivity implements AdapterView.OnItemClickListener {

    private PAListView listView;
    private BankListAdapter adapter;
    private List<BankInfoBean> bankInfos;
    private BankInfoBean selectedBank;

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_activity);
        // Read once, before initViews2 builds the adapter on it; findBankIndex and the result
        // extra use the same list.
        bankInfos = BankCardManager.getInstance().getBankList();
        initViews2();
    }

    private void initViews2() {
        selectedBank = (BankInfoBean) getIntent().getSerializableExtra("selectedBank");
        listView = (PAListView) findViewById(R.id.listview);
        listView.setEnableEmptyView(false);
        adapter = new BankListAdapter(this, bankInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (selectedBank != null) {
            int selectedIndex = findBankIndex(selectedBank.extorg);
            // Without a match, setSelectedIndex is not called and the adapter keeps its own
            // default.
            if (selectedIndex != -1) {
                adapter.setSelectedIndex(selectedIndex);
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose extorg equals code, or -1 for a null code or
     * no match. With codes [A, B, C], a code equal to B gives 1.
     */
    private int findBankIndex(String code) {
        if (code != null) {
            for (int i = 0; i < bankInfos.size(); i++) {
                if (code.equals(bankInfos.get(i).extorg)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankInfoBean item = (BankInfoBean) adapter.getItem(position);
        Intent intent = new Intent();
        // The bean goes into the intent as a Serializable extra under the same key the caller used
        // for the preselected bank.
        intent.putExtra("selectedBank", item);
        // maxBankAccount is the list's size, not an index; a list of 12 banks sends 12.
        intent.putExtra("maxBankAccount", bankInfos.size());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
