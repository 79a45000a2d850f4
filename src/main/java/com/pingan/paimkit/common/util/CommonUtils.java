/*
 * Static helpers for an IM layer with no shared state. They extract and compare usernames from
 * JIDs, treat null, blank or literal "null" strings as absent, and convert full-width characters
 * to half-width. They also read fields from JSON message payloads and map group type codes between
 * server numbers and names. getChatType classifies a JID by comparing its server part with hosts
 * held by PMDataManager, and getPacketId builds random packet ids.
 */
package com.pingan.paimkit.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.StringUtils;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * 通用工具方法
 * 
 */
@SuppressLint("ShowToast")
public class CommonUtils {

	private static final String TAG = CommonUtils.class.getSimpleName();

	/**
	 * 判断是否是同一个用户
	 * 
	 * @param jid_ud
	 * @param jid_us
	 * @return
	 */
	public static boolean isEquUserName(String jid_ud, String jid_us) {
		JidManipulator jidManipulator = JidManipulator.Factory.create();
		String user_name1 = jidManipulator.getUsername(jid_ud);
		String user_name2 = jidManipulator.getUsername(jid_us);
		// Returns false when the first username is empty, so two empty or unparsable JIDs never
		// count as the same user.
		return (!TextUtils.isEmpty(user_name1)) && user_name1.equals(user_name2);
	}

	public static boolean StringIsNull(String value) {
		boolean isNull = false;
		if ((value == null) || ("".equals(value.trim()))) {
			isNull = true;
		}
		return isNull;
	}

	public static boolean StringReplaceNull(String value) {
		// True for null, whitespace-only, or exactly "null"; " null " is not trimmed here, so it
		// returns false.
		return (StringIsNull(value)) || (value.equals("null"));
	}

	public static String getStringFilteNull(String value, String deValue) {
		if (!StringReplaceNull(value)) {
			return value;
		} else {
			return deValue;
		}
	}

	public static String getUsernameByJid(String jid) {
		if (TextUtils.isEmpty(jid)) {
			jid = "";
		}else if(jid.contains("@")){
			// Cuts at the first "@", so "alice@host/res" becomes "alice"; a JID without "@" is
			// returned unchanged, and null or empty becomes "".
			jid = jid.substring(0, jid.indexOf("@"));
		}
		return jid;
	}

	public static boolean checkIsLoginUser(String username) {
		String loginName = JidManipulator.Factory.create().getUsername(username);
		// Compares only the username part of the argument with the logged-in user, so any host or
		// resource suffix is ignored.
		return !StringReplaceNull(loginName) && loginName.equals(PMDataManager.getInstance().getUsername());
	}

	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = ((char) 32);
			} else if ((c[i] > 65280) && (c[i] < 65375))
				c[i] = ((char) (c[i] - 65248));
		}
		return new String(c);
	}

	/**
	 * 获得生活单号类型,不是生活单号则返回空
	 * 
	 * @param msg
	 *            原文本
	 * @return
	 */
	public static String getLifeSingleType(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject jsonObject = new JSONObject(msg);
				if (jsonObject != null) {
					// A valid JSON object with no "type" key yields "1"; empty input or a parse
					// failure yields "".
					return jsonObject.optString("type", "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 获得生活单号所有用户,不是生活单号则返回空
	 * 
	 * @param msg
	 *            原文本
	 * @return
	 */
	public static Set<String> getLifeSingleUsernames(String msg) {
		Set<String> usernames = new HashSet<String>();
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject jsonObject = new JSONObject(msg);
				String array = jsonObject.optString("usernames");
				if (!TextUtils.isEmpty(array)) {
					// Tokens are not trimmed, so "a, b" stores "a" and " b"; the set drops
					// duplicates, and a parse failure leaves it empty.
					String[] us = array.split(",");
					for (int i = 0; us != null && i < us.length; i++) {
						usernames.add(us[i]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return usernames;
	}

	/**
	 * 获取生活单号消息内容
	 * 
	 * @param msg
	 *            原文本
	 * @return
	 */
	public static String getLifeSingleContent(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject jsonObject = new JSONObject(msg);
				if (jsonObject != null) {
					return jsonObject.optString("content", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 获取转换后的群组类型
	 * 
	 * @param type
	 * @return
	 */
	public static String getGroupType(String type) {
		if ("0".equals(type)) {
			type = "room";
		} else if ("2".equals(type)) {
			type = "work";
		} else if ("3".equals(type)) {
			type = "personnel";
		} else if ("5".equals(type)) {
			type = "secret";
		}
		// Codes other than 0, 2, 3 and 5, including "1" and null, are returned unchanged;
		// getGroupServerType reverses this mapping.
		return type;
	}

	/**
	 * 获取转换后的服务端群组类型
	 * 
	 * @param groupType
	 * @return
	 */
	public static String getGroupServerType(String groupType) {
		if ("room".equals(groupType)) {
			groupType = "0";
		} else if ("work".equals(groupType)) {
			groupType = "2";
		} else if ("personnel".equals(groupType)) {
			groupType = "3";
		} else if ("secret".equals(groupType)) {
			groupType = "5";
		}
		return groupType;
	}

	/**
	 * 获取转换后的服务端群组角色
	 * 
	 * @param affiliation
	 * @return
	 */
	public static String getGroupMemberRole(String affiliation) {
		// Only "20" maps to "member"; any other value, including null, maps to "owner".
		return "20".equals(affiliation) ? "member" : "owner";
	}

	/**
	 * 根据jid获取对应的聊天分类 public, friends, room,self
	 * 
	 * @param fullJid
	 * @return
	 */
	public static String getChatType(String fullJid) {
		String type = null;
		if(!TextUtils.isEmpty(fullJid)){
			JidManipulator jidManipulator = JidManipulator.Factory.create();
			String serverName = jidManipulator.getServerName(fullJid);
			// Checks run in order and the first match wins, so a server name equal to the
			// conference host is always "room"; with no match, or empty input, the result stays
			// null.
			if (PMDataManager.getInstance().getConferenceHost().equals(serverName)) {
				type = "room";
			} else if (PMDataManager.getInstance().getPublicSpaceName().equals(serverName)) {
				type = "public";
			} else if (PMDataManager.getInstance().getServerName().equals(serverName)) {
				type = "friends";
			} else if (PMDataManager.getInstance().getUsername()!=null && PMDataManager.getInstance().getUsername().equals(JidManipulator.Factory.create().getUsername(fullJid))) {
				type = "self";
			}
		}
		return type;
	}
	
	public static String getPacketId() {
        Random rand = new Random();
        // nextInt(9) gives 0 to 8, so the id is eight random characters, a hyphen and one digit,
        // e.g. "k3Fz9QaB-4".
        int _id = rand.nextInt(9);
        return StringUtils.randomString(8) + "-" + String.valueOf(_id);
    }
}
