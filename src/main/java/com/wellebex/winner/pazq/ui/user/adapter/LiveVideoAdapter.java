/*
 * Backs a grid of live rooms with the adapter's own copy of the room list. The constructor,
 * setData and addData fill that copy. getView binds one room per cell, loads the cover through
 * BitmapUtils and reports taps by position to the LiveItemListener set with setLiveItemListener.
 * Because the list is a separate copy, later changes to the caller's list appear only after
 * setData or addData is called.
 */
package com.wellebex.winner.pazq.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.user.bean.LiveVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间列表（直播首页的网格）：封面、房间名、主播名、人气；点一格交给 LiveItemListener
 */
public class LiveVideoAdapter extends BaseAdapter {

    public interface LiveItemListener {
        void onLiveClick(int position);
    }

    private final Context context;
    /**
     * Owned copy that is never null, so getCount returns 0 rather than failing when the
     * constructor got null.
     */
    private final List<LiveVideoBean> rooms = new ArrayList<LiveVideoBean>();
    private final BitmapUtils bitmapUtils;
    private LiveItemListener listener;

    public LiveVideoAdapter(Context context, List<LiveVideoBean> rooms, BitmapUtils bitmapUtils) {
        this.context = context;
        this.bitmapUtils = bitmapUtils;
        if (rooms != null) {
            this.rooms.addAll(rooms);
        }
    }

    public void setLiveItemListener(LiveItemListener listener) {
        this.listener = listener;
    }

    /** 换成这些直播间（刷新、首次加载） */
    public void setData(List<LiveVideoBean> data) {
        // Clearing first means a null argument leaves the grid empty instead of keeping the old
        // rooms.
        rooms.clear();
        if (data != null) {
            rooms.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** 接在后面（加载下一页） */
    public void addData(List<LiveVideoBean> data) {
        // A null page adds nothing but still refreshes the grid.
        if (data != null) {
            rooms.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public LiveVideoBean getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_video_item, parent, false);
        }
        LiveVideoBean room = rooms.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.live_item_image);
        ((TextView) convertView.findViewById(R.id.live_item_name)).setText(room.getRoomName());
        ((TextView) convertView.findViewById(R.id.live_item_owner)).setText(room.getOwnerName());
        ((TextView) convertView.findViewById(R.id.live_item_pv)).setText(String.valueOf(room.getPV()));
        // Without BitmapUtils or an image URL the ImageView is not touched at all for this bind.
        if (bitmapUtils != null && room.getRoomImg() != null) {
            bitmapUtils.display(image, room.getRoomImg());
        }
        // A new listener is set on every bind, so a recycled cell reports the position it was last
        // bound to. The listener field is read at tap time, so a listener set after binding still
        // receives taps.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLiveClick(position);
                }
            }
        });
        return convertView;
    }
}
