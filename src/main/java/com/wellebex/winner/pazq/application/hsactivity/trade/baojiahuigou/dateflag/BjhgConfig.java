/*
 * Reads per-product flags for quote repurchase from the product list packet stored on the current
 * session. sign() sends the product query and, when the reply arrives, stores its body as a
 * BizPacket on the session. Until then isSigned() is false and every flag getter returns null. The
 * three getters share flag(), which scans the packet rows for a matching stock_code and reads one
 * column, so their answers depend on sign() having completed for the same session.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.dateflag;

import android.os.Message;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;

/**
 * 报价回购各品种的标志，按品种代码取自当前交易会话登记的品种列表（品种查询7700的应答）：
 * 日期标志（appterm_date_flag，"0"为续约、预约时不需选日期）、限售标志（code_type，"0"为不能新开回购）、
 * 续约标志（code_postpone_flag，"0"为合约不可续约、变更）。品种未登记时各标志为null.
 */
public class BjhgConfig {

	/**
	 * 当前会话是否已登记品种列表
	 */
	public static boolean isSigned() {
		return products() != null;
	}

	/**
	 * 查询品种列表并登记在当前会话
	 */
	public static void sign() {
		TradeRequestSender.queryBjhgPinZhong(new HsMessageHandler() {
			@Override
			public void hsHandleMessage(Message msg) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
				// A missing session, event or body stores nothing, and errorResult does nothing
				// either, so isSigned() stays false.
				if (session != null && event != null && event.getMessageBody() != null) {
					session.setBjhgPinZhong(new BizPacket(event.getMessageBody()));
				}
			}

			@Override
			public void errorResult() {
			}
		});
	}

	public static String resolveDateFlag(String code) {
		return flag(code, "appterm_date_flag");
	}

	public static String getLimitFlag(String code) {
		return flag(code, "code_type");
	}

	public static String getCodeFlag(String code) {
		return flag(code, "code_postpone_flag");
	}

	private static BizPacket products() {
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		return session == null ? null : session.getBjhgPinZhong();
	}

	private static String flag(String code, String name) {
		BizPacket packet = products();
		if (packet == null || code == null) {
			return null;
		}
		// The packet has one shared row cursor, so the scan locks it and restores the saved cursor
		// afterwards. Example: cursor at 2, match at row 5: the value is read from row 5, then the
		// cursor goes back to 2.
		synchronized (packet) {
			int cursor = packet.getIndex();
			try {
				// The first row whose stock_code matches wins; later rows with the same code are
				// never read.
				for (int i = 0; i < packet.getRowCount(); i++) {
					packet.setIndex(i);
					if (code.equals(packet.getInfoByParam("stock_code"))) {
						return packet.getInfoByParam(name);
					}
				}
				return null;
			} finally {
				// The cursor is restored only if it pointed at a valid row. Otherwise it stays on
				// the last row the scan visited.
				if (cursor >= 0 && cursor < packet.getRowCount()) {
					packet.setIndex(cursor);
				}
			}
		}
	}
}
