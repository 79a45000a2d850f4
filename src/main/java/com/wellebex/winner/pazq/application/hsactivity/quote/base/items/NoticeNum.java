/*
 * Draws a centered row of count dot images with one shown as selected; setCount rebuilds the row,
 * and setSelectedPosition moves the mark without rebuilding.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.base.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;

public class NoticeNum extends LinearLayout{
    /**
     * selectedIndex has to stay below count, because buildDots and setSelectedPosition call
     * getChildAt with it.
     */
    private int count = 3;
    private int selectedIndex = 0; // 特指当前选中圆点.
    private int radioOnBackground;
    private int radioOffBackground;
    private Context context; 
    
    public NoticeNum(Context context) {
        super(context);
        this.context = context;
        buildDots();
    }
    
    /**
     * Only this constructor assigns the default on/off drawables before the first build.
     */
    public NoticeNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        radioOnBackground  = R.drawable.btn_radio_on;
        radioOffBackground = R.drawable.btn_radio_off;
        buildDots(); 
    }
    
    /**
     * 按指定设定构建个数
     * @param num
     */
    public void setCount(int num){
        this.count = num;
        buildDots();
    }
    
    /**
     * 按设定构建圆点个数
     */
    private void buildDots(){
        removeAllViews();
        setGravity(Gravity.CENTER);
        
        int i;
        // A String tag is read as the page number, e.g. tag "2" marks the third dot. A tag that is
        // not a String falls back to 0.
        Object object = getTag();
        if(object != null){
            try{
                i = Integer.parseInt((String)object); // 获取当页号
            }catch(ClassCastException e){
                i = 0;
                e.printStackTrace();
            }
            selectedIndex = i; // 设置当前选中圆点索引为当页号对应值
        }
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        // All dots share one params object with 5-pixel side margins.
        for(i = 0; i < count; i ++){
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(radioOffBackground);
            addView(imageView);
        }
        getChildAt(selectedIndex).setBackgroundResource(radioOnBackground); // 默认选中.
        
    }
    
    /**
     * 设置总个数的什么个圆点被选中
     * @param pos
     */
    public void setSelectedPosition(int pos){
        // Unmarks the old dot before marking the new one, so a single dot stays lit; pos must be a
        // valid child index.
        getChildAt(selectedIndex).setBackgroundResource(radioOffBackground);
        getChildAt(pos).setBackgroundResource(radioOnBackground);
        this.selectedIndex = pos;
    }

    /**
     * Changing either drawable affects only dots drawn by later buildDots or setSelectedPosition
     * calls.
     */
    public void setRadioOffBackground(int radioOffBack) {
        this.radioOffBackground = radioOffBack;
    }

    public void setRadioOnBackground(int radioOnBack) {
        this.radioOnBackground = radioOnBack;
    }
    
}
