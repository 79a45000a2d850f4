package com.wellebex.winner.pazq.imchat.imui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.views.ExpressionItem;

import java.util.List;

/**
 * 表情面板的一屏：perScreenMax 格，最后一格是删除键（值为空串），其余放第 page 屏的表情，
 * 表情不够的格子留空。
 */
public class ExpressionGridAdapter extends BaseAdapter {
    private static final ExpressionItem DELETE = new ExpressionItem("", R.mipmap.chat_expression_delete);

    private final Context context;
    private final List<ExpressionItem> expressions;
    private final int first;
    private final int perScreenMax;

    public ExpressionGridAdapter(Context context, List<ExpressionItem> expressions, int page, int perScreenMax) {
        this.context = context;
        this.expressions = expressions;
        this.perScreenMax = perScreenMax;
        this.first = page * (perScreenMax - 1);
    }

    @Override
    public int getCount() {
        return perScreenMax;
    }

    @Override
    public Object getItem(int position) {
        if (position == perScreenMax - 1) {
            return DELETE;
        }
        int i = first + position;
        return i < expressions.size() ? expressions.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.im_expression_item, parent, false);
        ImageView image = (ImageView) v.findViewById(R.id.expression_image);
        ExpressionItem item = (ExpressionItem) getItem(position);
        if (item == null) {
            image.setImageDrawable(null);
        } else {
            image.setImageResource(item.getResId());
        }
        return v;
    }
}
