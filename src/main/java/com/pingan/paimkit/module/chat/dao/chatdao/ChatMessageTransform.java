/*
 * Converts chat message beans to and from the single string stored as a message body, and creates
 * an empty bean for a numeric message type. Reading a stored row goes through
 * createBaseChatMessage(type) to pick the subclass, then processBodyContent(message, body) to fill
 * it in. Saving goes through getBodyContent, which returns the string to store. Both directions
 * dispatch on the message's runtime class and pair each subtype's reader with a writer that uses
 * the same keys. Hyperlink, menu event and Tietu bodies are kept as raw text instead of JSON. JSON
 * errors are caught and printed rather than thrown.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.text.TextUtils;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageHyperLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLocation;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMenuEvent;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTemplate;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTietu;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVcard;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVideo;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageWebView;
import com.pingan.paimkit.module.chat.bean.message.model.ChatTemplateMenu;
import com.pingan.paimkit.module.chat.bean.message.model.PublicAccountLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageTransform {

    private static String TAG = ChatMessageTransform.class.getSimpleName();

    public String mTableName;

    /**
     * Key holding the text of a ChatMessageText body, e.g. {"msg_content":"hi"}; msgText2Json
     * writes it and json2MsgText reads it back.
     */
    private static final String MSG_CONTENT = "msg_content";

    /**
     * Keys shared by image, audio and video bodies. All three serialize the same fields: remote
     * URL, local file path and the int transfer state under NET_TRANS_STATE.
     */
    private static final String LOCAL_PATH = "local_path";
    private static final String URL_PATH = "url_path";

    /**
     * Keys for ChatMessageSLink bodies. The writer takes their values from the message's
     * PublicAccountLink, while the reader sets them directly on the message.
     */
    private static final String MSG_SLINK_TITLE = "msg_slink_title";
    private static final String MSG_SLINK_DESC = "msg_slink_desc";
    private static final String MSG_SLINK_ALBUM = "msg_slink_album";
    private static final String MSG_SLINK_URL = "msg_slink_url";
    private static final String MSG_SLINK_MORE = "msg_slink_more";
    /**
     * WebView body layout: the page goes under "url", and each suspension URL is wrapped as
     * {"item": url} inside the "suspensionurl" array.
     */
    private static final String MSG_WEBVIEW_URL = "url";
    private static final String MSG_WEBVIEW_SUSPENSIONURL = "suspensionurl";
    private static final String MSG_WEBVIEW_ITEM = "item";
    private static final String RETRANSMIT = "retransmit";
    private static final String NET_TRANS_STATE = "net_trans_state";
    private static final String TOTAL_TIME = "total_time";
    private static final String ORG_JID = "org_jid";
    private static final String ORG_NICK_NAME = "org_nick_name";
    private static final String PRIVATELETTER_JID = "privateLetterJid";

    /**
     * Only stores the table name; every conversion method is static, so none of them needs an
     * instance.
     */
    public ChatMessageTransform(String tabelName) {
        this.mTableName = tabelName;
    }

    /**
     * Fills an already created message from its stored body string. A null message or a null or
     * empty value leaves the message untouched. A class with no branch here, such as
     * ChatMessageNotice, is also left as is. The first matching instanceof wins, so a type
     * extending another listed type would be handled by whichever branch comes earlier. Call this
     * after createBaseChatMessage so the subclass matches the stored type.
     */
    public static void processBodyContent(BaseChatMessage baseChatMessage, String value) {
        if (!TextUtils.isEmpty(value) && baseChatMessage != null) {
            if (baseChatMessage instanceof ChatMessageAudio) {
                ChatMessageAudio msgBody = (ChatMessageAudio) baseChatMessage;
                json2MsgAudio(value, msgBody);
            } else if (baseChatMessage instanceof ChatMessageHyperLink) {
                ChatMessageHyperLink msgbody = (ChatMessageHyperLink) baseChatMessage;
                // Hyperlink bodies are stored as plain text, not JSON, mirroring the
                // getmHyperLinkText branch of getBodyContent.
                msgbody.setmHyperLinkText(value);
            } else if (baseChatMessage instanceof ChatMessageImage) {
                ChatMessageImage msgBody = (ChatMessageImage) baseChatMessage;
                json2MsgImage(value, msgBody);
            } else if (baseChatMessage instanceof ChatMessageLink) {
                ChatMessageLink msgBody = (ChatMessageLink) baseChatMessage;
                json2MsgLink(value, msgBody);
            } else if (baseChatMessage instanceof ChatMessageLocation) {
                ChatMessageLocation msgBody = (ChatMessageLocation) baseChatMessage;
                json2MsgLocation(value, msgBody);
            } else if (baseChatMessage instanceof ChatMessageMenuEvent) {
                ChatMessageMenuEvent msgBody = (ChatMessageMenuEvent) baseChatMessage;
                // Menu event content is likewise stored raw, with no parsing.
                msgBody.setMsgContent(value);
            } else if (baseChatMessage instanceof ChatMessageTemplate) {
                ChatMessageTemplate msgBody = (ChatMessageTemplate) baseChatMessage;
                json2MsgTemplate(value, msgBody);
            } else if (baseChatMessage instanceof ChatMessageText) {
                ChatMessageText msgBody = (ChatMessageText) baseChatMessage;
                json2MsgText(value, msgBody);
            } else if (baseChatMessage instanceof ChatMessageTietu) {
                ChatMessageTietu msgBody = (ChatMessageTietu) baseChatMessage;
                // Tietu bodies are also raw text, paired with getTieTuImage on the writing side.
                msgBody.setmTieTuImage(value);
            } else if (baseChatMessage instanceof ChatMessageVcard) {
                ChatMessageVcard msgBody = (ChatMessageVcard) baseChatMessage;
                json2MsgVcard(value, msgBody);
            } else if (baseChatMessage instanceof ChatMessageVideo) {
                ChatMessageVideo msgBody = (ChatMessageVideo) baseChatMessage;
                json2Video(value, msgBody);
            } else if (baseChatMessage instanceof ChatMessageWebView) {
                ChatMessageWebView msgBody = (ChatMessageWebView) baseChatMessage;
                json2WebView(value, msgBody);
            } else if (baseChatMessage instanceof ChatMessageSLink) {
                ChatMessageSLink msgBody = (ChatMessageSLink) baseChatMessage;
                json2SLink(value, msgBody);
            }
        }
    }

    /**
     * Parses {"url":...,"suspensionurl":[{"item":...},...]}. A missing url sets "", and a missing
     * or non-array suspensionurl leaves the current list untouched. If an array element is not an
     * object, getJSONObject throws and the partly built list is dropped, because setSuspensionurls
     * is only reached after the loop.
     */
    private static void json2WebView(String value, ChatMessageWebView msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            msgBody.setUrl(jsonObject.optString(MSG_WEBVIEW_URL));

            JSONArray jsonArray = jsonObject.optJSONArray(MSG_WEBVIEW_SUSPENSIONURL);
            if (jsonArray != null) {
                List<String> suspensionurls = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString yields "" for an element without "item", so the list keeps one
                    // entry per array element.
                    String item = jsonArray.getJSONObject(i).optString(MSG_WEBVIEW_ITEM);
                    suspensionurls.add(item);
                }
                msgBody.setSuspensionurls(suspensionurls);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Malformed JSON leaves the content unchanged. A valid object without msg_content sets it to
     * "", since optString falls back to the empty string.
     */
    private static void json2MsgText(String value, ChatMessageText msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            msgBody.setMsgContent(jsonObject.optString(MSG_CONTENT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as image and audio. Missing keys give "" for the paths and 0 for the transfer
     * state, because optString and optInt fall back to those values.
     */
    private static void json2Video(String value, ChatMessageVideo msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            msgBody.setmUrlPath(jsonObject.optString(URL_PATH));
            msgBody.setmLocalPath(jsonObject.optString(LOCAL_PATH));
            msgBody.setNetTransStatus(jsonObject.optInt(NET_TRANS_STATE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the four contact fields under the literal keys jid, hid, nickname and album, matching
     * msgVcard2Json; any missing key becomes "".
     */
    private static void json2MsgVcard(String value, ChatMessageVcard msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            msgBody.setmJid(jsonObject.optString("jid"));
            msgBody.setmHeartId(jsonObject.optString("hid"));
            msgBody.setmNickName(jsonObject.optString("nickname"));
            msgBody.setmAlbum(jsonObject.optString("album"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads subject, mainpart (stored as content), url and menus. The menus value is fetched as a
     * string and parsed by getArrayList. A missing key therefore gives "", which fails to parse,
     * and the message gets an empty menu list rather than keeping its old one.
     */
    private static void json2MsgTemplate(String value, ChatMessageTemplate msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            msgBody.setSubject(jsonObject.optString("subject"));
            msgBody.setContent(jsonObject.optString("mainpart"));
            msgBody.setUrl(jsonObject.optString("url"));
            msgBody.setListmenus(getArrayList(jsonObject.optString("menus")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Coordinates and zoom are read as doubles and narrowed to float. optDouble returns NaN for a
     * missing or non-numeric key, so an absent latitude becomes Float.NaN, not 0.
     */
    private static void json2MsgLocation(String value, ChatMessageLocation msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            msgBody.setmZoomSize((float) jsonObject.optDouble("scale"));
            msgBody.setmLatitude((float) jsonObject.optDouble("latitude"));
            msgBody.setmLongitude((float) jsonObject.optDouble("longitude"));
            msgBody.setmAdressInfo(jsonObject.optString("label"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is a JSON array of link objects, e.g.
     * [{"title":"A","desc":"B","album":"C","url":"D"}]. Items go into the list returned by
     * getmLinkList, so the message's own list is modified in place.
     */
    private static void json2MsgLink(String value, ChatMessageLink msgBody) {
        try {
            // Parsing happens before the clear below, so a body that is not a JSON array keeps the
            // existing links.
            JSONArray jsonArray = new JSONArray(value);
            List<ChatMessageLink.Link> mLinkList = msgBody.getmLinkList();
            // Clearing first stops repeated calls from duplicating links. If a later element is
            // not an object, the exception ends the loop and only the links before it remain.
            mLinkList.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ChatMessageLink.Link linkItem = new ChatMessageLink.Link();
                linkItem.setmTitle(jsonObject.optString("title"));
                linkItem.setmDesc(jsonObject.optString("desc"));
                linkItem.setmAlbum(jsonObject.optString("album"));
                linkItem.setmUrl(jsonObject.optString("url"));
                mLinkList.add(linkItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of msgImage2Json; missing keys give "" paths and a transfer state of 0.
     */
    private static void json2MsgImage(String value, ChatMessageImage msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            msgBody.setmUrlPath(jsonObject.optString(URL_PATH));
            msgBody.setmLocalPath(jsonObject.optString(LOCAL_PATH));
            msgBody.setNetTransStatus(jsonObject.optInt(NET_TRANS_STATE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of msgAudio2Json, with the same defaults as the image and video readers.
     */
    private static void json2MsgAudio(String value, ChatMessageAudio msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            msgBody.setmUrlPath(jsonObject.optString(URL_PATH));
            msgBody.setmLocalPath(jsonObject.optString(LOCAL_PATH));
            msgBody.setNetTransStatus(jsonObject.optInt(NET_TRANS_STATE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the five msg_slink_* keys and sets them on the message itself; missing keys become "".
     */
    private static void json2SLink(String value, ChatMessageSLink msgBody) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            msgBody.setTitle(jsonObject.optString(MSG_SLINK_TITLE));
            msgBody.setDesc(jsonObject.optString(MSG_SLINK_DESC));
            msgBody.setAlbum(jsonObject.optString(MSG_SLINK_ALBUM));
            msgBody.setUrl(jsonObject.optString(MSG_SLINK_URL));
            msgBody.setMore(jsonObject.optString(MSG_SLINK_MORE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Serializes a message to the string stored as its body, the inverse of processBodyContent for
     * each listed subtype. A null message gives "". A message of any other class, such as
     * ChatMessageNotice, falls through to null, so callers storing the result must handle both.
     * Several writers below also return null when building the JSON fails.
     */
    public static String getBodyContent(BaseChatMessage baseChatMessage) {
        if (baseChatMessage == null) {
            return "";
        } else if (baseChatMessage instanceof ChatMessageAudio) {
            ChatMessageAudio msgBody = (ChatMessageAudio) baseChatMessage;
            return msgAudio2Json(msgBody);
        } else if (baseChatMessage instanceof ChatMessageHyperLink) {
            ChatMessageHyperLink msgbody = (ChatMessageHyperLink) baseChatMessage;
            // Raw text, returned exactly as the getter gives it.
            return msgbody.getmHyperLinkText();
        } else if (baseChatMessage instanceof ChatMessageImage) {
            ChatMessageImage msgBody = (ChatMessageImage) baseChatMessage;
            return msgImage2Json(msgBody);
        } else if (baseChatMessage instanceof ChatMessageLink) {
            ChatMessageLink msgBody = (ChatMessageLink) baseChatMessage;
            return msgLink2Json(msgBody);
        } else if (baseChatMessage instanceof ChatMessageLocation) {
            ChatMessageLocation msgBody = (ChatMessageLocation) baseChatMessage;
            return msgLocation2Json(msgBody);
        } else if (baseChatMessage instanceof ChatMessageMenuEvent) {
            ChatMessageMenuEvent msgBody = (ChatMessageMenuEvent) baseChatMessage;
            // Menu event content is returned unwrapped, matching processBodyContent's raw
            // setMsgContent.
            return msgBody.getMsgContent();
        } else if (baseChatMessage instanceof ChatMessageTemplate) {
            ChatMessageTemplate msgBody = (ChatMessageTemplate) baseChatMessage;
            return msgTemplate2Json(msgBody);
        } else if (baseChatMessage instanceof ChatMessageText) {
            ChatMessageText msgBody = (ChatMessageText) baseChatMessage;
            return msgText2Json(msgBody);
        } else if (baseChatMessage instanceof ChatMessageTietu) {
            ChatMessageTietu msgBody = (ChatMessageTietu) baseChatMessage;
            // Returned without JSON wrapping, so processBodyContent's setmTieTuImage receives it
            // unchanged.
            return msgBody.getTieTuImage();
        } else if (baseChatMessage instanceof ChatMessageVcard) {
            ChatMessageVcard msgBody = (ChatMessageVcard) baseChatMessage;
            return msgVcard2Json(msgBody);
        } else if (baseChatMessage instanceof ChatMessageVideo) {
            ChatMessageVideo msgBody = (ChatMessageVideo) baseChatMessage;
            return msgVideo2Json(msgBody);
        } else if (baseChatMessage instanceof ChatMessageWebView) {
            ChatMessageWebView msgBody = (ChatMessageWebView) baseChatMessage;
            return msgWebView2Json(msgBody);
        } else if (baseChatMessage instanceof ChatMessageSLink) {
            ChatMessageSLink msgBody = (ChatMessageSLink) baseChatMessage;
            return msgSLink2Json(msgBody);
        }
        // Reached for unlisted subclasses, e.g. the notice built by createBaseChatMessage(-1).
        return null;
    }

    /**
     * A null url or a null suspension list is skipped, so that key is absent; the reader then sets
     * "" or keeps its current list. Example: url "u" with suspension URLs ["a","b"] gives an
     * object with "url":"u" and "suspensionurl":[{"item":"a"},{"item":"b"}].
     */
    private static String msgWebView2Json(ChatMessageWebView msgBody) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (msgBody.getUrl() != null)
                jsonObject.put(MSG_WEBVIEW_URL, msgBody.getUrl());

            if (msgBody.getSuspensionurls() != null) {
                JSONArray jsonArray = new JSONArray();
                for (String s : msgBody.getSuspensionurls()) {
                    JSONObject json = new JSONObject();
                    json.put(MSG_WEBVIEW_ITEM, s);
                    jsonArray.put(json);
                }
                jsonObject.put(MSG_WEBVIEW_SUSPENSIONURL, jsonArray);
            }
            return jsonObject.toString();

        } catch (JSONException e) {
            // Any put failure discards the partial object and returns null.
            return null;
        }
    }

    /**
     * msgBody 转换为 json 格式 字符串
     */
    private static String msgSLink2Json(ChatMessageSLink msgBody) {
        JSONObject jsonObject = new JSONObject();
        try {
            PublicAccountLink apLink = msgBody.getPublicAccountLink();
            // With no PublicAccountLink there is nothing to write, so the body is null rather than
            // an empty object.
            if (apLink == null) {
                return null;
            }
            jsonObject.put(MSG_SLINK_TITLE, apLink.getTitle());
            jsonObject.put(MSG_SLINK_DESC, apLink.getDesc());
            jsonObject.put(MSG_SLINK_ALBUM, apLink.getAlbum());
            jsonObject.put(MSG_SLINK_URL, apLink.getUrl());
            jsonObject.put(MSG_SLINK_MORE, apLink.getMore());
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * msgBody 转换为 json 格式 字符串
     */
    private static String msgText2Json(ChatMessageText msgBody) {
        // Example: content "hi" gives {"msg_content":"hi"}. A null content makes put drop the key,
        // and json2MsgText then reads it back as "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(MSG_CONTENT, msgBody.getMsgContent());
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * msgBody 转换为 json 格式 字符串
     */
    private static String msgVideo2Json(ChatMessageVideo msgBody) {
        // Unlike msgImage2Json and msgAudio2Json, a put failure here returns null instead of the
        // partial object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(URL_PATH, msgBody.getmUrlPath());
            jsonObject.put(LOCAL_PATH, msgBody.getmLocalPath());
            jsonObject.put(NET_TRANS_STATE, msgBody.getNetTransStatus());
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * msgBody 转换为 json 格式 字符串
     */
    private static String msgVcard2Json(ChatMessageVcard msgBody) {
        // Keys match json2MsgVcard; on a JSONException the trace is printed and null is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jid", msgBody.getmJid());
            jsonObject.put("hid", msgBody.getmHeartId());
            jsonObject.put("nickname", msgBody.getmNickName());
            jsonObject.put("album", msgBody.getmAlbum());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * msgBody 转换为 json 格式 字符串
     */
    private static String msgTemplate2Json(ChatMessageTemplate msgBody) {
        // Writes the getMenus value as given. json2MsgTemplate later reads it back as a string and
        // parses it with getArrayList, so menus survive only if that value serializes to a JSON
        // array of objects with linkname, urlnew and color.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subject", msgBody.getSubject());
            jsonObject.put("mainpart", msgBody.getContent());
            jsonObject.put("url", msgBody.getUrl());
            jsonObject.put("menus", msgBody.getMenus());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * msgBody 转换为 json 格式 字符串
     */
    private static String msgLocation2Json(ChatMessageLocation msgBody) {
        // Writes the same four keys json2MsgLocation reads. On failure the partial object is
        // dropped and null is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("label", msgBody.getmAdressInfo());
            jsonObject.put("latitude", msgBody.getmLatitude());
            jsonObject.put("longitude", msgBody.getmLongitude());
            jsonObject.put("scale", msgBody.getmZoomSize());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * msgBody 转换为 json 格式 字符串
     */
    private static String msgLink2Json(ChatMessageLink msgBody) {
        // Declared outside the try but assigned before anything that can throw, so the final
        // toString never sees null.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            List<ChatMessageLink.Link> mLinkList = msgBody.getmLinkList();
            for (int i = 0; i < mLinkList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                ChatMessageLink.Link linkItem = mLinkList.get(i);
                jsonObject.put("title", linkItem.getTitle());
                jsonObject.put("desc", linkItem.getDesc());
                jsonObject.put("album", linkItem.getAlbum());
                jsonObject.put("url", linkItem.getUrl());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * msgBody 转换为 json 格式 字符串
     */
    private static String msgImage2Json(ChatMessageImage msgBody) {
        // The exception is printed but the partly filled object is still serialized, so this
        // writer never returns null. With no failure the result holds url_path, local_path and
        // net_trans_state.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(URL_PATH, msgBody.getmUrlPath());
            jsonObject.put(LOCAL_PATH, msgBody.getmLocalPath());
            jsonObject.put(NET_TRANS_STATE, msgBody.getNetTransStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * msgBody 转换为 json 格式 字符串
     */
    private static String msgAudio2Json(ChatMessageAudio msgBody) {
        // Same behaviour as msgImage2Json: never null, with a partial object on failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(URL_PATH, msgBody.getmUrlPath());
            jsonObject.put(LOCAL_PATH, msgBody.getmLocalPath());
            jsonObject.put(NET_TRANS_STATE, msgBody.getNetTransStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Maps a stored type code to an empty message bean of the matching class, ready for
     * processBodyContent. Code 11 has no case, so it and every other unknown code fall to default
     * and produce a ChatMessageText. The method therefore never returns null.
     */
    public static BaseChatMessage createBaseChatMessage(int msgType) {
        BaseChatMessage msgModel = null;

        switch (msgType) {
            // ChatMessageNotice has no branch in processBodyContent or getBodyContent, so its body
            // is neither parsed nor serialized by this class.
            case -1: // 提示
                msgModel = new ChatMessageNotice();
                break;
            case 0: // 文本
                msgModel = new ChatMessageText();
                break;
            case 1: // 图片
                msgModel = new ChatMessageImage();
                break;
            case 2: // 语音
                msgModel = new ChatMessageAudio();
                break;
            case 3: // 视频
                msgModel = new ChatMessageVideo();
                break;
            case 4: // 地理位置
                msgModel = new ChatMessageLocation();
                break;
            case 5:
                msgModel = new ChatMessageVcard();
                break;
            case 6:
                msgModel = new ChatMessageTietu();
                break;
            case 7:
                msgModel = new ChatMessageLink();
                break;
            case 8:
                msgModel = new ChatMessageMenuEvent();
                break;

            case 9: //超级链接
                msgModel = new ChatMessageHyperLink();
                break;
            case 10:
                msgModel = new ChatMessageWebView();
                break;

            case 12:
                msgModel = new ChatMessageTemplate();
                break;
            case 13:
                msgModel = new ChatMessageSLink();
                break;
            // Example: createBaseChatMessage(11) and createBaseChatMessage(42) both return a
            // ChatMessageText, whose body is then parsed as {"msg_content":...}.
            default:
                msgModel = new ChatMessageText();
                break;
        }

        return msgModel;
    }


    /**
     * Parses a JSON array of menu objects into ChatTemplateMenu beans, taking linkname, urlnew and
     * color, each "" when absent. The result is never null: unparsable input gives an empty list,
     * and an element that is not an object stops the loop but keeps the menus built so far.
     * Example: [{"linkname":"a"}] gives one menu with linkname "a" and empty urlnew and color.
     */
    private static List<ChatTemplateMenu> getArrayList(String json) {
        List<ChatTemplateMenu> arrayList = new ArrayList<ChatTemplateMenu>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ChatTemplateMenu menu = new ChatTemplateMenu();
                menu.setLinkname(jsonObject.optString("linkname"));
                menu.setUrlnew(jsonObject.optString("urlnew"));
                menu.setColor(jsonObject.optString("color"));
                arrayList.add(menu);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
