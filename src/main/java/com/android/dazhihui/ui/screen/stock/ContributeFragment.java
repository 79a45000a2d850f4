/*
 * Requests two lists of contribution items for the stock code given in the fragment arguments, one
 * with sort direction 0 and one with 1, and hands each parsed list to the ContributeView as its
 * min or max list. A refresh runs on onResume, onDataUpdated and resume; each sends both requests
 * through NetworkManager2 with this fragment as handler. handleResponse tells the replies apart by
 * the user data tag set on each request. Tapping an entry in the view replaces the shared
 * DataManager stock list with that one stock and asks the host StockChartScreen's
 * StockChartFragment to switch to it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.manager.DataManager;
import com.android.dazhihui.ui.model.stock.ContributeItem;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.ContributeView;
import com.android.dazhihui.util.PriceFormat;
import com.wellebex.winner.pazq.R;

import java.util.List;
import java.util.Vector;

/**
 * 分时／K-line——贡献值
 */
public class ContributeFragment extends BaseFragment implements ContributeListener {

    private View rootView;
    private ContributeView contributeView;
    private String stockCode;
    private String stockName;
    private ScrollView scrollView;

    /**
     * Host activity, set in onCreate and used when an entry is tapped to reach its fragment
     * manager.
     */
    private StockChartScreen chartScreen;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接收个股信息参数
        Bundle bundle = getBundle();
        // The code must have at least two characters, because requestContributes sends its first
        // two.
        stockCode = bundle.getString("code");
        stockName = bundle.getString("name");


        // The host must be a StockChartScreen, or this cast throws.
        chartScreen = (StockChartScreen) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contribute_layout, null);

        scrollView = (ScrollView) rootView.findViewById(R.id.contribute_scrollview);
        contributeView = (ContributeView) rootView.findViewById(R.id.tline_contr);
        contributeView.setOnClickListener(new ContributeView.OnContributeClickListener() {
            @Override
            public void onSelect(String mCode, String mName) {

                // Replaces the shared stock list with only the tapped stock and sets the current
                // index to it, so the chart screen sees a one-item list.
                Vector<StockVo> mStockVo = DataManager.getInstance().getStockList();
                mStockVo.clear();
                DataManager.getInstance().setCurrentIndex(0);
                StockVo vo = new StockVo(mName, mCode, 1, false);
                mStockVo.add(vo);

                Bundle bd = new Bundle();
                bd.putParcelable("stock_vo", vo);

                // Only the first StockChartFragment found is switched; if none is attached, the
                // list is changed but no chart switches.
                List<Fragment> list = chartScreen.getSupportFragmentManager().getFragments();
                for (Fragment fgt : list) {
                    if (fgt instanceof StockChartFragment) {
                        ((StockChartFragment) fgt).switchStock(bd);
                        return;
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
            rootView.setBackgroundColor(getResources().getColor(com.pakh.app.sdk.R.color.white));
        } else {
            // 背景颜色
            rootView.setBackgroundColor(0xff111519);
        }

        // Clears the old lists before both are fetched again.
        contributeView.reset();

        requestContributes();
    }


    @Override
    public void onDataUpdated() {
        requestContributes();
    }

    @Override
    public void resume() {
        requestContributes();
    }

    private void requestContributes() {
        PacketWriter output = new PacketWriter();
        output = new PacketWriter(0x0B71);
        // The request carries only the first two bytes of the code, then the sort direction, then
        // two shorts, 0 and 20.
        byte[] bb = stockCode.substring(0, 2).getBytes();
        output.writeByte(bb[0]);
        output.writeByte(bb[1]);
        // 排序方向：0 对应最小贡献，1 对应最大贡献
        output.writeByte(0);
        output.writeShort(0);
        output.writeShort(20);

        NioRequest requestDown = new NioRequest(output);
        // Tag 0 marks the smallest-contribution request; handleResponse reads it to call
        // setMinContrs.
        requestDown.setUserData(0);
        requestDown.setResponseHandler(this);
        NetworkManager2.getInstance().sendRequest(requestDown);

        output = new PacketWriter(0x0B71);
        bb = stockCode.substring(0, 2).getBytes();
        output.writeByte(bb[0]);
        output.writeByte(bb[1]);
        // 排序方向：0 对应最小贡献，1 对应最大贡献
        output.writeByte(1);
        output.writeShort(0);
        output.writeShort(20);

        NioRequest requestUp = new NioRequest(output);
        // Tag 1 routes this reply to setMaxContrs, so the two replies may arrive in any order.
        requestUp.setUserData(1);
        requestUp.setResponseHandler(this);
        NetworkManager2.getInstance().sendRequest(requestUp);
    }

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {
        ResponsePacket2 resp = (ResponsePacket2) response;
        ResponsePacket2.ResponseData data = resp.getResponseData();
        byte[] bb = data.content;
        // Replies without content or of another type are dropped, leaving the view unchanged.
        if (bb == null || data.type != 0x0B71) {
            return;
        }

        PacketReader in = new PacketReader(bb);
        // Entry count; each entry is a code, a name, an int point value and a short change value.
        int num = in.readUnsignedShort();

        Vector<ContributeItem> items = new Vector<ContributeItem>();
        for (int i = 0; i < num; ++i) {

            String code = in.readString();
            String name = in.readString();
            // The point value is formatted with 2 as the precision argument.
            String point = PriceFormat.format(in.readInt(), 2);
            // The signed short is offset by 10000 before formatting against 10000, so a read of
            // 150 passes 10150 and a read of -150 passes 9850.
            String rise = PriceFormat.formatRatio(in.readShort() + 10000, 10000);

            ContributeItem item = new ContributeItem(code, name, rise, point);
            items.add(item);
        }

        // Any nonzero tag is treated as the maximum list.
        int upDown = (Integer) request.getUserData();
        if (upDown != 0) {
            contributeView.setMaxContrs(items);
        } else {
            contributeView.setMinContrs(items);
        }
    }

    /**
     * Network errors and timeouts are ignored, so the last lists shown stay in place.
     */
    @Override
    public void netException(RequestPacket request, Exception ex) {
    }

    @Override
    public void handleTimeout(RequestPacket request) {

    }

    /**
     * Returns the scroll view rather than the root view.
     */
    @Override
    public View getContentView() {
        return scrollView;
    }
}
