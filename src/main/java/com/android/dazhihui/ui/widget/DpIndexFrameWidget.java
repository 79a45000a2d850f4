/*
 * Polls the index SH000001 with a combined 2939 and 2940 request at the refresh interval, keeping
 * name, decimal places and previous close from 2939 replies and turning each 2940 last price into
 * formatted last, change and percent change with an up, down or flat color. The result goes to its
 * own detail line and to DpIndexDataListener, whether or not the frame is shown. startRefresh and
 * stopRefresh drive a private RequestManager; release stops it and destroys the manager.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.model.RequestManager;

/**
 * 个股详情底部的大盘指数（上证指数）：按刷新间隔请求 2939（名称、小数位、昨收）和 2940（最新价），
 * 把名称、最新、涨跌、涨跌幅交给 DpIndexDataListener；展开时另显示一行指数详情。
 */
public class DpIndexFrameWidget extends FrameLayout {

    public interface DpIndexDataListener {
        void onDpIndexData(String dpName, String zx, String zd, String zdf, int color);
    }

    public interface DpIndexHiddenListener {
        void onDpIndexHidden();
    }

    private static final String INDEX_CODE = "SH000001";
    private static final int COLOR_UP = 0xffe2233e;
    private static final int COLOR_DOWN = 0xff00ba50;
    private static final int COLOR_FLAT = 0xff999999;

    private DpIndexDataListener dataListener;
    private DpIndexHiddenListener hiddenListener;
    private final TextView detailText;
    /**
     * name, decimals and prevClose come from the latest 2939 reply; prevClose stays 0 until one
     * arrives, which holds back 2940 prices.
     */
    private String name = "";
    private int decimals = 2;
    private int prevClose;
    private NioRequest autoRequest;

    /**
     * Network errors and timeouts are ignored, so the last shown values simply stay.
     */
    private final RequestManager requestManager = new RequestManager() {
        @Override
        public void onResponse(RequestPacket request, ResponsePacket response) {
            onIndexResponse(response);
        }

        @Override
        public void onNetException(RequestPacket request, Exception exception) {
        }

        @Override
        public void onTimeout(RequestPacket request) {
        }
    };

    public DpIndexFrameWidget(Context context) {
        this(context, null);
    }

    public DpIndexFrameWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        detailText = new TextView(context);
        detailText.setGravity(Gravity.CENTER);
        // Six density-independent pixels, so 12 px at density 2.0.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        detailText.setPadding(pad, pad, pad, pad);
        addView(detailText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    public void setDpIndexDataReceiverListener(DpIndexDataListener listener) {
        dataListener = listener;
    }

    public void setDpIndexHiddenListener(DpIndexHiddenListener listener) {
        hiddenListener = listener;
    }

    /** 按皮肤设置底色 */
    public void changeLookFace(com.android.dazhihui.ui.screen.LookFace lookFace) {
        setBackgroundColor(lookFace == com.android.dazhihui.ui.screen.LookFace.WHITE ? 0xffffffff : 0xff1a232e);
    }

    /** 开始按刷新间隔请求指数 */
    public void startRefresh() {
        // Dropping any previous auto request first keeps repeated calls from polling twice.
        stopRefresh();
        NioRequest request = new NioRequest();
        PacketWriter quote = new PacketWriter(2939);
        quote.writeString(INDEX_CODE);
        request.addRequest(quote);
        PacketWriter trade = new PacketWriter(2940);
        trade.writeString(INDEX_CODE);
        request.addRequest(trade);
        autoRequest = request;
        // An interval of 0 or less falls back to 3 seconds, so 5 gives 5000 ms.
        int seconds = AppConfig.getInstance().getRefreshInterval();
        requestManager.setRefreshInterval((seconds <= 0 ? 3 : seconds) * 1000L);
        requestManager.setAutoRequest(request);
        requestManager.resume();
        // Sent at once, so the first values don't wait a full period.
        requestManager.sendRequest(request);
    }

    public void stopRefresh() {
        if (autoRequest != null) {
            requestManager.removeAutoRequest(autoRequest);
            autoRequest = null;
        }
        requestManager.pause();
    }

    public void release() {
        stopRefresh();
        requestManager.destroy();
    }

    /** 展开/收起指数详情，收起时通知 DpIndexHiddenListener */
    public void toggleIndexView() {
        // Only hiding notifies the hidden listener; showing notifies nobody.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            if (hiddenListener != null) {
                hiddenListener.onDpIndexHidden();
            }
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private void onIndexResponse(ResponsePacket response) {
        if (!(response instanceof ResponsePacket2)) {
            return;
        }
        ResponsePacket2.ResponseData data = ((ResponsePacket2) response).getResponseData();
        if (data == null || data.content == null) {
            return;
        }
        try {
            PacketReader in = new PacketReader(data.content);
            if (data.type == 2939) {
                // A reply for another code is ignored; the bytes after the code are read in fixed
                // order, two of them skipped.
                if (!INDEX_CODE.equals(in.readString())) {
                    return;
                }
                name = in.readString();
                in.readByte();
                decimals = in.readByte();
                in.readShort();
                prevClose = in.readInt();
            } else if (data.type == 2940) {
                // Without a previous close there is no base for the change, and the percent would
                // divide by zero.
                if (!INDEX_CODE.equals(in.readString()) || prevClose == 0) {
                    return;
                }
                showIndex(in.readInt());
            }
        } catch (RuntimeException e) {
            // 不完整的应答不显示
        }
    }

    /**
     * last and prevClose are integers scaled by decimals places: with decimals 2, prevClose 300000
     * and last 303000, scale is 100 and change 3000, giving "3030.00", "+30.00", "+1.00%" and the
     * up color.
     */
    private void showIndex(int last) {
        double scale = Math.pow(10, decimals);
        int change = last - prevClose;
        String zx = String.format("%." + decimals + "f", last / scale);
        // Only positive changes get a +; negative ones carry the minus from the format, and zero
        // shows no sign.
        String zd = (change > 0 ? "+" : "") + String.format("%." + decimals + "f", change / scale);
        String zdf = (change > 0 ? "+" : "") + String.format("%.2f%%", change * 100.0 / prevClose);
        int color = change > 0 ? COLOR_UP : change < 0 ? COLOR_DOWN : COLOR_FLAT;
        detailText.setText(name + "  " + zx + "  " + zd + "  " + zdf);
        detailText.setTextColor(color);
        if (dataListener != null) {
            dataListener.onDpIndexData(name, zx, zd, zdf, color);
        }
    }
}
