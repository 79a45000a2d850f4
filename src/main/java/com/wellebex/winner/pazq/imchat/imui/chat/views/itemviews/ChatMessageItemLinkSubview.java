/*
 * One secondary row of a link message, holding a title and a thumbnail. Its widgets are looked up
 * in onFinishInflate, so it must be inflated from its layout before the setters are used.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

public class ChatMessageItemLinkSubview extends LinearLayout {

	private TextView titleView;
	private ImageView imageView;

	public ChatMessageItemLinkSubview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		titleView=(TextView) findViewById(R.id.link_sub_text);
		imageView=(ImageView) findViewById(R.id.link_sub_image);
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	public ImageView getImageView(){
		return imageView;
	}

	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}
}
