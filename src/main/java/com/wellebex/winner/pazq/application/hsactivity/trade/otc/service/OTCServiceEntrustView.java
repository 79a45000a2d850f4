/*
 * Builds the input form for buying a service product: product code, name, unit price, start and
 * end dates, available funds, amount and a tip line. It inflates the layout and maps each
 * EntrustField either to its caption (findTextView) or to the widget holding its value
 * (getLabelView). Focus on a date field is handed to the EntrustBusiness given at construction,
 * which here is ServiceEntrust. Date fields take no typed input; focusing one opens the entrust
 * page's date dialog. isValid accepts only an amount that is a whole multiple of the price and
 * covers at least the buytime count, and on success it rewrites both dates.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.service;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * 服务直销申购view
 */
public class OTCServiceEntrustView extends TradeEntrustMainView {

	private EditText codeEdit;
	private TextView nameView;
	private TextView priceView;
	private EditText beginDateEdit;
	private EditText endDateEdit;
	private TextView availableView;
	private EditText amountEdit;
	private TextView tipView;

	private TextView codeLabel;
	private TextView nameLabel;
	private TextView priceLabel;
	private TextView beginDateLabel;
	private TextView endDateLabel;
	private TextView availableLabel;
	private TextView amountLabel;

	/**
	 * Set only by the (Context, EntrustBusiness) constructor; both date focus listeners call
	 * through it to reach the entrust page.
	 */
	private EntrustBusiness entrustBusiness;

	public OTCServiceEntrustView(Context context,
			EntrustBusiness mEntrustBusiness) {
		super(context);
		entrustBusiness = mEntrustBusiness;
	}

	public OTCServiceEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		inflate(getContext(), R.layout.trade_service_otc_entrust_view, this);

		codeLabel = (TextView) findViewById(R.id.trade_code_label);
		nameLabel = (TextView) findViewById(R.id.trade_name_label);
		priceLabel = (TextView) findViewById(R.id.trade_price_label);
		availableLabel = (TextView) findViewById(R.id.trade_available_label);
		amountLabel = (TextView) findViewById(R.id.trade_amount_label);
		beginDateLabel = (TextView) findViewById(R.id.trade_start_date_label);
		endDateLabel = (TextView) findViewById(R.id.trade_end_date_label);

		codeEdit = (EditText) findViewById(R.id.trade_code);
		nameView = (TextView) findViewById(R.id.trade_name);
		priceView = (TextView) findViewById(R.id.trade_price);
		beginDateEdit = (EditText) findViewById(R.id.startdateET);
		endDateEdit = (EditText) findViewById(R.id.enddateET);
		availableView = (TextView) findViewById(R.id.trade_available);
		amountEdit = (EditText) findViewById(R.id.trade_amount);
		tipView = (TextView) findViewById(R.id.tip);

		addLimitedWatcher(codeEdit, 3);
		registerEditText(amountEdit);

		// TYPE_NULL keeps the soft keyboard from opening for these fields, so dates are picked
		// through the dialog opened on focus below.
		beginDateEdit.setInputType(InputType.TYPE_NULL);
		endDateEdit.setInputType(InputType.TYPE_NULL);

		// Both dates start as today; isValid later replaces them from the accepted amount.
		String todaydate = StringUtils.formatDate(Calendar.getInstance());
		setLabelValue(EntrustField.begindate, todaydate);
		setLabelValue(EntrustField.enddate, todaydate);

