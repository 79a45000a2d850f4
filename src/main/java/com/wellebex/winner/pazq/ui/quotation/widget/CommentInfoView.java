/*
 * Hot-comment section for one stock. loadStock splits the stock code, applies the theme, requests
 * the first five comments and registers a broadcast receiver. onDataRefresh rebuilds the children
 * as a reply button followed by one row per comment, each row followed by a 1 dp divider. Rows are
 * tagged "0" and dividers "1", and applyTheme uses those tags to recolor existing children. A
 * broadcast with comment=success, sent by CommentEditView after a saved reply, triggers a reload
 * with the same request parameters.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.CommentResponseBean;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.CustomImageView;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.quotation.activity.PAReplyActivity;
import com.wellebex.winner.pazq.ui.quotation.comment.CommentContentRenderer;
import com.wellebex.winner.pazq.ui.quotation.view.CommentTextView;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热评
 */
public class CommentInfoView extends BaseWidget implements DataRefreshListener {

    /**
     * Created on the first registerReceiver call and kept afterwards, so repeated loadStock calls
     * register only one receiver.
     */
    private SubmitSuccessReceiver submitReceiver;
    private InputMethodManager inputMethodManager;
    private Bundle stockBundle;
    private String stockType;
    private String stockCode;
    /**
     * Built in loadStock and reused unchanged by refreshComments; it stays null when the code was
     * too short, which disables loading.
     */
    private Map<String, String> requestParams;
    private CommentContentRenderer contentRenderer;
    /**
     * Constructor context, used for inflation, receiver registration, navigation and image
     * loading.
     */
    private Context context;
    private Button replyButton;
    //各种颜色
    private int titleColor;
    private int timeColor;
    private int countColor;
    private int contentColor;
    private int itemBackgroundColor;
    private int backgroundColor;

    /**
     * A drawable resource id, not a color value.
     */
    private int replyButtonBackground;
    private int replyButtonTextColor;
    private int lineColor;

    public CommentInfoView(Context context) {
        super(context);
        this.context = context;
    }

    public CommentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void loadStock(Bundle bundle) {
        stockBundle = bundle;
        String code = bundle.getString("code");
        // For example, "SH600000" gives stockType "SH" and stockCode "600000". A code of two
        // characters or fewer leaves both fields unchanged, and while they are null no request is
        // sent.
        if (code != null && code.length() > 2) {
            stockType = code.substring(0, 2);
            stockCode = code.substring(2, code.length());
        }
        // Colors are set before any child is built, because addReplyButton and createCommentItem
        // read them.
        applyTheme(AppConfig.getInstance().getLookFace());
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(backgroundColor);
        contentRenderer = new CommentContentRenderer(context, bundle);
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.
                INPUT_METHOD_SERVICE);
        if (stockCode != null && stockType != null) {
            requestParams = new HashMap<String, String>();
            requestParams.put("stockCode", stockCode);
            requestParams.put("stockType", stockType);
            // Always asks for page 1 with 5 entries; refreshComments repeats these same values.
            requestParams.put("pageNumber", "1");
            requestParams.put("pageSize", "5");
            CommentBusiness.requestComments(this, requestParams);
        }

