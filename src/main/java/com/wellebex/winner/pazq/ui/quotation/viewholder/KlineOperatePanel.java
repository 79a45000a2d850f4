/*
 * Panel of overlay buttons that drives a KChartContainer. The fold and unfold buttons toggle the
 * operation area, and the zoom buttons call zoomIn or zoomOut on click. The left and right buttons
 * start a continuous chart move on press and stop it on release or cancel. Each action also
 * records an analytics event. setHolder must be called with the chart container before any zoom or
 * move button is used, because every chart call goes through that field without a null check.
 */
package com.wellebex.winner.pazq.ui.quotation.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

/**
 * K线操作面板：折叠/展开、左右移动及缩放
 */
public class KlineOperatePanel extends BaseWidget implements View.OnClickListener,View.OnTouchListener{
    private ImageButton folderButton;
    private ImageButton unfolderButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private FrameLayout operateLayout;
    /**
     * Chart that receives the zoom and move commands; it is set only through setHolder.
     */
    private KChartContainer chartContainer;

    public KlineOperatePanel(Context context) {
        super(context);
        initViews();
    }

    public KlineOperatePanel(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        initViews();
    }

    /**
     * Inflates the layout into this widget and wires the listeners. Left and right get touch
     * listeners rather than click listeners, so that holding the button keeps the chart moving
     * until the finger lifts.
     */
    private void initViews(){
        inflate(getContext(), R.layout.kline_operate_view, this);
        folderButton = (ImageButton)findViewById(R.id.kchart_operate_folder);
        unfolderButton = (ImageButton)findViewById(R.id.kchart_operate_unfolder);

        leftButton = (ImageButton)findViewById(R.id.kchart_operate_left);
        rightButton = (ImageButton)findViewById(R.id.kchart_operate_right);

        zoomInButton = (ImageButton)findViewById(R.id.kchart_operate_zoom_in);
        zoomOutButton = (ImageButton)findViewById(R.id.kchart_operate_zoom_out);

        operateLayout = (FrameLayout)findViewById(R.id.kchart_operate_layout);

        // The panel starts expanded: the operation area is shown and the unfold button is hidden.
        unfolderButton.setVisibility(GONE);

        folderButton.setOnClickListener(this);
        unfolderButton.setOnClickListener(this);
        leftButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        zoomOutButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);

    }

    public void setHolder(KChartContainer holder){
        this.chartContainer = holder;
    }

    /**
     * Expanded shows the operation area and hides the unfold button; collapsed hides the area and
     * shows the unfold button.
     */
    public void setExpanded(boolean isExpanded){
        if(isExpanded){
            operateLayout.setVisibility(VISIBLE);
            unfolderButton.setVisibility(GONE);
        }
        else{
            operateLayout.setVisibility(GONE);
            unfolderButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the buttons found in initViews, so a view not
        // among the four click buttons does nothing.
        if(v == folderButton){
            setExpanded(false);
            EventTracker.onEvent(getContext(), "floatingicon", "stock_detail");
        }
        else if(v == unfolderButton){
            setExpanded(true);
            EventTracker.onEvent(getContext(), "floatingicon", "stock_detail");
        }
        else if(v == zoomInButton){
            chartContainer.zoomIn();
            EventTracker.onEvent(getContext(), "reduce", "stock_detail");
        }
        else if(v == zoomOutButton){
            chartContainer.zoomOut();
            EventTracker.onEvent(getContext(), "enlarge", "stock_detail");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // On press, any touched view other than the left button is treated as the right button;
        // only these two views have this touch listener.
        if(action == MotionEvent.ACTION_DOWN){
            if(v == leftButton){
                chartContainer.startMoveLeft();
                EventTracker.onEvent(getContext(), "toleft", "stock_detail");
            }
            else{
                chartContainer.startMoveRight();
                EventTracker.onEvent(getContext(), "toright", "stock_detail");
            }
        }
        else if(action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP){
            // Release or cancel stops the move for either move button. Cancel covers a gesture
            // taken over by a parent, so the chart does not keep moving after the finger is gone.
            if(v == leftButton || v == rightButton)
                chartContainer.stopMove();
        }

        // Returning false leaves the event unconsumed, so the button's own touch handling, such as
        // its pressed state, still runs.
        return false;
    }
}
