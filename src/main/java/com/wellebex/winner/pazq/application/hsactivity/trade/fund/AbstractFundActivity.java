/*
 * Base screen for fund trades. It watches the fund code field, and each edit clears the name and
 * NAV views; once exactly six characters are typed it resets the cached fund details and sends a
 * fund info query and a fund data query, with replies going through messageHandler to the
 * subclass's onHandlerMessage. onFundInfoLoaded takes a parsed fund info packet, fills the views
 * and the cached detail fields, and finishes any trade left pending. The confirm dialog's positive
 * button trades at once when fundCompany is known; otherwise it re-queries and sets pendingSubmit
 * so the trade runs when the info arrives. Creation may also start a risk check helper and an ETC
 * contract sign status query, depending on user info and config.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.packet.biz.trade.query.FundInfoQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 基金交易抽象类
 */
public abstract class AbstractFundActivity extends TradeAbstractActivity {
    /**
     * Codes returned by getBonusType: spinner position 1 gives "1" (cash), and any other position
     * gives "0" (reinvest as shares).
     */
    public static final String FUND_BONUS_TYPE_SHARE = "0";
    public static final String FUND_BONUS_TYPE_CASH = "1";
    protected EditText fundCodeInput;
    protected TextView fundNameView;
    protected TextView fundNavView;
	protected Button fundOkButton;
    private Spinner bonusSpinner;
    private TextView minInputView;
	/**
	 * Set to the typed fund code text when fund info loads, not to a type field from the reply.
	 */
	protected String fundType = "";
	protected String fundCompany;
	protected String riskLevelName;
	protected String chargeType;
	protected String endDate;
	protected String contractType;
	protected String riskLevel;
	protected String ofundType;
	/**
	 * Replaced on every onFundInfoLoaded call, even with null, and nulled as soon as a new
	 * six-character code is typed.
	 */
	protected FundInfoQueryPacket fundPacket;  //基金信息查询结果
	protected FundTradeHelper fundTradeHelper;
	/**
	 * Set by the positive button when fund details are not loaded yet. onFundInfoLoaded runs
	 * doTrade and clears it on a good reply, or just clears it on an empty one.
	 */
	protected boolean pendingSubmit = false;
    protected FundAccountHelper accountHelper;
    // 为1或2时按客户类型显示最低投资金额
    protected int tradeType = 0;
    /**
     * Every message is re-posted with runOnUiThread, so onHandlerMessage runs on the UI thread and
     * may touch views directly.
     */
    protected Handler messageHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onHandlerMessage(msg);
                }
            });

        }
    };
	
	
    /**
     * Passed as-is to FundAccountHelper in onWellebexCreate. Nothing here assigns it, so subclasses
     * must set it before super.onWellebexCreate runs if they want the helper's callbacks.
     */
    protected Handler riskCheckHandler;
	/**
	 * 网络请求消息回调
     */
	protected abstract void onHandlerMessage(Message msg);
	/**
	 * 确定按钮单击回调
     */
	protected abstract void onOkClick(View view);
	
	@Override
    public void onWellebexCreate(Bundle savedInstanceState) {

		fundCodeInput = (EditText) findViewById(R.id.fund_code);
		fundNameView = (EditText) findViewById(R.id.fund_name);
        fundNavView = (EditText) findViewById(R.id.fund_nav);
        fundOkButton = (Button) findViewById(R.id.fund_ok_button);
        bonusSpinner = (Spinner)findViewById(R.id.fund_bonus);
        if(bonusSpinner!=null){
            if(isDividendChoiceShown()) {
                String[] ayBonus={getString(R.string.zaitouzi),"现金分红"};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ayBonus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bonusSpinner.setAdapter(adapter);
            }else{
                findViewById(R.id.fund_bonus_table).setVisibility(View.GONE);
            }
        }
        minInputView = (TextView)findViewById(R.id.fundMinInputTV);
        fundMinInputRow = (TableRow)findViewById(R.id.fundMinInputRow);
        InputLengthWatcher watcher = new InputLengthWatcher(10,6);
        watcher.setTextChangeListener(new TextChangeListener() {
					@Override
					public void onTextChanged(CharSequence input) {
						// Clearing runs on every change, but the lookup only runs at length six.
						// For example, typing "00001" only blanks the views, and "000011" also
						// sends both queries.
						clearInputs();
                        if(input.length()==6) {
                            Map<String,String> pm = new HashMap<String,String>();
                            pm.put("fund_code", input.toString());
                            // Resetting these means a positive-button press made before the new
                            // reply arrives sees fundCompany as null and re-queries. It does not
                            // trade with the previous fund's details.
                            fundCompany = null;
                            chargeType = null;
                            endDate = null;
                            ofundType = null;
                            fundPacket = null;
                            showProgressDialog();
                            // Subclass hook, called after the progress dialog is shown and before
                            // the two requests are sent.
                            onFundCodeEntered(input.toString());
                            TradeRequestSender.queryFundInfo(input.toString(),messageHandler);
                            // Fund data is asked for again with every new code, in addition to the
                            // request made in onWellebexCreate.
                            TradeRequestSender.queryFundData(0,messageHandler);
                        }
					}
		});
        // The watcher is attached before the intent's code is set below, so a six-character
        // fund_code extra starts the lookup during creation.
        fundCodeInput.addTextChangedListener(watcher);

        Intent intent = getIntent();
        String fundCode = intent.getStringExtra("fund_code");
        if (fundCode != null) {
            fundCodeInput.setText(fundCode);
        }
        fundOkButton.setOnClickListener(okClickListener);
        // Subclasses opt in by overriding isFundRiskCheckEnabled. The account helper is always built then,
        // but it only runs when the user info flag is_choice is not the string "true".
        if (isFundRiskCheckEnabled()) {
            // The "is_choice" value comes from the current session's user info. A null value also
            // lets the helper run.
            String isFundNewRules = PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo().get("is_choice");
            accountHelper = new FundAccountHelper(this, riskCheckHandler);
            if (isFundNewRules==null || !isFundNewRules.equals("true")) {
                accountHelper.execute();
            }
        }

        // This runs after setText above, which may have fired the listener and nulled fundCompany.
        // The extra's value (or null if absent) is what remains.
        fundCompany = intent.getStringExtra("fund_company");

        TradeRequestSender.queryFundData(0,messageHandler);
        // The ETC sign status check is only attempted when this config value is exactly "1".
        String configValue = PASApplication.getInstance2().getConfigManager().getConfig("trade_etc_contract_sign_type");
        if (configValue.equals("1")) {
            checkEtcContractSign();
        }
    }
    /**
     * Default is off; subclasses return true to build the FundAccountHelper during creation.
     */
    protected boolean isFundRiskCheckEnabled() {
		return false;
	}

	/**
	 * Only the name and NAV views are cleared; the minimum investment text keeps its last value.
	 */
	protected void clearInputs() {
		fundNameView.setText("");
		fundNavView.setText("");
	}

	/**
     * 是否显示分红方式选择（配置项 fund_dividend_flag 为 "1" 时显示）
     *
     * @return 是否显示
     */
    protected boolean isDividendChoiceShown() {
        // Only "1" shows the choice. "0" and every other value hide it, and creation then hides
        // the fund_bonus_table row.
        String bonus = PASApplication.getInstance2().getConfigManager().getConfig("fund_dividend_flag");
        if ((bonus.equals("0"))) {
            return false;
        } else if (bonus.equals("1")) {
            return true;
        } else {
            return false;
        }
    }
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onOkClick(v);
		}
	};
    protected TableRow fundMinInputRow;
    /**
     * Stores the reply's sign_status in user info under "etcconvention_rights". Once that value is
     * non-empty, checkEtcContractSign sends nothing more. Other function ids and error results are
     * ignored.
     */
    private HsMessageHandler etcRightsCallback = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent networkEvent = (NetworkEvent) msg.obj;
            int resp = networkEvent.getFunctionId();
            switch (resp) {
                // ETC合约签约状态查询
                case 28594:
                    byte[] data = networkEvent.getMessageBody();
                    ResponseParser tradeQueryResults = new ResponseParser(data);
                    String contractSign = tradeQueryResults.getInfoByParam("sign_status");
                    PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo().put("etcconvention_rights", contractSign);
            }
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     * Queries only when no sign status is cached in the session, so a screen opened later reuses
     * the stored value.
     */
    private void checkEtcContractSign() {
        String etc_rights = PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo().get("etcconvention_rights");
        if (StringUtils.isEmpty(etc_rights)) {
            ResponseParser pck = new ResponseParser(28594);
            TradeRequestSender.sendRequest(pck, etcRightsCallback);
        }
    }

    protected void onFundCodeEntered(String fundCode) {

    }
    /**
     * Each call returns a new listener with its own submitted flag. Repeated taps on one dialog
     * act once, but a new dialog can submit again.
     */
    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
            private boolean submitted = false;
			public void onClick(DialogInterface dialog, int whichButton) {
                if (!submitted) {
                    submitted = true;
                    // A null fundCompany means the details were never loaded or were reset by a
                    // new code. The same code is queried again, and the trade waits for
                    // onFundInfoLoaded.
                    if (fundCompany == null) {
                        showProgressDialog();
                        TradeRequestSender.queryFundInfo(fundCodeInput.getText().toString(), messageHandler);
                        pendingSubmit = true;
                    } else {
                        doTrade();
                    }
                }
			}
		};
	}

	@Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		};
	}

	protected abstract void doTrade();
	/**
	 * A null or empty packet keeps the old detail fields but still replaces fundPacket, and shows
	 * a no-such-fund toast. In that case a pending submit is dropped.
	 */
	protected void onFundInfoLoaded(FundInfoQueryPacket packet){
		fundPacket = packet;
        String invest = null ;
		if (packet != null && packet.getRowCount() > 0) {
			// Only the first row is read; extra rows in the reply are ignored.
			packet.setIndex(0);
            fundType = fundCodeInput.getText().toString();
            fundNameView.setText(packet.getInfoByParam("fund_name"));
			fundNavView.setText(packet.getInfoByParam("nav"));
            String clientType = PASApplication.getInstance2().getDataStore().getCurrentSession().getClientType();
            // The minimum investment is only looked up when tradeType is 1 or 2 and the client
            // type is known. A client type of "0" or blank gives person_invest, and any other
            // value, such as "1", gives mach_invest.
            if ((tradeType==1||tradeType==2) && clientType != null) {
                if ("0".equals(clientType) || clientType.trim().length() <= 0) {
                    invest = packet.getInfoByParam("person_invest");
                } else {
                    invest = packet.getInfoByParam("mach_invest");
                }
            }
            // An empty or blank amount leaves the minimum investment view showing its previous
            // text.
            if (!TextUtils.isEmpty(invest)&&invest.trim().length()>0) {
                minInputView.setText(invest);
            }
			fundCompany = packet.getInfoByParam("fund_company");
			riskLevelName = packet.getInfoByParam("fund_risklevel_name");
			chargeType = packet.getInfoByParam("charge_type");
			endDate = packet.getInfoByParam("end_date");
			riskLevel = packet.getInfoByParam("fund_risklevel");
			contractType = packet.getInfoByParam("contract_type");
			ofundType = packet.getInfoByParam("ofund_type");
			// Details are assigned before doTrade runs, so the pending trade uses this reply's
			// values.
			if(pendingSubmit){
				doTrade();
				pendingSubmit = false;
			}
		} else {
			pendingSubmit = false;
			showToast(R.string.nullsuchfund);
		}
	}

	public String getBonusType() {
        // With no spinner the result is "0". A spinner without an adapter reports no selection,
        // position -1, which also gives "0".
        return bonusSpinner==null?"0":bonusSpinner.getSelectedItemPosition()==1? FUND_BONUS_TYPE_CASH:FUND_BONUS_TYPE_SHARE;
	}
}
