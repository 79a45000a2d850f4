/*
 * Builds bottom-anchored popups for picking an account or an item from a list. Each popup comes
 * from an inflated layout with a list, an optional title and a cancel row. The two create methods
 * only build and wire the popup, and the caller must show it. showListPopup wraps plain strings in
 * an adapter, builds the popup through createListPopup, then shows it at the bottom of the
 * activity window. Every click handler dismisses the popup before passing the click on, so a
 * listener may open another window straight away.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.ItemSelectListener;

/**
 * 页面底部弹出的账户选择层
 */
public class AccountPopupHelper {

    /**
     * 账户切换层：账户列表，下面是"添加账户"，最下面是"取消"。点一个账户或添加后弹出层关闭。
     */
    public static PopupWindow createAccountPopup(Activity activity, ListAdapter adapter,
                                                 final View.OnClickListener addListener,
                                                 final AdapterView.OnItemClickListener itemListener) {
        View layout = View.inflate(activity, R.layout.trade_account_popup, null);
        // The final true makes the popup focusable, so it takes key input and the back key closes
        // it. The width fills the screen while the height follows the content.
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it.
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popup.setOutsideTouchable(true);
        ListView list = (ListView) layout.findViewById(R.id.trade_account_popup_list);
        list.setAdapter(adapter);
        // The wrapper dismisses first, then forwards to itemListener if one was given. A null
        // itemListener just closes the popup.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                if (itemListener != null) {
                    itemListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // Adding an account also closes the popup before addListener runs.
        TextView add = (TextView) layout.findViewById(R.id.trade_account_popup_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (addListener != null) {
                    addListener.onClick(v);
                }
            }
        });
        // Cancel only dismisses, and neither listener is told.
        layout.findViewById(R.id.trade_account_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }

    /**
     * 选择列表弹出层：标题、列表和取消按钮，点一项后弹出层关闭
     */
    public static PopupWindow createListPopup(Activity activity, String title, ListAdapter adapter, String cancelText,
                                              final AdapterView.OnItemClickListener itemListener) {
        View layout = View.inflate(activity, R.layout.trade_list_popup, null);
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popup.setOutsideTouchable(true);
        ((TextView) layout.findViewById(R.id.trade_list_popup_title)).setText(title);
        ListView list = (ListView) layout.findViewById(R.id.trade_list_popup_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                if (itemListener != null) {
                    itemListener.onItemClick(parent, view, position, id);
                }
            }
        });
        TextView cancel = (TextView) layout.findViewById(R.id.trade_list_popup_cancel);
        // cancelText goes in as given; showListPopup substitutes a default string when its own
        // caller passes null.
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }

    /**
     * 选择一项的弹出层：标题（可为null）、选项和取消，选中后回调 listener
     */
    public static PopupWindow showListPopup(Activity activity, String title, String[] items, String cancelText,
                                            ItemSelectListener listener) {
        // Arrays.asList views the array as a fixed-size list for the overload below.
        return showListPopup(activity, title, java.util.Arrays.asList(items), cancelText, listener);
    }

    /**
     * Shows the popup at once and returns it, so the caller can dismiss it later. The same items
     * list backs both the adapter and the callback, so a clicked position maps straight to
     * items.get(position).
     */
    public static PopupWindow showListPopup(Activity activity, String title, final java.util.List<String> items,
                                            String cancelText, final ItemSelectListener listener) {
        android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, items);
        PopupWindow popup = createListPopup(activity, title, adapter,
                cancelText == null ? activity.getString(R.string.entrust_dialog_cancel) : cancelText,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) {
                            listener.onItemSelected(items.get(position), position);
                        }
                    }
                });
        // A null title hides the title row instead of showing empty text.
        if (title == null) {
            popup.getContentView().findViewById(R.id.trade_list_popup_title).setVisibility(View.GONE);
        }
        // Anchored to the decor view with bottom gravity and no offset, so the popup sits at the
        // bottom edge of the whole window.
        popup.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        return popup;
    }
}
