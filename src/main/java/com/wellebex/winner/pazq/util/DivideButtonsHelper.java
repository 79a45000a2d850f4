/*
 * Wires quick quantity buttons, each tied to a divisor. A click marks that button alone as
 * selected and fills the quantity box with the matching share of the available quantity. The
 * available quantity is read at click time from the text of the view given to setEnableAmountView.
 * The direction and order unit come from their setters, so those should be set before the buttons
 * are used. The last clicked divisor is kept for getPosition until reset.
 */
package com.wellebex.winner.pazq.util;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.model.StockInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 委托数量的快捷按钮（全部、1/2、1/3、1/4）：点按钮时按可用数量的几分之一填入委托数量，
 * 取委托单位（divideMode，如每手股数）的整数倍；卖出“全部”时按可用数量原样填入（零股可一次卖出）。
 */
public class DivideButtonsHelper {

	/**
	 * Keeps buttons in registration order; since the view is the key, adding the same button twice
	 * keeps one entry with the last divisor.
	 */
	private final Map<View, Integer> buttons = new LinkedHashMap<View, Integer>();
	private TextView enableAmountView;
	private EditText amountEditText;
	private int divideMode = 1;
	private boolean buy = true;
	private boolean showCountView;
	private StockInfo stock;
	private Context context;
	/** 上次点的按钮的份数，0为没有 */
	private int position;

	/**
	 * 登记一个快捷按钮
	 *
	 * @param divisor 按可用数量的几分之一
	 */
	public void addDivideButton(View parent, int id, int divisor) {
		View button = parent.findViewById(id);
		// A layout without this id is skipped without error.
		if (button == null) {
			return;
		}
		buttons.put(button, divisor);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(v);
			}
		});
	}

	private void select(View v) {
		Integer divisor = buttons.get(v);
		if (divisor == null) {
			return;
		}
		// Checkable buttons use the checked state and other views the selected state, so exactly
		// the clicked button is highlighted.
		for (View b : buttons.keySet()) {
			if (b instanceof CompoundButton) {
				((CompoundButton) b).setChecked(b == v);
			} else {
				b.setSelected(b == v);
			}
		}
		position = divisor;
		if (amountEditText != null) {
			amountEditText.setText(String.valueOf(amountOf(divisor)));
		}
	}

	/** 可用数量的 1/divisor，取委托单位的整数倍（卖出全部时不取整） */
	public long amountOf(int divisor) {
		long available = 0;
		if (enableAmountView != null) {
			try {
				// The text is parsed as a double and truncated, so "1234.9" gives 1234; empty or
				// non-numeric text gives 0.
				available = (long) Double.parseDouble(enableAmountView.getText().toString().trim());
			} catch (NumberFormatException e) {
				available = 0;
			}
		}
		// For example, 1234 available with divisor 2 and unit 100 gives 617, rounded down to 600
		// below.
		long amount = available / divisor;
		// Selling everything keeps the odd lot, so 1234 stays 1234 instead of becoming 1200.
		if (!buy && divisor == 1) {
			return amount;
		}
		return amount - amount % divideMode;
	}

	/** 清除按钮的选中状态 */
	public void reset() {
		position = 0;
		for (View b : buttons.keySet()) {
			if (b instanceof CompoundButton) {
				((CompoundButton) b).setChecked(false);
			} else {
				b.setSelected(false);
			}
		}
	}

	/** 上次选的仓位："1"（全部）、"1/2"、"1/3"、"1/4"，没有选时为"" */
	public String getPosition() {
		// For example, a position of 3 gives "1/3".
		return position == 0 ? "" : position == 1 ? "1" : "1/" + position;
	}

	public void setEnableAmountView(TextView enableAmountView) {
		this.enableAmountView = enableAmountView;
	}

	public void setAmountEditText(EditText amountEditText) {
		this.amountEditText = amountEditText;
	}

	/** 委托单位，不大于0时按1 */
	public void setDivideMode(int divideMode) {
		// Values of zero or below become 1, which keeps the remainder in amountOf from dividing by
		// zero.
		this.divideMode = divideMode <= 0 ? 1 : divideMode;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	public void setShowCountView(boolean showCountView) {
		this.showCountView = showCountView;
	}

	public void setStock(StockInfo stock) {
		this.stock = stock;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
