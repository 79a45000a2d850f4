/*
 * Drives an order-entry form for exchange type "G". It builds an order-property spinner from
 * config and looks up the price step in a spread table. It shows an optional reference-price row
 * and a calm-period row, and builds the confirmation text and the pre-submit warning. updateSpread
 * fills the spread field that getPriceStep hands to the parent form. setRefPriceData, setVcmData
 * and setQuoteTime only store state; the rows change when updateRefPriceView is next called.
 * initCodeWatcher clears that state and hides both rows.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.armo.sdk.common.business.trade.hk.HKSpreadQueryPacket;
import com.wellebex.sdk.quote.model.CasInfo;
import com.wellebex.sdk.quote.model.VcmInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsEntrustActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.config.ConfigManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PATradeHKEntrustView extends HsTradeNormalEntrustView {

    private TextView lotSizeView;
    private Spinner propSpinner;
    /**
     * Order-property codes, index-aligned with the spinner labels, so spinner position i maps to
     * propCodes[i].
     */
    private String[] propCodes;
    /**
     * Price step returned by getPriceStep; stays 0.01 until updateSpread picks a value from a
     * spread table.
     */
    private double spread = 0.01;
    private boolean isBuy = true;
    //参考价
    private TextView refPriceView;
    private TextView calmTimeView;
    /**
     * refPriceData and vcmData are kept mutually exclusive by their setters; updateRefPriceView
     * checks refPriceData first.
     */
    private CasInfo refPriceData;
    private VcmInfo vcmData;
    /**
     * Quote time as a colon-separated digit string; updateRefPriceView strips the colons and
     * parses it as a long.
     */
    private String quoteTime;
    private long quoteTimeValue;
    /**
     * Stays false unless the "hk_breaker_vcm_switch" JSON config parses and its strategyValue is
     * true; VCM rows are shown only when this is set.
     */
    private boolean vcmEnabled = false;
    private TableRow refPriceRow;
    private TableRow calmTimeRow;
    private StringBuilder refPriceText;
    private StringBuilder calmTimeText;
    /**
     * -1 means the spread table has not been scanned yet; after the first error-free packet this
     * and maxSpread are cached and never rescanned.
     */
    private double maxUpperPrice = -1;
    private double maxSpread = 0.01;

    public PATradeHKEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PATradeHKEntrustView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public PATradeHKEntrustView(Context context) {
        super(context);
    }

    @Override
    protected void inflateView(Context context) {
        inflate(context, R.layout.pa_trade_hk_entrust_view, this);
        initViews(context);
    }

    private void initViews(Context context) {
        super.bindViews();
        String prop_label = PASApplication.getInstance2().getConfigManager().getConfig("hk_aisle_trade_entrust_prop_label");
        if (!StringUtils.isEmpty(prop_label)) {
            TextView luopantv = (TextView) findViewById(R.id.luopantv);
            luopantv.setText(prop_label);
        }
        String prop = PASApplication.getInstance2().getConfigManager().getConfig("hk_aisle_trade_entrust_prop");
        String[] proplabels;
        if (!StringUtils.isEmpty(prop)) {
            // Config is "code:label" pairs joined by commas, e.g. "C1:Label1,C2:Label2" gives
            // propCodes [C1, C2] and labels [Label1, Label2]; an entry without a colon makes
            // split(":")[1] throw.
            String[] tmps = prop.split(",");
            proplabels = new String[tmps.length];
            propCodes = new String[tmps.length];
            for (int i = 0; i < tmps.length; i++) {
                proplabels[i] = tmps[i].split(":")[1];
                propCodes[i] = tmps[i].split(":")[0];
            }
        } else {
            // Without config, two fixed labels map to the codes HGZX and HGXJ in the same order.
            proplabels = new String[]{"增强限价", "竞价限价"};
            propCodes = new String[]{"HGZX", "HGXJ"};
        }
        propSpinner = (Spinner) findViewById(R.id.luopanfangshi);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_mktbuy, proplabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        propSpinner.setAdapter(adapter);
        lotSizeView = (TextView) findViewById(R.id.meishougushu);

        refPriceView = (TextView) findViewById(R.id.reference_price_tv);
        calmTimeView = (TextView) findViewById(R.id.calm_time_tv);

        refPriceRow = (TableRow) findViewById(R.id.reference_price_table);
        calmTimeRow = (TableRow) findViewById(R.id.calm_time_table);

        String strategy = ConfigManager.getInstance().getString("hk_breaker_vcm_switch", "{\"strategyValue\":false}");
        try {
            JSONObject object = new JSONObject(strategy);
            // If the JSON is malformed or lacks the key, the exception is caught before
            // assignment, so vcmEnabled keeps its initial false.
            vcmEnabled = object.getBoolean("strategyValue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void sendStockQuery(CharSequence stockCode) {
        try {
            // Any failure while sending the code query is only printed; the form gets no result
            // and no error.
            TradeRequestSender.queryStockCode(tradeResultHandler, 2, stockCode.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLotSizeText(String amount) {
        if (lotSizeView != null && amount != null) {
        }
        lotSizeView.setText(amount);
    }

    @Override
    public String getExchangeType() {
        return "G";
    }

    @Override
    public String getEntrustProp() {
        // Maps the spinner position to its code; a position at or past the end of propCodes yields
        // an empty string.
        int selecttion = propSpinner.getSelectedItemPosition();
        return selecttion < propCodes.length ? propCodes[selecttion] : "";
    }

    @Override
    protected int getCodeLength() {
        return 5;
    }

    @Override
    protected void onStockInfoLoaded() {
        // Set before calling the parent so the parent's loading logic already sees exchange type
        // "G".
        exchangeType = "G";
        super.onStockInfoLoaded();
    }


    /**
     * 更新参考价差
     *
     * @param mHKHkSpreadQueryPacket 港股通价差查询结果
     * @param curruntPrice 当前价格
     */
    public void updateSpread(HKSpreadQueryPacket mHKHkSpreadQueryPacket, double curruntPrice) {
        // Packets with a non-blank error number are ignored, so spread keeps its previous value.
        if (mHKHkSpreadQueryPacket != null && mHKHkSpreadQueryPacket.getErrorNo().trim().equals("")) {
            // First scan: over rows that have an end price, take the highest end price and the
            // largest spread, with the spread floored at 0.01. Example: rows [0,0.25) spread 0.001
            // and [0.25,0.5) spread 0.005 give maxUpperPrice 0.5 and maxSpread 0.01.
            if (maxUpperPrice == -1) {
                double tmpMaxPrice = -1;
                double tmpMaxSpread = 0.01;
                int rowcount = mHKHkSpreadQueryPacket.getRowCount();
                // Rows are visited from index rowcount down to 1 through setIndex; order does not
                // matter since only maxima are kept.
                for (int i = rowcount; i > 0; i--) {
                    mHKHkSpreadQueryPacket.setIndex(i);
                    String upperPrice = mHKHkSpreadQueryPacket.getEndPrice();
                    if (!"".equals(upperPrice)) {// 跳过没有上限的价位
                        if (tmpMaxPrice < Double.parseDouble(upperPrice)) {
                            tmpMaxPrice = Double.parseDouble(upperPrice);
                        }
                        if (tmpMaxSpread < Double.parseDouble(mHKHkSpreadQueryPacket.getSpread())) {
                            tmpMaxSpread = Double.parseDouble(mHKHkSpreadQueryPacket.getSpread());
                        }
                    }
                }
                maxUpperPrice = tmpMaxPrice;
                maxSpread = tmpMaxSpread;
                spread = tmpMaxSpread;
            }
            // No bounded row, or a price at or above the highest bound, uses the cached maximum
            // spread; with the rows above, price 0.6 gives step 0.01.
            if (maxUpperPrice == -1 || curruntPrice >= maxUpperPrice) {
                spread = maxSpread;
                return;
            }
            mHKHkSpreadQueryPacket.beforeFirst();
            do {
                String beginPrice = mHKHkSpreadQueryPacket.getBeginPrice();
                String endPrice = mHKHkSpreadQueryPacket.getEndPrice();
                // Only rows with price type "2" are matched; in a do-while, continue jumps to
                // nextRow(), so the scan moves on. A price of 0.3 matches [0.25,0.5) and gets
                // 0.005. The range is half-open, and if no row matches, spread is left unchanged.
                if (!"2".equals(mHKHkSpreadQueryPacket.getPriceType())) {
                    continue;
                } else if (curruntPrice >= Double.parseDouble(beginPrice) && curruntPrice < Double.parseDouble(endPrice)) {
                    spread = Double.parseDouble(mHKHkSpreadQueryPacket.getSpread());
                    break;
                }
            } while (mHKHkSpreadQueryPacket.nextRow());
        }
    }

    @Override
    protected double getPriceStep() {
        return spread;
    }

    @Override
    public void doClearData(boolean idleFocus) {
        // Besides the parent's reset, clears the lot size and returns the spinner to its first
        // property.
        super.doClearData(idleFocus);
        lotSizeView.setText("");
        propSpinner.setSelection(0);
    }

    @Override
    public String getSubmitConfirmMessage() {
        StringBuilder sb = new StringBuilder();
        String codestring = "股东代码：";
        String namestr = "\n证券名称：";
        String codestr = "\n产品代码：";
        // The product_trade flag switches the account and name labels; the code label is the same
        // in both cases.
        if (PASApplication.getInstance2().getConfigManager().getBoolean("product_trade")) {
            codestring = "客户代码：";
            namestr = "\n产品名称：";
            codestr = "\n产品代码：";
        }
        sb.append(codestring);
        sb.append(getStockAccount());
        sb.append(namestr);
        if (!StringUtils.isEmpty(getStockName())) {
            sb.append(getStockName());
        }
        sb.append(codestr);
        sb.append(getCode());
        sb.append("\n委托价格：").append(getPrice()).append("\n委托数量：").append(getAmount());
        // The lot-size check runs only for buy orders, as set by setBuyOrSell, and only when a lot
        // size is shown.
        if (this.isBuy) {
            if (lotSizeView.getText() != null) {
                String lotSize = lotSizeView.getText().toString().trim();

                if (lotSize.length() > 0) {
                    int lotSizeInt = Integer.parseInt(lotSize);
                    String amount = getAmount();
                    // Any 9-digit value fits in an int, so longer amounts are flagged without
                    // parsing. Otherwise amount 1200 with lot size 500 leaves remainder 200 and
                    // adds the warning. The amount must be digits or parseInt throws.
                    if (amount.length() > 9 || Integer.parseInt(amount) % lotSizeInt != 0) {
                        sb.append("\n数量不合法,交易可能不成功");
                    }
                }
            }
        }
        return sb.toString();
    }

    public void setBuyOrSell(boolean isB) {
        this.isBuy = isB;
    }

    @SuppressLint("SimpleDateFormat")
    public void confirmAndSubmit() {
        // The host context must be an HsEntrustActivity; every path that submits calls its
        // submitOk.
        final HsEntrustActivity contextActivity = (HsEntrustActivity) getContext();
        // The time warning applies only when the HGZX property is selected and the
        // overnight-increase config flag is on; all other cases submit at once.
        if ("HGZX".equals(getEntrustProp()) && PASApplication.getInstance2().getConfigManager().getBoolean("hk_aisle_trade_overnight_increase_enable")) {
            Date currentDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String time = sdf.format(currentDate);
            String[] timeStr = time.split(":");

            // "HH" pads hours, so 9 o'clock formats as "09".
            if ("09".equals(timeStr[0]) && 15 > Integer.parseInt(timeStr[1])) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.tradeconfirm_dialog_title).setMessage("上午9点至9点15分投资者仅允许限价竞价盘委托,您的增强限价盘委托可能会导致废单")
                        .setPositiveButton("继续委托", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                contextActivity.submitOk();
                            }
                        }).setNegativeButton("重新选择", new DialogInterface.OnClickListener() {
                    // The negative button only dismisses the dialog, so the order is not submitted
                    // and the user can change the property.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).setIcon(android.R.drawable.ic_menu_agenda);
                builder.show();
            } else {
                contextActivity.submitOk();
            }
        } else {
            contextActivity.submitOk();
        }
    }

    /**
     * 刷新参考价数据
     *
     * @param mStock
     */
    public void updateRefPriceView(StockInfo mStock) {
        // Both builders are recreated on each call so text from an earlier refresh is not appended
        // to.
        refPriceText = new StringBuilder();
        calmTimeText = new StringBuilder();
        int nDecimal = NumberFormats.getDecimalCount(mStock.getCodeInfo());
        // Decimal counts other than 0 to 3 keep two decimals.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (nDecimal == 2) {
            decimalFormat = new DecimalFormat("0.00");
        } else if (nDecimal == 3) {
            decimalFormat = new DecimalFormat("0.000");
        } else if (nDecimal == 0) {
            decimalFormat = new DecimalFormat("0");
        } else if (nDecimal == 1) {
            decimalFormat = new DecimalFormat("0.0");
        }
        if (refPriceData != null) {
            // Reference-price data wins over VCM data; the calm-time row stays hidden in this
            // case.
            refPriceRow.setVisibility(View.VISIBLE);
            calmTimeRow.setVisibility(View.GONE);
            refPriceView.setText("--");
            // Prices arrive scaled by 1000, e.g. 12345 becomes 12.345, which prints as "12.35"
            // with two decimals.
            double refPrice = refPriceData.getReferencePrice() / 1000.0;
            double lowerPrice = refPriceData.getLowerPrice() / 1000.0;
            double upperPrice = refPriceData.getUpperPrice() / 1000.0;
            // When all three values are zero the row shows "--" instead of "0.00[0.00, 0.00]".
            if (refPrice != 0 || lowerPrice != 0 || upperPrice != 0) {
                refPriceText.append(decimalFormat.format(refPrice)).append("[").append(decimalFormat.format(lowerPrice))
                        .append(", ").append(decimalFormat.format(upperPrice)).append("]");
                refPriceView.setText(refPriceText.toString());
            }
        } else if (vcmData != null && vcmEnabled) {
            double refPrice = vcmData.getReferencePrice() / 1000.0;
            double lowerPrice = vcmData.getLowerPrice() / 1000.0;
            double upperPrice = vcmData.getUpperPrice() / 1000.0;
            long startTime = (long) StringUtils.toDouble(vcmData.getStartTime());
            long endTime = (long) StringUtils.toDouble(vcmData.getEndTime());
            if (!StringUtils.isEmpty(quoteTime)) {
                // "10:15:30" becomes 101530, and 10153000 must lie strictly between startTime and
                // endTime for the rows to show; outside that window, or with no quote time, both
                // rows are hidden.
                quoteTimeValue = Long.parseLong(quoteTime.replaceAll(":", ""));
                if (quoteTimeValue * 100 > startTime && quoteTimeValue * 100 < endTime) {
                    refPriceRow.setVisibility(View.VISIBLE);
                    calmTimeRow.setVisibility(View.VISIBLE);
                    refPriceView.setText("--");
                    calmTimeView.setText("--");
                    if (refPrice != 0 || lowerPrice != 0 || upperPrice != 0) {
                        refPriceText.append(decimalFormat.format(refPrice)).append("[").append(decimalFormat.format(lowerPrice))
                                .append(", ").append(decimalFormat.format(upperPrice)).append("]");
                        refPriceView.setText(refPriceText.toString());
                    }
                    // The calm time is formatted only if at least one bound is non-zero; otherwise
                    // the row keeps "--".
                    if (startTime != 0 || endTime != 0) {
                        formatTimeRange(startTime, endTime);
                        calmTimeView.setText(calmTimeText.toString());
                    }
                } else {
                    refPriceRow.setVisibility(View.GONE);
                    calmTimeRow.setVisibility(View.GONE);
                }
            } else {
                refPriceRow.setVisibility(View.GONE);
                calmTimeRow.setVisibility(View.GONE);
            }
        } else {
            refPriceRow.setVisibility(View.GONE);
            calmTimeRow.setVisibility(View.GONE);
        }

    }

    /**
     * Appends to calmTimeText, so it relies on updateRefPriceView having just created a fresh
     * builder. It reads each value as hours = v/10000 and minutes = (v%10000)/100, zero-padded;
     * 93000 and 101500 give "09:30-10:15".
     */
    private void formatTimeRange(long startTime, long endTime) {
        if (startTime / 10000 < 10) {
            calmTimeText.append("0");
        }
        calmTimeText.append(startTime / 10000).append(":");
        if (startTime % 10000 / 100 < 10) {
            calmTimeText.append("0");
        }
        calmTimeText.append(startTime % 10000 / 100).append("-");

        if (endTime / 10000 < 10) {
            calmTimeText.append("0");
        }
        calmTimeText.append(endTime / 10000).append(":");
        if (endTime % 10000 / 100 < 10) {
            calmTimeText.append("0");
        }
        calmTimeText.append(endTime % 10000 / 100);
    }

    /**
     * 清除参考价数据并隐藏参考价行
     */
    public void initCodeWatcher() {
        // After this clear, updateRefPriceView hides both rows until new data is supplied.
        if (refPriceData != null) {
            refPriceData = null;
        }
        if (vcmData != null) {
            vcmData = null;
        }
        if (!StringUtils.isEmpty(quoteTime)) {
            quoteTime = null;
        }
        refPriceRow.setVisibility(View.GONE);
        calmTimeRow.setVisibility(View.GONE);
    }

    /**
     * 设置参考价
     *
     * @param cas
     */
    public void setRefPriceData(CasInfo cas) {
        // Clears VCM data so only one source drives the reference-price row.
        this.refPriceData = cas;
        this.vcmData = null;
    }

    /**
     * 设置vcm参考值
     *
     * @param vcm
     */
    public void setVcmData(VcmInfo vcm) {
        // Clears reference-price data, since updateRefPriceView would otherwise prefer it over the
        // VCM values.
        this.vcmData = vcm;
        this.refPriceData = null;
    }

    /**
     * 设置当前股票行情时间
     */
    public void setQuoteTime(String quoteRtdAutoTime) {
        this.quoteTime = quoteRtdAutoTime;
    }
}
