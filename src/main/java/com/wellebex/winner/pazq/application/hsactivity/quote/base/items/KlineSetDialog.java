/*
 * Builds its layout in code: a horizontal radio group for the adjustment mode and a vertical one
 * for the sub-chart indicator. Each button's id is its array index plus one, and the listeners
 * subtract one to get the index back. A mode choice is saved to settings and sent to handler. An
 * indicator choice is only sent to indexHandler. A handler set after a click does not receive that
 * click.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.base.items;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;

/**
 * K线设置：复权方式（前复权、后复权、不复权，保存为 kline_xr_value，并以消息 9995 通知页面）
 * 和副图指标（以指标名通知K线视图）.
 */
public class KlineSetDialog extends Dialog {

	private static final int MSG_FUQUAN = 9995;
	private static final String[] FUQUAN_NAMES = { "前复权", "后复权", "不复权" };
	/**
	 * Parallel to FUQUAN_NAMES: the value at index i is what gets saved and sent for the name at
	 * index i.
	 */
	private static final int[] FUQUAN_VALUES = { 0, 1, 3 };
	private static final String[] INDICATORS = { "VOL", "MACD", "RSI", "WR", "KDJ", "PSY", "BIAS", "BOLL", "DMA", "VR",
			"DMI", "ASI", "OBV", "CCI" };

	private Handler handler;
	private Handler indexHandler;

	public KlineSetDialog(Context context) {
		super(context);
		setTitle("K线设置");
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		final RuntimeConfig settings = PASApplication.getInstance2().getUserDataStore();
		TextView fuquanLabel = new TextView(context);
		fuquanLabel.setText("复权");
		root.addView(fuquanLabel);
		RadioGroup fuquan = new RadioGroup(context);
		fuquan.setOrientation(RadioGroup.HORIZONTAL);
		// The saved mode checks the button whose FUQUAN_VALUES entry matches it, and a value that
		// matches none leaves all buttons unchecked. This happens before the listener is attached,
		// so opening the dialog neither saves nor sends anything.
		int saved = settings.getInt("kline_xr_value");
		for (int i = 0; i < FUQUAN_NAMES.length; i++) {
			RadioButton b = new RadioButton(context);
			b.setText(FUQUAN_NAMES[i]);
			b.setId(i + 1);
			fuquan.addView(b);
			if (FUQUAN_VALUES[i] == saved) {
				b.setChecked(true);
			}
		}
		fuquan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The id is the index plus one; e.g. the second button, id 2, gives
				// FUQUAN_VALUES[1], which is 1.
				int mode = FUQUAN_VALUES[checkedId - 1];
				settings.putString("kline_xr_value", String.valueOf(mode));
				if (handler != null) {
					// The mode travels in arg1 of message 9995; arg2 is 0.
					handler.sendMessage(Message.obtain(null, MSG_FUQUAN, mode, 0));
				}
			}
		});
		root.addView(fuquan);

		TextView indexLabel = new TextView(context);
		indexLabel.setText("指标");
		root.addView(indexLabel);
		RadioGroup indexes = new RadioGroup(context);
		for (int i = 0; i < INDICATORS.length; i++) {
			RadioButton b = new RadioButton(context);
			b.setText(INDICATORS[i]);
			b.setId(i + 1);
			indexes.addView(b);
		}
		indexes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (indexHandler != null) {
					// The indicator name travels as the message's obj with what 0; e.g. button id
					// 2 sends MACD.
					indexHandler.sendMessage(Message.obtain(null, 0, INDICATORS[checkedId - 1]));
				}
			}
		});
		root.addView(indexes);
		setContentView(root);
	}

	/** 接收复权方式消息的页面处理者 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** 接收指标名的K线视图处理者 */
	public void setIndexHandler(Handler indexHandler) {
		this.indexHandler = indexHandler;
	}
}
