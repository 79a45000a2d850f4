/*
 * Builds a full-width option menu as a PopupWindow. The numeric menu id picks a string array, each
 * entry becomes a clickable row, and a cancel row is appended. Row taps go to the
 * ActionItemListener with the row's index, while the cancel row only dismisses and is never
 * reported. Entry taps do not dismiss the window, so the listener must call dismiss itself.
 */
package com.wellebex.winner.pazq.imchat.imui.views.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

/**
 * 从底部弹出的选项菜单。菜单编号对应 arrays_im.xml 里的一组选项，最后加一个“取消”。
 */
public class PopupMenuDialog extends PopupWindow {

    /**
     * 选中第 position 项（从 0 起）
     */
    public interface ActionItemListener {
        /**
         * position counts only the array entries, so the appended cancel row has no index. For a
         * three-entry array, positions run from 0 to 2.
         */
        void onItemClick(PopupMenuDialog dialog, View item, int position);
    }

    public PopupMenuDialog(Activity activity, String menuId, final ActionItemListener listener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(activity.getResources().getColor(R.color.im_popup_menu_bg));
        String[] items = activity.getResources().getStringArray(itemsOf(menuId));
        int height = activity.getResources().getDimensionPixelSize(R.dimen.im_popup_menu_item_height);
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so that each anonymous listener captures its own row
            // index.
            final int position = i;
            TextView tv = newItem(activity, items[i], height);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed, and the entry rows then do nothing when tapped.
                    if (listener != null) {
                        listener.onItemClick(PopupMenuDialog.this, v, position);
                    }
                }
            });
            root.addView(tv);
        }
        TextView cancel = newItem(activity, activity.getString(R.string.cancel), height);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the menu or the Back key close the window. The drawable is transparent, so only the
        // rows' own colours show.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView newItem(Activity activity, String text, int height) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(activity.getResources().getColor(R.color.im_text_primary));
        tv.setBackgroundResource(R.drawable.im_popup_menu_item_bg);
        // Every row gets the same fixed height from the dimension resource and stretches to the
        // full menu width.
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }

    private static int itemsOf(String menuId) {
        // menuId must be a decimal number. "abc" throws NumberFormatException from parseInt, while
        // a number with no case, such as "9", throws IllegalArgumentException. Ids 16 and 25 both
        // map to the save-picture array.
        switch (Integer.parseInt(menuId)) {
        case 5:
            return R.array.im_popup_menu_chat_background;
        case 6:
            return R.array.im_popup_menu_photo;
        case 7:
            return R.array.im_popup_menu_video;
        case 8:
            return R.array.im_popup_menu_sex;
        case 12:
            return R.array.im_popup_menu_friend;
        case 13:
            return R.array.im_popup_menu_blacklisted_friend;
        case 16:
        case 25:
            return R.array.im_popup_menu_save_picture;
        case 27:
            return R.array.im_popup_menu_delete;
        case 28:
            return R.array.im_popup_menu_conversation;
        case 29:
            return R.array.im_popup_menu_stuck_conversation;
        default:
            throw new IllegalArgumentException("no popup menu " + menuId);
        }
    }
}
