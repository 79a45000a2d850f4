/*
 * Template message with base type code 12 that has a subject, a body, a URL and a menu list. The
 * menus are kept both as the raw JSON-array string and as parsed ChatTemplateMenu objects. decode
 * reads the keys subject, mainpart and url, then builds the parsed list from the menus string and
 * also stores that string. encode writes only the string form back under menus, so changes made
 * through setListmenus are not encoded. ChatTemplateValue is a separate holder whose getters
 * replace empty values with defaults.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.TextUtils;

import com.pingan.paimkit.module.chat.bean.message.model.ChatTemplateMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模版消息
 *
 */
public class ChatMessageTemplate extends BaseChatMessage {
	private static final long serialVersionUID = 1L;

	private String mSubject;//标题
	
	private CharSequence mContent;//主体
	
	private String mUrl;//地址
	
	/**
	 * encode writes this as a JSON string value, so an encode then decode hands this same text
	 * back to getTemplateMenuList.
	 */
	private String menus;//菜单，JSON数组字符串
	
	private List<ChatTemplateMenu> listmenus;
			

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String subject) {
		this.mSubject = subject;
	}

	public CharSequence getContent() {
		return mContent;
	}

	public void setContent(CharSequence content) {
		this.mContent = content;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getMenus() {
		return menus;
	}

	public void setMenus(String menus) {
		this.menus = menus;
	}

	public List<ChatTemplateMenu> getListmenus() {
		return listmenus;
	}

	public void setListmenus(List<ChatTemplateMenu> listmenus) {
		this.listmenus = listmenus;
	}

	public ChatMessageTemplate() {
		super(12);
	}
	
	private static final String JSON_SUBJECT = "subject";

	private static final String JSON_MAINPART = "mainpart";

	private static final String JSON_URL = "url";
	
	private static final String JSON_MENUS = "menus";

	@Override
	public String encode() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_SUBJECT, getSubject());
			jsonObject.put(JSON_MAINPART, getContent());
			jsonObject.put(JSON_URL, getUrl());
			jsonObject.put(JSON_MENUS, getMenus());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return jsonObject.toString();
	}

	@Override
	public void decode(String contentJsonString) {
		try {
			JSONObject jsonObject = new JSONObject(contentJsonString);
			setSubject(jsonObject.optString(JSON_SUBJECT));
			// Although the field is a CharSequence, decode always stores a String here.
			setContent(jsonObject.optString(JSON_MAINPART));
			setUrl(jsonObject.optString(JSON_URL));
			// A missing menus key yields "", which the JSONArray parser rejects. The list then
			// comes back empty, not null.
			setListmenus(getTemplateMenuList(jsonObject.optString(JSON_MENUS)));
			setMenus(jsonObject.optString(JSON_MENUS));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
    private static List<ChatTemplateMenu> getTemplateMenuList(String menusString) {
        List<ChatTemplateMenu> listmenus = new ArrayList<ChatTemplateMenu>();
        try {
        	JSONArray menusJsonArray = new JSONArray(menusString);
        	for(int i=0;i<menusJsonArray.length();i++){
            	// getJSONObject throws on a non-object element, which ends the loop while keeping
            	// the menus parsed before it. Each menu reads linkname, urlnew and color, and any
            	// missing one becomes "".
            	JSONObject menuJsonObject = menusJsonArray.getJSONObject(i);
            	ChatTemplateMenu menu = new ChatTemplateMenu();
            	menu.setLinkname(menuJsonObject.optString("linkname"));
            	menu.setUrlnew(menuJsonObject.optString("urlnew"));
            	menu.setColor(menuJsonObject.optString("color"));
            	listmenus.add(menu);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listmenus;
    }

    @Override
    public String getShowContent() {
        // The preview is the subject alone, which stays null until it is set or decoded.
        return mSubject;
    }


	public static class ChatTemplateValue implements Serializable {

		private static final long serialVersionUID = 8360313236703390997L;
		
		private String value;// 模版正文
		
		private String color;// 模版正文中显示关键字的字体颜色，可为空
		
		private String elementName;

		public String getValue() {
			// Both null and "" read back as "".
			return TextUtils.isEmpty(value) ? "" : value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getColor() {
			// A null or empty color falls back to "#000000".
			return TextUtils.isEmpty(color) ? "#000000" : color;
		}

		public void setColor(String color) {
			this.color = color;
		}
		
		public String getElementName() {
			return elementName;
		}

		public void setElementName(String elementName) {
			this.elementName = elementName;
		}

		@Override
		public String toString() {
			return "ChatTemplateValue [value=" + value + ", color=" + color + ", elementName="
					+ elementName + "]";
		}
		
	}
}
