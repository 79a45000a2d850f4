/*
 * init reads the market and the starting sort from the extras, builds the head row and the list,
 * then calls loadData. loadData writes a 2955 request body into one NioRequest, which is also
 * registered as the auto request. handleResponse accepts only answers to that request object,
 * rebuilds rows from either a JSON body or binary records, and showRows redraws the list. A head
 * tap changes sortField and descending and reloads from the first row. showHeads, onHeadClick and
 * RowAdapter all use the same rule to choose the fourth column's field.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.network.packet.DataResponse;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.StockNavigator;
import com.wellebex.winner.pazq.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One market's list (extra "market_vo"): name, last price, change rate and a fourth column that
 * follows the sort (amount, turnover, net inflow), sorted by the market's sort column unless the
 * extras say otherwise ("SortType" 1 = rising first reversed, "MARKET_HSL" turnover,
 * "MARKET_LB" volume ratio). The request's order byte is 0 for descending, 1 for ascending. Tapping a head column sorts by it (again: reverse order); tapping a row
 * opens that stock's chart, paging through the list. The list comes from the market server's
 * 2955 market-list request and refreshes on the auto-request period; a subclass may ask for an
 * HTTP list instead (DZLHScreen), whose answer fills the same rows.
 */
public class MarketListScreen extends BaseActivity {

    /** Rows asked for at a time. */
    static final int PAGE_SIZE = 50;
    /** Fields of each record: turnover (bit 4), money flow (bit 12). */
    static final int FLAGS = (1 << 4) | (1 << 12);

    protected MarketVo marketVo;
    protected RequestPacket request;
    /**
     * A MarketManager sort constant, sent as the request's sort byte; it also decides which head
     * carries the arrow and what the fourth column shows.
     */
    protected int sortField;
    /**
     * Starts true, so a screen opened without a "SortType" extra asks for descending order.
     */
    protected boolean descending = true;

    private TextView titleView;
    private TextView emptyView;
    private final TextView[] heads = new TextView[4];
    private ListView listView;
    /**
     * Replaced as a whole by each accepted answer; the adapter, onRowClick and subclasses read it
     * by position.
     */
    protected final List<Row> rows = new ArrayList<Row>();
    private RowAdapter adapter;

