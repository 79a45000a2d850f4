/*
 * Shows the F10 index of one stock as tabs and the text of the chosen entry. onResume requests the
 * index through TradeRequestSender. The reply (function id 501) becomes a list of F10DirectData
 * tabs, and the content of one entry is requested at once. Tab taps arrive as what 99999 messages
 * carrying an F10DirectData and request that entry's content (function id 502), which replaces the
 * text and scrolls back to the top. A reply is used only when its event id equals the id of the
 * latest request of its kind. An error for either kind clears the views that kind had filled.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.protocol.packet.f10.F10ContentPacket;
import com.wellebex.sdk.net.protocol.packet.f10.F10IndexPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.info.model.F10DirectData;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.util.ArrayList;

/**
 * 个股资讯-->新F10页面
 */
public class NewF10QuoteActivity extends AbstractStockActivity {

    private F10ServiceHorizontalScrollView serviceScrollView;

    private ScrollView contentScrollView;

    private TextView contentView;

    /**
     * Taken from the inherited stock in initViews; both requests are skipped while it or its code
     * is null.
     */
    private CodeInfo codeInfo;

    // 请求序号，用于判断返回的是哪个请求的数据
    private int indexRequestId;

    /**
     * Id of the latest content request. Replies to earlier taps carry other ids and are dropped,
     * so after quick taps only the last entry is shown.
     */
    private int contentRequestId;

    // 保存下请求的索引对应的文件名、内容偏移量、长度
    private String filePath;

    /**
     * Path, offset and length from the index reply; they drive the content request sent right
     * after the index arrives.
     */
    private long contentOffset;

    private long contentLength;

    private HsMessageHandler f10Handler = new HsMessageHandler() {

        public void handleMessage(android.os.Message msg) {
            if (msg != null && msg.what == 99999) {
                if (msg.obj != null && msg.obj instanceof F10DirectData) {
                    F10DirectData curService = (F10DirectData) msg.obj;
                    if (curService != null) {
                        requestF10Content(curService.getFilePath(),
                                (long) StringUtils.toDouble(curService.getLength()), (long) StringUtils.toDouble(curService.getOffset()),
                                f10Handler, codeInfo);
                    }

                }
            } else
                super.handleMessage(msg);
        }

        @Override
        public void hsHandleMessage(android.os.Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            byte[] data = event.getMessageBody();
            switch (event.getFunctionId()) {
                case 501:

                    // Index replies to an older request are ignored.
                    if (event.getEventId() == indexRequestId) {
                        F10IndexPacket macsInfoIndexF10Packet = new F10IndexPacket(
                                data);
                        showIndex(macsInfoIndexF10Packet);
                    }
                    break;
                case 502:

                    if (event.getEventId() == contentRequestId) {

                        F10ContentPacket macsInfoF10Packet = new F10ContentPacket(
                                data);
                        handleHistoryMenuItem(macsInfoF10Packet);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void errorResult() {

        }

        @Override
        public void error(NetworkEvent event) {
            super.error(event);
            // Receives the function id, even though clearOnError names its parameter eventId.
            clearOnError(event.getFunctionId());
        }

    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);

        Intent intent = getIntent();
        initViews(intent);
    }

    private void initViews(Intent intent) {
        setContentView(R.layout.info_new_f10_activity);

        serviceScrollView = (F10ServiceHorizontalScrollView) findViewById(R.id.info_f10_direc_service_view);

        contentScrollView = (ScrollView) findViewById(R.id.info_f10_scorll);

        contentView = (TextView) findViewById(R.id.info_f10_content);
        // Requires the inherited stock to be set before onWellebexCreate runs.
        codeInfo = stock.getCodeInfo();

    }

    /** 请求F10索引数据 **/
    private void requestF10Index(HsMessageHandler handler, CodeInfo codeInfo) {
        if (codeInfo == null || codeInfo.getCode() == null)
            return;
        // The returned id is kept so that replies can be matched in hsHandleMessage.
        indexRequestId = TradeRequestSender.requestF10Index(codeInfo.getCode(), handler);
    }

    /** 请求F10内容数据 **/
    private void requestF10Content(String filepath, long length, long offset,
                                   Handler handler, CodeInfo codeInfo) {
        if (codeInfo == null || codeInfo.getCode() == null)
            return;
        contentRequestId = TradeRequestSender.requestF10Content(
                codeInfo.getCode(), filepath, length, offset, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The index is requested on every resume, so coming back to the page reloads the tabs and
        // the first content.
        requestF10Index(f10Handler, codeInfo);
    }

    /** 处理个股资讯-->F10返回的索引数据 **/
    private void showIndex(F10IndexPacket macsInfoIndexF10Packet) {
        ArrayList<F10DirectData> serviceList = new ArrayList<F10DirectData>();
        if (macsInfoIndexF10Packet.getRowCount() > 0) {
            // These are read before the row loop, and only when the packet has rows. If it has
            // none, the earlier values are used for the content request below; on a first load
            // these are null and 0.
            filePath = macsInfoIndexF10Packet.getFilePath();
            contentOffset = (long) StringUtils.toDouble(macsInfoIndexF10Packet.getOffset());
            contentLength = (long) StringUtils.toDouble(macsInfoIndexF10Packet.getLength());
        }
        while (macsInfoIndexF10Packet.nextRow()) {
            F10DirectData infoF10DirectData = new F10DirectData();

            infoF10DirectData.setFilePath(macsInfoIndexF10Packet.getFilePath());
            infoF10DirectData.setTitle(macsInfoIndexF10Packet.getTitle());
            infoF10DirectData
                    .setLength(macsInfoIndexF10Packet.getLength());
            infoF10DirectData.setOffset(macsInfoIndexF10Packet.getOffset());
            serviceList.add(infoF10DirectData);
        }

        // The tab list is set on the UI thread, while the handler is attached directly on the
        // calling thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                serviceScrollView.setServices(serviceList);
            }
        });
        serviceScrollView.setMessageHandler(f10Handler);
        // 显示第一个栏目内的数据
        requestF10Content(filePath, contentLength, contentOffset, f10Handler,
                codeInfo);
    }

    /** 显示个股资讯-->F10内容数据 **/
    private void handleHistoryMenuItem(F10ContentPacket macsInfoF10Packet) {
        final String content;
        // A reply with no rows leaves the previous text on screen.
        if (macsInfoF10Packet.getRowCount() > 0) {
            content = macsInfoF10Packet.getContent();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    contentScrollView.scrollTo(0, 0);// 每次显示内容后回到顶端
                    contentView.setText(content);
                }
            });

        }

    }

    /**
     * 当返回错误时，清空页面
     *
     * @param eventId
     */
    private void clearOnError(int eventId) {
        // An index error clears both the tabs and the text; a content error clears only the text.
        switch (eventId) {

            case 501:

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        serviceScrollView.removeAllViews();

                        contentView.setText("");
                    }
                });
                break;

            case 502:

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        contentView.setText("");

                    }
                });

                break;

            default:
                break;
        }

    }

    @Override
    protected boolean cancelNotification() {
        return false;
    }

    @Override
    protected void loadPreviousStock(StockInfo nextStock) {
        // Moving to another stock opens this page again for that stock; loadNextStock does the
        // same.
        PageNavigator.openStockPage(this, NewF10QuoteActivity.class,
                nextStock);
    }

    @Override
    protected void loadNextStock(StockInfo nextStock) {
        PageNavigator.openStockPage(this, NewF10QuoteActivity.class,
                nextStock);
    }
}
