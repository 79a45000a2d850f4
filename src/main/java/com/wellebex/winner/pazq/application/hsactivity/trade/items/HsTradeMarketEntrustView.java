/*
 * Extends the normal entrust form with an order-type spinner. Choosing the limit-price entry
 * re-enables the price input and restores the last typed price; any other entry locks the input
 * with market text and makes getPrice return "1". The list is loaded for exchange type "1" at bind
 * time and reloaded per stock in onStockInfoLoaded unless autoSetProp is off, with addProp passed
 * to the adapter factory. lastPrice carries the typed price across type switches until doClearData
 * resets it, and validate appends the order-type check after the account, code and amount checks.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 市价交易委托界面View。
 */
public class HsTradeMarketEntrustView extends HsTradeNormalEntrustView {

    // 委托类型
    protected Spinner entrustPropSpinner;


    protected TableRow priceRow;
    /**
     * Toggled by setPriceRowVisibility and setEntrustPropVisible; whether entrustPropRow is shown
     * and enabled also decides if the order type appears in the confirmation text.
     */
    protected TableRow entrustPropRow;

    /**
     * 是否自动设置委托方式列表。
     */
    protected boolean autoSetProp = true;

    /**
     * 是否新增委托方式。
     */
    protected boolean addProp;

    /**
     * 切换到非限价前最后一次输入的价格。
     */
    private String lastPrice = null;
    
    public HsTradeMarketEntrustView(Context context) {
        super(context);
    }

    public HsTradeMarketEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HsTradeMarketEntrustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否自动设置委托方式列表。
     */
    public void setAutoSetProp(boolean mAutoSetEntrustProp) {
        autoSetProp = mAutoSetEntrustProp;
    }


    /**
     * Only read when loadEntrustProps builds an adapter, so a change affects the next list load,
     * not the list already shown.
     */
    public void setAddProp(boolean addProp) {
        this.addProp = addProp;
    }

