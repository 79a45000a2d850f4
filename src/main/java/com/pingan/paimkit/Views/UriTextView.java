/*
 * A TextView that parses each non-null text as HTML. It replaces the resulting links with
 * clickable spans that pass their URL to an OnURLClickListener. setText does the parsing and
 * getTextViewStyle rebuilds the spans. setOnURLClickListener also updates spans already built, so
 * it may be called before or after setText.
 */
package com.pingan.paimkit.Views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class UriTextView extends TextView {

    private Context mContext = null;

    public UriTextView(Context context, AttributeSet attrs, int defStyle, Context cont) {
        super(context, attrs, defStyle);
        // The view itself is built from the first context, while mContext keeps the fourth
        // argument.
        mContext = cont;
    }

    public UriTextView(Context context) {
        super(context);
        mContext = context;
    }

    public UriTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every non-null text is parsed as HTML; a null text is passed on as is. If parsing
        // leaves nothing, the raw text is shown instead.
        if (text == null) {
            super.setText(text, type);
            return;
        }
        // fromHtml turns anchor tags into URLSpans, which getTextViewStyle then swaps for
        // TextClickable spans.
        Spanned content = Html.fromHtml(text.toString());
        if (TextUtils.isEmpty(content)) {
            super.setText(text, type);
        } else {
            SpannableStringBuilder style = getTextViewStyle(content);
            // style is null only when the parsed content is not Spannable, in which case the
            // parsed text is shown unchanged.
            super.setText(style == null ? content : style, type);
        }

    }

    private OnURLClickListener mOnURLClickListener;

    public void setOnURLClickListener(OnURLClickListener listener) {
        mOnURLClickListener = listener;
        CharSequence current = getText();
        if (current instanceof Spanned) {
            // Only TextClickable spans are updated; if the current text holds none, only the
            // stored listener changes.
            for (TextClickable span : ((Spanned) current).getSpans(0, current.length(), TextClickable.class)) {
                span.mListener = listener;
            }
        }
    }

    // 把文本中的URLSpan替换成交给监听器处理的可点击span
    public SpannableStringBuilder getTextViewStyle(CharSequence content) {
        if (!TextUtils.isEmpty(content) && content instanceof Spannable) {
            int end = content.length();
            Spannable sp = (Spannable) content;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // The builder copied every span, so clearing all of them drops bold, italic and other
            // HTML styling as well; only the link ranges get spans back below.
            style.clearSpans();
            for (URLSpan url : urls) {
                // The listener is captured now; calling setOnURLClickListener after setText
                // updates the existing links.
                TextClickable myURLSpan = new TextClickable(url.getURL(), mOnURLClickListener);
                // Start and end come from the original text, which has the same characters as the
                // builder, so the ranges line up.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return style;
        }
        // Returned for empty or non-Spannable content; setText then shows the content as is.
        return null;
    }

    private static class TextClickable extends ClickableSpan {
        private String mUrl;
        private OnURLClickListener mListener;

        TextClickable(String url, OnURLClickListener listener) {
            mUrl = url;
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            Context context = widget.getContext();
            // A tap does nothing when there is no listener, the URL is empty, or the view has no
            // context.
            if (context != null && !TextUtils.isEmpty(mUrl) && mListener != null) {
                mListener.onURLClick(mUrl);
            }
        }
    }

}
