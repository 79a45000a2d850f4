/*
 * Extends the normal entrust form with an entrust-property spinner that switches the price field
 * between limit and market modes. Picking the limit-price option re-enables the price editor and
 * restores the remembered price. Any other option saves the current price into mOldPrice, shows 市价
 * and disables the editor. Either way the chosen property code goes to mStatusChangedListener.
 * Because a disabled editor marks market mode, getPrice, setPrice and the confirm message all
 * branch on mPriceET.isEnabled(), and priceChange checks the selected option. The spinner options
 * are rebuilt when code info loads, unless automatic setting is turned off.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.util.StringUtils;

public class TradeMarketEntrustView extends TradeNormalEntrustView {
    protected LinearLayout mEntrustPropRow;
    protected Spinner mEntrustPropSP;

    // 是否自动设置委托方式
    protected boolean mAutoSetEntrustProp = true;
    /**
     * Price last held while the editor was enabled; it is written back when the user returns to
     * limit price, and doClearData resets it to null.
     */
    protected String mOldPrice = null;
    protected View mPriceRow;
    /**
     * Read only when setEntrustPropAdapter(String) builds a new adapter, so changing it affects
     * the next rebuild, not the options already shown.
     */
    protected boolean mAddProp0;

    public TradeMarketEntrustView(Context context) {
        super(context);
    }

    public TradeMarketEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeMarketEntrustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isAutoSetEntrustProp() {
        return mAutoSetEntrustProp;
    }

    public void setAutoSetEntrustProp(boolean autoSetEntrustProp) {
        this.mAutoSetEntrustProp = autoSetEntrustProp;
    }

    public void setAddProp0(boolean addProp0) {
        this.mAddProp0 = addProp0;
    }

    @Override
    protected void inflate(Context context) {
        // The layout must contain entrustPropRow, entrustPropSpinner and priceRow, because
        // loadViews looks them up and uses them without null checks.
        inflate(context, R.layout.pazq_trade_market_buy_entrust_view, this);
        loadViews();
    }

    @Override
    protected void loadViews() {
        super.loadViews();
        //委托方式
        mEntrustPropRow = (LinearLayout) findViewById(R.id.entrustPropRow);
        mEntrustPropSP = (Spinner) findViewById(R.id.entrustPropSpinner);
        // Starts with the options for exchange type "1"; onCodeInfoLoaded may replace them once
        // the security's exchange type is known.
        setEntrustPropAdapter("1");
        mPriceRow = findViewById(R.id.priceRow);

        mEntrustPropSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Only a TextView row carries the option label, so a selection shown by any other
                // view type changes nothing.
                if (arg1 instanceof TextView) {
                    TextView v = (TextView) arg1;
                    //选择限价
                    if (arg1 instanceof TextView && EntrustPropConstants.LIMIT_PRICE_NAME.equals(v.getText())) {
                        setPriceListener();
                        //价格不可编辑则可编辑
                        if (!mPriceET.isEnabled()) {
                            mPriceET.setEnabled(true);
                        }
                        // An empty or non-numeric remembered price is not written back; the field
                        // is cleared instead.
                        if (StringUtils.isEmpty(mOldPrice) || !StringUtils.isNumeric(mOldPrice)) {
                            mPriceET.setText("");
                        } else {
                            mPriceET.setText(mOldPrice);
                        }
                    } else {
                        //其他委托方式
                        setTypePriceListener();
                        //价格可编辑则保存old price
                        if (mPriceET.isEnabled()) {
                            mOldPrice = getPrice();
                        }
                        mPriceET.setText("市价");
                        mPriceET.setEnabled(false);
                    }
                    if (mStatusChangedListener != null) {
                        // The listener gets the code mapped from the label, not the label text.
                        mStatusChangedListener.OnEntrustPropChanged(StringUtils.getEntrustPropCode(v.getText()));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    @Override
    protected void priceChange(CharSequence s) {
        // In market mode this ignores price changes, including the 市价 text written by the
        // selection listener; only the limit-price option passes them to the base handling.
        final Object o = mEntrustPropSP.getSelectedItem();
        if (o instanceof CharSequence) {
            CharSequence selectedItem = (CharSequence) o;
            if (selectedItem.toString().equals(EntrustPropConstants.LIMIT_PRICE_NAME)) {
                super.priceChange(s);
            }
        }
    }

    @Override
    public String getPrice() {
        // In market mode the fixed string "1" is returned instead of the field text.
        return mPriceET.isEnabled() ? super.getPrice() : "1";
    }

    @Override
    public void setPrice(String price) {
        // Ignored in market mode, so a pushed price cannot replace the 市价 text; in limit mode the
        // price also becomes the value restored after a later switch back.
        if (mPriceET.isEnabled()) {
            mPriceET.setText(price);
            mOldPrice = price;
        }
    }

    public void enableEntrustProp(boolean flag) {
        if (flag)
            mEntrustPropRow.setVisibility(View.VISIBLE);
        else
            mEntrustPropRow.setVisibility(View.GONE);
    }

    public void setPriceRowVisibility(int visibility) {
        mPriceRow.setVisibility(visibility);
    }

    @Override
    protected void onCodeInfoLoaded() {
        if (mAutoSetEntrustProp) {
            // When the culture_trade config flag is set, the options for exchange type "1" are
            // used whatever the security's exchange type is.
            final boolean isCultural = PASApplication.getInstance2().getConfigManager().getBoolean("culture_trade");
            setEntrustPropAdapter(isCultural ? "1" : getExchangeType());
        }
        super.onCodeInfoLoaded();
    }

    public void setEntrustPropAdapter(String exchangeType) {
        mEntrustPropSP.setAdapter(StringUtils.createEntrustPropAdapter(exchangeType, getContext(), mAddProp0));
    }

    public void setEntrustPropAdapter(ArrayAdapter<CharSequence> adapter) {
        mEntrustPropSP.setAdapter(adapter);
    }

    @Override
    public String getEntrustProp() {
        // Returns null if the views are not loaded yet or the spinner has no selection, for
        // example when it has no options.
        if (mEntrustPropSP == null || mEntrustPropSP.getSelectedItem() == null)
            return null;
        return StringUtils.getEntrustPropCode(mEntrustPropSP.getSelectedItem().toString());
    }

    @Override
    public String getEntrustPropName() {
        if (mEntrustPropSP == null || mEntrustPropSP.getSelectedItem() == null)
            return null;
        return mEntrustPropSP.getSelectedItem().toString();
    }

    /**
     * Fails with a toast when the selected label maps to no code; the price is checked only for
     * the limit-price code, since market orders carry no typed price.
     */
    public boolean checkEntrustProp() {
        final String mainProp = getEntrustProp();
        if (StringUtils.isEmpty(mainProp)) {
            showToast("委托类型不正确！");
            return false;
        }
        if (EntrustPropConstants.LIMIT_PRICE_PROP.equals(mainProp)) {
            if (!checkPrice()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean validate() {
        // Checks run in this order and stop at the first failure, so the entrust property is
        // checked only after account, code and amount pass.
        return checkAccount() && checkCode() && checkAmount() && checkEntrustProp();
    }

    @Override
    public String getSubmitConfirmMessage() {
        StringBuilder promptBuilder = new StringBuilder();
        // These defaults start with a newline because the stock branch writes the shareholder
        // account first; product and commodity messages open with the name, so their name label
        // has no leading newline.
        String value = "\n证券名称：";
        String value1 = "\n证券代码：";
        if (PASApplication.getInstance2().getConfigManager().getBoolean("product_trade")) {
            value = "产品名称：";
            value1 = "\n产品代码：";
        } else if (PASApplication.getInstance2().getConfigManager().getBoolean("commodity_trade")) {
            value = "商品名称：";
            value1 = "\n商品代码：";
        } else {
            promptBuilder.append("股东代码：");
            promptBuilder.append(getStockAccount());
        }
        if (!StringUtils.isEmpty(getStockName())) {
            promptBuilder.append(value);
            promptBuilder.append(getStockName());
        }
        promptBuilder.append(value1);
        promptBuilder.append(getCode());
        // The price is listed only in limit mode with the editor shown, and the entrust property
        // only when its row is visible and enabled.
        if (isPriceEditorShown() && mPriceET.isEnabled()) {
            promptBuilder.append("\n委托价格：");
            promptBuilder.append(getPrice());
        }
        if (mEntrustPropRow.isShown() && mEntrustPropRow.isEnabled()) {
            promptBuilder.append("\n委托方式：");
            promptBuilder.append(getEntrustPropName());
        }
        promptBuilder.append("\n委托数量：");
        promptBuilder.append(getAmount());
        return promptBuilder.toString();
    }

    /**
     * 清理数据
     *
     * @param includeCode 是否包括代码
     */
    @Override
    public void doClearData(boolean includeCode) {
        // Forgets the remembered price and moves the spinner back to its first option. If that
        // option maps to the limit-price code, the editor is re-enabled here directly, because the
        // spinner may not report a selection that stays at the same position.
        mOldPrice = null;
        if (mEntrustPropSP != null && mEntrustPropSP.getCount() > 0) {
            mEntrustPropSP.setSelection(0);
        }
        final String mainProp = getEntrustProp();
        if (!StringUtils.isEmpty(mainProp) && EntrustPropConstants.LIMIT_PRICE_PROP.equals(mainProp)) {
            if (!mPriceET.isEnabled()) {
                mPriceET.setEnabled(true);
            }
        }
        super.doClearData(includeCode);
    }

}
