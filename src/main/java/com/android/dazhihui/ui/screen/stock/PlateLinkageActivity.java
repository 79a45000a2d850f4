/*
 * Finds the plates that contain one stock. It first asks the server for every plate, then asks for
 * each plate's members, one request at a time. handleResponse tells the two kinds of answer apart
 * by the list id they echo. The all-plates answer fills plates and starts the walk. Each members
 * answer is matched against the plate at index checking, and then checkNext sends the next
 * request. Matching plates go into linkedPlates and the adapter together, so a tapped position
 * indexes both.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联板块：含这只股票（参数 name、code）的板块及其涨跌幅。先取全部板块（2955 列表 22），
 * 再逐个取板块成分股（列表 108），含这只股票的板块列出，点一行打开板块的成分股列表。
 */
public class PlateLinkageActivity extends BaseActivity {

    private static final int LIST_ALL_PLATES = 22;
    private static final int LIST_PLATE_MEMBERS = 108;

    private String stockCode;
    private TextView stateText;
    private ArrayAdapter<String> adapter;
    private final List<String[]> plates = new ArrayList<String[]>();
    private final List<String[]> linkedPlates = new ArrayList<String[]>();
    /**
     * Index into plates of the plate whose members were last asked for. It is -1 until the
     * all-plates answer arrives, so the first checkNext moves it to 0.
     */
    private int checking = -1;

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        String name = extras == null ? "" : extras.getString("name", "");
        stockCode = extras == null ? "" : extras.getString("code", "");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(name + " 关联板块");
        title.setTextSize(18);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        stateText = new TextView(this);
        stateText.setPadding(pad, 0, pad, 0);
        stateText.setText("加载中…");
        root.addView(stateText);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the plate's member list with the plate code and a market entry for list
                // 108, the same list this screen walked through.
                String[] plate = linkedPlates.get(position);
                Intent intent = new Intent(PlateLinkageActivity.this, PlateListScreen.class);
                intent.putExtra("code", plate[0]);
                intent.putExtra("market_vo", new MarketVo(plate[1], false, false, LIST_PLATE_MEMBERS));
                startActivity(intent);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        sendRequest(listRequest(LIST_ALL_PLATES, null));
    }

    /**
     * Same layout as MarketListScreen's list request: list id, flags 0, rise sort, order byte 0,
     * start 0 and up to 200 rows. A members request also appends the plate code.
     */
    private NioRequest listRequest(int id, String plateCode) {
        PacketWriter w = new PacketWriter(2955);
        w.writeShort(id);
        w.writeShort(0);
        w.writeByte(MarketManager.SORT_RISE);
        w.writeByte(0);
        w.writeShort(0);
        w.writeShort(200);
        if (plateCode != null) {
            w.writeString(plateCode);
        }
        return new NioRequest(w);
    }

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {
        if (!(response instanceof ResponsePacket2)) {
            return;
        }
        ResponsePacket2.ResponseData data = ((ResponsePacket2) response).getResponseData();
        if (data == null || data.type != 2955 || data.content == null) {
            return;
        }
        PacketReader in = new PacketReader(data.content);
        int id = in.readShort();
        in.readShort();
        in.readShort();
        // The request asks with flags 0, so each record is read as the fixed fields only and no
        // flag bits are checked; the second short is the flags field that MarketListScreen reads.
        int count = in.readShort();
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 0; i < count; i++) {
            String code = in.readString();
            String name = in.readString();
            int decimals = in.readByte();
            in.readByte();
            int prevClose = in.readInt();
            in.readInt();
            int last = in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            // Both prices share the record's scale, so the ratio needs no decimals: prevClose 1000
            // and last 1025 give +2.50%. A zero previous close shows "--" instead of dividing by
            // zero.
            String rate = prevClose == 0 ? "--" : String.format("%+.2f%%", (last - prevClose) * 100.0 / prevClose);
            rows.add(new String[]{code, name, rate});
        }
        if (id == LIST_ALL_PLATES) {
            plates.clear();
            plates.addAll(rows);
            checkNext();
        } else if (id == LIST_PLATE_MEMBERS && checking >= 0 && checking < plates.size()) {
            for (String[] member : rows) {
                if (member[0].equalsIgnoreCase(stockCode)) {
                    String[] plate = plates.get(checking);
                    linkedPlates.add(plate);
                    adapter.add(plate[1] + "    " + plate[2]);
                    break;
                }
            }
            checkNext();
        }
    }

    private void checkNext() {
        // Moves to the next plate. When none is left, including when the all-plates answer was
        // empty, the walk ends and the state line shows either nothing or the no-plates text.
        checking++;
        if (checking < plates.size()) {
            sendRequest(listRequest(LIST_PLATE_MEMBERS, plates.get(checking)[0]));
        } else {
            stateText.setText(linkedPlates.isEmpty() ? "没有关联板块" : "");
        }
    }
}
