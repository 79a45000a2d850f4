/*
 * Grid of chat function-menu buttons whose items and click handling both come from a MenuCallback.
 * refreshMenu asks the callback for the item list and installs a fresh MenuAdapter. Each cell's
 * icon carries its ChatItem as a tag, and a tap reports that item's id back through the callback.
 * setCallback must come before refreshMenu, which does nothing while no callback is set.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.views.FunctionMenuItemHolder.ChatItem;

import java.util.List;

public class ChatFunctionMenuGridView extends GridView {

	private MenuCallback callback;

	public ChatFunctionMenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(MenuCallback callback) {
		this.callback = callback;

		// Also passes the new callback to an adapter that is already installed, so taps on
		// existing cells reach it without a rebuild.
		MenuAdapter menuAdapter = (MenuAdapter) getAdapter();
		if (menuAdapter != null && menuAdapter instanceof MenuAdapter) {
			menuAdapter.setCallback(callback);
		}
	}

	/**
	 * Creates a new adapter on each call, so the items are read from the callback again every
	 * time.
	 */
	public void refreshMenu() {
		if (callback != null) {
			MenuAdapter adapter = new MenuAdapter(getContext());
			adapter.setCallback(callback);
			List<ChatItem> items = callback.getMenuItems();
			adapter.setItems(items);
			setAdapter(adapter);
		}
	}

	private static void handleMenuId(int menuId) {
		switch (menuId) {
			default:
				break;
		}
	}

	/**
	 * Holds the item list by reference; a list that was never set counts as empty in getCount and
	 * getItem.
	 */
	public static class MenuAdapter extends BaseAdapter {

		private List<ChatItem> items;
		private Context context;
		private MenuCallback callback;

		public MenuAdapter(Context context) {
			this.context = context;
		}

		public void setCallback(MenuCallback callback) {
			this.callback = callback;
		}

		public void setItems(List<ChatItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled cells reuse the holder stored in their tag instead of looking up the child
			// views again. New cells are inflated without a parent.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_bottom_function_menu_item, null);
				viewHolder.icon = (ImageButton) convertView
						.findViewById(R.id.menu_image);
				viewHolder.label = (TextView) convertView
						.findViewById(R.id.menu_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ChatItem item = items.get(position);
			// The item is stored on the icon on every bind, because a recycled icon may have shown
			// another item. The shared click listener reads it back.
			viewHolder.icon.setTag(item);
			viewHolder.icon.setOnClickListener(clickListener);
			viewHolder.icon.setImageResource(item.getIconResId());
			viewHolder.label.setText(item.getName());
			return convertView;
		}

		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the item bound in getView and reports its id to the callback before
				// handleMenuId runs.
				ChatItem item = (ChatItem) view.getTag();
				if (item != null) {
					callback.onMenuItemClick(item.getId());
					handleMenuId(item.getId());
				}
			}
		};

		private static class ViewHolder {
			ImageButton icon;
			TextView label;
		}
	}

	public interface MenuCallback {
		List<ChatItem> getMenuItems();
		void onMenuItemClick(int menuId);
	}
}
