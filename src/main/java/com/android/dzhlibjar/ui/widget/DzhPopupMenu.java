/*
 * A full-size overlay menu: a translucent black background (alpha 100 of 255) holding an inner
 * vertical layout that receives every child added to it. open and close slide that inner layout in
 * and out, from the bottom when the android:gravity attribute is BOTTOM and from the top
 * otherwise. The overlay hides itself only when the out animation ends. A tap on the overlay, if
 * enabled, or the back key closes it.
 */
package com.android.dzhlibjar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.gw.live.R;

public class DzhPopupMenu  extends LinearLayout{

	private int gravity;
	private LinearLayout contentView;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private Animation topInAnimation;
    private Animation topOutAnimation;
    private SearchView.OnCloseListener mOnCloseListener;
    /**
     * When false, taps on the overlay no longer close the menu.
     */
    private boolean isClickOutClose = true;
    
    public DzhPopupMenu(Context context) {
        super(context);
        init(null);
    }
    
    public DzhPopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    public DzhPopupMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setClickOutClose(boolean isClickOutClose) {
        this.isClickOutClose = isClickOutClose;
    }

    private void init(AttributeSet attrs)
    {
    	if(attrs!=null)
    	{
    		// The raw attribute is expected in hex form with a two-character prefix: "0x50" parses
    		// to 80, which is Gravity.BOTTOM; other text makes parseInt throw. Without the
    		// attribute, gravity stays 0 and the top animations are used.
    		String stringGravity=attrs.getAttributeValue("http://schemas.android.com/apk/res/android","gravity");
    		if(stringGravity!=null&&!stringGravity.isEmpty())
    			gravity=Integer.parseInt(stringGravity.substring(2),16);
    	}
        setBackgroundColor(getResources().getColor(android.R.color.black));
        getBackground().setAlpha(100);
        
        this.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
                if(isClickOutClose){
				    close();
                }
			}
        	
        });
        setOrientation(LinearLayout.HORIZONTAL);
        contentView=new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // super.addView is needed here because the overridden addView forwards to contentView,
        // which is the view being attached.
        super.addView(contentView, -1, fl); 
        
        bottomInAnimation=AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_bottom_in);
        bottomOutAnimation=AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_bottom_out);
        

        topInAnimation=AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_top_in);
        topOutAnimation=AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_top_out);
        

        // Both out animations hide the whole overlay only when they end, so the slide-out stays
        // visible over the dimmed background until then.
        topOutAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation anim) {
				setVisibility(GONE);								
			}
        });
        
        
        bottomOutAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation anim) {
				setVisibility(GONE);								
			}
        });   
        
        
    }

    public boolean isShow()
    {
    	return getVisibility()==VISIBLE;
    }
    
    @Override
    public void addView(View child,int index,ViewGroup.LayoutParams params)
    {
    	// The index is ignored, and children are appended to contentView in the order they are
    	// added.
    	contentView.addView(child,params);
    }
    
    
    public void open()
    {
    	setVisibility(VISIBLE);
    	if(gravity==Gravity.BOTTOM)
            contentView.startAnimation(bottomInAnimation);
    	else
            contentView.startAnimation(topInAnimation);
        contentView.setVisibility(VISIBLE);
        // Taking focus lets this view receive key events, so onKeyDown can close the menu on back.
        setFocusableInTouchMode(true);
        requestFocusFromTouch();
    }

    public void setOnCloseListener(SearchView.OnCloseListener onCloseListener){
        mOnCloseListener=onCloseListener;
    }

    public void close()
    {
    	if(gravity==Gravity.BOTTOM)
    		contentView.startAnimation(bottomOutAnimation);
    	else
            contentView.startAnimation(topOutAnimation);
    	contentView.setVisibility(GONE);
        // The close listener fires as soon as the out animation starts, before the overlay is
        // hidden.
        if(mOnCloseListener!=null){
            mOnCloseListener.onClose();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back is consumed only while the menu is showing; otherwise the key goes to normal
    	// handling.
    	if(keyCode==KeyEvent.KEYCODE_BACK&&isShow())
    	{
    		close();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
