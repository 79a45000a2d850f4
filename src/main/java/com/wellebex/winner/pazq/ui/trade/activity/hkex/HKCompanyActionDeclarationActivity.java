/*
 * Screen for Hong Kong stock connect company action declarations. On create it settles the
 * exchange type and shareholder account, then requests a holdings list that is shown under the
 * form; tapping a holding fills the security code. The spinner choice decides the request codes
 * and whether the third field is sent as a quantity or as a declaration number. Submitting
 * validates the fields, asks for confirmation, sends one CompanyDeclarationPacket and disables the
 * button until a reply or error arrives. A reply with function id 282 shows its request number and
 * clears the form once confirmed.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.packet.base.trade.hk.CompanyDeclarationPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkPositionQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.view.TradeTitleListView;

import java.util.Arrays;

/**
 * 功能：港股通业务-公司行为申报
 */
public class HKCompanyActionDeclarationActivity extends TradeBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, NetworkCallback.NetworkEventListener {

    /**
     * "公司行为代码"输入框
     */
    private EditText companyCodeEdit;

    /**
     * "证券代码"输入框
     */
    private EditText securityCodeEdit;

    /**
     * "申报数量"输入框
     */
    private EditText declareCountEdit;

    /**
     * "业务类别"选择器
     */
    private Spinner businessSpinner;

    /**
     * "申报"按钮
     */
    private Button declareButton;

    /**
     * 交易类别
     */
    private String exchangeType = "G";

    /**
     * 股东代码
     */
    private String stockAccount;

    /**
     * "业务类别"选择器适配器
     */
    private ArrayAdapter<String> typeAdapter;

    /**
     * "申报数量/申报编号"提示文字框
     */
    private TextView hintText;

    /**
     * 持仓列表视图
     */
    protected TradeTitleListView positionListView;

    /**
     * 申报编号模式
     */
    private boolean isEntrustNoMode;

    /**
     * "业务类别"下拉列表
     */
    private String[] businessTypes = {"公司收购申报业务", "公司收购撤销申报", "公司收购查询申报", "公司招股申报业务", "公司招股撤销申报", "公司招股查询申报",
            "供股行权申报业务", "供股行权撤销申报", "供股行权查询业务", "红利现金选择权申报", "红利现金选择权撤销申报", "红利现金选择权查询申报"};

