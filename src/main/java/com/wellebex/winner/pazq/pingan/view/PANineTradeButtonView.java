/*
 * Shows one stock holding as a list row with nine values and three buttons. setDataSet copies the
 * caller's list into mDataSet and fills the row for one position, while setCurPos separately picks
 * which entry the buttons act on. Buy and sell open a trade page, passing the stock code in
 * mIntent. The quote button sends a stock-code query that carries mHandler; each message that
 * handler receives is posted back to it and then handled by doHandle, which opens the stock page
 * when exactly one row comes back.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.beans.PAStockInfoBean;
import com.wellebex.winner.pazq.pingan.format.DecimalFormatter;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.util.ArrayList;

public class PANineTradeButtonView extends BaseItemView {
    protected TextView mTvName, mTvCode, mTvHold, mTvAvailable, mTvCost, mTvPrice, mTvMarketValue, mTvProfitLoss,
            mTvProfitLossRatio;
    private TextView mTvBuy, mTvSell, mTvQuote;

    /**
     * Copy of the list given to setDataSet; it is cleared and refilled on each call, so it never
     * mixes entries from an earlier list.
     */
    protected ArrayList<PAStockInfoBean> mDataSet = new ArrayList<PAStockInfoBean>();

    private DecimalFormatter mMyFormat = new DecimalFormatter("###,##0.000");

    private StockInfo mCurStock;

    /**
     * Shared by both trade buttons; each click overwrites the same extra, so the opened page gets
     * the code from the latest click.
     */
    private Intent mIntent;
    private Handler mHandler;
    /**
     * Index into mDataSet used by all three buttons. Only setCurPos sets it, and setDataSet leaves
     * it alone, so it must be set and lie within the list size before any click, or get throws.
     */
    private int mCurPos;
    private Context mContext;

    private StockQueryResponse aMacsStockExQuery;

    public PANineTradeButtonView(Context context) {
        super(context);
        this.mContext = context;
        // The handler is created with no Looper argument, so it binds to the Looper of the thread
        // that runs this constructor, and its messages are handled on that thread.
        mHandler = new Handler() {
            NetworkEvent e;

            @Override
            public void handleMessage(final Message msg) {
                // Expects msg.obj to be a NetworkEvent, or the cast throws. The event is captured
                // as final so the posted Runnable can pass it to doHandle on the same handler's
                // thread.
                final NetworkEvent event = (NetworkEvent) msg.obj;
                e = event;
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        doHandle(event);
                    }
                });
            }
        };
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pazq_trade_hold_nineinfo_list_item, this, true);
        // Views are bound before listeners are added because initListener calls setOnClickListener
        // on the button fields that initTextView assigns.
        initTextView(view);
        initListener();
    }

    private void initListener() {
        mIntent = new Intent();

        mTvBuy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // 买入
                EventTracker.onEvent(mContext, "position_buybutton", "trade");
                // Reads the entry at mCurPos at click time, not at bind time, so the code follows
                // the latest setCurPos call.
                PAStockInfoBean stock = mDataSet.get(mCurPos);
                String code = stock.getCode();
                mIntent.putExtra("pazq_stock_trade_code", code);
                // The page id string chooses the destination; buy and sell differ only in that id
                // and in the tracked event name.
                PageNavigator.openPage(mContext, "1-21-4-1", mIntent);
            }
        });
        mTvSell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // 卖出
                EventTracker.onEvent(mContext, "position_sellbutton", "trade");
                PAStockInfoBean stock = mDataSet.get(mCurPos);
                String code = stock.getCode();
                mIntent.putExtra("pazq_stock_trade_code", code);
                PageNavigator.openPage(mContext, "1-21-4-2", mIntent);
            }
        });
        mTvQuote.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // 行情
                EventTracker.onEvent(mContext, "position_marketbutton", "trade");
                PAStockInfoBean stock = mDataSet.get(mCurPos);
                String code = stock.getCode();
                // Instead of opening a page here, the quote button starts a stock-code query; the
                // stock page opens later, in doHandle.
                requestCode(code);
            }
        });
    }

    /**
     * Ignores null events and any function id other than 217. For 217 it parses the message body
     * and opens the page only when getAnsDataObj is non-null and the row count is exactly 1, so
     * zero or several matches do nothing.
     */
    private void doHandle(final NetworkEvent e) {
        if (e != null) {

            if (e.getFunctionId() == 217) {

                aMacsStockExQuery = new StockQueryResponse(e.getMessageBody());
                if (aMacsStockExQuery != null && aMacsStockExQuery.getAnsDataObj() != null
                        && aMacsStockExQuery.getRowCount() == 1) {
                    // 通过股票查询请求，获取到了证券信息
                    mCurStock = new StockInfo();
                    // Builds mCurStock from the reply's code, its code type narrowed to short, and
                    // its name, which is what openStockPage receives.
                    CodeInfo stockInfo = new CodeInfo(aMacsStockExQuery.getStockCode(),
                            (short) aMacsStockExQuery.getCodeType());
                    mCurStock.setCodeInfo(stockInfo);
                    mCurStock.setStockName(aMacsStockExQuery.getStockName());
                    PageNavigator.openStockPage(mContext, "1-6", mCurStock);
                }
            }

        }

    }

    /**
     * Picks the query type from the hst_enabled setting, 256 when true and 4 when false. It passes
     * mHandler, the handler whose messages reach doHandle.
     */
    private void requestCode(final CharSequence stockCode) {
        boolean bIsHst = PASApplication.getInstance2().getConfigManager().getBoolean("hst_enabled");
        int bitType = bIsHst ? 256 : 4;

        TradeRequestSender.queryStockCode(mHandler, bitType, stockCode.toString());

    }

    private int convertExchangeType(final String exchangeType) {
        int exchangeTypeInt = 0;
        if ("1".equals(exchangeType)) {
            exchangeTypeInt = 4353;
        } else if ("D".equals(exchangeType)) {
            exchangeTypeInt = 4354;
        } else if ("2".equals(exchangeType)) {
            exchangeTypeInt = 4609;
        } else if ("H".equals(exchangeType)) {
            exchangeTypeInt = 4610;
        } else if ("G".equals(exchangeType)) {
            exchangeTypeInt = 9729;
        }
        return exchangeTypeInt;
    }

    public void setCurPos(final int pos) {
        this.mCurPos = pos;
    }

    protected void initTextView(final View view) {
        mTvName = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_name);
        mTvCode = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_code);
        mTvHold = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_hold);
        mTvAvailable = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_available);
        mTvCost = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_cost);
        mTvPrice = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_price);
        mTvMarketValue = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_marketvalue);
        mTvProfitLoss = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_profitloss);
        mTvProfitLossRatio = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_profitloss_ratio);

        mTvBuy = (TextView) view.findViewById(R.id.nine_trade_buy);
        mTvSell = (TextView) view.findViewById(R.id.nine_trade_sell);
        mTvQuote = (TextView) view.findViewById(R.id.nine_trade_quote);
    }

    /**
     * Returns with no change when the list is null or the position is negative; a position at or
     * past the list size still throws in setTextViewData. Stores the packet in the inherited
     * dataSet field and replaces mDataSet with the list's contents.
     */
    public void setDataSet(final ArrayList<PAStockInfoBean> dataSet, final BizPacket tablePacket, final int position) {
        if (dataSet == null || position < 0) {
            return;
        }
        this.dataSet = tablePacket;
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        setTextViewData(position);
    }

    /**
     * Cost and price are formatted with mMyFormat, market value and profit/loss with formatAmount,
     * and the ratio is shown as received with a percent sign appended.
     */
    protected void setTextViewData(final int position) {
        PAStockInfoBean stock = mDataSet.get(position);
        mTvName.setText(stock.getName());
        mTvCode.setText(stock.getCode());
        mTvHold.setText(stock.getHold());
        mTvAvailable.setText(stock.getAvailable());
        mTvCost.setText(FormatUtils.formatDecimal(stock.getCost(), mMyFormat));
        mTvPrice.setText(FormatUtils.formatDecimal(stock.getPrice(), mMyFormat));
        mTvMarketValue.setText(FormatUtils.formatAmount(stock.getMarketValue()));
        String profitLoss = stock.getProfitLoss();
        String profitLossRatio = stock.getProfitLossRatio();
        mTvProfitLoss.setText(FormatUtils.formatAmount(profitLoss));
        mTvProfitLossRatio.setText(profitLossRatio + "%");

        // Color depends only on the first character, so profitLoss and profitLossRatio must be
        // non-null and non-empty or substring throws. "-12.5" picks c_006441, while "0.00" or "+3"
        // picks c_af292e.
        String temp = profitLoss.substring(0, 1);
        if ("-".equals(temp)) {
            mTvProfitLoss.setTextColor(this.getResources().getColor(R.color.c_006441));
        } else {
            mTvProfitLoss.setTextColor(this.getResources().getColor(R.color.c_af292e));
        }
        temp = profitLossRatio.substring(0, 1);
        if ("-".equals(temp)) {
            mTvProfitLossRatio.setTextColor(this.getResources().getColor(R.color.c_006441));
        } else {
            mTvProfitLossRatio.setTextColor(this.getResources().getColor(R.color.c_af292e));
        }
    }

}
