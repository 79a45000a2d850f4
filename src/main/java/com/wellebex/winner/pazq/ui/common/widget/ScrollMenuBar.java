/*
 * Builds a horizontal tab strip from an inflated layout: a RadioGroup of radio buttons inside a
 * HorizontalScrollView, with an indicator image underneath. setText creates one button per label,
 * and each button's id equals its index in radioButtons. That shared index lets the group listener
 * look up the checked button, move and size the indicator under it, recolor the texts and scroll
 * it toward the screen centre. Each button also resizes itself once after its first layout, either
 * spreading the tabs across the screen or padding them so the strip scrolls.
 */
package com.wellebex.winner.pazq.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的水平滚动菜单工具条
 */
public class ScrollMenuBar extends LinearLayout {
    /**
     * Scroll container for the strip; the group listener scrolls it with smoothScrollTo to centre
     * the checked tab.
     */
    private HorizontalScrollView horizontalScrollView;
    private RadioGroup radioGroup;
    private ImageView indexBar;
    /**
     * Index of the checked tab, which equals its id; it is read by the indicator layout callback
     * and returned by getChecked.
     */
    private int preId;
    private LinearLayout menubarLayout;
    private LinearLayout imageLayout;
    /**
     * Next id and array slot that getRadioButton fills; setText resets it to 0 before it adds
     * buttons.
     */
    private int radioNum;
    protected Context mContext;
    private ViewTreeObserver vto;
    //radio组合里面按钮的个数
    protected int radioButtonNum;
    //屏幕宽度
    protected int scrrenW;
    //正常的字体颜色选中的字体颜色
    private int selectedColor = -1, unSelectedColor = -1;
    private ScrollMenuOnCheckedListener scrollMenuOnCheckedListenner;

    /**
     * Buttons in display order, where slot i holds the button whose id is i; setText reallocates
     * it to the label count before it creates any button.
     */
    private RadioButton[] radioButtons;

