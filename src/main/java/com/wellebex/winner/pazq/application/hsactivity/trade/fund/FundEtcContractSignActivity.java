/*
 * Lists funds whose e-contract the user can still sign, and signs one on request. When the
 * configured function is enabled and the session's is_choice is "true", two queries are sent. The
 * signable fund list arrives in handleQueryData, which prepends two heading rows. The signed
 * contracts arrive in onRawData with id 7439. Whichever reply comes second removes already-signed
 * funds from tradeQuery and draws the list. Tapping a row's button selects that row and opens a
 * dialog of configured contract links. Its Agree button needs every box ticked, and confirming
 * sends the sign request. Reply 7437 then removes the signed row.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.data.table.dataset.model.Dataset;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseDialog;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeButtonView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金ETC签署界面
 *
 */
public class FundEtcContractSignActivity extends TradeListActivity<SixTradeButtonView> {

    /**
     * Holds one box per contract entry in the open dialog. It is rebuilt on each open and read by
     * agreeCheckedListener.
     */
    private List<CheckBox> agreeCheckBoxes;
    /**
     * Row of tradeQuery chosen by the tapped button, taken from the button's tag. That index is
     * deleted when a sign succeeds and is then set to -1.
     */
    private int selectedIndex;
    private BaseDialog contractDialog;

    //专用来保存已经签名的基金
    private BizPacket signedFundQuery;

