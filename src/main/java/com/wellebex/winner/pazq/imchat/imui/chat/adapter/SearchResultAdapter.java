/*
 * Fills message-page search result rows, using the item list and the bind override provided by the
 * ItemListAdapter base with the search-result layout. setData replaces the items with a copy of
 * the results and notifies. bind picks a display name and chooses between a row with a highlighted
 * name and a chat-record row with a detail line. It then loads the avatar or falls back to the
 * bean's default image, while highlight colors the first case-insensitive match of the keyword.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.beans.ChatSessionSearchBean;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.MessageFragment;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话页搜索结果：按类型分组（联系人、群、公众号、聊天记录），每组第一行带分组标题，关键字高亮。
 */
public class SearchResultAdapter extends ItemListAdapter<ChatSessionSearchBean> {
    private final Activity activity;
    private final MessageFragment fragment;

    public SearchResultAdapter(Activity activity, MessageFragment fragment) {
        super(activity, new ArrayList<ChatSessionSearchBean>(), R.layout.im_search_result_item);
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setData(List<ChatSessionSearchBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View v, ChatSessionSearchBean bean, int position) {
        TextView catalog = (TextView) v.findViewById(R.id.search_catalog);
        ImageView avatar = (ImageView) v.findViewById(R.id.search_avatar);
        TextView name = (TextView) v.findViewById(R.id.search_name);
        TextView detail = (TextView) v.findViewById(R.id.search_detail);
        // Header visibility comes straight from the bean's showCatalog flag; this adapter does not
        // work out the grouping itself.
        catalog.setVisibility(bean.isShowCatalog() ? View.VISIBLE : View.GONE);
        catalog.setText(bean.getCatalog());
        // The remark name wins when it is non-empty; otherwise the nickname is shown, even if it
        // is null.
        String shown = bean.getRemarkName() != null && bean.getRemarkName().length() > 0 ? bean.getRemarkName() : bean.getNickName();
        // For chat-record results the name stays plain and the detail line carries the match. With
        // exactly one message, its content is highlighted. Otherwise the detail shows the count
        // string, including for a null or empty list, where n is 0.
        if (bean.getSearchType() == 5) {
            name.setText(shown);
            int n = bean.getMsgList() == null ? 0 : bean.getMsgList().size();
            detail.setVisibility(View.VISIBLE);
            detail.setText(n == 1 ? highlight(bean.getMsgList().get(0).getShowContent(), bean.getKeyword())
                    : activity.getString(R.string.im_search_records_count, n));
        } else {
            name.setText(highlight(shown, bean.getKeyword()));
            detail.setVisibility(View.GONE);
        }
        String url = bean.getImagePath();
        if (url == null || url.length() == 0 || !(activity instanceof BaseActivity)) {
            // With no path, or with an activity that has no workspace, the bean's default image is
            // used.
            avatar.setImageResource(bean.getDefaultHeadImgResId());
        } else {
            PAImageFetcher.getInstance().loadImage(new LoadImageUrl(((BaseActivity) activity).getWorkspace(), url, 100, 100),
                    avatar, bean.getDefaultHeadImgResId());
        }
    }

    /** 文字中出现的第一处关键字标成主题色 */
    CharSequence highlight(String text, String keyword) {
        // Null text yields an empty string, and a null or empty keyword gives -1, so the text
        // comes back unstyled. The span starts at the index found in the lowercased strings and
        // runs for the keyword's length. Example: text "Hello World" with keyword "wor" gives
        // index 6, which colors characters 6 to 9, "Wor".
        if (text == null) {
            return "";
        }
        int at = keyword == null || keyword.length() == 0 ? -1 : text.toLowerCase().indexOf(keyword.toLowerCase());
        if (at < 0) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.light_red)), at, at + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
