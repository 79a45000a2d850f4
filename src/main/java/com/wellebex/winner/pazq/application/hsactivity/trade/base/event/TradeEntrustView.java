/*
 * Interface over the order input area that entrust pages use to read and write the code, account,
 * price, quantity and entrust property, and to validate the input before submitting.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.event;

import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;

/**
 * 委托输入区（股票代码、账户、价格、数量、委托属性）：委托页面通过它读写输入并校验.
 */
public interface TradeEntrustView {

	/**
	 * 清空输入
	 *
	 * @param isClearCode 是否连股票代码一起清空
	 */
	void doClearData(boolean isClearCode);

	/**
	 * Amounts and prices pass through as strings; implementations and callers do their own
	 * parsing.
	 */
	String getAmount();

	String getCode();

	void setCode(String stockCode);

	String getStockName();

	String getExchangeType();

	String getStockAccount();

	/** 选中股东账户 */
	void selectStockAccount(String account);

	/** 指定要用的股东账户（如从持仓带入） */
	void setPassStockAccount(String stockAccount);

	void hideAccountRow();

	String getPrice();

	void setPrice(String price);

	/** 填入价格并把焦点移到数量 */
	void setPriceAndFocusAmount(String price);

	/**
	 * Shown and enabled are asked separately, so a price editor can be visible yet not editable.
	 */
	boolean isPriceEditorShown();

	boolean getPriceEditorEnabled();

	/** 可买（卖）数量 */
	String getEnableAmount();

	void setEnableAmount(String enableTextAmount);

	void setEnableAmountLabel(String label);

	/** 委托属性代码 */
	String getEntrustProp();

	/** 委托属性名称 */
	String getEntrustPropName();

	/** 数量的整手单位 */
	void setDividedMod(int mod);

	/**
	 * The soft keyboard used by the input fields is supplied from outside rather than created by
	 * the view.
	 */
	void setKeyBoard(MySoftKeyBoard keyboard);

	/**
	 * The listener type is TradeNormalEntrustView's nested one, so every implementation reports
	 * status changes through that same contract.
	 */
	void setStatusChangedListener(TradeNormalEntrustView.StatusChangedListener statusChangedListener);

	/** 输入是否完整有效（无效时已提示） */
	boolean validate();

	/** 确认委托时显示的内容 */
	String getSubmitConfirmMessage();
}
