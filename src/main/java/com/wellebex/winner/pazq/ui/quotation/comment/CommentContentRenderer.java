/*
 * Renders one comment into a CommentTextView and an image grid. renderContent scans the text for
 * $name(CODE)$ stock mentions and turns each into a ClickableSpan that opens that stock's detail
 * page. A click anywhere else on the view opens the comment's web detail page, built from the
 * comment id and the current stock's market and code. The span sets the view's clickConsumed flag,
 * which is the state the two click paths share. renderImages shows the pictures in a three-column
 * grid, and tapping one opens its URL.
 */
package com.wellebex.winner.pazq.ui.quotation.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.StockNavigator;
import com.lidroid.xutils.BitmapUtils;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.wellebex.winner.pazq.ui.quotation.view.CommentTextView;

import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论内容的显示：文字里的股票"$名称(SH600000)$"可点，打开该股的个股详情；
 * 点文字其它地方打开这条评论的详情页。评论的图片以九宫格显示，点图片打开大图。
 */
public class CommentContentRenderer {

    /** 评论里提到的股票：$名称(市场代码)$ */
    static final Pattern STOCK_MENTION = Pattern.compile("\\$([^$()]+)\\(([A-Za-z]{2}\\d+)\\)\\$");

    private final Context context;
    private final String stockCode;
    private final String stockType;

    /**
     * @param stockBundle 当前股票（"code"如"SH600000"），评论详情页地址要用
     */
    public CommentContentRenderer(Context context, Bundle stockBundle) {
        this.context = context;
        // The code is split after two characters: "SH600000" gives stockType "SH" and stockCode
        // "600000"; a missing bundle, or a code of two characters or fewer, leaves both empty.
        String code = stockBundle == null ? null : stockBundle.getString("code");
        if (code != null && code.length() > 2) {
            stockType = code.substring(0, 2);
            stockCode = code.substring(2);
        } else {
            stockType = "";
            stockCode = "";
        }
    }

    public void renderContent(String text, final CommentTextView view, final String commentId) {
        // A null text renders as empty, and the view still gets its click listener.
        String content = text == null ? "" : text;
        SpannableString span = new SpannableString(content);
        Matcher m = STOCK_MENTION.matcher(content);
        while (m.find()) {
            final String name = m.group(1);
            // The code group is two letters followed by digits, so "$Name(sh600000)$" gives the
            // code SH600000; the name group excludes $ and parentheses.
            final String code = m.group(2).toUpperCase();
            // The span covers the whole match, both dollar signs included, so the visible text
            // stays as written.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 点股票名时不再打开评论详情
                    view.clickConsumed = true;
                    Vector<StockVo> list = new Vector<StockVo>();
                    list.add(new StockVo(name, code, 1, false));
                    StockNavigator.openStockDetail(context, list, 0, null);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
        // LinkMovementMethod is what lets the spans receive clicks.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a comment id, a tap on the text does nothing.
                if (commentId == null) {
                    return;
                }
                // Joins the config base URL with the comment id and the stock split in the
                // constructor, e.g. reviewId=123&stockCode=600000&codeType=SH.
                String url = UrlConstants.ConfigUrls.BASE_URL + "html/aylc/snowball/index.html?reviewId=" + commentId
                        + "&stockCode=" + stockCode + "&codeType=" + stockType;
                PageNavigator.openUrl(context, url, "热评");
            }
        });
    }

    /** 九宫格图片，没有图片时隐藏 */
    public void renderImages(MyGridView grid, final List<String> imgs) {
        // Uses the default head image as the failure image and the dip80 dimension as the cell
        // size.
        renderImages(context, grid, imgs, R.mipmap.defaut_head, context.getResources().getDimensionPixelSize(R.dimen.dip80));
    }

    /**
     * 九宫格图片（老版个股页的 CommentDisplayer 也用）：每格 size 像素见方，加载失败时显示 failedImage.
     */
    public static void renderImages(final Context context, GridView grid, final List<String> imgs, int failedImage, final int size) {
        // A null or empty list hides the grid and sets no adapter, so any earlier adapter stays
        // attached while the grid is hidden.
        if (imgs == null || imgs.isEmpty()) {
            grid.setVisibility(View.GONE);
            return;
        }
        grid.setVisibility(View.VISIBLE);
        grid.setNumColumns(3);
        // One BitmapUtils is created per call and shared by all cells of this grid.
        final BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(failedImage);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public Object getItem(int position) {
                return imgs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Reuses ImageView cells but resets the layout params and click listener each
                // time, so a recycled cell points at its new position.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bitmapUtils.display(iv, imgs.get(position));
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the image URL itself in a web page titled 图片.
                        PageNavigator.openUrl(context, imgs.get(position), "图片");
                    }
                });
                return iv;
            }
        });
    }
}
