/*
 * A list row that shows one stock's code, name, price, change percentage and change amount,
 * inflated from the quote list item layout. bindStock stores the stock and derives all text and
 * colours from it. A zero new price gives placeholders; otherwise the form of the percentage
 * string picks green for a fall, red for a rise, or grey for 0.00%. The background of the change
 * block is chosen by a separate test that compares the new price with the previous close.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseStockView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.util.StringUtils;

public class HomeMyStockView extends BaseStockView {
    public static boolean showQuoteColor = true;
    /**
     * ARGB values with full alpha, used only for the price text colour; the backgrounds come from
     * drawables instead.
     */
    private int neutralColor = 0xFF666666;// 灰色
    private int fallColor = 0xFF0FBF7B;// 绿色
    private int riseColor = 0xFFE61624;// 红色
    private TextView priceView;
    private TextView percentView;
    private TextView amountView;
    private TextView nameView;
    private TextView codeView;
    private LinearLayout upDownLayout;
    private StockInfo stock;
    private Context context;

    public HomeMyStockView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view makes its children descendants of this view, so the
        // findViewById lookups below can find them.
        inflater.inflate(R.layout.quote_stocklist_item, this, true);
        codeView = (TextView) this.findViewById(R.id.stock_code);
        nameView = (TextView) this.findViewById(R.id.stock_name);
        priceView = (TextView) this.findViewById(R.id.current_price);
        percentView = (TextView) this.findViewById(R.id.up_down_persent);
        amountView = (TextView) this.findViewById(R.id.up_down_amount);
        upDownLayout = (LinearLayout) this.findViewById(R.id.up_down_layout);
    }

    public void setStockName(String name) {
        nameView.setText(name);
    }

    // 加减值文本
    public void setAmountText(String udAmount) {
        amountView.setText(udAmount);
    }

    // 股票代码
    public void setCodeText(String code) {
        codeView.setText(code);
    }

    // 现价文本
    public void setPriceText(String price) {
        priceView.setText(price);
    }

    // 涨跌百分比文本
    public void setPercentText(String persent) {
        percentView.setText(persent);

    }

    // 涨跌背景
    public void setUpDownBackground(Drawable drawable) {
        upDownLayout.setBackgroundDrawable(drawable);

    }

    @Override
    public void bindStock(StockInfo stock) {
        this.stock = stock;

        // A zero new price is treated as no quote, and dashes are shown in place of the price, the
        // percentage and the amount.
        if (stock.getNewPrice() == 0) {
            setPriceText("--");
            setPercentText("--%");
            setAmountText("--");
        } else {
            setPriceText(StringUtils.formatAbs(stock.getNewPriceStr()));
            // A fall needs a string longer than one character that starts with a single '-'. For
            // example, "-1.25%" shows as "- " followed by formatAbs of it in green, while the "--"
            // placeholder skips this branch.
            if (stock.getUpDownPercent() != null && stock.getUpDownPercent().length() > 1 && stock.getUpDownPercent().startsWith("-")
                    && !stock.getUpDownPercent().startsWith("--")) {
                setPercentText("- " + StringUtils.formatAbs(stock.getUpDownPercent()));
                priceView.setTextColor(fallColor);
            } else {
                // Anything else counts as a rise, unless formatAbs gives exactly "0.00%", which is
                // shown without a sign and in grey.
                if (!"0.00%".equals(StringUtils.formatAbs(stock.getUpDownPercent()))) {
                    setPercentText("+ " + StringUtils.formatAbs(stock.getUpDownPercent()));
                    priceView.setTextColor(riseColor);
                } else {
                    setPercentText(StringUtils.formatAbs(stock.getUpDownPercent()));
                    priceView.setTextColor(neutralColor);
                }
            }
            setAmountText(StringUtils.formatAbs(stock.getUpDownValue()));
        }
        setCodeText(stock.getCode());
        setStockName(stock.getStockName());
        Resources res = context.getResources();

        // For example, a new price of 10.00 with a previous close of 10.00 gets the grey
        // background, whatever the percentage text says.
        if (stock.getNewPrice() == 0 || stock.getNewPrice() == stock.getPrevClosePrice()) {
            setUpDownBackground(res.getDrawable(R.drawable.gray_bg));
        } else {
            // Here any leading '-' counts as a fall, with no length check and no "--" check.
            if (stock.getUpDownPercent() != null && stock.getUpDownPercent().startsWith("-"))// 跌
            {
                setUpDownBackground(res.getDrawable(R.drawable.green_bg));
            } else
            // 涨
            {
                setUpDownBackground(res.getDrawable(R.drawable.red_bg));
            }

        }
    }

    public StockInfo getStock() {
        return stock;
    }
}
