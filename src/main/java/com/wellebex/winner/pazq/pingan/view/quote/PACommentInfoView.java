/*
 * Shows the comments posted on one stock as a vertical list: a reply button first, then each
 * returned comment with a divider after it. init stores the stock, builds the request parameters
 * and asks UserManager for the first page, with this view as the callback; onDataRefresh then
 * rebuilds every child from the response. A receiver registered in init sends the same request
 * again when a reply-submitted broadcast arrives, so the list refreshes after posting. Call init
 * before the view is shown; the owner must call unRegisterBroadcast, because the receiver is
 * registered on the stored context.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.market.MarketTypeUtils;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.quote.PAReplyActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.CommentResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.model.CommentDisplayer;
import com.wellebex.winner.pazq.ui.quotation.view.CommentTextView;
import com.wellebex.winner.pazq.ui.common.view.CustomImageView;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PACommentInfoView extends LinearLayout implements IDataCallBack {

    /**
     * Created at most once by registerBroadcast; a non-null value means a registration was
     * attempted.
     */
    private StockInfoReceiver mStockInfoReceiver;

    private CommentDisplayer mCommentManager;

    private Handler mHandler;

    private StockInfo mStock;

    /**
     * Kept from the constructor and used for inflating, for starting pages and for registering and
     * unregistering the receiver.
     */
    private Context context;

    /**
     * Request parameters built once in init and reused unchanged by reflashData, so a refresh
     * always fetches page 1 with five items. Stays null when init gets a null stock, which turns
     * refreshes into no-ops.
     */
    private Map<String, String> mStockMap;
    private InputMethodManager mInputManager;
    /**
     * Either "SH" or "SZ"; stays null when the stock's market type matches neither checked value.
     */
    private String stockType;

    public PACommentInfoView(Context context) {
        super(context);
        this.context = context;
    }

    public PACommentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Fires the comment request, whose answer arrives later through onDataRefresh, and registers
     * the refresh receiver even when curStock is null.
     */
    public void init(StockInfo curStock) {
        this.mStock = curStock;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#000000"));
        this.mCommentManager = new CommentDisplayer(context, mStock);
        mInputManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (mStock != null) {
            mStockMap = new HashMap<String, String>();

            mStockMap.put("stockCode", mStock.getCode());
            // The market type is compared against two fixed values; any other value leaves
            // "stockType" out of the request map.
            if (4352 == MarketTypeUtils.getMarketType(mStock.getCodeType())) {
                stockType = "SH";
                mStockMap.put("stockType", "SH");
            } else if (4608 == MarketTypeUtils.getMarketType(mStock.getCodeType())) {
                stockType = "SZ";
                mStockMap.put("stockType", "SZ");
            }
            mStockMap.put("pageNumber", "1");
            mStockMap.put("pageSize", "5");
            UserManager.getCommentInfo(this, mStockMap);
        }
        registerBroadcast();
    }

    /**
     * 注册回复提交成功广播
     */
    private void registerBroadcast() {
        // The null check stops a second init from registering a second receiver on the same
        // context.
        if (mStockInfoReceiver == null) {
            mStockInfoReceiver = new StockInfoReceiver();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("submit_success");
            context.registerReceiver(mStockInfoReceiver, iFilter);
        }
    }

    public void unRegisterBroadcast() {
        if (mStockInfoReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a repeated call only prints the trace.
            try {
                context.unregisterReceiver(mStockInfoReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private class StockInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String stockInfo = intent.getStringExtra("comment");
                // Only a "comment" extra equal to "success" triggers a reload; other values of the
                // same action are ignored.
                if (stockInfo != null && "success".equals(stockInfo)) { // 回复成功
                    reflashData();
                }
            }
        }
    }

    /**
     * Sends the stored parameters again, and the response replaces the list through onDataRefresh.
     */
    private void reflashData() {
        if (mStockMap != null) {
            UserManager.getCommentInfo(this, mStockMap);
        }
    }


    @Override
    public void onTokenExpired(String action) {

    }

    @Override
    public void onDataRefresh(int i, Object bean) {
        // A null response keeps the current children; any other response clears them first, so the
        // reply button and comments are never duplicated across refreshes.
        if (bean != null) {
            CommentResponseBean commentBean = (CommentResponseBean) bean;
            // Clearing before addReplyButton keeps the button as the first child, above the
            // comments.
            removeAllViews();
            addReplyButton();

            if (commentBean != null) {
                if (commentBean.result != null) {
                    if (commentBean.result.stockList != null) {
                        List<CommentResponseBean.Results.StockLists> stockList = commentBean.result.stockList;
                        if (stockList != null) {
                            for (int j = 0; j < stockList.size(); j++) {
                                addView(getNewItem(stockList.get(j)));
                                View view = new View(getContext());
                                view.setBackgroundColor(Color.parseColor("#444444"));
                                // Dividers between comments are 1dp lines inset 15dp on each side,
                                // and the last one spans the full width. Example: three comments
                                // give seven children: button, comment, inset line, comment, inset
                                // line, comment, full line.
                                if (j != stockList.size() - 1) {
                                    LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dip2px(1.0F));
                                    lp.leftMargin = StringUtils.dip2px(15.0F);
                                    lp.rightMargin = StringUtils.dip2px(15.0F);
                                    addView(view, lp);
                                } else {
                                    LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dip2px(1.0F));
                                    addView(view, lp);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Public, so each outside call appends a further button after the current children.
     */
    public void addReplyButton() {
        View inflate = View.inflate(context, R.layout.reply_button, null);
        Button reply_button = (Button) inflate.findViewById(R.id.reply_button);
        reply_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PAReplyActivity.class);
                // The reply screen gets the stock and its "SH"/"SZ" tag, which may be null.
                i.putExtra("commentStock", mStock);
                i.putExtra("stockType", stockType);
                PageNavigator.openPage(context, "1-6-10-1", i);
                // Logs the click as a "viewpoint"/"comment" event after the reply page is opened.
                EventTracker.onEvent(context, "viewpoint", "comment");

            }

        });
        addView(inflate);
    }


    /**
     * Inflates one comment row and fills it from the item; a null text field is shown as an empty
     * string rather than passed on as null.
     */
    public View getNewItem(CommentResponseBean.Results.StockLists item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.quote_comment_item, null);

        CommentTextView tv = (CommentTextView) view.findViewById(R.id.comment_contents);
        CustomImageView icon = (CustomImageView) view.findViewById(R.id.comment_icon);
        TextView title = (TextView) view.findViewById(R.id.comment_title);
        TextView time = (TextView) view.findViewById(R.id.comment_time);
        MyGridView gridView = (MyGridView) view.findViewById(R.id.grid);
        ImageView commentBt = (ImageView) view.findViewById(R.id.item_comment_bt);
        TextView commentCount = (TextView) view.findViewById(R.id.item_comment_count);

        String titleName = item.screenName != null ? item.screenName : "";
        String iconUrl = item.headPortrait != null ? item.headPortrait : "";
        String createtime = item.commentDate != null ? item.commentDate : "";
        String content = item.description != null ? item.description : "";
        String source = item.source != null ? item.source : "";
        String replyCount = item.replyCount != null ? item.replyCount : "";

        title.setText(titleName);
        // Each row makes its own BitmapUtils; the default head drawable is shown when the portrait
        // URL fails to load, including the empty URL used for a null portrait.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaut_head);
        bitmapUtils.display(icon, iconUrl);
        // Date and source share one line with two spaces between them, e.g. "10:30  web"; when the
        // date is missing the line starts with the spaces.
        time.setText(createtime + "  " + source);
        // Text and images are rendered by the shared CommentDisplayer, which also gets the comment
        // id for the text.
        mCommentManager.showComment(content, tv, item.id);
        mCommentManager.showImages(gridView, item.imgs);
        // The comment button opens the web thread for this item's id, through CommentClick.
        commentBt.setOnClickListener(new CommentClick(item.id));
        commentCount.setText(replyCount);
        return view;
    }

    /**
     * Click handler for one row's comment button that keeps the comment id the row was built with.
     */
    private class CommentClick implements OnClickListener {

        private String id;

        public CommentClick(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View arg0) {
            // Rows without an id ignore the click, with no page and no event.
            if (id != null) {
                // The web page gets the comment id, the stock code and the market tag as query
                // parameters; mStock is non-null here because rows only come from the request init
                // sends for a non-null stock.
                String webURL = AppConstants.UrlConstants.baseUrl + "html/aylc/snowball/index.html?reviewId=" + id + "&stockCode=" + mStock.getCode() + "&codeType=" + stockType + "&comment=1";
                PageNavigator.openUrl(context, webURL, "热评");
                EventTracker.onEvent(context, "Reply", "comment");
            }
        }
    }

}