    @Override
    protected void inflateView(Context context) {
        // Inflates this subclass's layout instead of the parent's before binding, so the ids
        // looked up in bindViews come from trade_market_entrust_view.
        inflate(context, R.layout.trade_market_entrust_view, this);

        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        entrustPropRow = (TableRow) findViewById(R.id.entrustPropRow);
        entrustPropSpinner = (Spinner) findViewById(R.id.entrustPropSpinner);

        // Default list for exchange type "1" before any stock info arrives; onStockInfoLoaded may
        // replace it.
        loadEntrustProps("1");

        priceRow = (TableRow) findViewById(R.id.priceRow);
        entrustPropSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView,
                                               View view, int position, long itemId) {

                        // Only TextView rows are handled; a null or other view leaves the price
                        // state and the listener untouched.
                        if (view instanceof TextView) {
                            TextView item = (TextView) view;
                            if (view instanceof TextView
                                    && EntrustPropConstants.LIMIT_PRICE_NAME.equals(item
                                    .getText())) {
                                // Limit price: the normal price watcher returns, and lastPrice is
                                // restored only if it is non-empty and numeric. For example,
                                // "10.5" comes back, while null or non-numeric text leaves the box
                                // empty.
                                initPriceWatcher();

                                // 都可以修改，无论先选限价还是先选市价
                                if (!priceEdit.isEnabled()) {
                                    priceEdit.setEnabled(true);
                                }
                                if (!StringUtils.isEmpty((CharSequence) lastPrice)
                                        && StringUtils.isNumeric(lastPrice)) {
                                    priceEdit.setText(lastPrice);
                                } else {
                                    priceEdit.setText("");
                                }

                            } else {
                                // Any other type: the typed price is saved only while the box is
                                // still editable. Switching between two non-limit types would
                                // otherwise store the "1" that getPrice returns for a disabled
                                // box.
                                useSecondPriceWatcher();

                                // 不可以修改
                                if (priceEdit.isEnabled()) {
                                    lastPrice = getPrice();
                                }
                                priceEdit.setText("市价");
                                priceEdit.setEnabled(false);
                            }

                            // The listener receives the code mapped from the displayed name, not
                            // the name itself.
                            if (statusListener != null) {
                                statusListener
                                        .OnEntrustPropChanged(StringUtils
                                                .getEntrustPropCode(item.getText()));
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }

                });
    }

    @Override
    protected void onPriceTextChanged(CharSequence text) {
        // 只有在限价的时候才进行后续操作
        Object object = entrustPropSpinner.getSelectedItem();
        if (object instanceof CharSequence
                && ((CharSequence) object).toString().equals(
                EntrustPropConstants.LIMIT_PRICE_NAME)) {

            // Without this guard, writing the market text into the disabled box would reach the
            // parent's price handling.
            super.onPriceTextChanged(text);
        }
    }

    @Override
    public String getPrice() {
        // A disabled box means a non-limit type is selected, so the fixed "1" is returned in place
        // of the market text.
        return priceEdit.isEnabled() ? super.getPrice() : "1";
    }

    @Override
    public void setPrice(String price) {
        // 非限价时不允许修改价格
        if (priceEdit.isEnabled()) {
            priceEdit.setText(price);

            // lastPrice changes only when the price is actually applied, so a price pushed while a
            // market type is selected is dropped.
            lastPrice = price;
        }
    }

    public void setEntrustPropVisible(boolean visible) {
        if (visible) {
            entrustPropRow.setVisibility(View.VISIBLE);
        } else {
            entrustPropRow.setVisibility(View.GONE);
        }
    }

    public void setPriceRowVisibility(int visibility) {
        priceRow.setVisibility(visibility);
    }


    @Override
    protected void onStockInfoLoaded() {

        if (autoSetProp) {

            boolean isCultural = PASApplication
                    .getInstance2().getConfigManager().getBoolean("culture_trade");

            // With culture_trade on, exchange type "1" is used whatever the stock, matching the
            // list loaded at bind time.
            String exchangeType = isCultural ? "1" : getExchangeType();

            loadEntrustProps(exchangeType);
        }

        super.onStockInfoLoaded();
    }

    /**
     * 根据交易类别加载委托方式列表。
     *
     * @param exchangeType 交易类别
     */
    public void loadEntrustProps(String exchangeType) {

        // Replaces the whole list; its contents depend on exchangeType, the context and addProp.
        entrustPropSpinner.setAdapter(StringUtils.createEntrustPropAdapter(
                exchangeType, getContext(), addProp));
    }

    public void setEntrustPropAdapter(ArrayAdapter<CharSequence> adapter) {

        entrustPropSpinner.setAdapter(adapter);
    }

    /**
     * 获取委托属性。
     *
     * @return 委托属性代码。
     */
    @Override
    public String getEntrustProp() {

        // Returns null when the spinner is missing or empty; checkEntrustProp treats an empty
        // code as an invalid order type.
        return entrustPropSpinner != null
                && entrustPropSpinner.getSelectedItem() != null ? StringUtils
                .getEntrustPropCode((CharSequence) entrustPropSpinner.getSelectedItem()
                        .toString()) : null;
    }

    /**
     * 获取委托属性。
     *
     * @return 委托属性名称。
     */
    @Override
    public String getEntrustPropName() {

        // Returns the displayed name used in the confirmation text; it is null under the same
        // conditions as getEntrustProp.
        return entrustPropSpinner != null
                && entrustPropSpinner.getSelectedItem() != null ? entrustPropSpinner
                .getSelectedItem().toString() : null;
    }

    /**
     * 校验委托类型，限价委托时同时校验价格。
     *
     * @return 是否校验通过。
     */
    public boolean checkEntrustProp() {
        boolean result = false;

        String prop = getEntrustProp();

        // An empty or null code toasts and fails; the limit-price code fails with no toast here
        // when checkPrice fails; any other code passes without a price check.
        if (StringUtils.isEmpty((CharSequence) prop)) {
            showToast("委托类型不正确！");
        } else if (EntrustPropConstants.LIMIT_PRICE_PROP.equals(prop)
                && !checkPrice()) {
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public boolean validate() {

        // Checks short-circuit in this order, so a bad amount stops before the order type is
        // examined.
        return checkStockAccount() && checkCode() && checkAmount()
                && checkEntrustProp();
    }

    @Override
    public String getSubmitConfirmMessage() {

        StringBuilder result = new StringBuilder();
        String stockName = "\n证券名称：";
        String prdCode = "\n证券代码：";
        String userCode = "股东代码：";
        // product_trade takes priority over commodity_trade. Only the plain stock case starts with
        // the shareholder account, so in the other two cases the name line opens the text without
        // a leading newline.
        if (PASApplication.getInstance2().getConfigManager()
                .getBoolean("product_trade")) {
            stockName = "产品名称：";
            prdCode = "\n产品代码：";
        } else if (PASApplication.getInstance2().getConfigManager()
                .getBoolean("commodity_trade")) {
            stockName = "商品名称：";
            prdCode = "\n商品代码：";
        } else {
            result.append(userCode).append(getStockAccount());
        }
        if (!StringUtils.isEmpty((CharSequence) getStockName())) {
            result.append(stockName).append(getStockName());
        }
        result.append(prdCode).append(getCode());
        // The price line is added only when the price editor is shown and enabled, which excludes
        // non-limit types.
        if (isPriceEditorShown()&&priceEdit.isEnabled()) {
            result.append("\n委托价格：").append(getPrice());
        }
        if (entrustPropRow.isShown()&&entrustPropRow.isEnabled()) {
            result.append("\n委托方式：").append(getEntrustPropName());
        }
        result.append("\n委托数量：").append(getAmount());

        return result.toString();
    }


    @Override
    public void doClearData(boolean isClearCode) {

        // Forgetting lastPrice first means a later switch back to limit price starts with an empty
        // box.
        lastPrice = null;

        if (entrustPropSpinner != null && entrustPropSpinner.getCount() > 0) {
            // Resets the order type to the first entry; if that entry is the limit type, the price
            // box is re-enabled right away instead of waiting for the spinner callback.
            entrustPropSpinner.setSelection(0);
        }

        final String prop = getEntrustProp();
        if (!StringUtils.isEmpty((CharSequence) prop)
                && EntrustPropConstants.LIMIT_PRICE_PROP.equals(prop)) {
            if (!priceEdit.isEnabled()) {
                priceEdit.setEnabled(true);
            }
        }

        // The parent's clearing runs last, after the order-type and price state above are reset.
        super.doClearData(isClearCode);
    }
}
