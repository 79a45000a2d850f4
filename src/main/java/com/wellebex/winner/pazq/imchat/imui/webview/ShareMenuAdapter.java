/*
 * Backs a grid of web page menu cells. Each MenuItem supplies an icon and a label, and tapping a
 * cell hands that item to the OnMenuClickListener. The Factory builds the four standard items with
 * their fixed type codes, which a click handler can switch on.
 */
package com.wellebex.winner.pazq.imchat.imui.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

import java.util.List;

/**
 * 网页右上角菜单的格子：图标和文字，点一格回调 OnMenuClickListener。
 */
public class ShareMenuAdapter extends BaseAdapter {

    public interface OnMenuClickListener {
        void onMenuClick(MenuItem selectedItem);
    }

    /** 菜单项：type 0 重新加载，1 分享，2 复制链接，3 在浏览器打开 */
    public static class MenuItem {
        /**
         * Type code from the Factory, 0 to 3, telling the click handler which action the cell
         * stands for.
         */
        public final int type;
        public final String label;
        public final int iconResId;

        public MenuItem(int type, String label, int iconResId) {
            this.type = type;
            this.label = label;
            this.iconResId = iconResId;
        }

        public static class Factory {
            public static MenuItem createRefreshItem(Context context) {
                return new MenuItem(0, context.getString(R.string.im_menu_refresh), R.mipmap.im_menu_refresh);
            }

            public static MenuItem createShareItem(Context context) {
                return new MenuItem(1, context.getString(R.string.im_menu_share), R.mipmap.im_menu_share);
            }

            public static MenuItem createCopyLinkItem(Context context) {
                return new MenuItem(2, context.getString(R.string.im_menu_copy_link), R.mipmap.im_menu_copy_link);
            }

            public static MenuItem createBrowserItem(Context context) {
                return new MenuItem(3, context.getString(R.string.im_menu_browser), R.mipmap.im_menu_browser);
            }
        }
    }

    private final Context context;
    private final List<MenuItem> items;
    /**
     * Read when a cell is tapped, not when it is bound, so a listener set after the grid is shown
     * still receives clicks. When it is null, taps are ignored.
     */
    private OnMenuClickListener listener;

    public ShareMenuAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        // Kept by reference. The adapter reads it afresh on every getCount and getView call, so
        // changes the caller makes to the list show up on the next redraw.
        this.items = items;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot and not the item if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is offered. The inflated layout must contain menu_image and
        // menu_text, or binding fails with a NullPointerException.
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.chat_bottom_function_menu_item, parent, false);
        final MenuItem item = items.get(position);
        ((ImageView) v.findViewById(R.id.menu_image)).setImageResource(item.iconResId);
        ((TextView) v.findViewById(R.id.menu_text)).setText(item.label);
        // The click listener is replaced on every bind, so a recycled cell reports the item it now
        // shows rather than the one it was first bound to.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMenuClick(item);
                }
            }
        });
        return v;
    }
}