    /**
     * 申报编号模式对应下拉列表
     */
    private String[] entrustNoTypes = {"公司收购撤销申报", "公司招股撤销申报", "供股行权撤销申报", "红利现金选择权撤销申报"};

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        useScrollLayout = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_stock_hk_company_action_vote_layout);
        // Widgets are created before initData because the holdings reply is drawn into
        // positionListView, and the account lookup in initData depends on the exchange type chosen
        // there.
        initWidgets();
        initData();
    }

    /**
     * 初始化私有组件
     */
    private void initWidgets() {
        companyCodeEdit = (EditText) findViewById(R.id.trade_hk_company_code_et);
        securityCodeEdit = (EditText) findViewById(R.id.trade_hk_zhengquan_code_et);
        declareCountEdit = (EditText) findViewById(R.id.trade_hk_declaration_count_et);
        businessSpinner = (Spinner) findViewById(R.id.business_type);
        hintText = (TextView) findViewById(R.id.trade_hk_company_shenbao_tv);

        // The spinner entries come straight from businessTypes, so an item's position is the index
        // getBusinessTypeCode switches on and its text is what onItemSelected compares with
        // entrustNoTypes; reordering either array changes which codes are sent.
        typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_mktbuy, businessTypes);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        businessSpinner.setAdapter(typeAdapter);
        // Until a selection is reported, isEntrustNoMode stays false, which matches position 0, a
        // quantity entry.
        businessSpinner.setOnItemSelectedListener(this);

        declareButton = (Button) findViewById(R.id.declaration);
        declareButton.setOnClickListener(this);

        positionListView = (TradeTitleListView) findViewById(R.id.chicang_view);
        positionListView.setOnItemClickListener(new ScrollListView.ItemClickListener() {

            @Override
            public void onItemClick(final ScrollListView scrollListView, final int position) {
                // A tap moves the shared TradeQueryResult's row cursor to the tapped row and reads
                // that row's "stock_code"; if the list holds no result yet, the tap does nothing.
                TradeQueryResult tradeQuery = positionListView.getTradeQuery();
                if (tradeQuery != null) {
                    tradeQuery.setIndex(position);
                    securityCodeEdit.setText(tradeQuery.getInfoByParam("stock_code"));
                }
            }
        });
        popupWindow.bindView(companyCodeEdit).bindView(securityCodeEdit).bindView(declareCountEdit).bindView(declareButton);
    }

    /**
     * 验证输入框中的值是否合法
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first problem, so only one message is shown; for
        // example, an empty company code is reported even if every other field is empty too. The
        // third field is checked for empty and for "0" after trimming in both modes, even when it
        // holds a declaration number.
        String dlgMsg = "";

        if ("".equals(companyCodeEdit.getText().toString().trim())) {
            dlgMsg = "公司行为代码不能为空";
        } else if ("".equals(securityCodeEdit.getText().toString().trim())) {
            dlgMsg = getResources().getString(R.string.hkex_stock_code_tip);
        } else if ("".equals(declareCountEdit.getText().toString().trim())) {
            dlgMsg = "申报数量不能为空";
        } else if ("0".equals(declareCountEdit.getText().toString().trim())) {
            dlgMsg = "申报数量不能为零";
        }

        // "".endsWith(dlgMsg) is true only when dlgMsg is empty, so any message set above shows
        // the warning dialog and blocks submission.
        if (!"".endsWith(dlgMsg)) {
            DialogUtil.showDialog(this, getResources().getString(R.string.warn), dlgMsg, getResources().getString(R.string.confirm), null, null, null);
            return false;
        }

        return true;
    }


    /**
     * 初始化交易类别
     */
    private void initExchangeType() {
        // Activity id "17-1-5-2" switches the exchange type from the default "G" to "S"; the same
        // id also makes both submit methods add exchange_type to the packet.
        if ("17-1-5-2".equals(getActivityId())) {
            exchangeType = "S";
        }
    }

    /**
     * 初始化数据 包括公司信息和用户持仓信息
     */
    private void initData() {
        // The exchange type has to be settled first because both the account lookup and the
        // holdings query use it.
        initExchangeType();
        stockAccount = AccountUtil.getStockAccount(exchangeType, 0);
        // A missing account becomes an empty string, so the query and declaration packets receive
        // a non-null account.
        if (null == stockAccount) {
            stockAccount = "";
        }
        initViews2();
    }

    /**
     * 初始化界面数据 往服务器发送请求 查询持仓信息
     */
    protected boolean initViews2() {
        // Sends the holdings query with this activity as listener; the list is filled later from
        // onNetworkEvent, so this returns true before any data arrives.
        HkPositionQueryPacket mHkPositionQueryPacket = new HkPositionQueryPacket();
        mHkPositionQueryPacket.setExchangeType(exchangeType);
        mHkPositionQueryPacket.setStockAccount(stockAccount);
        TradeRequests.sendRequest(mHkPositionQueryPacket, this, true);
        return true;
    }


    /**
     * 提交申报信息后 清除输入框以便输入下一条信息
     */
    private void clearInputs() {
        // Called from the success dialog's confirm button; the business type selection is left as
        // it was.
        companyCodeEdit.setText("");
        securityCodeEdit.setText("");
        declareCountEdit.setText("");
    }

    /**
     * 功能： 持仓查询和申报结果处理
     *
     * @param event
     */
    @Override
    public void onNetworkEvent(final NetworkEvent event) {
        // The loading indicator is dismissed for every reply, whichever function id it carries.
        LoadingUtil.dismiss();

        // Replies with function id 7766 feed the holdings list; the parsed result is tagged with
        // that id before the list receives it.
        if (7766 == event.getFunctionId()) {
            TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
            tradeQuery.setFunctionId(7766);
            // Copied into a final local so the anonymous Runnable can capture it.
            final TradeQueryResult finalTradeQuery = tradeQuery;
            // The list update and the empty-result toast are posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An empty result still reaches updateData, so the list is refreshed to empty
                    // while the toast explains why.
                    if (finalTradeQuery.getRowCount() == 0) {
                        Toast.makeText(PASApplication.getInstance2(),
                                HKCompanyActionDeclarationActivity.this.getResources().getString(R.string.entrust_query_empty_result),
                                Toast.LENGTH_SHORT).show();
                    }

                    if (finalTradeQuery != null) {
                        positionListView.updateData(finalTradeQuery, 1);
                    }
                }
            });
        } else if (282 == event.getFunctionId()) {
            // Function id 282 is handled as the declaration reply: the button disabled at submit
            // is enabled again, and the request number parsed from the body is shown in a dialog
            // whose confirm button clears the fields.
            declareButton.setEnabled(true);
            CompanyDeclarationPacket mCompanyDeclarationPacket = new CompanyDeclarationPacket(event.getMessageBody());
            DialogUtil.showDialog(this, getResources().getString(R.string.warn), "申报成功,请求号为:" + mCompanyDeclarationPacket.getRequestNo(), getResources().getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    clearInputs();
                }
            }, null, null, true);
            declareButton.setEnabled(true);
        }
    }

    @Override
    public boolean onError(final NetworkEvent networkEvent) {
        // Re-enables the declare button on any network error so the user can try again.
        declareButton.setEnabled(true);
        return false;
    }

    @Override
    public void setTitleView(final PATitleView titleView) {
    }

    /**
     * 提交申报请求
     */
    private void submitDeclaration() {
        // Nothing is sent until validation passes and the user confirms; cancelling the dialog
        // leaves the button enabled.
        if (validateInput()) {
            DialogUtil.showDialog(this, getResources().getString(R.string.warn), getResources().getString(R.string.hkex_vote_activity_dialog_msg), getResources().getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // isEntrustNoMode, set by onItemSelected, picks which packet builder runs; the
                    // two differ only in how the third field is sent.
                    if (isEntrustNoMode) {
                        submitEntrustNo();
                    } else {
                        submitQuantity();
                    }
                    // Disabled after the send so another tap cannot submit again while waiting; a
                    // 282 reply or onError enables it again.
                    declareButton.setEnabled(false);
                }
            }, getResources().getString(R.string.dialog_cancel_btn_text), null);
        }
    }

    /**
     * 申报编号模式的申报
     */
    private void submitEntrustNo() {
        // Used for the four cancellation choices: the third field goes out as "entrust_no" rather
        // than as an entrust amount.
        CompanyDeclarationPacket mCompanyDeclarationPacket = new CompanyDeclarationPacket();

        mCompanyDeclarationPacket.setCompanyCode(companyCodeEdit.getText().toString().trim());
        String businessType = getBusinessTypeCode();
        // The four-character code is split: its first character picks the report type and the
        // other three become the business type. For example, position 4 gives "1H64", so
        // hkdc_report_type is "HCD" and the business type is "H64".
        mCompanyDeclarationPacket.setInfoByParam("hkdc_report_type", getReportTypeCode(businessType.charAt(0)));
        mCompanyDeclarationPacket.setBusinessType(businessType.substring(1, businessType.length()));
        mCompanyDeclarationPacket.setStockCode(securityCodeEdit.getText().toString().trim());
        mCompanyDeclarationPacket.setInfoByParam("entrust_no", declareCountEdit.getText().toString().trim());
        mCompanyDeclarationPacket.setHolderAccount(stockAccount);

        // exchange_type is added only for activity "17-1-5-2", the case in which initExchangeType
        // chose "S".
        if ("17-1-5-2".equals(getActivityId())) {
            mCompanyDeclarationPacket.setInfoByParam("exchange_type", exchangeType);
        }

        TradeRequests.sendRequest(mCompanyDeclarationPacket, this, false);
    }

    /**
     * 申报数量模式的申报
     */
    private void submitQuantity() {
        // Builds the same packet as submitEntrustNo, except that the third field is set as the
        // entrust amount.
        CompanyDeclarationPacket mCompanyDeclarationPacket = new CompanyDeclarationPacket();

        mCompanyDeclarationPacket.setCompanyCode(companyCodeEdit.getText().toString().trim());
        String businessType = getBusinessTypeCode();
        mCompanyDeclarationPacket.setInfoByParam("hkdc_report_type", getReportTypeCode(businessType.charAt(0)));
        mCompanyDeclarationPacket.setBusinessType(businessType.substring(1, businessType.length()));
        mCompanyDeclarationPacket.setStockCode(securityCodeEdit.getText().toString().trim());
        mCompanyDeclarationPacket.setEntrustAmount(declareCountEdit.getText().toString().trim());
        mCompanyDeclarationPacket.setHolderAccount(stockAccount);

        if ("17-1-5-2".equals(getActivityId())) {
            mCompanyDeclarationPacket.setInfoByParam("exchange_type", exchangeType);
        }

        TradeRequests.sendRequest(mCompanyDeclarationPacket, this, false);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class sees every click; only the declare button
        // starts work here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.declaration:
                submitDeclaration();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the leading digit of the business code: '0' to "HSB", '1' to "HCD" and '2' to "HCX";
     * any other character yields an empty string.
     */
    private String getReportTypeCode(char indexChar) {
        switch (indexChar) {
            case '0':
                return "HSB";
            case '1':
                return "HCD";
            case '2':
                return "HCX";
        }
        return "";
    }

    /**
     * 功能：获取代表具体业务类型的四位字符串编码。 第一位是业务报告类型 后三位是具体的业务类别
     */
    private String getBusinessTypeCode() {
        // Positions follow businessTypes in groups of three. Within a group the first digit runs
        // 0, 1, 2, and the group sets the category from H63 to H66; for example, position 9 yields
        // "0H66". A position outside 0 to 11 leaves the result empty.
        String result = "";

        switch (businessSpinner.getSelectedItemPosition()) {
            case 0: // 公司收购申报, 0代表申报
                result = "0H63";
                break;
            case 1: // 公司收购撤销
                result = "1H63";
                break;
            case 2:  // 公司收购查询
                result = "2H63";
                break;
            case 3:  // 公司招股申报
                result = "0H64";
                break;
            case 4:
                result = "1H64";
                break;
            case 5:
                result = "2H64";
                break;
            case 6:
                result = "0H65";
                break;
            case 7:
                result = "1H65";
                break;
            case 8:
                result = "2H65";
                break;
            case 9:
                result = "0H66";
                break;
            case 10:
                result = "1H66";
                break;
            case 11:
                result = "2H66";
                break;

            default:
                break;
        }

        return result;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Membership is tested by the item's text, so positions 1, 4, 7 and 10 turn on number
        // mode. For example, position 7 is listed in entrustNoTypes, so the hint reads 申报编号.
        isEntrustNoMode = Arrays.asList(entrustNoTypes).contains(typeAdapter.getItem(position));
        if (isEntrustNoMode) {
            hintText.setText("申报编号");
        } else {
            hintText.setText("申报数量");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