		// On gaining focus, any open keyboard is dismissed first and then the date dialog for the
		// start date opens; losing focus does nothing.
		getLabelView(EntrustField.begindate).setOnFocusChangeListener(
				new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							entrustBusiness.getEntrustPage().disposeKeyBoard();
							entrustBusiness.getEntrustPage().showDateDialog(
									EntrustField.begindate);
						}
					}
				});
		getLabelView(EntrustField.enddate).setOnFocusChangeListener(
				new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							entrustBusiness.getEntrustPage().disposeKeyBoard();
							entrustBusiness.getEntrustPage().showDateDialog(
									EntrustField.enddate);
						}
					}
				});
	}

	/**
	 * Fires VIEW_INIT before QUERY_AVAILABLE_FUNDS; ServiceEntrust answers the first by prefilling
	 * the code from the launching intent and the second by sending a capital query whose reply
	 * fills available funds.
	 */
	@Override
	protected void notifyViewInit() {
		notifyAction(EntrustViewAction.VIEW_INIT);
		notifyAction(EntrustViewAction.QUERY_AVAILABLE_FUNDS);
	}

	/**
	 * Returns the caption TextView for a field. Funds and shares share one caption, tip returns
	 * the tip view itself, and any other field, such as buytime or prodta_no, gives null.
	 */
	@Override
	public TextView findTextView(EntrustField label) {
		TextView view = null;
		switch (label) {
		case code:
			view = codeLabel;
			break;
		case name:
			view = nameLabel;
			break;
		case price:
			view = priceLabel;
			break;
		case begindate:
			view = beginDateLabel;
			break;
		case enddate:
			view = endDateLabel;
			break;
		case available_funds:
		case available_shares:
			view = availableLabel;
			break;
		case amount:
			view = amountLabel;
			break;
		case tip:
			view = tipView;
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Returns the widget holding a field's value, matching findTextView case for case; fields with
	 * no widget here, such as buytime, give null.
	 */
	@Override
	public TextView getLabelView(EntrustField label) {
		TextView view = null;
		switch (label) {
		case code:
			view = codeEdit;
			break;
		case name:
			view = nameView;
			break;
		case price:
			view = priceView;
			break;
		case begindate:
			view = beginDateEdit;
			break;
		case enddate:
			view = endDateEdit;
			break;
		case available_funds:
		case available_shares:
			view = availableView;
			break;
		case amount:
			view = amountEdit;
			break;
		case tip:
			view = tipView;
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Clears every value that came from a product lookup but keeps the typed code and the
	 * available-funds figure, so a partial code shows no stale product.
	 */
	@Override
	protected void onCodeIncomplete() {
		nameView.setText("");
		priceView.setText("");
		beginDateEdit.setText("");
		endDateEdit.setText("");
		amountEdit.setText("");
		tipView.setText("");
	}

	/**
	 * Resets the whole form, code included, but leaves available funds, and makes the code field
	 * focusable again.
	 */
	@Override
	public void onClear() {
		codeEdit.setText("");
		nameView.setText("");
		priceView.setText("");
		beginDateEdit.setText("");
		endDateEdit.setText("");
		amountEdit.setText("");
		tipView.setText("");
		codeEdit.setFocusable(true);
	}

	/**
	 * Checks price first, then amount, and shows a toast for the first failure. Worked example:
	 * price 100, amount 300 and buytime 3 give remainder 0 and 3 months, so the dates become today
	 * and today plus 3 months and it returns true. An amount of 250 fails the multiple check, and
	 * 200 gives 2 months, below the minimum of 3.
	 */
	@Override
	public boolean isValid() {
		CharSequence pricecs = priceView.getText();
		boolean isprice = pricecs != null ? StringUtils
				.isNumeric(pricecs.toString()) : false;
		if (!isprice) {
			StringUtils
					.showToast("请输入正确的" + priceLabel.getText());
			return false;
		} else {
			boolean bool = isAmountValid(amountEdit);
			if (!bool) {
				StringUtils.showToast("请输入正确的"
						+ amountLabel.getText());
				return false;
			} else {
				String amounttext = amountEdit.getText().toString();
				Double amount = Double.parseDouble(amounttext);
				String pricetext = pricecs.toString();
				Double price = Double.parseDouble(pricetext);
				// Minimum count of price units; it defaults to 1, and a numeric buytime such as
				// 2.5 truncates to 2.
				int termint = 1;
				if (StringUtils
						.isNumeric(getLabelValue(EntrustField.buytime)))
					termint = (int) Double
							.parseDouble(getLabelValue(EntrustField.buytime));
				// Amount and price are compared as exact decimals, so the amount must be a whole
				// multiple of the price. A zero price never passes.
				int temp = price.doubleValue() != 0
						&& BigDecimal.valueOf(amount).remainder(BigDecimal.valueOf(price)).signum() == 0 ? 0 : 1;
				// The quotient is a whole number here because the remainder was zero, so the exact
				// BigDecimal divide has a terminating result.
				if (temp == 0) {
					int month = BigDecimal.valueOf(amount)
							.divide(BigDecimal.valueOf(price)).intValue();
					if (month < termint) {
						StringUtils.showToast("请输入" + termint + "或" + termint
								+ "以上整数倍产品单价的金额");
						return false;
					} else {
						// Rewrites both dates from the current time, replacing any picked dates,
						// so the range spans exactly month calendar months from today.
						setLabelValue(EntrustField.begindate, StringUtils
								.formatDate(Calendar.getInstance()));
						Calendar newcal = Calendar.getInstance();
						newcal.add(Calendar.MONTH, month);
						setLabelValue(EntrustField.enddate,
								StringUtils.formatDate(newcal));
						return true;
					}
				} else {
					StringUtils.showToast("请输入" + termint + "或" + termint
							+ "以上整数倍产品单价的金额");
					return false;
				}
			}
		}
	}
}
