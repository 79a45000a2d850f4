/*
 * Renders one stock row. The constructor inflates the stock list item layout and caches its name,
 * code, price and change views, and bindStock fills them from a StockInfo. bindStock picks a
 * display case from the new price and the previous close, sets the price text and color, and
 * chooses a gray, green or red background for the change area. The setters only write text or a
 * drawable and can also be called directly.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.items;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * the stock component
 */
public class MyStockView extends BaseStockView {
	private Context context;
	private StockInfo stock;
	private TextView nameView;
	private TextView codeView;
	private TextView priceView;
	private TextView changeAmountView;
	private TextView changePercentView;
	private LinearLayout changeLayout;

	public MyStockView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.quote_stocklist_item, this, true);
		this.codeView = (TextView) this.findViewById(R.id.stock_code);
		this.nameView = (TextView) this.findViewById(R.id.stock_name);
		this.priceView = (TextView) this.findViewById(R.id.current_price);
		this.changeAmountView = (TextView) this.findViewById(R.id.up_down_amount);
		this.changePercentView = (TextView) this.findViewById(R.id.up_down_persent);
		this.changeLayout = (LinearLayout) this
				.findViewById(R.id.up_down_layout);
	}

	public void setName(String name) {
		if (name == null)
			return;
		// Three-character names get a trailing space appended; other names are shown as given.
		if (name.length() == 3) {
			this.nameView.setText(name + " ");
		} else {
			this.nameView.setText(name);
		}
	}

	public void setCode(String code) {
		this.codeView.setText(code);
	}

	public void setPrice(String price) {
		this.priceView.setText(price);
	}

	public void setChangeAmount(String udAmount) {
		this.changeAmountView.setText(udAmount);
	}

	public void setChangePercent(String persent) {
		this.changePercentView.setText(persent);
	}

	@SuppressWarnings("deprecation")
	public void setChangeBackground(Drawable drawable) {
		this.changeLayout.setBackgroundDrawable(drawable);
	}

	@Override
	public void bindStock(StockInfo stock) {
		this.stock = stock;
		Resources res = context.getResources();
		// 当前价格为0且昨收为0时
		if (stock.getNewPrice() == 0 && stock.getPrevClosePrice() == 0) {
			this.setPrice("--");
			this.setChangeAmount("--");
			this.setChangePercent("--");
			priceView.setTextColor(getResources().getColor(R.color.stock_price_color));
			this.setCode(stock.getCode());
			this.setName(stock.getStockName());
			// With no price data at all, every value shows "--" and the change area stays gray.
			setChangeBackground(res.getDrawable(R.drawable.s_gray_btn));
		} else {
			// A zero new price with a nonzero previous close still shows dashes, but here the
			// percent reads "--%", unlike the no-data case.
			if (stock.getNewPrice() == 0) {
				this.setPrice("--");
				this.setChangeAmount("--");
				this.setChangePercent("--%");
				priceView.setTextColor(getResources().getColor(R.color.stock_price_color));
			} else {
				this.setPrice(stock.getNewPriceStr());
				this.setChangeAmount(StringUtils.formatNumber(stock.getUpDownValue()));
				this.setChangePercent(StringUtils.formatNumber(stock.getUpDownPercent()));
				// The color comes from comparing the new price with the previous close; ColorUtil
				// chooses the actual colors.
				priceView.setTextColor(ColorUtil.getUpDownColor(this.stock.getNewPrice(),
						this.stock.getPrevClosePrice()));
			}
			this.setCode(stock.getCode());
			this.setName(stock.getStockName());
			// A missing or unchanged price gives gray; for example, a new price of 10.5 with a
			// previous close of 10.5 is gray.
			if (stock.getNewPrice() == 0 || stock.getNewPrice() == stock.getPrevClosePrice()) {
				setChangeBackground(res.getDrawable(R.drawable.s_gray_btn));
			} else {
				// The direction is read from the sign of the percent string, not from the prices:
				// "-1.25" selects the green minus drawable, while "1.25" selects the red plus one.
				if (stock.getUpDownPercent().startsWith("-")) {
					setChangeBackground(res.getDrawable(R.drawable.s_green_minus));
				} else {
					setChangeBackground(res.getDrawable(R.drawable.s_red_plus));
				}
			}

		}
	}
}
