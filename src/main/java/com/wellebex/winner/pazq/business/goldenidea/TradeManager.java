/*
 * Reads the golden-idea service description from an XML asset once, on first use, and serves its
 * texts, level attributes, service groups and agreements from the parsed root element. Every
 * lookup goes through loadConfig, so callers need not load it first. Separately it caches the
 * current customer's reply and card info: queryCardInfo sends a request for the session's fund
 * account and, when the reply has rows, stores both under the instance lock, and reset clears
 * them. The instance is a lazily created singleton shared by all callers.
 */
package com.wellebex.winner.pazq.business.goldenidea;

import android.os.Message;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.trade.goldenidea.GoldenIdeaClientInfoPacket;
import com.wellebex.sdk.protocol.biz.packet.goldenidea.GoldenIdeaCardInfo;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 金点子：服务说明（assets/golden_idea.xml，文字、各级别的标题名称佣金率与服务内容、签约协议），
 * 当前客户的金点子资料（710108 应答）及体验卡信息.
 */
public class TradeManager {

	private static TradeManager instance;

	/**
	 * Root element of the parsed XML; null until loadConfig succeeds, and reset does not clear it.
	 */
	private Element config;
	private GoldenIdeaClientInfoPacket clientInfo;
	private GoldenIdeaCardInfo cardInfo;

	public static synchronized TradeManager getInstance() {
		if (instance == null) {
			instance = new TradeManager();
		}
		return instance;
	}

	/** 读入服务说明（已读过时不再读） */
	public synchronized void loadConfig() {
		// Once parsed, later calls return at once, so every getter can call this each time.
		if (config != null) {
			return;
		}
		try (InputStream in = PASApplication.getInstance2().getAssets().open("golden_idea.xml")) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			config = doc.getDocumentElement();
		} catch (Exception e) {
			// Any open or parse failure becomes an unchecked exception; config stays null, so the
			// next call tries again.
			throw new IllegalStateException("golden_idea.xml", e);
		}
	}

	/** 清除客户资料，下次显示时重新查询 */
	public synchronized void reset() {
		clientInfo = null;
		cardInfo = null;
	}

	private String text(String tag) {
		loadConfig();
		NodeList list = config.getElementsByTagName(tag);
		// Only the first element with the tag counts, searched in document order at any depth; a
		// missing tag gives "" rather than null.
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	public String getInfoText() {
		return text("info");
	}

	public String getApplyText() {
		return text("apply");
	}

	public String getUseText() {
		return text("use");
	}

	public String getUpdateText() {
		return text("update");
	}

	public String getCardDescription() {
		return text("description");
	}

	public String getCardFeatures() {
		return text("features");
	}

	private Element level(String id) {
		loadConfig();
		NodeList levels = config.getElementsByTagName("level");
		for (int i = 0; i < levels.getLength(); i++) {
			Element e = (Element) levels.item(i);
			// The first level element whose id attribute equals id wins; null when none matches,
			// which callers turn into "" or null.
			if (e.getAttribute("id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	private String levelAttribute(String id, String name) {
		Element e = level(id);
		return e == null ? "" : e.getAttribute(name);
	}

	/** 级别（"1".."4"）的页签标题 */
	public String getLevelTitle(String level) {
		return levelAttribute(level, "title");
	}

	/** 级别（资产级别"1".."4"）的名称 */
	public String getLevelName(String level) {
		return levelAttribute(level, "name");
	}

	/** 级别的佣金率，如"0.9‰" */
	public String getCommissionText(String level) {
		return levelAttribute(level, "commission");
	}

	/** 第 kind 个级别（从0起）的服务内容分组（group 元素，内容以";"分隔） */
	public NodeList getLevelData(int kind) {
		// kind counts from 0 while level ids count from 1, so kind 2 looks up the level with id
		// "3".
		Element e = level(String.valueOf(kind + 1));
		return e == null ? null : e.getElementsByTagName("group");
	}

	/** 签约协议（agreement 元素，name 为协议名） */
	public NodeList getAgreementList() {
		loadConfig();
		return config.getElementsByTagName("agreement");
	}

	public synchronized GoldenIdeaClientInfoPacket getClientInfo() {
		return clientInfo;
	}

	public synchronized void setClientInfo(GoldenIdeaClientInfoPacket clientInfo) {
		this.clientInfo = clientInfo;
	}

	/** 已登录客户的体验卡申请资料，查询应答到达前为null */
	public synchronized GoldenIdeaCardInfo getCardInfo() {
		return cardInfo;
	}

	/** 查询当前交易账户的客户资料，应答到达后 getCardInfo 有值 */
	public void queryCardInfo() {
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		// Without a current session no request is sent and the cached values stay as they are.
		if (session == null) {
			return;
		}
		GoldenIdeaClientInfoPacket query = new GoldenIdeaClientInfoPacket();
		query.setFundAccount(session.getFundAccount());
		RequestSender.send(query, new HsMessageHandler() {
			@Override
			public void hsHandleMessage(Message msg) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				GoldenIdeaClientInfoPacket reply = new GoldenIdeaClientInfoPacket(event.getMessageBody());
				// An empty reply leaves the earlier clientInfo and cardInfo in place; otherwise
				// the first row is selected before the card info is built from it.
				if (reply.getRowCount() > 0) {
					reply.setIndex(0);
					// The callback runs outside this object's synchronized methods, so it takes
					// the same lock the getters and reset use.
					synchronized (TradeManager.this) {
						clientInfo = reply;
						cardInfo = new GoldenIdeaCardInfo(reply);
					}
				}
			}

			// An error reply changes nothing; getCardInfo keeps its previous value.
			@Override
			public void errorResult() {
			}
		});
	}
}
