/*
 * Turns the HttpResponse objects from friend and user-lookup requests into a ContactProcessResult
 * and copies user fields from the reply into FriendsContact objects supplied by the caller. Each
 * process method expects an HttpActionResponse with state code 0 whose data is JSON text holding
 * an integer code and a body that is itself JSON text. On code 200 the body's fields are copied
 * into the contact, mostly through the two parser methods, and the result becomes 200. Parse
 * errors and state code 1 yield 500 with a message. Other codes do the same except in
 * processAddFriendResponse, where they leave the result as constructed.
 */
package com.pingan.paimkit.module.contact.http;

import android.text.TextUtils;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUtil {
    private static final String TAG = UserUtil.class.getSimpleName();
    /**
     * Parses a single-user lookup reply into contact. The result starts as 500 "未知异常" and stays
     * that way when the response is not an HttpActionResponse, when its data is not a String, or
     * when the state code is neither 0 nor 1.
     */
    public ContactProcessResult processingSelectContact(HttpResponse response,FriendsContact contact) {
        ContactProcessResult bean = new ContactProcessResult(500, "未知异常");

        if (response instanceof HttpActionResponse) {
            HttpActionResponse httpActionResponse = (HttpActionResponse) response;
            Object httpResponseObj = httpActionResponse.getResponseData();
            if (httpActionResponse.getStateCode() == 0  && httpResponseObj instanceof String) {
                try {
                    JSONObject obj = new JSONObject((String) httpResponseObj);
                    // A missing code defaults to 0, which falls into the server-error branch
                    // rather than success.
                    int code = obj.optInt("code", 0);
                    if (200==code) {
                        // body is a JSON string nested inside the envelope. If it is missing,
                        // optString gives an empty string, new JSONObject throws, and the catch
                        // reports bad data.
                        JSONObject body = new JSONObject(obj.optString("body"));
                        parserUserCommonData(body, contact);
                        bean.setmResultCode(200);
                        bean.setmMassage("成功");
                    } else {
                        bean.setmResultCode(500);
                        bean.setmMassage("服务器出现了异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setmResultCode(500);
                    bean.setmMassage("服务器返回的数据出现问题");
                }
            } else if (httpActionResponse.getStateCode() == 1) {
                bean.setmResultCode(500);
                bean.setmMassage("网络出现问题，请检查一下您的网络");
            }
        }
        return bean;
    }
    /**
     * Appends every user in the reply to list without clearing it first, so entries from earlier
     * calls remain.
     */
    public ContactProcessResult processQueryUserByMix(HttpResponse httpResponse,List<FriendsContact> list) {
        PALog.d(TAG, "processQueryUserByMix .. httpResponse: " + httpResponse);
        ContactProcessResult bean = new ContactProcessResult(500, "未知异常");
        if (httpResponse instanceof HttpActionResponse) {
            HttpActionResponse httpActionResponse = (HttpActionResponse) httpResponse;
            if (httpResponse.getStateCode() == 0 &&  httpActionResponse.getResponseData() instanceof String) {
                try {
                    JSONObject obj = new JSONObject(httpActionResponse.getResponseData().toString());
                    int code = obj.optInt("code", 0);
                    if (200==code) {
                        String rosterFlag=  obj.optString("body");
                        // An empty or missing body still counts as success, with nothing added.
                        if (!TextUtils.isEmpty(rosterFlag)) {
                            JSONArray jsonArray = new JSONArray(obj.optString("body"));
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    // optJSONObject returns null for an element that is not an
                                    // object. parserUserCommonData then sets nothing, yet an empty
                                    // FriendsContact is still added.
                                    JSONObject userObj = jsonArray.optJSONObject(i);
                                    FriendsContact entity = new FriendsContact();
                                    parserUserCommonData(userObj, entity);
                                    list.add(entity);
                                }
                            }
                        }
                        bean.setmMassage("成功");
                        bean.setmResultCode(200);
                    } else {
                        bean.setmResultCode(500);
                        bean.setmMassage("服务器出现了异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setmResultCode(500);
                    bean.setmMassage("服务器返回的数据出现问题");
                }
            } else if (httpResponse.getStateCode() == 1) {
                bean.setmResultCode(500);
                bean.setmMassage("网络出现问题，请检查一下您的网络");
            }
        }
        return bean;
    }
    /**
     * Handles the envelope the same way as processingSelectContact, but copies fields with
     * parserUserCustomidSearchResult. A non-200 reply passes the server's own message text
     * through.
     */
    public ContactProcessResult processQueryUserByCustomID(HttpResponse httpResponse,FriendsContact friendsContact) {
        PALog.d(TAG, "processQueryUserByCustomID .. httpResponse: " + httpResponse);
        ContactProcessResult bean = new ContactProcessResult(500, "未知异常");
        if (httpResponse instanceof HttpActionResponse) {
            HttpActionResponse httpActionResponse = (HttpActionResponse) httpResponse;
            if (httpResponse.getStateCode() == 0 &&  httpActionResponse.getResponseData() instanceof String) {
                try {
                    JSONObject obj = new JSONObject(httpActionResponse.getResponseData().toString());
                    int code = obj.optInt("code", 0);
                    if (200==code) {
                        JSONObject userObj =new JSONObject(obj.optString("body"));
                        if (userObj != null) {
                            parserUserCustomidSearchResult(userObj, friendsContact);
                        }
                        bean.setmMassage("成功");
                        bean.setmResultCode(200);
                    } else {
                        bean.setmResultCode(500);
                        // A missing message key gives an empty string as the result text.
                        bean.setmMassage(obj.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setmResultCode(500);
                    bean.setmMassage("服务器返回的数据出现问题");
                }
            } else if (httpResponse.getStateCode() == 1) {
                bean.setmResultCode(500);
                bean.setmMassage("网络出现问题，请检查一下您的网络");
            }
        }
        return bean;
    }
    /**
     * Does not check that the data is a String. String.valueOf turns any object into text, so null
     * data becomes "null", fails to parse, and lands in the catch with result 500.
     */
    public ContactProcessResult processAddFriendResponse(HttpResponse response,FriendsContact addContact,
                                                         String source,String addFriendMessgae,String contactName) {
        ContactProcessResult bean = new ContactProcessResult();
            // Requires state code 0; the else branch then handles only state code 1.
            if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
                HttpActionResponse httpResponse = (HttpActionResponse) response;
                try {
                    String data = String.valueOf(httpResponse.getResponseData());
                    JSONObject obj = new JSONObject(data);
                    int code = obj.optInt("code", 0);
                    // Any other code leaves the result exactly as the no-argument constructor made
                    // it.
                    if (code == 200) {
                        JSONObject body=new JSONObject(obj.optString("body"));
                        addContact.setRegion(body.optString("region",""));
                        // Field names differ from parserUserCommonData here: rosterstatus feeds
                        // the subscription, group feeds the contact group and source feeds the
                        // contact's source.
                        addContact.setSubscription(body.optString("rosterstatus"  ,""));
                        addContact.setSex(body.optString("sex",""));
                        addContact.setHeartid(body.optString("heartid",""));
                        addContact.setAuthImgUrl(body.optString("authImgUrl",""));
                        addContact.setImagePath(body.optString("albumurl",""));
                        addContact.setNickname(body.optString("name",""));
                        addContact.setAuthInfo(body.optString("authInfo",""));
                        addContact.setSignContent(body.optString("signature",""));
                        addContact.setContactGroup(body.optString("group",""));
                        addContact.setSource(body.optString("source",""));
                        bean.setmResultCode(200);
                        bean.setmMassage("成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setmResultCode(500);
                    bean.setmMassage("后台返回的数据有问题，解析出错");
                }
            } else if (response.getStateCode() == 1) {
                bean.setmResultCode(500);
                bean.setmMassage("网络出现问题，请检查一下您的网络");
            }
        return bean;
    }
    /**
     * Copies the fields shared by lookup replies. A null object leaves the contact untouched, and
     * each absent key sets its field to an empty string, overwriting any earlier value. realname
     * maps to the remark name and sub to the subscription.
     */
    public void parserUserCommonData(JSONObject userObj, FriendsContact friendsContact) {
        if (null != userObj) {
                friendsContact.setImagePath(userObj.optString("albumurl", ""));
                friendsContact.setEmail(userObj.optString("email", ""));
                friendsContact.setHeartid(userObj.optString("heartid", ""));
                friendsContact.setMobilePhone(userObj.optString("mobilephone", ""));
                friendsContact.setNickname(userObj.optString("name", ""));
                friendsContact.setRemarkName(userObj.optString("realname", ""));
                friendsContact.setRegion(userObj.optString("region", ""));
                friendsContact.setSex(userObj.optString("sex", ""));
                friendsContact.setSignContent(userObj.optString("signature", ""));
                friendsContact.setUsername(userObj.optString("username", ""));
                friendsContact.setAuthInfo(userObj.optString("authInfo", ""));
                friendsContact.setAuthImgUrl(userObj.optString("authImgUrl", ""));
                friendsContact.setSubscription(userObj.optString("sub", ""));
        }
    }
    /**
     * Uses the same mapping as parserUserCommonData minus authInfo and authImgUrl, which keep
     * whatever values the contact already had.
     */
    public void parserUserCustomidSearchResult(JSONObject userObj, FriendsContact friendsContact) {
        if (null != userObj) {
            friendsContact.setUsername(userObj.optString("username", ""));
            friendsContact.setImagePath(userObj.optString("albumurl", ""));
            friendsContact.setEmail(userObj.optString("email", ""));
            friendsContact.setHeartid(userObj.optString("heartid", ""));
            friendsContact.setMobilePhone(userObj.optString("mobilephone", ""));
            friendsContact.setNickname(userObj.optString("name", ""));
            friendsContact.setRemarkName(userObj.optString("realname", ""));
            friendsContact.setRegion(userObj.optString("region", ""));
            friendsContact.setSex(userObj.optString("sex", ""));
            friendsContact.setSignContent(userObj.optString("signature", ""));
            friendsContact.setUsername(userObj.optString("username", ""));
            friendsContact.setSubscription(userObj.optString("sub", ""));
        }
    }
}
