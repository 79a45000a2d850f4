/*
 * Shows one direction's preset entrusts in a list and lets the user withdraw them. The host
 * activity fills rows with setData and keeps a total through setTotalCount. Each row's 撤销 button
 * sends a MasDeleteDelegatePacket to this fragment's handler. On success, the handler asks the
 * host PresetRecordActivity to load the direction again through the activity's own handler. The
 * adapter reads rows directly, so a new list shows once setData calls notifyDataSetChanged.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.presetDelegate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.PresetDelegateList;
import com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean.MasDeleteDelegatePacket;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;

/**
 * One direction's preset entrusts on the record screen: stock, preset price and amount, last valid
 * day and state; a row that can still be withdrawn has a 撤销 button (function 10201), after which
 * the list is loaded again.
 */
public class PresetRecordFragment extends Fragment {
    private String direction = "0";
    /**
     * Starts empty so the adapter can be used before any data arrives.
     */
    private ArrayList<PresetDelegateList> rows = new ArrayList<PresetDelegateList>();
    private int totalCount;
    private ListView listView;
    private final RecordAdapter adapter = new RecordAdapter();

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores anything that isn't a network event and any reply that arrives after the
            // fragment has left its activity.
            if (!(msg.obj instanceof NetworkEvent) || getActivity() == null) {
                return;
            }
            NetworkEvent event = (NetworkEvent) msg.obj;
            if (event.getReturnCode() != 0) {
                DialogUtils.showMessage(getActivity(), event.getErrorInfo());
            } else if (event.getFunctionId() == MasDeleteDelegatePacket.FUNCTION_ID) {
                DialogUtils.showMessage(getActivity(), "预设委托已撤销");
                // The cast needs the host to be a PresetRecordActivity. The reload is called with
                // arguments 0 and 20 and the activity's handler, so its reply is handled by the
                // activity, not by this fragment.
                PresetRecordActivity activity = (PresetRecordActivity) getActivity();
                activity.loadData(direction, 0, 20, activity.getHandler());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.preset_record_fragment, container, false);
        listView.setAdapter(adapter);
        return listView;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setData(String direction, ArrayList<PresetDelegateList> rows) {
        this.direction = direction;
        // The list is kept as given, not copied, so the caller's later changes show on the
        // adapter's next pass.
        this.rows = rows;
        adapter.notifyDataSetChanged();
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    private void withdraw(PresetDelegateList item) {
        MasDeleteDelegatePacket packet = new MasDeleteDelegatePacket();
        // The entrust to withdraw is identified by its serial number alone.
        packet.setSeriailnum(item.seriailnum);
        packet.setFopSrc("1");
        TradeRequestSender.sendRequest(packet, handler);
    }

    private class RecordAdapter extends BaseAdapter {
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
            if (convertView == null) {
                // Rows are recycled, so a reused view keeps its old text and listener until they
                // are reset below. That is why every field, the button's visibility and its click
                // target are set on each call.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.preset_record_item, parent, false);
            }
            final PresetDelegateList item = rows.get(position);
            ((TextView) convertView.findViewById(R.id.preset_item_stock)).setText(item.secuName + " " + item.secuCode);
            ((TextView) convertView.findViewById(R.id.preset_item_price)).setText(
                    "预设价 " + item.price + "  数量 " + item.qty + "  现价 " + item.presentPrice);
            ((TextView) convertView.findViewById(R.id.preset_item_date)).setText(
                    "截止 " + item.dueDate + "  " + ("1".equals(item.dclFlag) ? "已委托" : "未委托"));
            Button withdraw = (Button) convertView.findViewById(R.id.preset_item_withdraw);
            // Only rows whose canWithdraw is "1" show the button; GONE removes it from the layout.
            withdraw.setVisibility("1".equals(item.canWithdraw) ? View.VISIBLE : View.GONE);
            // The listener is replaced each time, so a recycled row withdraws its current item,
            // not the one it showed before.
            withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    withdraw(item);
                }
            });
            return convertView;
        }
    }
}
