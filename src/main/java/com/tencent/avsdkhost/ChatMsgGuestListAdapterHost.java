/*
 * Turns a list of chat entries into rows for a list view: getView inflates a row or reuses one,
 * shows a level badge when the entry's level parses above zero, then builds a SpannableString
 * styled by message type. The list is kept by reference, so callers change it and then call
 * notifyDataSetChanged, which also writes a log line. In text, gift and follow-push rows the name
 * prefix gets a Clickable span that colours it without an underline and passes taps to the shared
 * listener. LinkMovementMethod is set on those rows so that taps reach the span.
 */
package com.tencent.avsdkhost;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dzhlibjar.tencent.Model.ChatEntity;
import com.android.dzhlibjar.tencent.Model.ChatEntityHost;
import com.gw.live.R;
import com.tencent.avsdkguest.control.AVGuestUIControl;

import java.util.List;

/**
 * 消息列表
 */
public class ChatMsgGuestListAdapterHost extends BaseAdapter {
	private static String TAG = "ilvb";
	private List<ChatEntityHost> mChatDataList = null;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Opaque ARGB colours that getView's spans apply, picked by message type.
	 */
	private int mHostColor = 0xffd0b157;
	private int mSystemColor = 0xffac91f0;
	private int mKickOffColor = 0xff9ccb00;
	private int mAdvColor = 0xffff5e80;

	/**
	 * Holds the row last built or reused by getView and is overwritten on every call, so it is
	 * only meaningful inside a single getView call.
	 */
	private ViewHolder holder;
	private Typeface fontFace;

	/**
	 * Every Clickable span built in getView shares this listener; content TextViews carry their
	 * ViewHolder as tag, so the row can be recovered from the tapped view.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v.getTag() != null && v.getTag() instanceof ViewHolder) {
			}
		}
	};

	/**
	 * The list is stored, not copied, so getCount and getView always read the caller's current
	 * contents; the typeface is loaded once here and reused for every row's level text.
	 */
	public ChatMsgGuestListAdapterHost(Context context, List<ChatEntityHost> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mChatDataList = list;
		fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/eurostib.ttf");
	}

	@Override
	public int getCount() {
		return mChatDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when entries are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatEntityHost entity = mChatDataList.get(position);

		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ilvb_guest_chat_item_left, null);

			holder = new ViewHolder();

			holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.levelLayout = convertView.findViewById(R.id.tv_member_level_layout);
			holder.levelImage = (ImageView) convertView.findViewById(R.id.tv_member_level_image);
			holder.levelText = (TextView) convertView.findViewById(R.id.tv_member_level_text);
			holder.levelText.setTypeface(fontFace);
			holder.levelText.getPaint().setFakeBoldText(true);

