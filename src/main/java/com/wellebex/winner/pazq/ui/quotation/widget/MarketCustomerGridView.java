/*
 * Lets a GridView take the full height of its rows and draws thin theme-colored dividers over its
 * first six children: vertical lines at the left edges of children 1, 2, 4 and 5, and one
 * horizontal line above child 3. setLookFace swaps the divider drawable and the selector and
 * requests a redraw. The divider width and the 15dp inset are converted from dp to pixels.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;

/**
 * Function: 大盘指数GridView. 
 */
public class MarketCustomerGridView extends GridView {
    /**线的宽度*/
    private int dividerWidth = StringUtil.dip2px(0.5f);
    /**当前使用的分割线*/
    private Drawable currentDivider ;
    /**夜晚的divider*/
    private Drawable blackDivider;
    /**白天的divider*/
    private Drawable whiteDivider;
    /**屏幕宽度*/
    private int gridWidth = AppConfig.getInstance().getScreenWidth();
    
    public MarketCustomerGridView(Context context) {
        this(context, null);
    }

    public MarketCustomerGridView(Context context, AttributeSet attrs) { 
        this(context, attrs, 0);
    }

    /**
     * 自定义GridView样式.
     */
    public MarketCustomerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The dark divider is used until setLookFace picks a theme.
        currentDivider = context.getResources().getDrawable(R.drawable.theme_black_gridview_divider_bg);
        blackDivider = getContext().getResources().getDrawable(R.drawable.theme_black_gridview_divider_bg);
        whiteDivider = getContext().getResources().getDrawable(R.drawable.theme_white_gridview_divider_bg);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        // A very large AT_MOST height lets the grid measure every row instead of being held to the
        // parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            int childCount = getChildCount();
            /**遍历所有子视图*/
            /**水平分割线如果子元素的top距离的顶部的距离*/
            int topSpace = StringUtil.dip2px(15);
                //每个Item竖线
                for (int i = 0; i < childCount; i++) {
                    // Child 0 gets no line; when it is the only child, no branch below matches it
                    // either.
                    if(i == 0 && childCount > 1){
                        continue;
                    }
                    // Children 1 and 2 get a line down their left edge starting topSpace below
                    // their top.
                    if(i==1 || i==2){
                        View cellView = (View)getChildAt(i);
                        if(cellView != null && currentDivider != null){
                            int left = cellView.getLeft();
                            currentDivider.setBounds(left,cellView.getTop()+topSpace,left+dividerWidth,cellView.getBottom());
                            currentDivider.draw(canvas);
                        }
                    }
                    // Children 4 and 5 get the same kind of line, ending topSpace above their
                    // bottom.
                    if(i==4 || i==5){
                    	 View cellView = (View)getChildAt(i);
                         if(cellView != null && currentDivider != null){
                             int left = cellView.getLeft();
                             currentDivider.setBounds(left,cellView.getTop(),left+dividerWidth,cellView.getBottom()-topSpace);
                             currentDivider.draw(canvas);
                         }
                    }
                    if(i==3){
                    	View cellView = (View)getChildAt(i);
                    	if(cellView != null && currentDivider != null){
                    		// The horizontal line is centered on child 3's top edge. It spans the
                    		// screen width read at construction, not the view's own width, inset
                    		// by topSpace on each side.
                    		int top = cellView.getTop() - dividerWidth/2;
                    		currentDivider.setBounds(topSpace, top, gridWidth-topSpace, top+dividerWidth);
                    		currentDivider.draw(canvas);
                    	}
                    }
                }
               
        } catch (Exception e) {
            // A failure while drawing is logged, and the remaining dividers for that frame are
            // skipped.
            e.printStackTrace();
        }
    }
    
    public void setWhiteDrawable(Drawable drawable){
        // The new drawable takes effect only at the next setLookFace(WHITE), since currentDivider
        // is not changed here.
        whiteDivider = drawable;
    }

    /**
     * 设置主题.
     * @param lookface 红白
     */
    public void setLookFace(LookFace lookface) {
    	// A null theme, or any value other than BLACK and WHITE, leaves the dividers and the
    	// selector unchanged.
    	if(lookface != null && getContext() != null){
				switch(lookface){
					case BLACK:
						currentDivider = blackDivider;
						setSelector(R.drawable.theme_black_gridview_selected_bg);
						postInvalidate();
						break;
					case WHITE:
						currentDivider = whiteDivider;
						setSelector(R.drawable.theme_white_gridview_selected_bg);
						postInvalidate();
						break;
					default:
						break;
				}
    	}
    }
}