    /** A record of the answer. */
    public static class Row {
        public String code;
        public String name;
        public int type;
        /**
         * Prices are integers scaled by ten to this power: last 1234 with decimals 2 means 12.34.
         */
        public int decimals;
        public int prevClose;
        public int last;
        /** yuan */
        public long amount;
        /** 0.01% */
        public int turnover;
        /** yuan */
        public long netInflow;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.market_list_screen);
        titleView = (TextView) findViewById(R.id.market_list_title);
        emptyView = (TextView) findViewById(R.id.market_list_empty);
        listView = (ListView) findViewById(R.id.market_list_view);
        int[] headIds = {R.id.market_list_head0, R.id.market_list_head1, R.id.market_list_head2, R.id.market_list_head3};
        for (int i = 0; i < heads.length; i++) {
            heads[i] = (TextView) findViewById(headIds[i]);
            final int column = i;
            heads[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeadClick(column);
                }
            });
        }
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            marketVo = bd.getParcelable("market_vo");
        }
        // When the extra is missing, the screen falls back to the market that MarketManager knows
        // by the name 沪深市场.
        if (marketVo == null) {
            marketVo = MarketManager.getInstance().getMarketVo("沪深市场");
        }
        sortField = marketVo.getSortType();
        // Extras override the market's own sort in this order, so a later key wins: with both
        // "MARKET_HSL" and "MARKET_LB" present, the sort is volume ratio. Only "SortType" changes
        // the direction; the other two keep the current direction.
        if (bd != null) {
            if (bd.containsKey("SortType")) {
                sortField = MarketManager.SORT_RISE;
                descending = bd.getByte("SortType") == 0;
            }
            if (bd.containsKey("MARKET_HSL")) {
                sortField = MarketManager.SORT_TURNOVER;
            }
            if (bd.containsKey("MARKET_LB")) {
                sortField = MarketManager.SORT_VOLUME;
            }
        }
        titleView.setText(marketVo.getName());
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(position);
            }
        });
        // Heads are labelled before the first load, so the arrow matches the order being
        // requested.
        showHeads();
        loadData(0, true);
    }

    /** The market code the list request carries. */
    protected int getMarketCode() {
        return marketVo.getId();
    }

    /** Written after the paging fields (the plate code for a plate's members). */
    protected void writeExtra(PacketWriter out) {
    }

    protected void loadData(int begin, boolean showDialog) {
        // Body order: market code, the flags that choose each record's optional fields, sort byte,
        // order byte, first row, row count, then whatever writeExtra adds.
        PacketWriter out = new PacketWriter(2955);
        out.writeShort(getMarketCode());
        out.writeShort(FLAGS);
        out.writeByte(sortField);
        out.writeByte(descending ? 0 : 1);
        out.writeShort(begin);
        out.writeShort(PAGE_SIZE);
        writeExtra(out);
        // The request object is made, registered and set as the auto request only on the first
        // call; later calls only replace its body and send it again.
        NioRequest nio = (NioRequest) request;
        if (nio == null) {
            nio = new NioRequest();
            nio.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
            registRequestListener(nio);
            setAutoRequest(nio);
            request = nio;
        }
        nio.setRequest(out);
        sendRequest(nio);
    }

    @Override
    public void handleResponse(RequestPacket req, ResponsePacket response) {
        // Answers to any other request object are ignored in both branches. A DataResponse body is
        // parsed as UTF-8 JSON and its "data" array replaces the rows; a missing array leaves the
        // list empty.
        if (req == request && response instanceof DataResponse) {
            // an HTTP list (DZLHScreen's ApiRequest): {"data": [{code, name, price, zs, cje}]}
            rows.clear();
            JSONArray list = JSON.parseObject(new String(((DataResponse) response).getData(), StandardCharsets.UTF_8)).getJSONArray("data");
            for (int i = 0; list != null && i < list.size(); i++) {
                rows.add(jsonRow(list.getJSONObject(i)));
            }
            showRows();
            return;
        }
        if (req != request || !(response instanceof ResponsePacket2)) {
            return;
        }
        ResponsePacket2.ResponseData data = ((ResponsePacket2) response).getResponseData();
        if (data == null || data.type != 2955 || data.content == null) {
            return;
        }
        PacketReader in = new PacketReader(data.content);
        int id = in.readShort();
        // The flags are taken from the answer rather than from FLAGS, so readRow follows the
        // optional fields the server actually sent.
        int flags = in.readUnsignedShort();
        // An answer whose market code differs from what getMarketCode returns now is dropped.
        if (id != getMarketCode()) {
            return;
        }
        in.readShort();
        int count = in.readShort();
        // Rows are cleared only after the header checks pass, so a rejected answer leaves the old
        // list on screen.
        rows.clear();
        for (int i = 0; i < count; i++) {
            rows.add(readRow(in, flags));
        }
        showRows();
    }

    private void showRows() {
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        emptyView.setText("暂无数据");
        adapter.notifyDataSetChanged();
    }

    /** A stock of an HTTP list: prices as decimal text, the amount in yuan. */
    static Row jsonRow(JSONObject j) {
        Row r = new Row();
        r.code = j.getString("code");
        r.name = j.getString("name");
        // The JSON fields read here carry no type, so every HTTP row gets 1.
        r.type = 1;
        String price = j.getString("price");
        // The number of digits after the point in the price text sets the scale. For example,
        // "12.340" gives 3 decimals and last 12340, and a price without a point gives 0. The
        // previous close "zs" is scaled the same way, so "12.1" becomes 12100.
        r.decimals = price.indexOf('.') < 0 ? 0 : price.length() - price.indexOf('.') - 1;
        r.last = (int) Math.round(j.getDoubleValue("price") * Math.pow(10, r.decimals));
        r.prevClose = (int) Math.round(j.getDoubleValue("zs") * Math.pow(10, r.decimals));
        // For HTTP rows, cje is stored as the amount unchanged, and turnover and net inflow stay
        // 0.
        r.amount = j.getLongValue("cje");
        return r;
    }

    /** One record of a 2955 answer (see the market server's record layout). */
    static Row readRow(PacketReader in, int flags) {
        Row r = new Row();
        r.code = in.readString();
        r.name = in.readString();
        // Fixed part: code, name, decimals, type, previous close, one skipped int, last price, two
        // more skipped ints, then the amount. It must be read in full and in this order, or the
        // next record starts in the wrong place.
        r.decimals = in.readByte();
        r.type = in.readByte();
        r.prevClose = in.readInt();
        in.readInt();
        r.last = in.readInt();
        in.readInt();
        in.readInt();
        // The decoded amount is scaled by 10000 before it is stored.
        r.amount = PriceFormat.decodeAmount(in.readInt()) * 10000;
        // Optional fields follow in bit order; fields this screen does not show are still read and
        // dropped to keep the reader aligned. With FLAGS (bits 4 and 12), each record adds a short
        // turnover and eight ints: inflow, outflow and six skipped.
        if ((flags & 1) != 0) {
            in.readByte();
        }
        if ((flags >>> 1 & 1) != 0) {
            in.readByte();
        }
        if ((flags >>> 4 & 1) != 0) {
            r.turnover = in.readShort();
        }
        if ((flags >>> 7 & 1) != 0) {
            in.readByte();
        }
        if ((flags >>> 10 & 1) != 0) {
            for (int i = 0; i < 4; i++) {
                in.readInt();
            }
        }
        if ((flags >>> 12 & 1) != 0) {
            long inflow = PriceFormat.decodeValue(in.readInt());
            long outflow = PriceFormat.decodeValue(in.readInt());
            for (int i = 0; i < 6; i++) {
                in.readInt();
            }
            // Net inflow can be negative; extraText prints it with a leading minus.
            r.netInflow = inflow - outflow;
        }
        if ((flags >>> 15 & 1) != 0) {
            in.readByte();
        }
        return r;
    }

    /** Head of the fourth column for a sort column. */
    static String extraTitle(int sortField) {
        switch (sortField) {
            case MarketManager.SORT_TURNOVER:
                return "换手率";
            case MarketManager.SORT_INFLOW:
                return "净流入";
            default:
                return "成交额";
        }
    }

    /** Fourth column of a row for a sort column. */
    static String extraText(Row r, int sortField) {
        switch (sortField) {
            case MarketManager.SORT_TURNOVER:
                return PriceFormat.formatRate(r.turnover);
            case MarketManager.SORT_INFLOW:
                // The sign is split off because formatAmount is given the absolute value: -25000
                // prints as "-" followed by the formatted 25000.
                return (r.netInflow < 0 ? "-" : "") + PriceFormat.formatAmount(Math.abs(r.netInflow));
            default:
                return PriceFormat.formatAmount(r.amount);
        }
    }

    private void showHeads() {
        String arrow = descending ? "↓" : "↑";
        heads[0].setText("名称");
        heads[1].setText("最新" + (sortField == MarketManager.SORT_PRICE ? arrow : ""));
        heads[2].setText("涨幅%" + (sortField == MarketManager.SORT_RISE ? arrow : ""));
        // Column 3 shows turnover or net inflow only while one of them is the sort; any other sort
        // leaves it on the amount. The arrow appears on that head only when sortField is that
        // exact field.
        int extra = sortField == MarketManager.SORT_TURNOVER || sortField == MarketManager.SORT_INFLOW
                ? sortField : MarketManager.SORT_AMOUNT;
        heads[3].setText(extraTitle(extra) + (sortField == extra ? arrow : ""));
    }

    /** Sorts by the tapped column; the sorted column again reverses the order. */
    protected void onHeadClick(int column) {
        int field;
        if (column == 1) {
            field = MarketManager.SORT_PRICE;
        } else if (column == 2) {
            field = MarketManager.SORT_RISE;
        } else if (column == 3) {
            // While turnover or net inflow is the sort, tapping column 3 keeps that field, so the
            // tap reverses its order instead of switching to amount.
            field = sortField == MarketManager.SORT_TURNOVER || sortField == MarketManager.SORT_INFLOW
                    ? sortField : MarketManager.SORT_AMOUNT;
        } else {
            return;
        }
        // Tapping the current field reverses the order, and a new field starts descending. For
        // example, sorted by rise descending, tapping column 2 gives ascending, and then tapping
        // column 1 gives price descending.
        descending = field == sortField ? !descending : true;
        sortField = field;
        showHeads();
        // The list reloads from the first row with the new sort.
        loadData(0, true);
    }

    /** Opens the tapped row's chart, paging through the list. */
    protected void onRowClick(int position) {
        // Each row becomes a StockVo in list order, so position points at the tapped stock and the
        // chart screen can page to the others.
        Vector<StockVo> list = new Vector<StockVo>();
        for (Row r : rows) {
            list.add(new StockVo(r.name, r.code, r.type, false));
        }
        StockNavigator.openStockDetail(this, list, position, null);
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.market_list_item, parent, false);
            Row r = rows.get(position);
            TextView name = (TextView) v.findViewById(R.id.market_list_cell0);
            TextView last = (TextView) v.findViewById(R.id.market_list_cell1);
            TextView rate = (TextView) v.findViewById(R.id.market_list_cell2);
            TextView extra = (TextView) v.findViewById(R.id.market_list_cell3);
            int color = PriceFormat.getPriceColor(r.last, r.prevClose);
            name.setText(r.name);
            last.setText(PriceFormat.formatPrice(r.last, r.decimals));
            last.setTextColor(color);
            rate.setText(PriceFormat.formatChangeRate(r.last, r.prevClose));
            rate.setTextColor(color);
            // Same column rule as showHeads, so each row's fourth cell matches the head above it.
            int field = sortField == MarketManager.SORT_TURNOVER || sortField == MarketManager.SORT_INFLOW
                    ? sortField : MarketManager.SORT_AMOUNT;
            extra.setText(extraText(r, field));
            return v;
        }
    }
}