			// The tag lets later calls fetch the views without findViewById; tagging the content
			// TextView as well gives the click listener a path back to the holder.
			convertView.setTag(holder);
			holder.content.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String namePrefix;
		String userName = entity.user;
		// Badge rule: "120" is clamped to 99; "0", "-3" or a non-numeric value such as "abc"
		// (parsing fails, level stays 0) hide the badge. Recycled rows can still show an earlier
		// entry's badge, so each path sets the visibility.
		if (!TextUtils.isEmpty(entity.AccountLevel)) {
			int level = 0;
			try {
				level = Integer.parseInt(entity.AccountLevel);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (level > 0) {
				if (level > 99) {
					level = 99;
				}
				holder.levelLayout.setVisibility(View.VISIBLE);
				// Recolours the badge background for this level; the cast requires the layout's
				// background to be a GradientDrawable.
				GradientDrawable myGrad = (GradientDrawable) holder.levelLayout.getBackground();
				myGrad.setColor(AVGuestUIControl.getLevelBackgroundColor(level));
				holder.levelImage.setImageResource(AVGuestUIControl.getLevelImageResource(level));
				holder.levelText.setText(String.valueOf(level));

				// leave room for the level badge drawn over the start of the text
				userName = "        " + userName;
			} else {
				holder.levelLayout.setVisibility(View.GONE);
			}
		} else {
			holder.levelLayout.setVisibility(View.GONE);
		}

		holder.userAccount = entity.userAccount;

		SpannableString spannable = null;

		// Each branch builds the row text and its spans for one message type.
		if (entity.messageType == ChatEntity.CHAT_TEXT) {
			namePrefix = userName + ": ";

			spannable = new SpannableString(namePrefix + entity.event);
			// The clickable name covers "user: " including the separator, and the event text after
			// it keeps the view's default colour.
			spannable.setSpan(new Clickable(mOnClickListener, mHostColor), 0, namePrefix.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());

		} else if (entity.messageType == ChatEntity.CHAT_GIFT) {
			// Gift rows have no separator, so the event text follows the name directly and is
			// shown in pink.
			namePrefix = userName;
			spannable = new SpannableString(namePrefix + entity.event);
			spannable.setSpan(new ForegroundColorSpan(0xffff5c82), namePrefix.length(), spannable.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable.setSpan(new Clickable(mOnClickListener, mHostColor), 0, namePrefix.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());

		} else if (entity.messageType == ChatEntity.CHAT_SYSTEM) {
			namePrefix = userName + ": ";
			spannable = new SpannableString(namePrefix + entity.event);
			// The name uses the host colour and the body uses mKickOffColor.
			spannable.setSpan(new ForegroundColorSpan(mHostColor), 0, namePrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new ForegroundColorSpan(mKickOffColor), namePrefix.length(), spannable.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (entity.messageType == ChatEntity.CHAT_ERROR) {
			// Error rows show only the event text, with no name and no spans.
			spannable = new SpannableString(entity.event);
		} else if (entity.messageType == ChatEntity.CHAT_MEMBER) {
			namePrefix = userName;
			spannable = new SpannableString(namePrefix + entity.event);
			// The whole line, name and body, is drawn in the system colour.
			spannable.setSpan(new ForegroundColorSpan(mSystemColor), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (entity.messageType == ChatEntity.CHAT_FORCE_QUIT) {
			namePrefix = userName;
			// Force-quit rows get no spans, so the view's default text colour applies.
			spannable = new SpannableString(namePrefix + entity.event);
		} else if (entity.messageType == ChatEntity.CHAT_C2C_TEXT) {
			namePrefix = userName + ": ";
			spannable = new SpannableString(namePrefix + entity.event);
			spannable.setSpan(new ForegroundColorSpan(mHostColor), 0, namePrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new ForegroundColorSpan(mSystemColor), namePrefix.length(), spannable.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (entity.messageType == ChatEntityHost.CHAT_FOLLOW_PUSH) {
			// Body and name share the host colour, but only the name range is clickable.
			namePrefix = userName;
			spannable = new SpannableString(namePrefix + entity.event);
			spannable.setSpan(new ForegroundColorSpan(mHostColor), namePrefix.length(), spannable.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable.setSpan(new Clickable(mOnClickListener, mHostColor), 0, namePrefix.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());

		}

		// If the type matches no branch, spannable is null and the row shows no text.
		holder.content.setText(spannable);

		return convertView;
	}

	static class ViewHolder {
		public TextView content;
		public ImageView levelImage;
		public TextView levelText;
		public View levelLayout;
		public String userAccount;
	}

	/**
	 * Same as the base refresh, plus a debug log entry for each refresh.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Log.d(TAG, "refreshChat notifyDataSetChanged");
	}

	/**
	 * ClickableSpan that passes taps to a listener and draws in a fixed colour.
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;
		private final int mColor;

		public Clickable(View.OnClickListener l, int c) {
			mListener = l;
			mColor = c;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClick(v);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Replaces the default link colour with the colour given to the constructor and
			// removes the underline.
			ds.setColor(mColor);
			ds.setUnderlineText(false); // 去掉下划线
		}
	}
}
