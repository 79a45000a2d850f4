/*
 * Home component with an empty layout view that also runs a ticker. start parses the
 * comma-separated "page_indexs" config into code infos and sends one real-time quote request
 * through the shared handler; onEvent refills the MarqueeView from the reply. The started flag
 * gates onEvent, so replies that arrive after stop are dropped. setMarqueeView must be called for
 * anything to show.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.items.MarqueeView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块：跑马灯公告（首页当前的模块配置不含此模块，留作空位）.
 * 也驱动行情走马灯（MarqueeView）：start 时请求配置项 page_indexs 中各指数的实时行情，应答（onEvent）
 * 在走马灯里排成"名称 最新 涨跌幅"，stop 后不再显示.
 */
public class MarqueeController extends HomeComponent {

	public MarqueeController(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected View createView() {
		return new LinearLayout(activity);
	}

	private MarqueeView marqueeView;
	private boolean started;

	public void setMarqueeView(MarqueeView marqueeView) {
		this.marqueeView = marqueeView;
	}

	public void start() {
		started = true;
		List<CodeInfo> codes = new ArrayList<CodeInfo>();
		// Each entry is trimmed and converted; entries that toCodeInfo turns into null are
		// skipped.
		for (String code : PASApplication.getInstance2().getConfigManager().getConfig("page_indexs").split(",")) {
			CodeInfo codeInfo = StringUtils.toCodeInfo(code.trim());
			if (codeInfo != null) {
				codes.add(codeInfo);
			}
		}
		// No request is sent when no entry parses.
		if (!codes.isEmpty()) {
			TradeRequestSender.sendQuoteRequest(codes, HomeIndexComponent.PAGE_TYPE, null, handler);
		}
	}

	public void stop() {
		started = false;
	}

	public void onEvent(NetworkEvent event) {
		// Only successful replies (return code 0) to the real-time quote function are used; every
		// other event is ignored.
		if (!started || marqueeView == null || event.getReturnCode() != 0
				|| event.getFunctionId() != QuoteRealTimePacket.FUNCTION_ID) {
			return;
		}
		QuoteRealTimePacket packet = new QuoteRealTimePacket(event.getMessageBody());
		// Old items are cleared, so each reply replaces the whole ticker.
		marqueeView.removeAllViews();
		for (int i = 0; i < packet.getRowCount(); i++) {
			// setIndex moves the packet's row cursor, and the getters below read that row.
			packet.setIndex(i);
			TextView item = new TextView(activity);
			// These padding values are raw pixels, not dp.
			item.setPadding(12, 0, 12, 0);
			item.setText(packet.getStockName() + " " + packet.getNewPrice() + " "
					+ ChangeFormatUtil.formatChangePercent(packet.getNewPrice(), packet.getPrevClosePrice()));
			// The color comes from comparing the latest price with the previous close.
			item.setTextColor(ColorUtil.getUpDownColor(packet.getNewPrice(), packet.getPrevClosePrice()));
			marqueeView.addView(item);
		}
	}
}