        // Registered even when no request was sent.
        registerReceiver();
    }

    /**
     * 注册成功接收广播
     */
    private void registerReceiver() {
        if (submitReceiver == null) {
            submitReceiver = new SubmitSuccessReceiver();
            IntentFilter intent = new IntentFilter();
            intent.addAction("submit_success");
            context.registerReceiver(submitReceiver, intent);
        }
    }

    /**
     * 注销成功接收广播
     */
    public void unregisterReceiver() {
        if (submitReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and logged here.
            try {
                context.unregisterReceiver(submitReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新评论
     */
    private void refreshComments() {
        // The parameters are null before loadStock or when the code was unusable, and then nothing
        // is reloaded.
        if (requestParams != null) {
            CommentBusiness.requestComments(this, requestParams);
        }
    }

    @Override
    public boolean onReceiveError(int requestId, PABaseBean errorBean) {
        return false;
    }

    @Override
    public void onDataRefresh(int requestId, Object result) {
        // A null result keeps the current children as they are.
        if (result == null) {
            return;
        }
        CommentResponseBean bean = (CommentResponseBean) result;
        // Every response removes all previous children, and the reply button is re-added first, so
        // it is shown even when there are no comments.
        removeAllViews();
        addReplyButton();
        //没有评论直接展示回复按钮
        if (bean == null || bean.result == null || bean.result.stockList == null) {
            return;
        }
        List<CommentResponseBean.Results.StockLists> stockList = bean.result.stockList;
        if (stockList == null) {
            return;
        }
        // For n comments this adds n rows and n dividers; 3 comments give the children button,
        // row, divider, row, divider, row, divider.
        for (int i = 0; i < stockList.size(); i++) {
            addView(createCommentItem(stockList.get(i)));
            View view = new View(getContext());
            // Tag "1" marks a divider for updateItemColors.
            view.setTag("1");
            view.setBackgroundColor(lineColor);
            // Dividers between rows are inset 15 dp on each side; the divider after the last row
            // spans the full width.
            if (i != stockList.size() - 1) {
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, StringUtil.dip2px(1));
                layoutParams.leftMargin = StringUtil.dip2px(15);
                layoutParams.rightMargin = StringUtil.dip2px(15);
                addView(view, layoutParams);
            }else{
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, StringUtil.dip2px(1));
                addView(view, layoutParams);
            }
        }

    }

    /**
     * Inflates a new button on each call and replaces the replyButton field with it. The click
     * opens PAReplyActivity, reading stockBundle at click time.
     */
    public void addReplyButton(){
        View btView = View.inflate(context, R.layout.reply_button, null);
        replyButton = (Button) btView.findViewById(R.id.reply_button);
        replyButton.setBackgroundResource(replyButtonBackground);
        replyButton.setTextColor(replyButtonTextColor);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PAReplyActivity.class);
                intent.putExtra("stock_bundle", stockBundle);

                PageNavigator.openPage(context, "11-1", intent);
                EventTracker.onEvent(context, "viewpoint", "comment");
            }
        });
        addView(btView);
    }

    /**
     * Builds one comment row; every null text field of the bean becomes an empty string before it
     * is shown.
     */
    public View createCommentItem(CommentResponseBean.Results.StockLists stockList) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.quote_comment_item,
                null);
        // Tag "0" marks a comment row for updateItemColors.
        view.setTag("0");
        CommentTextView contents = (CommentTextView) view
                .findViewById(R.id.comment_contents);
        CustomImageView head = (CustomImageView) view.findViewById(R.id.comment_icon);
        TextView title = (TextView) view.findViewById(R.id.comment_title);
        TextView time = (TextView) view.findViewById(R.id.comment_time);
        MyGridView grid = (MyGridView) view.findViewById(R.id.grid);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_comment_bt);
        TextView textView = (TextView) view.findViewById(R.id.item_comment_count);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.comment_item_layout);

        contents.setTextColor(contentColor);
        title.setTextColor(titleColor);
        time.setTextColor(timeColor);
        textView.setTextColor(countColor);
        layout.setBackgroundColor(itemBackgroundColor);

        String titleButton = "";
        if (stockList.screenName != null) {
            titleButton = stockList.screenName;
        }

        String imgURL = "";
        if (stockList.headPortrait != null) {
            imgURL = stockList.headPortrait;
        }

        String timeButton = "";
        if (stockList.commentDate != null) {
            timeButton = stockList.commentDate;
        }

        String contentText = "";
        if (stockList.description != null) {
            contentText = stockList.description;
        }

        String source = "";
        if (stockList.source != null) {
            source = stockList.source;
        }

        String commentSize = "";
        if (stockList.replyCount != null) {
            commentSize = stockList.replyCount;
        }

        title.setText(titleButton);

        // A new BitmapUtils per row loads the avatar from imgURL and falls back to the default
        // head image when loading fails.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.defaut_head);
        bitmapUtils.display(head, imgURL);
        // The time line is the date and the source separated by two spaces.
        time.setText(timeButton + "  " + source);
        //渲染评论内容
        contentRenderer.renderContent(contentText, contents, stockList.id);
        //渲染九宫格图片
        contentRenderer.renderImages(grid, stockList.imgs);

        // The reply icon and the whole row both open the review page; only the icon's listener
        // adds comment=1 to the query.
        imageView.setOnClickListener(new CommentButtonListener(stockList.id));
        textView.setText(commentSize);
        view.setOnClickListener(new ReviewClickListener(stockList));
        return view;
    }

    /**
     * Only WHITE gets the light palette; every other face uses the dark one. Existing children are
     * recolored immediately.
     */
    public void applyTheme(LookFace face) {
        if (face == LookFace.WHITE) {
            this.titleColor = ColorUtil.getColor(R.color.c_111);
            this.timeColor = ColorUtil.getColor(R.color.c_666);
            this.countColor = ColorUtil.getColor(R.color.c_999);
            this.contentColor = ColorUtil.getColor(R.color.c_111);
            this.itemBackgroundColor = ColorUtil.getColor(R.color.white);
            this.backgroundColor = ColorUtil.getColor(R.color.white);
            this.replyButtonTextColor = ColorUtil.getColor(R.color.c_999);
            this.replyButtonBackground = R.drawable.edittext_background_white;
            this.lineColor = ColorUtil.getColor(R.color.c_ededed);
        } else {
            this.titleColor = ColorUtil.getColor(R.color.c_ccc);
            this.timeColor = ColorUtil.getColor(R.color.c_666);
            this.countColor = ColorUtil.getColor(R.color.c_ccc);
            this.contentColor = ColorUtil.getColor(R.color.c_ccc);
            this.itemBackgroundColor = ColorUtil.getColor(R.color.comm_backgroud);
            this.backgroundColor = ColorUtil.getColor(R.color.comm_backgroud);
            this.replyButtonBackground = R.drawable.edittext_background_black;
            this.replyButtonTextColor = ColorUtil.getColor(R.color.comm_reply_button_text);
            this.lineColor = ColorUtil.getColor(R.color.comm_list_item_line);
        }
        updateItemColors();
    }

    private void updateItemColors() {
        setBackgroundColor(backgroundColor);
        if (replyButton != null) {
            replyButton.setBackgroundResource(replyButtonBackground);
            replyButton.setTextColor(replyButtonTextColor);
        }
        // Children without a tag, such as the reply button's inflated wrapper, are skipped; the
        // button itself is recolored through the field above.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (view == null || view.getTag() == null) {
                continue;
            }

            String tag = (String) view.getTag();
            // Looks up the same views as createCommentItem and applies the same colors, so both
            // places must change together when the row layout changes.
            if ("0".equals(tag)) {
                CommentTextView contents = (CommentTextView) view
                        .findViewById(R.id.comment_contents);
                TextView title = (TextView) view.findViewById(R.id.comment_title);
                TextView time = (TextView) view.findViewById(R.id.comment_time);
                MyGridView grid = (MyGridView) view.findViewById(R.id.grid);
                TextView textView = (TextView) view.findViewById(R.id.item_comment_count);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.comment_item_layout);

                contents.setTextColor(contentColor);
                title.setTextColor(titleColor);
                time.setTextColor(timeColor);
                textView.setTextColor(countColor);
                layout.setBackgroundColor(itemBackgroundColor);
            }else if ("1".equals(tag)){
                view.setBackgroundColor(lineColor);
            }
        }
    }

    /**
     * Opens the review page under the configured base URL with the comment id, stock code and
     * stock type in the query, plus comment=1; it does nothing when the id is null.
     */
    private class CommentButtonListener implements OnClickListener {
        private String commentId;

        public CommentButtonListener(String id) {
            this.commentId = id;
        }

        @Override
        public void onClick(View v) {
            if (commentId == null) {
                return;
            }
            String url = UrlConstants.ConfigUrls.BASE_URL + "html/aylc/snowball/index.html?reviewId=" + commentId + "&stockCode=" + stockCode
                    + "&codeType=" + stockType + "&comment=1";
            PageNavigator.openUrl(context, url, "热评");
            EventTracker.onEvent(context, "Reply", "comment");
        }
    }

    /**
     * Opens the same page as CommentButtonListener but without comment=1; it is ignored when the
     * entry or its id is null.
     */
    private class ReviewClickListener implements OnClickListener {

        private CommentResponseBean.Results.StockLists stockData;

        public ReviewClickListener(CommentResponseBean.Results.StockLists stockData) {
            this.stockData = stockData;
        }

        @Override
        public void onClick(View v) {
            if (stockData == null || stockData.id == null) {
                return;
            }
            String url = UrlConstants.ConfigUrls.BASE_URL + "html/aylc/snowball/index.html?reviewId=" + stockData.id + "&stockCode=" + stockCode
                    + "&codeType=" + stockType;
            PageNavigator.openUrl(context, url, "热评");
        }
    }

    /**
     * Reloads the list only when the broadcast carries comment equal to "success"; other
     * broadcasts are ignored.
     */
    private class SubmitSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String stockInfo = intent.getStringExtra("comment");
                if (stockInfo != null) {
                    if ("success".equals(stockInfo)) {
                        refreshComments();
                    }
                }
            }
        }
    }
}