    //可签署的基金列表（两行表头加数据行）
    private TradeQueryResult tradeQuery;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        queryFunctionId = 653;
        emptyMessage = "当前您没有可签署基金！";
        setContentView(R.layout.trade_withdraw_activity);
        super.onWellebexCreate(savedInstanceState);
        extraText = "1-21-15-1";
        useButtonAdapter = true;
        // 权限判断
        if (hasSignPermission()) {
            //权限:客户新规判断
            String isFundNewRules = PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo().get("is_choice");
            fundSignHelper = new FundAccountHelper(this, null);
            //基金权限
            if (isFundNewRules != null && isFundNewRules.equals("true")) {
                showProgressDialog();
                TradeRequestSender.queryEtcContract(false,networkCallback);
                if (tradeQuery == null) {
                    TradeRequestSender.queryEtcFunds(networkCallback);
                }
            } else {
                fundSignHelper.execute();
            }
        }
    }

    private boolean hasSignPermission() {
        return PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-5-13");
    }

    @Override
    public String getButtonName() {
        return "签署";
    }

    @Override
    public View.OnClickListener getListener() {
        // One listener is created on first use and shared by every row button.
        if (itemClickListener == null) {
            itemClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    selectedIndex = (Integer) v.getTag();
                    // Points tradeQuery at the tapped row, so the dialog and the confirm handler
                    // read that fund's code, company and type.
                    tradeQuery.setIndex(selectedIndex);
                    showContractDialog();
                }
            };
        }
        return itemClickListener;
    }

    private View.OnClickListener itemClickListener;

    /**
     * Built in onCreate with this activity and null, and run only when is_choice is not "true".
     */
    protected FundAccountHelper fundSignHelper;


    @Override
    protected boolean refreshView() {

        //签署的列表信息
        showProgressDialog();
        TradeRequestSender.queryEtcContract(false,networkCallback);
        // tradeQuery is kept between loads, so the fund list is requested only while none is held.
        // The contract query is sent on every refresh.
        if (tradeQuery == null) {
            TradeRequestSender.queryEtcFunds(networkCallback);
        }
        return true;
    }

    @Override
    protected void fillTableHeader(TradeQueryResult data) {
        super.fillTableHeader(data);
        updateColumnVisibility(4);
    }


    /**
     * Lists the funds below the two heading rows; each row's button is tagged with its row in the
     * result, the row the sign reads and removes.
     */
    private void showFundList(TradeQueryResult data) {
        fillTableHeader(data);
        DataTableAdapter<SixTradeButtonView> adapter = new DataTableAdapter<SixTradeButtonView>(
                getApplicationContext(), SixTradeButtonView.class) {
            @Override
            public int getCount() {
                // Hides the two heading rows from the list body. A result of 5 rows shows 3 items,
                // and fewer than 2 rows give 0 rather than a negative count.
                return Math.max(0, super.getCount() - 2);
            }

            @Override
            public BizPacket getItem(int position) {
                // Positions are shifted by 2 here and in getView, so list position 0 shows result
                // row 2.
                return super.getItem(position + 2);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position + 2, convertView, parent);
            }
        };
        adapter.setData(data, getListener(), getButtonName());
        setListAdapter(adapter);
    }

    private void showContractDialog() {
        // A new dialog is built on each tap, so its checkboxes belong to the fund now selected.
        contractDialog = new BaseDialog(this);
        contractDialog.setTitle("电子合同相关介绍");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        String contractStr = getWinnerApplication().getConfigManager().getConfig("trade_electronic_contract");
        //如果是现金理财，提示语不同
        if (tradeQuery.getInfoByParam("ofund_type").equals("m")) {
            contractStr = getWinnerApplication().getConfigManager().getConfig("trade_cash_financial_contract");
        }

        if (!TextUtils.isEmpty(contractStr)) {
            // Entries are separated by ";" and each has the form "title|url". Empty entries, or
            // ones with no part after "|", are skipped and get no checkbox.
            String[] ayContract = contractStr.split(";");
            agreeCheckBoxes = new ArrayList<CheckBox>(ayContract.length);
            for (String contract : ayContract) {
                if (TextUtils.isEmpty(contract))
                    continue;

                String[] ayInfo = contract.split("\\|");
                if (ayInfo == null || ayInfo.length < 2)
                    continue;
                String fundCode = tradeQuery.getInfoByParam("fund_code");
                // The placeholder xxxx in the url is replaced by the fund code, so "path/xxxx"
                // becomes "path/000001" for fund 000001.
                String url = ayInfo[1].replace("xxxx", fundCode);

                View view = getLayoutInflater().inflate(R.layout.fund_etc_contract_item, null);
                TextView tView = (TextView) view.findViewById(R.id.tract_title);
                tView.setText(ayInfo[0]);
                // The title and the read button both carry the url as their tag, and both open it
                // through contractLinkListener.
                tView.setTag(url);
                tView.setOnClickListener(contractLinkListener);

                Button button = (Button) view.findViewById(R.id.tract_read);
                button.setTag(url);
                button.setOnClickListener(contractLinkListener);

                CheckBox cBox = (CheckBox) view.findViewById(R.id.tract_agree);
                cBox.setOnCheckedChangeListener(agreeCheckedListener);
                layout.addView(view);

                agreeCheckBoxes.add(cBox);
            }
        }

        contractDialog.setContentView(layout);
        contractDialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意", confirmClickListener);
        contractDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        if (!contractDialog.isShowing()) {
            if (agreeCheckBoxes != null) {
                for (CheckBox box : agreeCheckBoxes) {
                    box.setChecked(false);
                }
            }
            contractDialog.show();
            // Agree starts disabled after show and is enabled by agreeCheckedListener once every
            // box is ticked. Cancel has no listener and only closes the dialog.
            contractDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    private CompoundButton.OnCheckedChangeListener agreeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // With no checkboxes the handler returns at once and Agree stays disabled, so a dialog
            // without valid entries cannot confirm.
            if (agreeCheckBoxes == null || agreeCheckBoxes.size() == 0)
                return;

            boolean enable = true;
            // Agree is enabled only when every box is ticked. With three boxes and two ticked it
            // stays off, and unticking any box turns it off again.
            for (CheckBox box : agreeCheckBoxes) {
                if (!box.isChecked()) {
                    enable = false;
                    break;
                }
            }

            contractDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enable);
        }
    };

    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Reads from the row selected by the tapped button; the reply is handled in
                // onRawData.
                String fundCode = tradeQuery.getInfoByParam("fund_code");
                String fundCompany = tradeQuery.getInfoByParam("fund_company");


                if (tradeQuery.getInfoByParam("ofund_type").equals("m")) {
                    // Type "m" funds use the cash product sign request, and every other type uses
                    // the contract sign request.
                    TradeRequestSender.signCashProductContract(fundCode, fundCompany, "0", networkCallback);
                } else {
                    TradeRequestSender.signEtcContract(fundCode, fundCompany, networkCallback);
                }

           }
        }
    };

    private View.OnClickListener contractLinkListener = new View.OnClickListener() {
        public void onClick(View v) {
            String url = v.getTag().toString();
            // An empty url tag opens nothing; otherwise the system is asked to view the url.
            if (url.length() > 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void handleQueryData(byte[] bytes, int responseFunId) {
        // The reply bytes are parsed twice. titleQuery's dataset is cleared to hold two heading
        // rows, tradeQuery's rows are appended to it, and titleQuery then becomes tradeQuery, so
        // data rows start at index 2.
        tradeQuery = new TradeQueryResult(bytes);
        tradeQuery.setFunctionId(responseFunId);

        TradeQueryResult titleQuery = new TradeQueryResult(bytes);
        Dataset dataset = titleQuery.getDataset();

        // 两行表头
        dataset.clearRows();
        for (int section = 0; section < 2; section++) {
            dataset.appendRow();

            // Column names go to columns 1 to 4 through i + 1; any higher column gets an empty
            // name.
            for (int i = 0; i < tradeQuery.getColumnCount(); i++) {
                String fieldName = "";
                switch (i) {
                    case 0:
                        fieldName = "基金代码";
                        break;
                    case 1:
                        fieldName = "基金名称";
                        break;
                    case 2:
                        fieldName = "公司代码";
                        break;
                    case 3:
                        fieldName = "公司名称";
                        break;
                }
                dataset.updateString(i + 1, fieldName);
            }

            // Only the first heading row labels the last column, which holds the fund type.
            if (section == 0) {
                dataset.updateString(tradeQuery.getColumnCount(), "基金类型");
            }
        }
        titleQuery.addPacket(tradeQuery);
        tradeQuery = titleQuery;

        //填充行
        for (int i = 0; i < tradeQuery.getRowCount(); i++) {
            dataset.moveToRow(i + 2);
            tradeQuery.setIndex(i);

            String type = tradeQuery.getInfoByParam("ofund_type");
            // Writes a readable type into the last column: "m" becomes cash management and "0"
            // becomes ordinary fund, while other values are left as they are.
            if (type.equals("m")) {
                dataset.updateString(tradeQuery.getColumnCount(), "现金理财");
            } else if (type.equals("0")) {
                dataset.updateString(tradeQuery.getColumnCount(), "普通基金");
            }
        }

        // 筛选已经签名的基金
        if (signedFundQuery != null) {
            // Runs only once the signed contracts have arrived; until then, drawing waits for
            // onRawData. For each signed row, the first list row with the same fund code is
            // removed. The exception is a type "m" row, which is removed only when ofcash_status
            // is "0". For example, a signed type "m" row with status "1" keeps its fund in the
            // list.
            for (int i = 0; i < signedFundQuery.getRowCount(); i++) {
                signedFundQuery.setIndex(i);
                String signfundcode = signedFundQuery.getInfoByParam("fund_code");
                String status = signedFundQuery.getInfoByParam("ofcash_status");
                String type = signedFundQuery.getInfoByParam("ofund_type");
                for (int j = 0; j < tradeQuery.getRowCount(); j++) {
                    tradeQuery.setIndex(j);
                    String fundcode = tradeQuery.getInfoByParam("fund_code");
                    if (signfundcode.equals(fundcode)) {
                        if (type.equals("m")) {
                            if (status.equals("0")) {
                                tradeQuery.deleteRow(j);
                            }
                        } else
                            tradeQuery.deleteRow(j);
                        break;
                    }
                }
            }
            showFundList(tradeQuery);
        }

    }

    @Override
    protected void onRawData(byte[] bytes, int functionId) {
        if (functionId == 7439) {
            // Kept so that a fund list arriving later can be filtered in handleQueryData.
            signedFundQuery = new BizPacket(bytes);
            // Same filter as in handleQueryData. It runs here when the fund list came first, and
            // again on each refresh, since only the contract query is resent then.
            if (tradeQuery != null) {
                for (int i = 0; i < signedFundQuery.getRowCount(); i++) {
                    signedFundQuery.setIndex(i);
                    String signfundcode = signedFundQuery.getInfoByParam("fund_code");
                    String status = signedFundQuery.getInfoByParam("ofcash_status");
                    String type = signedFundQuery.getInfoByParam("ofund_type");
                    for (int j = 0; j < tradeQuery.getRowCount(); j++) {
                        tradeQuery.setIndex(j);
                        String fundcode = tradeQuery.getInfoByParam("fund_code");
                        if (signfundcode.equals(fundcode)) {
                            if (type.equals("m")) {
                                if (status.equals("0")) {
                                    tradeQuery.deleteRow(j);
                                }
                            } else
                                tradeQuery.deleteRow(j);

                            break;
                        }
                    }
                }
                showFundList(tradeQuery);
            }
        } else if (functionId == 7437) {
            // 签名
            showToast("签署成功！");
            // Removes the signed fund's row, found by the index the tapped button set, and redraws
            // without another query.
            tradeQuery.deleteRow(selectedIndex);
            showFundList(tradeQuery);
            selectedIndex = -1;
        }
    }
}
