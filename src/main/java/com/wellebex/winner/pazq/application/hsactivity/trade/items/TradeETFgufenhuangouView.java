/*
 * ETF stock-exchange entry view: the user enters a stock code in one linkage group and an ETF
 * subscription code in an offline group. A stock or ETF lookup result loads that market's accounts
 * into the spinner, tells the status listener about the security, and queries the available
 * quantity by stock code and spinner account. Submit-time values come from the subscription group
 * instead: its code and exchange type, and an account from chooseAccount, which may open the base
 * class's blocking chooser dialog. One EditText serves as both amount and price.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.api.packet.trade.business.etf.EtfCodeInfoQuery;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.AmountValidator;

public class TradeETFgufenhuangouView extends TradeETFAbstractView {
    private EditText priceAmountEdit;
    private LinkageViewGroup stockLinkedGroup;
    private OfflineLinkageViewGroup rengouLinkedGroup;
    /**
     * Set by the stock group's lookups; onClear resets both this and etfQuery.
     */
    StockQueryResponse stockQuery;
    EtfCodeInfoQuery etfQuery;
    /**
     * Result of the subscription-code group; getStockAccount and getExchangeType read from it, and
     * it stays set when the stock group clears.
     */
    EtfCodeInfoQuery shareAccountQuery;

    private TextView enableNumView;

	public TradeETFgufenhuangouView(Context context) {
		super(context);
	}

	public TradeETFgufenhuangouView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		super.initViews();
		inflate(getContext(), R.layout.etf_gufenhuangou_view,this);
        enableNumView = (TextView) findViewById(R.id.enable_num);
		priceAmountEdit = (EditText) findViewById(R.id.price_amount);
        rengouLinkedGroup = (OfflineLinkageViewGroup)findViewById(R.id.rengouLinkedGroup);
        rengouLinkedGroup.setCodeLabelText("认购代码");
        rengouLinkedGroup.setNameLabelText("认购名称");
		stockLinkedGroup = (LinkageViewGroup)findViewById(R.id.stockLinkedGroup);
		stockLinkedGroup.setCodeLabelText("股票代码");
		stockLinkedGroup.setNameLabelText("股票名称");
		stockLinkedGroup.setLinkageListener(new LinkageViewGroup.OnLinkageListener() {
			@Override
			public void onClear() {
                enableNumView.setText("");
				priceAmountEdit.setText("");
				etfQuery = null;
				stockQuery = null;
			}
			@Override
			public void onStockExResult(StockQueryResponse stock) {
				stockQuery = stock;
				loadAccounts(stockQuery.getExchangeType());
                StockInfo si = new StockInfo();
                si.setCodeInfo(new CodeInfo(stockQuery.getStockCode(), stockQuery.getCodeType()));
                si.setStockName(stockQuery.getStockName());
                if(statusChangedListener != null){
                    statusChangedListener.OnCodeInfoLoaded(si);
                }
                QueryEtfAmountComponent queryAmountComponent = new QueryEtfAmountComponent();
                queryAmountComponent.setTextView(enableNumView);
                queryAmountComponent.query();

			}

			@Override
			public void onEtfResult(EtfCodeInfoQuery stock) {
				etfQuery = stock;
				loadAccounts(etfQuery.getExchangeType());
                StockInfo si = new StockInfo();
                CodeInfo ci = new CodeInfo();
                // Builds the CodeInfo from the ETF code alone, copied into a new instance.
                ci.copyFrom(new CodeInfo(etfQuery.getCode()));
                si.setCodeInfo(ci);
                si.setStockName(etfQuery.getStockName());
                if(statusChangedListener != null){
                    statusChangedListener.OnCodeInfoLoaded(si);
                }
                QueryEtfAmountComponent queryAmountComponent = new QueryEtfAmountComponent();
                queryAmountComponent.setTextView(enableNumView);
                queryAmountComponent.query();
			}
		});
        rengouLinkedGroup.setOfflineListener(new OfflineLinkageViewGroup.OfflineLinkageListener() {
            @Override
            public void onLinkageResult(EtfCodeInfoQuery etfCodeInfoQuery) {
                shareAccountQuery = etfCodeInfoQuery;
            }

            @Override
            public void onLinkageCleared() {
            }
        });
	}

	@Override
    public String getStockAccount() {

        // Without a subscription result this returns null, so validate fails on the account check;
        // otherwise the chosen account is cached in selectedAccount, so the confirm message reuses
        // it without asking again.
        return shareAccountQuery != null ? chooseAccount(shareAccountQuery.getExchangeType()) : null;
    }

	/**
	 * Gives the spinner's account, stripped the same way as the base getStockAccount, since this
	 * class's getStockAccount no longer reads the spinner.
	 */
	public String getSelectedSpinnerAccount() {
		Object obj = accountSpinner.getSelectedItem();
		String accountstr;
		if (obj != null) {
			accountstr = accountSpinner.getSelectedItem().toString();
			if (accountstr.indexOf("-") > 0 && accountstr.length() > accountstr.indexOf("-") + 1) {
				accountstr = accountstr.substring(accountstr.indexOf("-") + 1);
			}
		} else {
			accountstr = null;
		}
		return accountstr;
	}

	@Override
	public void setCode(String stockCode) {
		stockLinkedGroup.setCode(stockCode);
	}

	@Override
	public String getExchangeType() {
		return shareAccountQuery != null ? shareAccountQuery.getExchangeType() : null;
	}

	@Override
	public void setEnableAmount(String enableAmt) {
	}

	@Override
	public void setKeyBoard(MySoftKeyBoard softKeyBoard) {
		softKeyBoard.bindEditText(priceAmountEdit);
		softKeyBoard.bindEditText(stockLinkedGroup.getCodeEdit());
        softKeyBoard.bindEditText(rengouLinkedGroup.getCodeEdit());
	}

	@Override
	public void doClearData(boolean forceRemove) {
		// Also clears the cached account so the next submit asks again; the subscription group is
		// cleared separately by clearRengouGroup.
		stockLinkedGroup.clearInputs(forceRemove);
		priceAmountEdit.setText("");
		resetSelectedAccount();
	}

    public void clearRengouGroup(boolean forceRemove) {
        rengouLinkedGroup.clearInputs(forceRemove);
    }

	@Override
	public boolean validate() {
		if(!hasStockAccount()){
			return false;
		}
		if(!validateAmount()){
			return false;
		}
		if(!stockLinkedGroup.isInputValid()){
			return false;
		}
        if(!rengouLinkedGroup.isInputValid()){
            return false;
        }
		return true;
	}

	public boolean validateAmount(){
		String amount = priceAmountEdit.getText().toString();
		// AmountValidator returns 0 for a valid amount, otherwise a string resource id shown as a
		// toast.
		int resId = AmountValidator.checkAmount(amount);
		if(resId != 0){
			showMessageResId(resId);
			return false;
		}
		return true;
	}

	@Override
	public String getStockName() {
		return stockQuery != null ? stockQuery.getStockName() : etfQuery != null ? etfQuery.getStockName() : null;
	}

	@Override
	public String getCode() {
		// The submitted code is the subscription code; the stock code is only available through
		// getStockCode.
		return rengouLinkedGroup.getCode();
	}

	public String getStockCode() {
		return stockLinkedGroup.getCode();
	}

	@Override
	public String getAmount() {
		return priceAmountEdit.getText().toString();
	}

	@Override
	public String getPrice() {
		return priceAmountEdit.getText().toString();
	}

	@Override
	public String getSubmitConfirmMessage() {
		String msg = "股票代码：" + stockLinkedGroup.getCode();
		msg += "\n股票名称:" + stockLinkedGroup.getNameText();
		msg += "\n股东账号:" + getStockAccount();
		// The quantity is read through getPrice, which returns the same text as getAmount.
		msg += "\n换购数量:" + getPrice();

		return msg;
	}

	public String getExchangeTypeCode() {
		// Meant to be called after a lookup result; it prefers the stock result and otherwise
		// reads etfQuery without a null check.
		return stockQuery != null ? stockQuery.getExchangeType() : etfQuery.getExchangeType();
	}

    // 按股票代码和下拉框中选中的股东账号查询可用数量
    class QueryEtfAmountComponent extends TradeETFAbstractView.QueryAmountComponent {

        @Override
        public void query() {
			// Unlike the base component, this uses the stock code, the spinner account and the
			// lookup's exchange type, not the subscription code and chosen account.
			TradeRequestSender.sendQueryAmount(listener, getStockCode(), getSelectedSpinnerAccount(), AccountUtils.getAccountId(),getExchangeTypeCode());
        }
    }

}
