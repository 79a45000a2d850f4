/*
 * Lists real-time headlines for the entries in the config key xnrealtime_market_type, fetched as
 * index queries or as serial-number requests depending on info_data_mode. loadData sends one
 * request per entry. packetHandler merges each answer into one growing data set and rebuilds the
 * list adapter, and a tap opens the tapped row's detail page. A rightward fling on the list closes
 * the page.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.packet.business.info.InfoIndexQuery;
import com.wellebex.sdk.net.packet.info.serial.QuoteDataSet;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ColligateInfoTitleView;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.ColligateInfoAdapter;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.ExpandInfoAdapter;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ExpandInfoTitleView;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * <p>
 * 类说明：实时信息页面
 * </p>
 */

public class InfoRealtimeActivity extends AbstractActivity {
    private ListView listView;
    /**
     * Stays "0" until loadData reads the config; it decides which data set the click handler
     * reads.
     */
    private String dataMode = "0";
    /**
     * Accumulates every index-mode answer; the click handler reads rows from it by list position.
     */
    private InfoIndexQuery expandQuery;
    private ExpandInfoAdapter expandAdapter;
    private ColligateInfoAdapter colligateAdapter;
    /**
     * The serial-number-mode counterpart of expandQuery, filled by handleColligatePacket.
     */
    private QuoteDataSet colligateDataSet;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {

        setContentView(R.layout.info_realtime_activity);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        gestureDetector = new GestureDetector(this, gestureListener);
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the list goes through the gesture detector so the fling can close
                // the page.
                return gestureDetector.onTouchEvent(event);
            }
        });
        loadData();
    }

    @Override
    public CharSequence getCustomeTitle() {

        String title = null;
        try {
            // Uses the title of config item "1-44"; any exception in that lookup falls back to the
            // intent's "title" extra, then to a fixed default.
            title = ((ConfigManager.ConfigItem) PASApplication.getInstance2().getConfigManager().getConfigItems().get("1-44")).getTitle();
        } catch (Exception e) {
            if (!StringUtils.isEmpty(getIntent().getStringExtra("title")))
                title = getIntent().getStringExtra("title");
            else
                title = "实时资讯";
        }
        return title;
    }

    private GestureDetector gestureDetector;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only when it moves more than 100 px right, faster than 100 px/s, and
            // drifts less than 40 px vertically. For example, x from 50 to 200 with a 10 px
            // vertical drift closes the page.
            if (e2.getX() - e1.getX() > 100 && velocityX > 100 && Math.abs(e2.getY() - e1.getY()) < 40) {
                finish();
                return true;
            }
            return false;

        }

    };

    public void loadData() {
        showProgressDialog();
        dataMode = PASApplication.getInstance2().getConfigManager().getString("info_data_mode");
        String tabs = PASApplication.getInstance2().getConfigManager().getString("xnrealtime_market_type");
        if (tabs == null || tabs.length() == 0)
            return;
        // The part after the first "-" of each entry is used as the service number; for example,
        // "A-1001" requests service 1001.
        String[] temp = tabs.split(",");
        String requestNum = "20";
        // A single entry asks for 20 rows; two or more entries ask for 10 each.
        if (temp.length > 1) {
            requestNum = "10";
        }
        if (dataMode.equals(EntrustPropConstants.INFO_DATA_MODE_INDEX)) {

            for (int i = 0; i < temp.length; i++) {
                String serviceNo = temp[i].split("-")[1];
                InfoIndexQuery infoIndexQuery = new InfoIndexQuery();// 实例化要发送的报文类
                infoIndexQuery.setServiceNo(serviceNo);// 设置服务号
                infoIndexQuery.setStartPosition(1 + "");// 设置请求起始位置
                infoIndexQuery.setRequestCount(requestNum);// 显示个数
                infoIndexQuery.setSubSystemNo(115);
                RequestSender.send(infoIndexQuery, packetHandler);

            }
        } else {
            for (int i = 0; i < temp.length; i++) {
                String serviceNo = temp[i].split("-")[1];
                // Serial-number mode asks for the same row count per entry, starting from "0".
                TradeRequestSender.requestSerialNo(serviceNo, "0", Integer.valueOf(requestNum), packetHandler);
            }
        }
    }

    private Handler packetHandler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // The dialog is dismissed on the first answer of any kind, even when several requests
            // are still outstanding.
            dismissProgressDialog();
            NetworkEvent event = (NetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
            // An empty index answer shows a no-content toast; an empty 20526 answer is ignored
            // silently.
            case 730011:
                InfoIndexQuery ansInfoGetSerialNoPacket = new InfoIndexQuery(event.getMessageBody());
                if (ansInfoGetSerialNoPacket.getRowCount() != 0) {
                    ansInfoGetSerialNoPacket.beforeFirst();
                    handleExpandPacket(ansInfoGetSerialNoPacket);
                } else {
                    showToast("无资讯内容！");
                }
                break;
            case 20526:
                QuoteDataSet infoGetSerialNoPacket = new QuoteDataSet(event.getMessageBody());
                if (infoGetSerialNoPacket.getRowCount() != 0) {
                    infoGetSerialNoPacket.beforeFirst();
                    handleColligatePacket(infoGetSerialNoPacket);
                }
                break;
            }
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }
    };

    private void handleExpandPacket(InfoIndexQuery indexQuery) {
        if (indexQuery == null) {
            return;
        }
        // The first answer becomes the base set and later ones are merged into it with addPacket;
        // a new adapter over the merged set then replaces the old one.
        if (expandQuery == null) {
            expandQuery = indexQuery;
        } else {
            expandQuery.addPacket(indexQuery);
        }
        expandAdapter = new ExpandInfoAdapter(getApplicationContext(), ExpandInfoTitleView.class);
        expandAdapter.setData(expandQuery);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listView.setAdapter(expandAdapter);
            }
        });

    }

    private void handleColligatePacket(QuoteDataSet indexQuery) {
        if (indexQuery == null) {
            return;
        }
        // Same merging as handleExpandPacket, but for serial-number answers.
        if (colligateDataSet == null) {
            colligateDataSet = indexQuery;
        } else {
            colligateDataSet.addPacket(indexQuery);
        }
        colligateAdapter = new ColligateInfoAdapter(getApplicationContext(), ColligateInfoTitleView.class);
        colligateAdapter.setData(colligateDataSet);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listView.setAdapter(colligateAdapter);
            }
        });

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> mAdapterView, View v, int Index, long id) {
            if (v == null) {
                return;
            }
            // setIndex moves the data set's cursor to the tapped position, so the getters that
            // follow read that row.
            if (dataMode.equals(EntrustPropConstants.INFO_DATA_MODE_INDEX)) {
                // 显示完整资讯
                if (expandQuery != null) {
                    expandQuery.setIndex(Index);
                    String serials = expandQuery.getSerialNo();
                    String titles = expandQuery.getTitle();
                    String dates = expandQuery.getDate();
                    // The time is appended to the date only when it is not "0".
                    if (!expandQuery.getTime().equals("0")) {
                        dates += "  " + expandQuery.getTime();
                    }
                    String summarys = expandQuery.getSummary();
                    PageNavigator.openInfoDetail(InfoRealtimeActivity.this, summarys, titles, dates, serials, expandQuery.getSerialNo(), expandQuery.getContentType());
                }
            } else {
                // 显示完整资讯
                colligateDataSet.setIndex(Index);
                String serials = colligateDataSet.getSerialNo();
                String titles = colligateDataSet.getTitle();
                // This mode always appends the time, and opens the detail page with an empty
                // summary and content type "0".
                String dates = colligateDataSet.getDate() + "  " + colligateDataSet.getTime();
                PageNavigator.openInfoDetail(InfoRealtimeActivity.this, "", titles, dates, serials, "", "0");
            }
        }
    };
}
