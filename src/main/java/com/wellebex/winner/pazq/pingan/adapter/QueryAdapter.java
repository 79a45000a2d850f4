/*
 * Shows the rows of a trade query result, creating one item view per row by reflection from the
 * given PAPeiHaoSearchItemView subclass. Each view reads its own row from the shared result.
 * setData stamps the given function id onto the result object itself before refreshing.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.pingan.view.PAPeiHaoSearchItemView;

/**
 * A query result's rows, one item view of the given class per row; each view reads its row from the result.
 */
public class QueryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Needs a public constructor that takes only a Context; otherwise getView throws
     * IllegalStateException.
     */
    private final Class<? extends PAPeiHaoSearchItemView> itemClass;
    private TradeQueryResult result;

    public QueryAdapter(Context context, Class<? extends PAPeiHaoSearchItemView> itemClass) {
        this.context = context;
        this.itemClass = itemClass;
    }

    /** The rows of a reply to the given function id. */
    public void setData(TradeQueryResult result, int functionId) {
        this.result = result;
        if (result != null) {
            // Writes onto the caller's result object. A null result makes the list empty.
            result.setFunctionId(functionId);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return result == null ? 0 : result.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the whole result, not a single row.
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PAPeiHaoSearchItemView view = (PAPeiHaoSearchItemView) convertView;
        if (view == null) {
            try {
                view = itemClass.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Passes the whole result together with the position, and null as the third argument.
        view.setDataSet(result, position, null);
        return view;
    }
}
