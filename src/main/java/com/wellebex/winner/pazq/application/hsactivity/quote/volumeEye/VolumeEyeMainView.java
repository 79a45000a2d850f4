/*
 * Builds the volume-eye panel, which shows a hint text above a candle chart. initView inflates the
 * item layout and sets the default hint. It then fixes the request parameters and sends the
 * request through TradeRequestSender with this view's handler. The handler parses a successful
 * function-5010 response into a VolumeEyePacket and passes it to updateData. updateData chooses
 * the text from the last record with a nonzero signal and hands the packet to VolumeEyeShapeView
 * for drawing. The parameter fields take effect only when requestData is called after them.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.volumeEye;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.common.net.protocol.packet.quote.VolumeEyePacket;
import com.wellebex.common.net.protocol.packet.quote.data.VolumeEyeDayData;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

// 量眼看盘
public class VolumeEyeMainView extends LinearLayout {

	private TextView priceLabel;
	private VolumeEyeShapeView shapeView;
	private String defaultHint = "黑球代表大盘会发生系统性风险，红球代表大盘后期趋势会上涨，绿球代表大盘后期趋势会下跌 ";

	private CodeInfo codeInfo = new CodeInfo("1A0001", 4352);
	private short period = 16; // 统计周期
	private short startIndex = 0; // 起始索引
	private short offset = 0; // 位移
	private short month = 0; // 月份

	public VolumeEyeMainView(Context context) {
		super(context);
	}

	public VolumeEyeMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.volume_eye_main_item, this, true);
		// 获取view实例
		priceLabel = (TextView) findViewById(R.id.volumeeye_text);
		priceLabel.setText(defaultHint);
		shapeView = (VolumeEyeShapeView) findViewById(R.id.volumeeye_shape);

		// These setters run before requestData so the request carries them; setMonth also zeroes
		// startIndex and offset.
		setCodeInfo(new CodeInfo("1A0001", 4352));
		setPeriod((short) 16);
		setMonth((short) 12);

		requestData();
	}

	/**
	 * Scans backward and returns the newest record whose signal type is nonzero. With signal types
	 * [0,1,0] it returns index 1. It returns null for a null packet, an empty packet or all-zero
	 * signals. The packet's cursor is moved as a side effect.
	 */
	private VolumeEyeDayData getLastValidData(VolumeEyePacket volumeEyePacket) {
		if (volumeEyePacket != null) {
			// 从后向前遍历，取最后一条信号非0的数据
			for (int i = volumeEyePacket.getDataSize() - 1; i >= 0; i--) {
				volumeEyePacket.setIndex(i);
				VolumeEyeDayData dayData = volumeEyePacket.getCurrentData();
				if (dayData.getSignalType() != 0) {
					return dayData;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	private void updateData(VolumeEyePacket volumeEyePacket) {
		if (volumeEyePacket != null) {
			VolumeEyeDayData lastOnLineData = getLastValidData(volumeEyePacket);
			String tempVolumeEyeText = defaultHint;
			// When there is no signalled record, or its color matches none of the three values,
			// the text stays as defaultHint alone.
			if (lastOnLineData != null) {
				int color = lastOnLineData.getSignalColor();
				if (color == 0) {
					tempVolumeEyeText = "最近一次风险出现在20120918日，系统性风险非常高，市场中长期跌幅比较大，会达到20%以上。"
							+ defaultHint;
				} else if (color == 65280) {
					tempVolumeEyeText = "大盘在20120918交易日开始变盘，前期上涨趋势已经不能持续，有下跌的风险。" + defaultHint;
				} else if (color == 16711680) {
					String s = "系统性风险已经充分释放，可以考虑买入。"+ defaultHint;
					tempVolumeEyeText = "大盘在20120918交易日开始变盘，前期下跌趋势已经开始扭转，可以考虑买入。" + defaultHint;
				}
			}
			final String title = tempVolumeEyeText;
			// 在UI线程中更新文字
			this.post(new Runnable() {
				@Override
				public void run() {
					if (priceLabel != null)
						priceLabel.setText(title);
				}
			});
			// setData ignores an empty packet, so the chart keeps its previous data in that case.
			if (shapeView != null)
				shapeView.setData(volumeEyePacket);

		}
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public void setPeriod(short period) {
		this.period = period;
	}

	/**
	 * Changing the month restarts paging, so startIndex and offset go back to 0.
	 */
	public void setMonth(short month) {
		this.month = month;
		startIndex = 0;
		offset = 0;
	}

	public void requestData() {
		TradeRequestSender.requestVolumeEye(codeInfo, period, startIndex, offset,
				month, handler);
	}

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				// 判断返回是否成功
				if (event.getReturnCode() != 0) {
					String errorMsg = event.getErrorInfo();
					if (errorMsg != null && errorMsg.length() > 0) {
						StringUtils.showToast(errorMsg);
					}
					return;
				}

				// Only function id 5010 is handled; events with any other id are dropped.
				switch (event.getFunctionId()) {
				case 5010: // 量眼看盘
					VolumeEyePacket tempVolumeEyePacket = new VolumeEyePacket(
							event.getMessageBody());
					updateData(tempVolumeEyePacket);
					break;

				default:
					break;
				}
			} // end if (msg.obj)
		}

	};

}
