/*
 * Renders one row of a trade search list: it inflates a fixed layout into itself, caches its text
 * views, and fills them from the entry at a given position in its own list. Callers use
 * setDataSet, which refills that list and then calls setTextViewData for the position. For func id
 * 401 the entrust status decides between a clickable withdraw button and a status flag. For 421 a
 * date header appears only where the date changes from the previous entry.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.pingan.beans.PATradeSearchBean;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class PATradeSearchItemView extends BaseItemView {
    /**
     * Click listener passed to setDataSet; it is attached to the withdraw button only in the two
     * statuses that show the button.
     */
    protected View.OnClickListener mListener;

    protected TextView mTvName;
    protected TextView mTvCode;

    protected TextView mTv1;
    protected TextView mTv1Value;

    protected TextView mTv2;
    protected TextView mTv2Value;

    protected TextView mTv3;
    protected TextView mTv3Value;

    protected TextView mTv4;
    protected TextView mTv4Value;
    protected TextView mTvWithDraw;

    protected TextView mTvWithDrawFlag;

    protected TextView mTvDirtection;

    protected TextView mTvSearchDate;

    /**
     * The row's own list, refilled on each setDataSet call; this list object, not the caller's, is
     * what the withdraw button carries as a tag.
     */
    protected ArrayList<PATradeSearchBean> mDataSet = new ArrayList<>();

    /**
     * Layout text of the flag view, captured once so the 全部撤单 case can restore it after the 部分撤单
     * case has overwritten the flag with other text.
     */
    private CharSequence mWithDrawFlagText;

    public PATradeSearchItemView(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        // With attachToRoot true the layout's children are added to this view, so the lookups that
        // follow search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.pazq_trade_search_item, this, true);
        initTextView(view);
    }

    protected void initTextView(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_trade_search_item_name);
        mTvCode = (TextView) view.findViewById(R.id.tv_trade_search_item_code);

        mTv1 = (TextView) view.findViewById(R.id.tv_trade_search_item_1);
        mTv1Value = (TextView) view.findViewById(R.id.tv_trade_search_item_1_value);

        mTv2 = (TextView) view.findViewById(R.id.tv_trade_search_item_2);
        mTv2Value = (TextView) view.findViewById(R.id.tv_trade_search_item_2_value);

        mTv3 = (TextView) view.findViewById(R.id.tv_trade_search_item_3);
        mTv3Value = (TextView) view.findViewById(R.id.tv_trade_search_item_3_value);

        mTv4 = (TextView) view.findViewById(R.id.tv_trade_search_item_4);
        mTv4Value = (TextView) view.findViewById(R.id.tv_trade_search_item_4_value);

        mTvWithDraw = (TextView) view.findViewById(R.id.withdraw_button);
        mTvWithDrawFlag = (TextView) view.findViewById(R.id.already_withdraw);
        // Read right after lookup, before any data is bound, so this is the text defined in the
        // layout.
        mWithDrawFlagText = mTvWithDrawFlag.getText();

        mTvDirtection = (TextView) view.findViewById(R.id.tv_trade_search_item_direction);

        mTvSearchDate = (TextView) view.findViewById(R.id.search_date);
    }

    public void setDataSet(ArrayList<PATradeSearchBean> dataSet, int pos, OnClickListener listener) {
        // A null list or a negative position leaves the previous contents on screen; a position
        // past the end is not checked and fails in setTextViewData.
        if (dataSet == null || pos < 0) {
            return;
        }
        mListener = listener;
        // The list is replaced on each call, so positions always point at entries of the given list.
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        setTextViewData(pos);
    }

    protected void setTextViewData(int pos) {
        // pos must be below mDataSet.size(), otherwise get throws IndexOutOfBoundsException.
        PATradeSearchBean data = mDataSet.get(pos);
        mTvName.setText(data.getName());
        mTvCode.setText(data.getCode());

        mTv1.setText(data.getTab1());
        mTv1Value.setText(data.getValue1());

        mTv2.setText(data.getTab2());
        mTv2Value.setText(data.getValue2());

        mTv3.setText(data.getTab3());
        mTv3Value.setText(data.getValue3());

        mTv4.setText(data.getTab4());
        mTv4Value.setText(data.getValue4());

        String currDir = data.getDirection();
        // A null or empty direction skips the contains check and takes the second color, the same
        // as any direction without 买.
        if (!StringUtils.isEmpty(currDir) && currDir.contains("买")) {
            mTvDirtection.setTextColor(getResources().getColor(R.color.c_af292e));
        } else {
            mTvDirtection.setTextColor(getResources().getColor(R.color.c_111111));
        }
        mTvDirtection.setText(data.getDirection());

        // Only func ids 401 and 421 change the withdraw views or the date header; any other id
        // sets just the texts and the direction color.
        if (401 == data.getFuncId()){
            if ("未成交".equals(data.getEntrustStatus())) {
                // Three tags keyed by resource ids let the shared click listener recover the bean,
                // the whole list and the flag view from the clicked button alone.
                mTvWithDraw.setTag(R.id.already_withdraw, data);
                mTvWithDraw.setTag(R.id.search_date, mDataSet);
                mTvWithDraw.setTag(R.id.withdraw_button, mTvWithDrawFlag);
                mTvWithDraw.setVisibility(View.VISIBLE);
                mTvWithDraw.setOnClickListener(mListener);
                mTvWithDrawFlag.setVisibility(View.GONE);
            } else if ("全部撤单".equals(data.getEntrustStatus())) {
                mTvWithDraw.setVisibility(View.GONE);
                mTvWithDrawFlag.setVisibility(View.VISIBLE);
                mTvWithDrawFlag.setText(mWithDrawFlagText);
            } else if ("部分撤单".equals(data.getEntrustStatus())) {
                mTvWithDraw.setVisibility(View.GONE);
                mTvWithDrawFlag.setVisibility(View.VISIBLE);
                mTvWithDrawFlag.setText("部分撤单");
            } else if ("部分成交".equals(data.getEntrustStatus())) {
                mTvWithDraw.setTag(R.id.already_withdraw, data);
                mTvWithDraw.setTag(R.id.search_date, mDataSet);
                mTvWithDraw.setTag(R.id.withdraw_button, mTvWithDrawFlag);
                mTvWithDraw.setVisibility(View.VISIBLE);
                mTvWithDraw.setOnClickListener(mListener);
                mTvWithDrawFlag.setVisibility(View.GONE);
            } else {
                mTvWithDraw.setVisibility(View.GONE);
                mTvWithDrawFlag.setVisibility(View.GONE);
            }
        } else if (421 == data.getFuncId()){
            String currDate = data.getSearchDate();
            // Example: dates A, A, B at positions 0, 1, 2 show the header at 0 and 2 and hide it
            // at 1.
            if (pos == 0 && !StringUtils.isEmpty(currDate)) {
                mTvSearchDate.setText(data.getSearchDate());
                mTvSearchDate.setVisibility(View.VISIBLE);
            } else if (pos > 0 && !StringUtils.isEmpty(currDate)) {
                // currDate is known to be non-empty here, so equals is called on a non-null string
                // even if the previous entry's date is null.
                if (!currDate.equals(mDataSet.get(pos - 1).getSearchDate())) {
                    mTvSearchDate.setText(data.getSearchDate());
                    mTvSearchDate.setVisibility(View.VISIBLE);
                } else {
                    mTvSearchDate.setVisibility(View.GONE);
                }
            } else {
                mTvSearchDate.setVisibility(View.GONE);
            }
        }
    }
}
