package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;

public class MsgView extends FrameLayout implements View.OnClickListener,ViewTreeObserver.OnGlobalLayoutListener{
	/**显示消息数量*/
	private TextView numberText; 
	private FrameLayout msgLayout;
	/**user图标*/
	private ImageButton userButton;
	/**消息图标*/
	private ImageView msgImage;
	
	private int from;

	private ImageView newMsgIcon;
	
	private Context context;
	
	public MsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		initViews();
	}

	public MsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public MsgView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public void initViews(){
		inflate(context, R.layout.msg_number, this);
		numberText = (TextView) findViewById(R.id.msg_number);
        userButton = (ImageButton) findViewById(R.id.user_button);
        msgLayout = (FrameLayout) findViewById(R.id.msg_layout);
        msgImage = (ImageView)findViewById(R.id.msg_imgview);
        newMsgIcon = (ImageView) findViewById(R.id.msg_new_msg);
        
        userButton.setOnClickListener(this); 
        // Runs onGlobalLayout on every layout pass of this view's tree. The listener is removed
        // when the view is detached from its window and added again when it is attached.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	public void setFrom(int from) {
		this.from = from;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		super.onDetachedFromWindow();
	}
	
	/**
	 * 获取user背景图片宽度
	 */
	public int getImgBtnWidth(){
		return 	userButton.getWidth();
	}
	
	/**
	 * 获取消息背景宽度
	 */
	public int getImgViewWidth(){
		return msgImage.getWidth();
	}
	
	
	/**
	 * 设置按钮位置：flag 为0时设置新消息标记，否则设置用户按钮
	 */
	public void setButtonMargins(int left,int top,int right,int bottom,int flag){
		
		// Each call builds new params, so any margin not passed in is reset to 0 and earlier
		// margins are replaced. Unchanged margins are not set again, since setting them lays the
		// view out again and this runs on every layout.
		View target = flag == 0 ? newMsgIcon : userButton;
		if (target.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams current = (MarginLayoutParams) target.getLayoutParams();
			if (current.leftMargin == left && current.topMargin == top && current.rightMargin == right
					&& current.bottomMargin == bottom) {
				return;
			}
		}
		LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        
		layoutParams.setMargins(left,top,right,bottom);
		
		target.setLayoutParams(layoutParams);
	}
	
	/**
	 * 根据消息数量显示或隐藏新消息图标
	 */
	public void setMsgViewStyle(int msgNumber){
		if(msgNumber > 0){
			newMsgIcon.setVisibility(View.VISIBLE);
		}else{
			newMsgIcon.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The message center opens on every click. The value of from only chooses the tracking
		// label, and values other than 0 and 1 track nothing.
		PAAnydoorMsg.getInstance().openMsgCenter("");//消息中心
		
		switch (from) {
		case 0:
			// 首页消息
			EventTracker.onEvent(getContext(), "messagecenter","top_nav");
			break;
		case 1:

			// 用户中心消息
			EventTracker.onEvent(getContext(), "messagecenter", "usercenter");
			break;

		default:
			break;
		}
	}

	@Override
	public void onGlobalLayout() {
		// Margins are recomputed from the current widths on every layout: the first call places the
		// new-message mark, the second the user button. Example: button 60 px, image 40 px gives the
		// button a left margin of (60 - 20) / 2 = 20.
		this.setButtonMargins(0, getImgViewWidth()/4, 0, getImgViewWidth()/4, 0);
		this.setButtonMargins((getImgBtnWidth() - (getImgViewWidth()/2))/2, 0, 0, 0, 1);
		
	}
}
