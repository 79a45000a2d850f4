/*
 * Turns server HTTP responses into chat beans: group details become a GroupContact or a
 * ContentValues row, and public-account results become a PublicAccountContact or a list of them.
 * Each response-level method first requires an HttpActionResponse with state code 0. It then
 * parses the response data as JSON, checks a success code and hands the inner JSON to a
 * JSONObject-level helper that can also be called directly. Parse failures are caught and printed,
 * so callers get null or an empty ContentValues rather than an exception. Numeric group-type codes
 * are turned into chat-type strings by getGroupType.
 */
package com.pingan.paimkit.module.chat;

import android.content.ContentValues;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtil
{
	/**
	 * Copies the strings into a JSONArray in list order; a null list gives an empty array rather
	 * than null.
	 */
	public JSONArray listToJson(List<String> list)
	{
		JSONArray array = new JSONArray();

		if (list != null) {
			for (String value : list) {
				array.put(value);
			}
		}

		return array;
	}

	public GroupContact changeGroupContactInfo(HttpResponse response)
	{
		GroupContact groupContact = null;
		// Only an HttpActionResponse with state code 0 is parsed; anything else returns null.
		if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
			try {
				// The response data must be a JSON string here; any other type fails the cast, is
				// caught below and yields null.
				String body = (String) ((HttpActionResponse) response).getResponseData();
				JSONObject jsoObj = new JSONObject(body);

				// A missing "code" reads as 0, so only an explicit 200 goes on to getGroupInfo.
				if (null != jsoObj && 200 == jsoObj.optInt("code", 0)) {
					groupContact = getGroupInfo(jsoObj);
				}
			}
			catch (Exception e) {
				// Besides JSON errors this also catches a NumberFormatException from getGroupType,
				// which getGroupInfo lets through.
				e.printStackTrace();
			}
		}
		return groupContact;
	}

	public ContentValues getGroupInfoContentValues(HttpResponse response)
	{
		// Returned even when the response is rejected or cannot be parsed, so callers get an empty
		// ContentValues instead of null.
		ContentValues mContentValues = new ContentValues();
		if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
			try {
				String body = (String) ((HttpActionResponse) response).getResponseData();
				JSONObject jsoObj = new JSONObject(body);

				if (null != jsoObj && 200 == jsoObj.optInt("code", 0)) {
					// The "body" field holds the group as a JSON string, so it is parsed a second
					// time.
					JSONObject jsoGroupInfo = new JSONObject(jsoObj.optString("body"));
					if (null != jsoGroupInfo) {
						String groupId = jsoGroupInfo.optString("groupId");
						groupId = JidManipulator.Factory.create().getUsername(groupId);
						String groupName = jsoGroupInfo.optString("name");
						String groupType = jsoGroupInfo.optString("groupType");
						int maxUsers = jsoGroupInfo.optInt("maxUsers");
						String portraitUrl = jsoGroupInfo.optString("portraitUrl");
						int number = jsoGroupInfo.optInt("number");
						// Unlike getGroupInfo, this method stores nameStatus as the raw string
						// instead of converting it to a boolean.
						String nameStatus = jsoGroupInfo.optString("nameStatus");

						// Keys are column names; the values mirror the fields getGroupInfo sets on
						// GroupContact.
						mContentValues.put("user_name", groupId);
						mContentValues.put("nick_name", groupName);
						mContentValues.put("image_path", portraitUrl);
						mContentValues.put("max_number", maxUsers);
						mContentValues.put("group_type", getGroupType(groupType));
						mContentValues.put("current_number", number);
						mContentValues.put("name_status", nameStatus);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mContentValues;
	}

	/**
	 * Expects the group as a JSON string under "body"; a missing or non-JSON body throws
	 * JSONException, which is printed, and the GroupContact is returned with its defaults.
	 */
	public GroupContact getGroupInfo(JSONObject resultMessage)
	{
		GroupContact entity = new GroupContact();
		try {
			JSONObject jsonBody = new JSONObject(resultMessage.optString("body"));

			if (jsonBody != null) {
				String jId = jsonBody.optString("groupId");
				jId = JidManipulator.Factory.create().getUsername(jId);

				String name = jsonBody.optString("name");
				String groupType = jsonBody.optString("groupType");
				int maxUsers = jsonBody.optInt("maxUsers");
				String imagePath = jsonBody.optString("portraitUrl");
				int number = jsonBody.optInt("number");
				String nameStatus = jsonBody.optString("nameStatus");

				entity.setGroupId(jId);
				entity.setNickname(name);
				entity.setImagePath(imagePath);
				entity.setMaxNumber(maxUsers);
				// Only JSONException is caught in this method, so a non-numeric groupType makes
				// getGroupType's NumberFormatException reach the caller.
				entity.setGroupType(getGroupType(groupType));
				entity.setCurrentNumber(number);
				// Any value other than "0", a missing key included, marks the group name as
				// changed.
				entity.setNamestatus(!"0".equals(nameStatus));
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * 
	 * @Title: getPublicAccountContact
	 * @Description: 加工公众号
	 * @param response
	 * @return: PublicAccountContact
	 */
	public PublicAccountContact getPublicAccountContact(HttpResponse response)
	{
		if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
			try {
				String body = (String) ((HttpActionResponse) response).getResponseData();
				JSONObject jsoObj = new JSONObject(body);
				// Without a "resultMessage" object the method falls through and returns null.
				JSONObject resultMessage = jsoObj.optJSONObject("resultMessage");
				if (resultMessage != null) {
					return getPublicAccountContact(resultMessage);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	public PublicAccountContact getPublicAccountContact(JSONObject resultMessage)
	{
		PublicAccountContact entity = new PublicAccountContact();

		// The full JID is kept as is, and the username is derived from it by JidManipulator's
		// getUsername.
		String jId = resultMessage.optString("jid");
		entity.setUsername(JidManipulator.Factory.create().getUsername(jId));
		entity.setNickname(resultMessage.optString("name", ""));
		entity.setFullJid(jId);
		entity.setCompendium(resultMessage.optString("desc", ""));
		entity.setImagePath(resultMessage.optString("albumUrl", ""));
		// The key read is "hearId" exactly as written.
		entity.setHeartID(resultMessage.optString("hearId", ""));
		entity.setMenus(resultMessage.optString("menu", ""));
		entity.setHideable(resultMessage.optInt("hideable", 0));
		entity.setChatType("public");

		entity.setAuthInfo(resultMessage.optString("verificationContent", ""));

		entity.setVerificationType(resultMessage.optString("verificationType", ""));

		// 1：cancelable，其他值：非cancelable
		entity.setisCancelable(resultMessage.optInt("defaultLink", -1) == 1 ? true : false);

		// 订阅状态
		entity.setEnable(resultMessage.optInt("isSubscribed", -1));

		return entity;
	}

	/**
	 * 
	 * @Title: changePublicSearchList
	 * @Description:解析搜索公众号的结果,以list形式返回
	 * @param response
	 * @return: List<PublicAccountContact>
	 */
	public List<PublicAccountContact> changePublicSearchList(HttpResponse response)
	{
		if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
			try {
				// Unlike the other response parsers, this one expects getResponseData to already
				// be a JSONObject; a String body is skipped and null is returned.
				Object object = ((HttpActionResponse) response).getResponseData();
				JSONObject jsoObj = null;
				if (object instanceof JSONObject) {
					jsoObj = (JSONObject) object;
					if (null != jsoObj) {
						String resultCode = jsoObj.optString("resultCode");
						// Success here means resultCode "0", compared as a string, not code 200.
						if (resultCode.equals("0")) {
							JSONArray jsonArray = jsoObj.optJSONArray("resultMessage");
							if (jsonArray != null) {
								return changePublicSearchList(jsonArray);
							}
						}
					}
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public List<PublicAccountContact> changePublicSearchList(JSONArray publicArray)
	{
		// An empty array gives an empty list.
		List<PublicAccountContact> publicList = new ArrayList<>();
		PublicAccountContact model = null;
		JSONObject publicJson = null;
		for (int i = 0; i < publicArray.length(); i++) {
			publicJson = publicArray.optJSONObject(i);
			model = getPublicAccountContact(publicJson);
			// Whatever subscription state the search result carries is overwritten with 0 for
			// every entry.
			model.setEnable(0);
			publicList.add(model);
		}
		return publicList;
	}

	public String getGroupType(String id)
	{
		// Integer.valueOf throws NumberFormatException for null, empty or non-numeric ids.
		int gId = Integer.valueOf(id);
		// Codes outside the switch, such as "4", keep this default, and 0 and 1 map to "room" as
		// well.
		String type = "room";
		switch (gId) {
			case 0:
				type = "room";
				break;
			case 1:
				type = "room";
				break;
			case 2:
				type = "work";
				break;
			case 3:
				type = "personnel";
				break;
			case 5:
				type = "secret";
				break;
		}
		return type;
	}

}
