/*
 * Converts chat message objects to and from PAPacket message stanzas. buildPacket first writes the
 * shared addressing attributes and the createCST property, then picks a per-type builder by the
 * message's runtime class; each builder sets a numeric contentType property and a "body" child in
 * namespace paic:msg:extbody. parseMessage reads contentType back, creates or type-checks the
 * target message, runs the matching per-type parser and then fills the shared fields through
 * fillBaseMessage. The contentType numbers written by the builders are the same ones parseMessage
 * switches on, so the two sides must change together. Callers get one shared adapter, created
 * lazily through Create.getAdapter.
 */
package com.pingan.paimkit.connect.processor;

import android.text.TextUtils;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageExtend;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageForwardSlink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageHyperLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLocation;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMenuEvent;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTemplate;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVideo;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVoip;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageWebView;
import com.pingan.paimkit.module.chat.bean.message.model.PublicAccountLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface MessagePacketAdapter {
	PAPacket buildPacket(BaseChatMessage message);
	/**
	 * Fills the given packet, or a new "message" packet when it is null; the one-argument form
	 * passes null.
	 */
	PAPacket buildPacket(BaseChatMessage message, PAPacket packet);


	BaseChatMessage parseMessage(PAPacket packet);
	/**
	 * Fills the given message, or a new one of the class chosen by the packet's contentType; a
	 * message of a different class causes IllegalStateException.
	 */
	BaseChatMessage parseMessage(PAPacket packet, BaseChatMessage message);




	class Create {
		/**
		 * The single adapter, null until the first getAdapter call.
		 */
		private static MessagePacketAdapter sMessagePacketAdapter;
		public static MessagePacketAdapter getAdapter(){
			if (sMessagePacketAdapter == null) {
				// The second null check inside the lock stops two threads that both saw null from
				// each creating an instance; the lock is held on the implementation class.
				synchronized (MessagePacketAdapterImpl.class) {
					if (sMessagePacketAdapter == null) {
						sMessagePacketAdapter =  new MessagePacketAdapterImpl();
					}
				}
			}
			return sMessagePacketAdapter;
		}

		/**
		 * Has no instance fields, so the one shared instance can serve every caller.
		 */
		private static class MessagePacketAdapterImpl implements MessagePacketAdapter {
			@Override
			public PAPacket buildPacket(BaseChatMessage message) {
				return buildPacket(message, null);
			}

			@Override
			public PAPacket buildPacket(BaseChatMessage message, PAPacket packet) {
				if (packet == null) {
					packet = new PAPacket("message");
				}

				// 通用的
				buildBasePacket(message, packet);

				// A message that matches none of these classes, such as ChatMessageTemplate,
				// leaves with only the base attributes and no contentType or body.
				if (message instanceof ChatMessageText) {
					buildMessageTextPacket(packet, (ChatMessageText) message);
				} else if (message instanceof ChatMessageImage) {
					buildMessageImagePacket(packet, (ChatMessageImage) message);
				} else if (message instanceof ChatMessageAudio) {
					buildMessageAudioPacket(packet, (ChatMessageAudio) message);
				} else if (message instanceof ChatMessageVideo) {
					buildMessageVideoPacket(packet, (ChatMessageVideo) message);
				} else if (message instanceof ChatMessageLocation) {
					buildMessageLocationPacket(packet, (ChatMessageLocation) message);
				} else if (message instanceof ChatMessageLink) {
					buildMessageLinkPacket(packet, (ChatMessageLink) message);
				} else if (message instanceof ChatMessageHyperLink) {
					buildMessageHyperLinkPacket(packet, (ChatMessageHyperLink) message);
				} else if (message instanceof ChatMessageWebView) {
					buildMessageWebViewPacket(packet, (ChatMessageWebView) message);
				} else if (message instanceof ChatMessageSLink) {
					buildMessageSLinkPacket(packet, (ChatMessageSLink) message);
				} else if (message instanceof ChatMessageMenuEvent) {
					buildMessageMenuEventPacket(packet, (ChatMessageMenuEvent) message);
				} else if (message instanceof ChatMessageNotice) {
					buildMessageNoticePacket(packet, (ChatMessageNotice) message);
				} else if (message instanceof ChatMessageForwardSlink){
					buildMessageForwardSlink(packet,(ChatMessageForwardSlink)message);
				} else if (message instanceof ChatMessageExtend){
					buildMessageExtendPacket(packet,(ChatMessageExtend)message);
				} else if (message instanceof ChatMessageVoip){
					buildMessageVoipPacket(packet,(ChatMessageVoip)message);
				}
				return packet;
			}

			/**
			 * Web view uses contentType 10. The body holds a url child and a suspensionurl element
			 * with one item per string, and a null url or list omits that element.
			 * parseMessageWebView reads the same layout back.
			 */
			private void buildMessageWebViewPacket(PAPacket packet, ChatMessageWebView message) {
				packet.setProperty("contentType", String.valueOf(10));
				XmlItem body = new XmlItem("body");
				body.setNamespace("paic:msg:extbody");
				if (message.getUrl() != null) {
					XmlItem url = new XmlItem("url", message.getUrl());
					body.addChild(url);
				}

				if (message.getSuspensionurls() != null) {
					XmlItem suspensionUrl = new XmlItem("suspensionurl");
					for (String s : message.getSuspensionurls()) {
						XmlItem item = new XmlItem("item", s);
						suspensionUrl.addChild(item);
					}
					body.addChild(suspensionUrl);
				}
				packet.addChild(body);
			}

			/**
			 * S-link uses contentType 13 and one link element with five children, including
			 * "more". A null link sends an empty body, which parseMessageSLink returns unchanged
			 * because it finds no link child.
			 */
			private void buildMessageSLinkPacket(PAPacket packet, ChatMessageSLink message) {
				packet.setProperty("contentType", String.valueOf(13));
				XmlItem body = new XmlItem("body");
				body.setNamespace("paic:msg:extbody");

				PublicAccountLink link = message.getPublicAccountLink();
				if (link != null) {
					XmlItem linkItem = new XmlItem("link");
					linkItem.addChild(new XmlItem("title", link.getTitle()));
					linkItem.addChild(new XmlItem("desc", link.getDesc()));
					linkItem.addChild(new XmlItem("album", link.getAlbum()));
					linkItem.addChild(new XmlItem("url", link.getUrl()));
					linkItem.addChild(new XmlItem("more", link.getMore()));
					body.addChild(linkItem);
				}
				packet.addChild(body);
			}

			/**
			 * Hyperlink uses contentType 9 and puts the text as the plain body value.
			 */
			private void buildMessageHyperLinkPacket(PAPacket packet, ChatMessageHyperLink message) {
				packet.setProperty("contentType", String.valueOf(9));
				addBodyToPacket(packet, message.getmHyperLinkText());
			}

			/**
			 * Link uses contentType 7 and adds one link element per list entry, each with four
			 * children and no "more"; parseMessageLink collects them again with
			 * getChildList("link").
			 */
			private void buildMessageLinkPacket(PAPacket packet, ChatMessageLink message) {
				packet.setProperty("contentType", String.valueOf(7));
				XmlItem body = new XmlItem("body");
				body.setNamespace("paic:msg:extbody");

				// The list must be non-null. An empty list sends an empty body, which parses back
				// as an empty link list.
				for (ChatMessageLink.Link link : message.getmLinkList()) {
					XmlItem linkItem = new XmlItem("link");
					linkItem.addChild(new XmlItem("title", link.getTitle()));
					linkItem.addChild(new XmlItem("desc", link.getDesc()));
					linkItem.addChild(new XmlItem("album", link.getAlbum()));
					linkItem.addChild(new XmlItem("url", link.getUrl()));
					body.addChild(linkItem);
				}
				packet.addChild(body);
			}

			/**
			 * Forward s-link uses contentType 14. The body value is the string from
			 * message.encode(), which parseMessageForwardSlink hands to decode.
			 */
			private void buildMessageForwardSlink(PAPacket packet, ChatMessageForwardSlink message) {
				packet.setProperty("contentType", String.valueOf(14));
				XmlItem body=new XmlItem("body");
				body.setNamespace("paic:msg:extbody");
				addBodyToPacket(packet,message.encode());
			}


			/**
			 * Location uses contentType 4 with four child elements. The float values are
			 * concatenated with "", so latitude 31.5f is sent as "31.5", and parseMessageLocation
			 * reads each one back with Float.parseFloat.
			 */
			private void buildMessageLocationPacket(PAPacket packet, ChatMessageLocation message) {
				packet.setProperty("contentType", String.valueOf(4));
				XmlItem body = new XmlItem("body");
				body.setNamespace("paic:msg:extbody");
				body.addChild(new XmlItem("label", message.getmAdressInfo()));
				body.addChild(new XmlItem("latitude", message.getmLatitude() + ""));
				body.addChild(new XmlItem("longitude", message.getmLongitude() + ""));
				body.addChild(new XmlItem("scale", message.getmZoomSize() + ""));
				packet.addChild(body);
			}

			/**
			 * Video uses contentType 3, with the URL path as the plain body value.
			 */
			private void buildMessageVideoPacket(PAPacket packet,
					ChatMessageVideo message) {
				packet.setProperty("contentType", String.valueOf(3));
				addBodyToPacket(packet, message.getmUrlPath());
			}

			/**
			 * Image uses contentType 1, with the URL path as the plain body value.
			 */
			private void buildMessageImagePacket(PAPacket packet,
					ChatMessageImage message) {
				packet.setProperty("contentType", String.valueOf(1));
				addBodyToPacket(packet, message.getmUrlPath());
			}

			/**
			 * Audio uses contentType 2. The duration travels as the totalTime packet property
			 * rather than in the body, and parseMessageAudio parses it with Integer.parseInt.
			 */
			private void buildMessageAudioPacket(PAPacket packet,
					ChatMessageAudio message) {
				packet.setProperty("contentType", String.valueOf(2));
				packet.setProperty("totalTime", String.valueOf(message.getmTotalTime()));
				addBodyToPacket(packet, message.getmUrlPath());
			}

			/**
			 * Text uses contentType 0 and a CDATA body. privateLetterJid is written only when set,
			 * and parseMessageText reads it back.
			 */
			private void buildMessageTextPacket(PAPacket packet, ChatMessageText message) {
				packet.setProperty("contentType", String.valueOf(0));
				if (message.getPrivateJid() != null) {
					packet.setProperty("privateLetterJid", String.valueOf(message.getPrivateJid()));
				}
				addTextBodyToPacket(packet, message.getMsgContent().toString());
			}
			/**
			 * Extend uses contentType 20, with the content as a CDATA body.
			 */
			private void buildMessageExtendPacket(PAPacket packet, ChatMessageExtend message) {
				packet.setProperty("contentType", String.valueOf(20));
				addTextBodyToPacket(packet, message.getMsgContent().toString());
			}
			/**
			 * Voip uses contentType 21. cmdCode goes in a property and the encode() string in a
			 * CDATA body; parseMessageVoip needs that cmdCode property to parse.
			 */
			private void buildMessageVoipPacket(PAPacket packet, ChatMessageVoip message) {
				packet.setProperty("contentType", String.valueOf(21));
				packet.setProperty("cmdCode",String.valueOf(message.getCmdCode()));
				addTextBodyToPacket(packet,message.encode());
			}

			/**
			 * Menu event uses contentType 8, with the content as a plain body.
			 */
			private void buildMessageMenuEventPacket(PAPacket packet,
					ChatMessageMenuEvent message) {
				packet.setProperty("contentType", String.valueOf(8));
				addBodyToPacket(packet, message.getMsgContent().toString());
			}

			/**
			 * Notice uses contentType -1, with the content as a plain body.
			 */
			private void buildMessageNoticePacket(PAPacket packet,
												   ChatMessageNotice message) {
				packet.setProperty("contentType", String.valueOf(-1));
				addBodyToPacket(packet, message.getMsgContent().toString());
			}


			@Override
			public BaseChatMessage parseMessage(PAPacket packet) {
				return parseMessage(packet, null);
			}


			/**
			 * Reuses a body child that the passed-in packet already has, so building into an
			 * existing packet overwrites that value instead of adding a second body.
			 */
			private void addBodyToPacket(PAPacket packet, String bodyString){
				XmlItem body = packet.getChild("body");
				if (body == null) {
					body = new XmlItem("body", bodyString);
					body.setNamespace("paic:msg:extbody");
					packet.addChild(body);
				} else {
					body.setValue(bodyString);
				}
			}

			/**
			 * Same as addBodyToPacket, but setCDATAFormat(true) is applied on both paths, so a
			 * reused plain body also switches to CDATA.
			 */
			private void addTextBodyToPacket(PAPacket packet, String bodyString){
				XmlItem body = packet.getChild("body");
				if (body == null) {
					body = new XmlItem("body", bodyString);
					body.setNamespace("paic:msg:extbody");
					body.setCDATAFormat(true);
					packet.addChild(body);
				} else {
					body.setCDATAFormat(true);
					body.setValue(bodyString);
				}
			}

			/**
			 * Builds HTML content from a template body. For example, a mainpart of "Hi
			 * ${blank.n}${newline}" with a blank child n (color "#ff0000", value "A&B") becomes
			 * "Hi <font color="#ff0000">A&amp;B</font><br>". A body without a "blank" element
			 * sets only subject and url, and content and menus are then not set.
			 */
			private ChatMessageTemplate parseMessageTemplate(PAPacket packet, ChatMessageTemplate message) {
				// Same object as message; the method changes it in place and returns it.
				ChatMessageTemplate menuInfo = message;
				XmlItem item =  packet.getChild("body");
				String mSubject = item.getValue("subject");
				String mUrl = item.getValue("url");
				String text = item.getValue("mainpart");

				XmlItem blank = item.getChild("blank");

				if(blank == null) {
					menuInfo.setSubject(mSubject);
					menuInfo.setUrl(mUrl);
				}else {
					List<XmlItem> items = blank.getChilds();

					List<ChatMessageTemplate.ChatTemplateValue> elements = new ArrayList<ChatMessageTemplate.ChatTemplateValue>();

					for (com.pingan.core.im.aidl.XmlItem im : items) {
						ChatMessageTemplate.ChatTemplateValue element = new ChatMessageTemplate.ChatTemplateValue();
						element.setColor(im.getValue("color"));
						element.setValue(im.getValue("value"));
						// A blank child named "n" yields the token "${blank.n}", the exact text
						// that is searched for in mainpart.
						element.setElementName("${blank."+im.getElementName()+"}");
						elements.add(element);
					}

					// CommonUtils.ToDBC runs on mainpart only. "${newline}" is replaced before the
					// blank values go in, so a value that itself contains "${newline}" stays as
					// typed.
					text = CommonUtils.ToDBC(text);
					text = text.replace("${newline}","<br>");
					for (ChatMessageTemplate.ChatTemplateValue e : elements) {
						StringBuilder sb = new StringBuilder();
						// Color and value are HTML-encoded, so a quote or angle bracket in either
						// cannot break the font tag.
						sb.append("<font color=\"").append(encodeHtml(e.getColor())).append("\">");
						sb.append(encodeHtml(e.getValue())).append("</font>");
						// String.replace swaps every occurrence, so a token used twice in mainpart
						// is filled both times.
						text = text.replace(e.getElementName(), sb.toString());
					}
					// The notice is added only when it has a value, after a <br>. A missing or
					// empty color falls back to "#000000"; for example, value "Due" with no color
					// appends <br><font color="#000000">Due</font>.
					XmlItem notice = item.getChild("notice");
					if(notice!=null&&notice.getValue("value")!=null){
						StringBuilder sb = new StringBuilder(text);
						sb.append("<br>");
						sb.append("<font color=\"");
						String color=notice.getValue("color");
						if(TextUtils.isEmpty(color)){
							color="#000000";
						}
						sb.append(encodeHtml(color)).append("\">");
						sb.append(encodeHtml(notice.getValue("value"))).append("</font>");
						text=sb.toString();
					}
					//解析menuInfo
					XmlItem urlList = item.getChild("urllist");
					// Each urllist child becomes one JSON object, e.g.
					// [{"urlnew":"u","linkname":"Go","color":"#00f"}]. A missing child value
					// leaves that key out, because JSONObject.put with a null value removes the
					// key.
					if (urlList!=null){
						JSONArray array = new JSONArray();
						List<XmlItem> linkItems = urlList.getChilds();

						for (com.pingan.core.im.aidl.XmlItem link:linkItems) {
							JSONObject linkJson = new JSONObject();
							try {
								linkJson.put("urlnew",link.getValue("urlnew"));
								linkJson.put("linkname",link.getValue("linkname"));
								linkJson.put("color",link.getValue("color"));
								array.put(linkJson);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						menuInfo.setMenus(array.toString());
					}

					menuInfo.setSubject(mSubject);
					menuInfo.setContent(text);
					menuInfo.setUrl(mUrl);
				}

				return menuInfo;
			}

			/**
			 * Null passes through as null instead of reaching TextUtils.htmlEncode.
			 */
			private static String encodeHtml(String s) {
				return s == null ? null : TextUtils.htmlEncode(s);
			}




			/**
			 * Takes the whole body value as the hyperlink text; the packet must have a body child.
			 */
			private ChatMessageHyperLink parseMessageHyperLink(PAPacket packet, ChatMessageHyperLink message) {
				String mHyperLinkText = packet.getChild("body").getValue();
				message.setmHyperLinkText(mHyperLinkText);
				return message;
			}

			/**
			 * Always sets a list, empty when the body has no link children, so callers never get a
			 * null list from this path.
			 */
			private ChatMessageLink parseMessageLink(PAPacket packet, ChatMessageLink message) {
				List<ChatMessageLink.Link> mLinkList = new ArrayList<ChatMessageLink.Link>();
				XmlItem bodyItem = packet.getChild("body");
				List<XmlItem> xmlItemList = bodyItem.getChildList("link");
				if (xmlItemList != null && xmlItemList.size() > 0) {
					for (int i=0; i<xmlItemList.size(); i++) {
						XmlItem item = xmlItemList.get(i);
						ChatMessageLink.Link link = new ChatMessageLink.Link();
						link.setmTitle(item.getValue("title"));
						link.setmDesc(item.getValue("desc"));
						link.setmAlbum(item.getValue("album"));
						link.setmUrl(item.getValue("url"));
						mLinkList.add(link);
					}
				}
				message.setmLinkList(mLinkList);
				return message;
			}

			/**
			 * Each of latitude, longitude and scale must be present and numeric; otherwise
			 * Float.parseFloat throws and the whole parse fails.
			 */
			private ChatMessageLocation parseMessageLocation(PAPacket packet, ChatMessageLocation message) {
				XmlItem item = packet.getChild("body");
				String mAdressInfo = item.getValue("label");
				float mLatitude = Float.parseFloat(item.getValue("latitude"));
				float mLongitude = Float.parseFloat(item.getValue("longitude"));
				float mZoomSize = Float.parseFloat(item.getValue("scale"));

				message.setmAdressInfo(mAdressInfo);
				message.setmLatitude(mLatitude);
				message.setmLongitude(mLongitude);
				message.setmZoomSize(mZoomSize);
				return message;
			}

			private ChatMessageVideo parseMessageVideo(PAPacket packet, ChatMessageVideo message) {
				String mUrlPath = packet.getChild("body").getValue();
				message.setmUrlPath(mUrlPath);
				return message;
			}

			private ChatMessageImage parseMessageImage(PAPacket packet, ChatMessageImage message) {
				String mUrlPath = packet.getChild("body").getValue();
				message.setmUrlPath(mUrlPath);
				return message;
			}

			/**
			 * The totalTime property is required, since Integer.parseInt throws on a missing or
			 * non-numeric value.
			 */
			private ChatMessageAudio parseMessageAudio(PAPacket packet, ChatMessageAudio message) {
				String mUrlPath = packet.getChild("body").getValue();
				int mTotalTime = Integer.parseInt(packet.getProperty("totalTime"));
				message.setmUrlPath(mUrlPath);
				message.setmTotalTime(mTotalTime);
				return message;
			}

			/**
			 * Stores the raw body text, written as CDATA by buildMessageExtendPacket.
			 */
			private ChatMessageExtend parseMessageExtend(PAPacket packet, ChatMessageExtend message) {
				message.setMsgContent(packet.getChild("body").getValue());
				return message;
			}
			/**
			 * decode runs only on a non-empty body, but cmdCode is parsed in every case, so a
			 * packet without it throws NumberFormatException.
			 */
			private ChatMessageVoip parseMessageVoip(PAPacket packet,ChatMessageVoip message){
				XmlItem xmlItem=packet.getChild("body");
				if(xmlItem!=null&&!TextUtils.isEmpty(xmlItem.getValue())){
					message.decode(xmlItem.getValue());
				}
				int cmdCode=Integer.parseInt(packet.getProperty("cmdCode"));
				message.setCmdCode(cmdCode);
				return message;
			}

			/**
			 * Reads the id, from and to attributes and the createCST and msgFrom properties.
			 * createCST must be a decimal long or Long.valueOf throws. The member id is set only
			 * when msgFrom is non-empty, and buildBasePacket writes that property only for group
			 * chat.
			 */
			private void fillBaseMessage(BaseChatMessage message, PAPacket packet) {
				String msgPacketId = packet.getAttribute("id");
				String msgFrom = packet.getAttribute("from");
				String msgTo = packet.getAttribute("to");
				String msgCreateCST = packet.getProperty("createCST");
				String msgMemberId = packet.getProperty("msgFrom");
				long msgTime = Long.valueOf(msgCreateCST);
				int msgProto = 1;

				JidManipulator jidm = JidManipulator.Factory.create();

				message.setMsgPacketId(msgPacketId);
				message.setMsgFrom(jidm.getJid(msgFrom));
				message.setMsgTo(jidm.getJid(msgTo));
				if (!TextUtils.isEmpty(msgMemberId)) {
					message.setMsgMemberId(jidm.getJid(msgMemberId));
				}
				message.setMsgCreateCST(msgTime);
				message.setMsgProto(msgProto);
				
				// 解析消息默认认为成功
				message.setMsgState(3);
			}

			/**
			 * Marks the packet as groupchat when the server part of the recipient equals the
			 * conference host from PMDataManager, and as chat otherwise. Only group chat also
			 * carries the sender in the msgFrom property.
			 */
			private void buildBasePacket(BaseChatMessage message, PAPacket packet) {
				// set basic
				packet.setPacketID(message.getMsgPacketId());
				packet.addAttribute("from", message.getMsgFrom());
				packet.addAttribute("to", message.getMsgTo());
				final String serverName = JidManipulator.Factory.create().getServerName(message.getMsgTo());
				// equals is called on the conference host, so serverName may be null but the host
				// must not be.
				if (PMDataManager.getInstance().getConferenceHost().equals(serverName)) {
					packet.addAttribute("type", "groupchat");

					packet.setProperty("msgFrom", String.valueOf(message.getMsgFrom()));

				} else {
					packet.addAttribute("type", "chat");
				}

				// Written as a decimal string so that fillBaseMessage can read it back with
				// Long.valueOf.
				packet.setProperty("createCST", String.valueOf(message.getMsgCreateCST()));
			}


			/**
			 * The body value becomes the content, and privateLetterJid is read back from the
			 * property that buildMessageTextPacket writes only when set.
			 */
			private ChatMessageText parseMessageText(PAPacket packet, ChatMessageText message) {
				message.setMsgContent(packet.getChild("body").getValue());
				message.setPrivateJid(packet.getProperty("privateLetterJid"));
				return message;
			}


			/**
			 * suspensionurls is replaced only when the suspensionurl element and its child list
			 * exist; otherwise the message keeps its previous value.
			 */
			private BaseChatMessage parseMessageWebView(PAPacket packet, ChatMessageWebView message) {
				XmlItem body = packet.getChild("body");
				message.setUrl(body.getValue("url"));
				XmlItem suspensionUrl = body.getChild("suspensionurl");
				if (suspensionUrl != null) {
					List<XmlItem> items = suspensionUrl.getChilds();
					if (items != null) {
						List<String> urls = new ArrayList<>();
						for (XmlItem item : items) {
							urls.add(item.getValue());
						}
						message.setSuspensionurls(urls);
					}

				}
				return message;
			}

			/**
			 * With no link child the message is returned untouched, matching what a null link
			 * produces on the build side.
			 */
			private ChatMessageSLink parseMessageSLink(PAPacket packet, ChatMessageSLink message) {
				XmlItem body = packet.getChild("body");
				XmlItem item = body.getChild("link");
				if (item == null) { return message; }
				message.setTitle(item.getValue("title"));
				message.setDesc(item.getValue("desc"));
				message.setAlbum(item.getValue("album"));
				message.setUrl(item.getValue("url"));
				message.setMore(item.getValue("more"));
				return message;
			}

			/**
			 * The body must exist; its value is the string that encode() produced on the sending
			 * side.
			 */
			private ChatMessageForwardSlink parseMessageForwardSlink(PAPacket packet, ChatMessageForwardSlink message) {
				String jsonString = packet.getChild("body").getValue();
				message.decode(jsonString);
				return message;
			}

			/**
			 * contentType must be present and an integer, or Integer.parseInt throws before any
			 * parsing starts.
			 */
			@Override
			public BaseChatMessage parseMessage(PAPacket packet, BaseChatMessage message) {
				final String contentTypeStr = packet.getProperty("contentType");
				final int contentType = Integer.parseInt(contentTypeStr);

				// Each case follows one pattern: create the message when none was passed, reject a
				// message of the wrong class, then fill the type-specific fields. Case 12
				// (template) has a parser but no matching builder in buildPacket.
				switch (contentType) {
					case 0:

						if (message == null) {
							message = new ChatMessageText();
						} else if (!(message instanceof ChatMessageText)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageText(packet, (ChatMessageText) message);

						break;
					case 2:
						if (message == null) {
							message = new ChatMessageAudio();
						} else if (!(message instanceof ChatMessageAudio)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageAudio(packet, (ChatMessageAudio) message);
						// Only the audio and video branches set isUpload to 2.
						message.setIsUpload(2);

						break;
					case 1:
						if (message == null) {
							message = new ChatMessageImage();
						} else if (!(message instanceof ChatMessageImage)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageImage(packet, (ChatMessageImage) message);
						break;
					case 4:
						if (message == null) {
							message = new ChatMessageLocation();
						} else if (!(message instanceof ChatMessageLocation)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageLocation(packet, (ChatMessageLocation) message);
						break;
					case 3:
						if (message == null) {
							message = new ChatMessageVideo();
						} else if (!(message instanceof ChatMessageVideo)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageVideo(packet, (ChatMessageVideo) message);
						message.setIsUpload(2);
						break;
					case 7:
						if (message == null) {
							message = new ChatMessageLink();
						} else if (!(message instanceof ChatMessageLink)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageLink(packet, (ChatMessageLink) message);
						break;
					case 9:
						if (message == null) {
							message = new ChatMessageHyperLink();
						} else if (!(message instanceof ChatMessageHyperLink)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageHyperLink(packet, (ChatMessageHyperLink) message);
						break;
					case 10:
						if (message == null) {
							message = new ChatMessageWebView();
						} else if (!(message instanceof ChatMessageWebView)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageWebView(packet, (ChatMessageWebView) message);
						break;
					case 12:
						if (message == null) {
							message = new ChatMessageTemplate();
						} else if (!(message instanceof ChatMessageTemplate)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageTemplate(packet, (ChatMessageTemplate) message);
						break;
					case 13:
						if (message == null) {
							message = new ChatMessageSLink();
						} else if (!(message instanceof ChatMessageSLink)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageSLink(packet, (ChatMessageSLink) message);
						break;
					case 14:
						if (message == null) {
							message = new ChatMessageForwardSlink();
						} else if (!(message instanceof ChatMessageForwardSlink)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageForwardSlink(packet, (ChatMessageForwardSlink) message);
						break;
					case 20:
						if (message == null) {
							message = new ChatMessageExtend();
						} else if (!(message instanceof ChatMessageExtend)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageExtend(packet, (ChatMessageExtend) message);
						break;
					case 21:
						if (message == null) {
							message = new ChatMessageVoip();
						} else if (!(message instanceof ChatMessageVoip)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						message = parseMessageVoip(packet, (ChatMessageVoip) message);
						break;
					case 8:
						if (message == null) {
							message = new ChatMessageMenuEvent();
						} else if (!(message instanceof ChatMessageMenuEvent)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						((ChatMessageMenuEvent) message).setMsgContent(packet.getChild("body").getValue());
						break;
					case -1:
						if (message == null) {
							message = new ChatMessageNotice();
						} else if (!(message instanceof ChatMessageNotice)) {
							throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
						}

						((ChatMessageNotice) message).setMsgContent(packet.getChild("body").getValue());
						break;

				}

				// 补充通用数据解析
				fillBaseMessage(message, packet);
				return message;

			}
		}
	}

}
