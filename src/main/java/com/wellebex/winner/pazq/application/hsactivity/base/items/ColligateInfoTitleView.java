/*
 * Shows one info list row. The constructor inflates the item layout into this view and caches its
 * title, date and new-tag text views, and the setters then push strings into them. Setting a date
 * compares it with the application's system time to show or hide the new tag. So setDate decides
 * the tag's visibility unless hideNewTag is called after it.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.items;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;

/**
 * 抬头listitem
 */
public class ColligateInfoTitleView extends BaseListItemView {

    private TextView titleView;
    protected TextView dateView;
    public TextView newTagView;
    private String title = null;
    private String date = null;
    private String content = null;
    private String serialNo ="";

    public ColligateInfoTitleView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.info_list_item_xxdl, this, true);
        this.titleView = (TextView) this.findViewById(R.id.info_text);
        this.dateView = (TextView) this.findViewById(R.id.info_date);
        this.newTagView = (TextView) this.findViewById(R.id.infonewIv);
        // White is the default title color; setTitleColor and setTitleColorRes override it.
        titleView.setTextColor(Color.WHITE);
    }
    public void setSerialNo(String serialNo)
    {
        this.serialNo = serialNo;
    }
    public void setTitle(String title) {
        // A null title is ignored, leaving the previous text in place.
        if (title == null) {
            return;
        }
        this.title = title;
        this.titleView.setText(title);
    }

    public void setDate(String date) {
        if (date == null) {
            return;
        }
        this.dateView.setText(date);
        this.date = date;
        // This is an exact string match: the tag shows only when the date string equals
        // getSysTime(), so both must use the same format.
        if (date.equals(PASApplication.getInstance2().getSysTime())) {
            newTagView.setVisibility(View.VISIBLE);
        } else {
            newTagView.setVisibility(View.GONE);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleColorRes(int titleColor) {
        titleView.setTextColor(this.getResources().getColor(titleColor));
    }

    public void hideNewTag() {
        newTagView.setVisibility(View.GONE);
    }
}
