/*
 * Shows room members as rows with an avatar, a name cut to two characters and an optional level
 * badge. The adapter owns its list: refreshUser copies incoming users into it and triggers a
 * redraw, and getMemberData hands out that same list. getView reuses rows through ViewHolder tags,
 * so it sets every view state on each call.
 */
package com.tencent.avsdkhost;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dzhlibjar.tencent.Model.CustomRspMsgVo;
import com.android.dzhlibjar.ui.widget.image.DzhLruCache;
import com.gw.live.R;
import com.tencent.avsdkguest.control.AVGuestUIControl;
import com.tencent.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemberListAdapterHost extends BaseAdapter {
	private static final String TAG = "ilvb";
	LayoutInflater mInflater;
	/**
	 * Starts empty and is only replaced in place, so getCount and getItem read this one list
	 * object.
	 */
	private List<CustomRspMsgVo.RoomUser> mAllMemberInfo = new ArrayList<CustomRspMsgVo.RoomUser>();
	private Context mContext;

	private Typeface fontFace;

	public MemberListAdapterHost(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/eurostib.ttf");
	}

	@Override
	public int getCount() {
		return mAllMemberInfo == null ? 0 : mAllMemberInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllMemberInfo == null ? null : mAllMemberInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ilvb_layout_member_item, null);

			holder.icon = (CircleImageView) convertView.findViewById(R.id.ilvb_head_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.ilvb_member_name);

			holder.levelLayout = convertView.findViewById(R.id.ilvb_member_level_layout);
			holder.levelImage = (ImageView) convertView.findViewById(R.id.ilvb_member_level_image);
			holder.numText = (TextView) convertView.findViewById(R.id.ilvb_member_num);
			holder.numText.setTypeface(fontFace);
			holder.numText.getPaint().setFakeBoldText(true);

			// The holder is stored as the row's tag so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CustomRspMsgVo.RoomUser roomUser = mAllMemberInfo.get(position);

		// Falls back to Account when AccountName is empty.
		String name = roomUser.AccountName;
		if (TextUtils.isEmpty(name)) {
			name = roomUser.Account;
		}
		// A name such as "Alice" becomes "Al"; names of two characters or fewer are left as they
		// are.
		if (name.length() > 2) {
			name = name.substring(0, 2);
		}
		holder.nameText.setText(name);

		// "-1" is excluded outright; a level that does not parse stays 0 and hides the badge, and
		// 150 is clamped to 99.
		if (!TextUtils.isEmpty(roomUser.AccountLevel) && !roomUser.AccountLevel.equals("-1")) {
			int level = 0;
			try {
				level = Integer.parseInt(roomUser.AccountLevel);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (level > 0) {
				if (level > 99) {
					level = 99;
				}
				holder.levelLayout.setVisibility(View.VISIBLE);
				GradientDrawable myGrad = (GradientDrawable) holder.levelLayout.getBackground();
				myGrad.setColor(AVGuestUIControl.getLevelBackgroundColor(level));
				holder.levelImage.setImageResource(AVGuestUIControl.getLevelImageResource(level));
				holder.numText.setText(String.valueOf(level));
			} else {
				holder.levelLayout.setVisibility(View.GONE);
			}
		} else {
			holder.levelLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(roomUser.AccountImg)) {
			// The pattern yields eight digits for year, month and day, so the URL stays the same
			// all day and changes on the next day.
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMdd");
			// the date parameter refreshes the cached avatar once a day
			String userImg = roomUser.AccountImg + "?time=" + bartDateFormat.format(new Date());

			// Passes the default avatar resource along with the dated URL and the target view.
			DzhLruCache.getInstance(mContext).loadImage(userImg, holder.icon, R.drawable.ilvb_user_img);
		} else {
			// A recycled row could still show an earlier member's avatar, so the default image is
			// set explicitly.
			holder.icon.setImageResource(R.drawable.ilvb_user_img);
		}

		return convertView;
	}

	/**
	 * A null or empty list is ignored and the current members stay on screen; otherwise the
	 * contents are replaced in place before the redraw.
	 */
	public void refreshUser(List<CustomRspMsgVo.RoomUser> list) {
		if (list != null && list.size() > 0) {
			mAllMemberInfo.clear();
			mAllMemberInfo.addAll(list);

			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, not a copy; changes made through it show up only after
	 * notifyDataSetChanged.
	 */
	public List<CustomRspMsgVo.RoomUser> getMemberData() {
		return mAllMemberInfo;
	}

	static class ViewHolder {
		// 默认头像
		public CircleImageView icon;
		public TextView nameText;

		public ImageView levelImage;
		public TextView numText;
		public View levelLayout;
	}
}
