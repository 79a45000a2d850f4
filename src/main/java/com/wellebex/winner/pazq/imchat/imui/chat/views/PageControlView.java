/*
 * Draws a page indicator as a row of child views. Index 0 is a left arrow, indexes 1 to 6 are up
 * to six dots for the current group of six pages, and index 7, present only beyond six pages, is a
 * right arrow. The row is rebuilt when the page count differs from the count last drawn. Otherwise
 * the existing children are reused, and only visibility and the focused image change. currentPage
 * remembers the last 0-based page shown so its dot can be cleared.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;

public class PageControlView extends LinearLayout {
    private Context context;
    private int pageCount = 0;
    /**
     * renderedCount is the page count the current children were built for; comparing it with
     * pageCount decides between rebuilding and updating.
     */
    private int renderedCount = 0;
    private int currentPage = 0;
    private int pageMargin;

    public PageControlView(Context context) {
        super(context);
        init(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 显示页
     *
     * @param total
     *            总共页数
     * @param pageNo
     *            当前页数
     */
    public void showPage(int total, int pageNo) {
        updatePages(total, pageNo);
    }

    /**
     * 设置总页数
     *
     * @param n
     */
    public void setCount(int n) {
        // Only stores the count. Nothing is redrawn until refreshIndicators, which rebuilds the
        // row if the count changed.
        pageCount = n;
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
    }

    /**
     * 重置页面
     */
    public void updatePages(int total, int pageNo) {
        setCount(total);
        refreshIndicators(pageNo);
    }

    /**
     * 绘制白点
     */
    public void refreshIndicators(int pageNo) {
        // 判断上次绘制和这次绘制的点数是否发生变化 如果有变化移除所有的子View后重绘 反之只修改点的背景状态
        if (renderedCount != pageCount) {
            removeAllViews();
            // 记录此次绘制点数
            renderedCount = pageCount;
        } else {
            // Resets every dot to unfocused before the new page is focused; the bound of 6 keeps
            // the right arrow out.
            for (int i = 1; i < getChildCount() && i <= 6; i++) {
                // 绘制view状态
                ImageView im = (ImageView) getChildAt(i);
                im.setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
            }
        }

        // 设置最大数量为6
        int maxNum = 6;
        // 已选pageIndex
        int selectIndex = pageNo + 1;
        // 应该绘点的个数
        int sum = pageCount;
        // 计算想要从第几项开始绘点
        int posIndx = (selectIndex % maxNum == 0 ? selectIndex / maxNum - 1 : selectIndex / maxNum) * maxNum;
        // posIndx is the first page of the six-page group holding pageNo, that is pageNo rounded
        // down to a multiple of 6. pageNo 7 gives selectIndex 8 and posIndx 6, and pageNo 5 gives
        // 6 and 0. The -6 that pageNo -1 produces is clamped to 0.
        posIndx = posIndx < 0 ? 0 : posIndx;

        // With one page or none, no indicator is drawn, and after a count change the row stays
        // empty.
        if (sum > 1) {
            // Build pass: the left arrow is shown only past the first group, then up to six dots
            // from posIndx are added, those past the last page hidden, with the right arrow added
            // only past six pages.
            if (getChildCount() == 0) {

                ImageView leftArraw = new ImageView(context);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp1.setMargins(pageMargin, 0, 0, pageMargin);
                leftArraw.setLayoutParams(lp1);
                leftArraw.setImageResource(R.mipmap.chat_bottom_mid_expression_page_left);
                leftArraw.setVisibility(posIndx > 0 ? View.VISIBLE : View.GONE);
                addView(leftArraw);
                // 第一次根据状态向布局中添加点
                for (int i = 0; i < maxNum && i + 1 <= sum && sum >= 2; i++) {
                    ImageView im = new ImageView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.setMargins(pageMargin, 0, pageMargin, 0);
                    im.setLayoutParams(lp);
                    if (posIndx + i + 1 == selectIndex) {
                        im.setImageResource(R.mipmap.chat_bottom_mid_expression_page_focused);
                    } else {
                        im.setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                    }
                    // Slots past the last page are hidden. With 8 pages and pageNo 7, posIndx is
                    // 6, so the dots stand for pages 6 to 11, and the four beyond page 7 are
                    // hidden.
                    if (posIndx + i + 1 > sum) {
                        im.setVisibility(View.GONE);
                    }
                    addView(im);
                }

                if (sum > maxNum) {
                    ImageView rightArraw = new ImageView(context);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp2.setMargins(pageMargin, 0, pageMargin, 0);
                    rightArraw.setLayoutParams(lp2);
                    rightArraw.setImageResource(R.mipmap.chat_bottom_mid_expression_page_rigth);
                    // In the last group there is no page to the right, so the arrow is built
                    // hidden.
                    if (sum <= posIndx + maxNum) {
                        rightArraw.setVisibility(View.GONE);
                    }
                    addView(rightArraw);
                }

                currentPage = pageNo;
            } else {
                // Update pass beyond the first group: the left arrow is shown, and child pageNo %
                // 6 + 1 takes the focus.
                if (pageNo >= maxNum) {
                    if (getChildAt(0).getVisibility() == View.GONE) {
                        getChildAt(0).setVisibility(View.VISIBLE);
                    }

                    // In the last group, the right arrow and the trailing unused dots are hidden:
                    // with 8 pages and pageNo 7, posIndx + 6 - 8 is 4, hiding children 3 to 6. In
                    // an earlier group, a hidden right arrow is shown again along with all six
                    // dots.
                    if (sum <= posIndx + maxNum) {
                        getChildAt(7).setVisibility(View.GONE);
                        for (int i = posIndx + maxNum - sum; i > 0; i--) {
                            getChildAt(7 - i).setVisibility(View.GONE);
                        }

                    } else {
                        if (getChildAt(7).getVisibility() == View.GONE) {
                            getChildAt(7).setVisibility(View.VISIBLE);
                            for (int i = 6; i > 0; i--) {
                                getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // 重绘状态
                    ((ImageView) getChildAt(pageNo % 6 + 1)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_focused);

                    // The previous page's dot is cleared by direction. Stepping forward onto a
                    // group start clears the last dot, child 6. Stepping back onto pageNo % 6 == 5
                    // clears the first dot, child 1. Otherwise the neighbouring dot is cleared.
                    // For any other jump, only child 1 is cleared, unless pageNo starts its group.
                    if (currentPage == pageNo - 1) {
                        if (pageNo % 6 == 0) {
                            ((ImageView) getChildAt(6)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                        } else {
                            ((ImageView) getChildAt(pageNo % 6)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                        }
                    } else if (currentPage == pageNo + 1) {
                        if (pageNo % 6 == 5) {
                            ((ImageView) getChildAt(1)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                        } else {
                            ((ImageView) getChildAt(pageNo % 6 + 2)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                        }
                    } else {
                        if (pageNo % 6 != 0) {
                            ((ImageView) getChildAt(1)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                        }
                    }
                } else {
                    // In the first group, the left arrow is hidden and the right arrow and all six
                    // dots are shown.
                    if (getChildAt(0).getVisibility() == View.VISIBLE) {
                        getChildAt(0).setVisibility(View.GONE);
                        getChildAt(7).setVisibility(View.VISIBLE);
                        for (int i = 1; i <= maxNum; i++) {
                            getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }

                    // Coming back from a last group can leave this dot hidden, so dots 1 through
                    // pageNo + 1 are shown again.
                    if (getChildAt(pageNo + 1).getVisibility() == View.GONE) {
                        for (int i = 1; i < pageNo + 2; i++) {
                            getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }

                    ((ImageView) getChildAt(pageNo + 1)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_focused);

                    // 重绘状态
                    if (currentPage == pageNo - 1) {
                        ((ImageView) getChildAt(pageNo)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                    } else if (currentPage == pageNo + 1) {
                        // Stepping back from page 6, whose dot was child 1 in the next group,
                        // clears child 1.
                        if (pageNo == 5) {
                            ((ImageView) getChildAt(1)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                        } else {
                            ((ImageView) getChildAt(pageNo + 2)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                        }
                    } else {
                        if (pageNo % 6 != 0) {
                            ((ImageView) getChildAt(1)).setImageResource(R.mipmap.chat_bottom_mid_expression_page_unfocused);
                        }
                    }
                }
                currentPage = pageNo;
            }

        }

    }

    /**
     * The margin is only read when children are built, so it takes effect at the next build: the
     * first one or one after a page count change.
     */
    public void setChildMargin(int i) {
        this.pageMargin = i;
    }
}
