/*
 * An activity for editing the ordered list of home-page index stocks kept in the home_indexs
 * config value. On resume it parses that value into matching StockInfo and CodeInfo lists once,
 * then requests quote fields for those codes. quoteHandler fills in the stock names from the reply
 * and binds the adapter. The drag callbacks reorder the shared stocks list, and a row's search
 * button records editingPosition and opens the soft keyboard. A stock delivered through
 * onNewIntent replaces the entry at that position, and onPause writes the current order back to
 * the same config key.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.application.widget.ListViewInterceptor;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexWidgetSetting extends AbstractActivity {

    private IndexWidgetSetting.StockListAdapter adapter = null;
    private ListViewInterceptor editList;
    /**
     * Backing list shared by the adapter, the drag listeners, onPause and onNewIntent; its order
     * is the order that gets saved.
     */
    private List<StockInfo> stocks;
    /**
     * The codes sent in the quote request; only loadIndexStocks fills this list, and dragging does
     * not reorder it.
     */
    private List<CodeInfo> codeInfos;
    /**
     * Event id of the latest quote request; replies with any other id are ignored.
     */
    private int requestId;
    /**
     * Row whose search button was last tapped; onNewIntent writes the chosen stock there. It
     * starts at 0.
     */
    private int editingPosition;
    public static byte[] FIELDS = { 1 };

    private Handler quoteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only NetworkEvent messages are handled, and the progress dialog is closed for each
            // one, success or failure.
            if (msg.obj != null && msg.obj instanceof NetworkEvent) {
                NetworkEvent event = (NetworkEvent) msg.obj;
                dismissProgressDialog();
                if (event != null && event.getReturnCode() == 0) {
                    // Drops stale replies from earlier requests by comparing event ids.
                    if (event.getEventId() == requestId) {
                        switch (event.getFunctionId()) {
                        case 1039: {

                            QuoteFieldsPacket quoteFieldsPacket = new QuoteFieldsPacket(event.getMessageBody());
                            // Each stock whose code matches the packet takes the packet's name;
                            // stocks with no match keep the name they had.
                            for (int i = 0; i < stocks.size(); i++) {
                                StockInfo stockInfo = stocks.get(i);
                                if (stockInfo != null) {
                                    CodeInfo codeInfo = stockInfo.getCodeInfo();
                                    if (quoteFieldsPacket.matchesCode(codeInfo)) {
                                        stockInfo.setStockName(quoteFieldsPacket.getStockName());

                                    }
                                }
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The list gets its adapter only here or in the send-failure
                                    // path, so rows appear once the names are filled in.
                                    editList.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                }
                            });
                        }
                            break;

                        default:
                            break;
                        }

                    }

                } else {
                    // On failure, a toast appears only when the error text is not empty.
                    String errorMsg = event.getErrorInfo();
                    if (errorMsg != null && errorMsg.length() > 0) {

                        StringUtils.showToast(errorMsg);
                    }

                }

            }

        }
    };

    private ListViewInterceptor.OnDragFinishListener dropListener = new ListViewInterceptor.OnDragFinishListener() {

        @Override
        public void onDragFinish(int from, int to) {
            if (adapter != null) {
                // Takes the item now at the drop index, removes it and inserts it there again,
                // then clears the hidden row so that every row is drawn.
                StockInfo item = (StockInfo) adapter.getItem(to);
                adapter.removeStock(item);
                adapter.insertStock(item, to);
                adapter.setHiddenPosition(-1);

            }
        }

    };

    private ListViewInterceptor.OnDragMoveListener dragListener = new ListViewInterceptor.OnDragMoveListener() {

        @Override
        public void onDragMove(int from, int to) {
            if (adapter != null) {
                // Each move step relocates the dragged item; for example, moving from 2 to 0 on
                // [A,B,C] gives [C,A,B]. Row `to` is hidden, which leaves a gap where the item
                // will land.
                StockInfo item = (StockInfo) adapter.getItem(from);
                adapter.removeStock(item);
                adapter.insertStock(item, to);
                adapter.setHiddenPosition(to);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // For example, two stocks give "T1-C1,T2-C2,", with null entries skipped; String.split
        // drops the trailing empty part when loadIndexStocks reads this back.
        StringBuffer indexString = new StringBuffer();
        for (int i = 0; i < stocks.size(); i++) {
            StockInfo stockInfo = stocks.get(i);
            if (stockInfo != null) {
                String code = stockInfo.getCode();
                int codeType = stockInfo.getCodeType();
                indexString.append(codeType).append("-").append(code);
                if (i < stocks.size()) {
                    indexString.append(",");
                }
            }
        }
        getWinnerApplication().getConfigManager().setConfig("home_indexs", indexString.toString());

    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.index_widget_setting);

        this.editList = (ListViewInterceptor) findViewById(R.id.edit_mystock_list);
        adapter = new StockListAdapter();
        // The lists start empty and no adapter is attached yet; loading happens in onResume.
        stocks = new ArrayList<StockInfo>();
        codeInfos = new ArrayList<CodeInfo>();
        // Both listeners work on the stocks list through the adapter.
        this.editList.setOnDragFinishListener(this.dropListener);
        this.editList.setOnDragMoveListener(this.dragListener);

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    class StockListAdapter extends BaseAdapter {
        /**
         * Row index drawn invisible during a drag; -1 hides no row.
         */
        private int hiddenPosition = -1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call instead of reusing convertView, so a row
            // hidden earlier never passes its visibility on to another row.
            convertView = IndexWidgetSetting.this.getLayoutInflater().inflate(R.layout.index_widget_setting_element, parent, false);
            Button stockSearch = (Button) convertView.findViewById(R.id.stock_search);
            // The row's position is stored under the stock_name id key so that the click handler
            // knows which entry is being edited.
            stockSearch.setTag(R.id.stock_name, position);
            TextView stockName = (TextView) convertView.findViewById(R.id.stock_name);
            TextView stockCode = (TextView) convertView.findViewById(R.id.stock_code);
            convertView.setMinimumHeight(60);
            stockSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (v.getId() == R.id.stock_search) {
                        editingPosition = (Integer) v.getTag(R.id.stock_name);
                        // The keyboard is created once and reused; if it is already showing, it is
                        // left as it is.
                        if (softKeyBoard == null) {
                            softKeyBoard = new MySoftKeyBoard(IndexWidgetSetting.this, 1);
                            softKeyBoard.refreshLayout();
                        } else if (!softKeyBoard.isKeyboardShowing()) {
                            softKeyBoard.setKeyboardType(1);
                            softKeyBoard.refreshLayout();
                        }

                    }

                }
            });

            StockInfo stock = stocks.get(position);
            if (stock != null) {
                stockName.setText(stock.getStockName());
                stockCode.setText(stock.getCode());
            }
            if (position == hiddenPosition) {
                convertView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public void setHiddenPosition(int position) {
            this.hiddenPosition = position;
        }

        public void insertStock(StockInfo item, int pos) {
            stocks.add(pos, item);
            notifyDataSetChanged();
        }

        public void removeStock(StockInfo item) {
            stocks.remove(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    // 从本地参数读取首页指数列表
    private void loadIndexStocks() {
        // Runs only while the list is empty, so coming back to the activity keeps the edits
        // instead of reloading them.
        if (stocks.size() == 0) {

            String indexCodeString = PASApplication.getInstance2().getConfigManager().getConfig("home_indexs");

            // Entries that StringUtils.toCodeInfo turns into null are dropped from both lists,
            // which keeps stocks and codeInfos the same length and order.
            String[] ayIndexCode = indexCodeString.split(",");

            for (String indexCode : ayIndexCode) {
                CodeInfo codeInfo = StringUtils.toCodeInfo(indexCode);
                StockInfo stock = new StockInfo();
                stock.setCodeInfo(codeInfo);
                if (codeInfo != null) {
                    stocks.add(stock);
                    codeInfos.add(codeInfo);
                }

            }
        }

    }

    private void requestQuoteFields() {
        try {
            // The dialog is shown only when there are codes, but the request is sent either way.
            if (codeInfos.size() != 0) {
                showProgressDialog();
            }
            requestId = TradeRequestSender.requestQuoteFields(codeInfos, FIELDS, null, quoteHandler);
        } catch (Exception e) {
            // If sending throws, the dialog is closed and the adapter bound, so the list still
            // shows the stocks with whatever names they already hold.
            e.printStackTrace();
            dismissProgressDialog();
            editList.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchButton.setVisibility(View.GONE);
        loadIndexStocks();

        requestQuoteFields();

    }

    @Override
    public CharSequence getCustomeTitle() {
        return "首页设置";
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        Log.d("onNewIntent", "onNewIntent");
        // A stock chosen elsewhere arrives in the stock_key extra and replaces the edited row, but
        // only when that index lies inside the list.
        StockInfo setStock = (StockInfo) intent.getSerializableExtra("stock_key");

        if (setStock != null) {

            if (editingPosition >= 0) {

                if (stocks.size() > 0) {
                    if (stocks.size() > editingPosition) {
                        stocks.set(editingPosition, setStock);
                        adapter.notifyDataSetChanged();
                    }
                }

            }

        }
    }
}