    /************************************* RadioGroup监听器 **************************************/
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Returns when no labels have been set yet, because everything below indexes
            // radioButtons by checkedId.
            if (radioButtons == null || radioButtons.length < checkedId) {
                return;
            }
            preId = checkedId;
            if (radioButtons[preId] != null) {
                // The indicator is placed in a global layout callback because measured widths are
                // only valid after a layout pass.
                radioButtons[preId].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The indicator width is the text area only. For example, a button
                        // measured at 200 px with 24 px padding on each side gives an indicator
                        // 152 px wide.
                        int layoutW = radioButtons[preId].getMeasuredWidth() - radioButtons[preId].getPaddingLeft() - radioButtons[preId].getPaddingRight();
                        ViewGroup.LayoutParams imagIndexBarParams = indexBar.getLayoutParams();
                        imagIndexBarParams.width = layoutW;
                        indexBar.setLayoutParams(imagIndexBarParams);
                        LayoutParams imageLayoutParam = (LayoutParams) imageLayout.getLayoutParams();
                        // The left margin is the summed width of the earlier tabs plus this tab's
                        // left padding, so the indicator starts under the text.
                        imageLayoutParam.setMargins(getRadioButtonX(preId) + radioButtons[preId].getPaddingLeft(), 0, 0, 0);
                        imageLayout.setLayoutParams(imageLayoutParam);
                        Object testResult = radioButtons[preId].getTag();
                        // The tag is never cleared, so when the same button is checked again the
                        // callback removes itself after its first run.
                        if (testResult != null) {        //第二次布局完成后移除监听器
                            radioButtons[preId].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            radioButtons[preId].setTag("true");   //标记第一次布局已完成
                        }
                    }
                });
            }
            // -1 means no colors were given through setTextColor; in that case the button colors
            // are left alone.
            if (selectedColor != -1 && unSelectedColor != -1) {
                for (RadioButton rb : radioButtons) {
                    if (rb.isChecked()) {
                        rb.setTextColor(selectedColor);
                    } else {
                        rb.setTextColor(unSelectedColor);
                    }
                }
            }
            if (scrollMenuOnCheckedListenner != null) {
                scrollMenuOnCheckedListenner.onCheckedChanged(group, checkedId);
            }
            // Centres the tab by subtracting half the leftover screen width. For example, with a
            // 1080 px screen, tabs before it totalling 900 px and a 200 px tab: 900 − (1080 −
            // 200)/2 = 460.
            horizontalScrollView.smoothScrollTo(getRadioButtonX(checkedId) - (scrrenW - radioButtons[checkedId].getMeasuredWidth()) / 2, 0);
        }
    };

    public ScrollMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ScrollMenuBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scroll_menu_bar, this);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        radioGroup = (RadioGroup) findViewById(R.id.scroll_menu_bar_radioGroup);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        indexBar = (ImageView) findViewById(R.id.scroll_menu_bar_indexBar);
        preId = 0;
        imageLayout = (LinearLayout) findViewById(R.id.scroll_menu_bar_index_layout);
        menubarLayout = (LinearLayout) findViewById(R.id.scroll_menu_bar_layout);
        // Uses the full display width, not this view's width, for centring and for the per-tab
        // width.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        scrrenW = wm.getDefaultDisplay().getWidth();                                               //取得屏幕的宽度
    }

    /**
     * Replaces the built-in handler on the group. After this call, the indicator placement,
     * recoloring, external callback and auto-scroll run only if the given listener does them.
     */
    public void setRadioGroupListener(RadioGroup.OnCheckedChangeListener changeListener) {
        this.checkedChangeListener = changeListener;
        radioGroup.setOnCheckedChangeListener(changeListener);
    }

    public void setText(ArrayList<String> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            // A single tab gets FrameLayout params that fill the parent and are centred
            // horizontally.
            if (arrayList.size() == 1) {
                FrameLayout.LayoutParams LPs = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                LPs.gravity = Gravity.CENTER_HORIZONTAL;
                menubarLayout.setLayoutParams(LPs);
            }
            radioGroup.removeAllViews();
            radioNum = 0;                        //当设置新的菜单条时，把该值清0
            radioButtonNum = arrayList.size();
            // Must be allocated before getRadioButton runs, because that method writes into
            // radioButtons[radioNum].
            radioButtons = new RadioButton[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                radioGroup.addView(getRadioButton(arrayList.get(i)));
            }
        }
    }

    public void setText(String[] arrayList) {
        if (arrayList != null && arrayList.length > 0) {
            if (arrayList.length == 1) {
                FrameLayout.LayoutParams LPs = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                LPs.gravity = Gravity.CENTER_HORIZONTAL;
                menubarLayout.setLayoutParams(LPs);
            }
            radioGroup.removeAllViews();
            radioNum = 0;                        //当设置新的菜单条时，把该值清0
            radioButtonNum = arrayList.length;
            radioButtons = new RadioButton[arrayList.length];
            for (int i = 0; i < arrayList.length; i++) {
                RadioButton rb = getRadioButton(arrayList[i]);
                // Unlike the list overload, each button here gets weight 1.0, so spare width is
                // shared equally among the tabs.
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
                rb.setLayoutParams(lp);
                radioGroup.addView(rb);
            }
        }
    }

    //根据当前的TAB按钮的个数来动态改变按钮的大小
    protected void resetRadioButtonSize(RadioButton radioButton, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        radioButton.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        int radioButtonW = radioButton.getMeasuredWidth();
        if (scrrenW < radioButtonNum * radioButtonW) {
            radioButton.setPadding(dip2px(mContext, 12), 0, dip2px(mContext, 12), 0);
        } else {
            LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            radioButton.setWidth(scrrenW / radioButtonNum);
            radioButton.setLayoutParams(llp);
        }
    }

    private RadioButton getRadioButton(String text) {
        final RadioButton rb;
        rb = (RadioButton) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radio_button, null);
        // The id doubles as the array index, which the group listener relies on.
        rb.setId(radioNum);
        rb.setText(text);
        vto = rb.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetRadioButtonSize(rb, this);
            }
        });
        radioButtons[radioNum] = rb;
        radioNum++;
        return rb;
    }

    public int getCount() {
        return radioButtonNum;
    }

    /**
     * Sums the measured widths of the tabs before index num, so tab 0 is at x = 0. The widths are
     * only meaningful after layout.
     */
    private int getRadioButtonX(int num) {
        int x = 0;
        for (int i = 0; i <= num - 1; i++) {
            x += radioButtons[i].getMeasuredWidth();
        }
        return x;
    }

    public void setCheckedListener(ScrollMenuOnCheckedListener checkedListenner) {
        this.scrollMenuOnCheckedListenner = checkedListenner;
    }

    /**
     * Checking the button lets the RadioGroup deliver the change to its listener. tabNumber must
     * be a valid index into the current tabs.
     */
    public void setChecked(int tabNumber) {
        preId = tabNumber;
        radioButtons[tabNumber].setChecked(true);
    }

    /********************************* 一些辅助方法 *****************************/
    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating so the result rounds: 12 dp at density 3.0 gives 36.5, which
        // becomes 36 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public int getChecked() {
        return preId;
    }

    /**
     * Stores the colors for later check changes and applies them at once to any existing tabs.
     */
    public void setTextColor(int selectedColor, int unSelectedColor) {
        this.selectedColor = selectedColor;
        this.unSelectedColor = unSelectedColor;
        if (radioButtons != null) {
            for (RadioButton rb : radioButtons) {
                if (rb.isChecked()) {
                    rb.setTextColor(selectedColor);
                } else {
                    rb.setTextColor(unSelectedColor);
                }
            }
        }
    }

    public void setBackground(int drawable) {
        horizontalScrollView.setBackgroundResource(drawable);
    }

    /**
     * Returns a new list of the tab labels in tab order; the list is empty before setText.
     */
    public List<String> getTabTexts() {
        List<String> tabsTexts = new ArrayList<String>();
        if (radioButtons != null) {
            for (RadioButton rb : radioButtons) {
                tabsTexts.add(rb.getText().toString());
            }
        }
        return tabsTexts;
    }

}
