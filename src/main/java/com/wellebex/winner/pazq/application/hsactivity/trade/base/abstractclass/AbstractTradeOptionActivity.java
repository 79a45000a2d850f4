/*
 * Base for trade table pages whose rows carry an action column. On create it appends an action
 * header to the table titles. Its final createTableAdapter installs an OptionAdapter that reports
 * row clicks to onPositionClick, which calls confirmOption. confirmOption builds a summary of the
 * row with buildOptionMessage. An empty summary runs executeOption at once; otherwise an OK/Cancel
 * dialog runs executeOption only on OK. Subclasses supply executeOption and may override
 * buildOptionMessage, onPositionClick or createOptionAdapter.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TableAdapter;

/**
 * 带操作列的交易列表界面的基类
 */
public abstract class AbstractTradeOptionActivity extends WinnerTradeTablePage {
    /**
     * Bridges adapter clicks to the page; it is attached only in createTableAdapter, so only
     * adapters built there report clicks.
     */
    private OptionAdapter.OnPositionClickListener positionClickListener = new OptionAdapter.OnPositionClickListener() {

        @Override
        public void onPositionClick(int position) {
            AbstractTradeOptionActivity.this.onPositionClick(position);
        }
    };

    /**
     * 处理显示的点击事件
     */
    protected void onPositionClick(int position) {
        // The default click handling always passes button 0, and that value reaches
        // buildOptionMessage and executeOption unchanged.
        confirmOption(position, 0);
    }

    @Override
    public void onWellebexCreate(Bundle bundle) {
        super.onWellebexCreate(bundle);

        // Runs after the super call, so the header is appended after the base page's own setup and
        // sits last in the title row.
        int width = getResources().getDimensionPixelSize(R.dimen.trade_withdraw_button_width);
        LinearLayout titles = (LinearLayout) findViewById(R.id.trade_list_titles);
        TextView viewiew = new TextView(this);
        viewiew.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        viewiew.setText("操作");
        viewiew.setGravity(Gravity.CENTER);
        viewiew.setTextColor(getResources().getColor(R.color.product_store_text_blue));
        titles.addView(viewiew);
    }

    protected final void confirmOption(final int position, final int button) {
        // The same position and button are handed to both the message builder and the executor, so
        // both see the same row.
        String message = buildOptionMessage(position, button);
        if (TextUtils.isEmpty(message)) {
            //如果没有message则直接提交
            executeOption(position, button);
        } else { //如果有message则，提示用户
            // Cancel has a null listener, so it only closes the dialog and nothing is submitted.
            new AlertDialog.Builder(this).setTitle(getCustomeTitle()).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeOption(position, button);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    /**
     * 构造确认消息
     */
    protected String buildOptionMessage(final int position, final int button) {
        // The adapter's items must be TradeQueryResult instances, or this cast throws.
        TradeQueryResult query = (TradeQueryResult) getAdapter().getItem(position);
        int[] indexes = query.getTitleIndexes();
        String message = null;
        // Null or empty indexes leave message null, which makes confirmOption submit without
        // asking; for indexes {2, 5} the text is "title2:value2\r\ntitle5:value5\r\n".
        if (indexes != null && indexes.length != 0) {
            StringBuffer buffer = new StringBuffer();
            for (int index : indexes) {
                buffer.append(query.getTitle(index));
                buffer.append(":");
                buffer.append(query.getValue(index));
                buffer.append("\r\n");
            }
            message = buffer.toString();
        }
        return message;
    }

    /**
     * 执行提交逻辑
     */
    protected void executeOption(final int position, final int button) {
    }

    /**
     * Final so that every subclass's adapter gets the click listener; subclasses customise the
     * adapter through createOptionAdapter instead.
     */
    @Override
    protected final TableAdapter createTableAdapter() {
        OptionAdapter adapter = createOptionAdapter();
        adapter.setOnPositionClickListener(positionClickListener);
        return adapter;
    }

    /**
     * 生成带可操作的列表适配器
     */
    protected OptionAdapter createOptionAdapter() {
        OptionAdapter adapter = new OptionAdapter(this);
        adapter.setMode(0);
        return adapter;
    }

}
