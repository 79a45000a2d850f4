/*
 * Shared-location message with base type code 4 that holds longitude, latitude, zoom and address
 * text. It is encoded as one flat JSON object whose keys repeat the field names. encode returns
 * null when the JSON library rejects a value. decode sets all four fields from a parsed object,
 * and leaves them unchanged if the text is not valid JSON.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享位置model，Json格式：
 * 
 * {"mLongitude":0.0,"mLatitude":0.0,"mZoomSize":0.0,"mAdressInfo":"" }
 */
public class ChatMessageLocation extends BaseChatMessage {

    private static final long serialVersionUID = 1L;

    protected double mLongitude;// 经度

    protected double mLatitude;// 纬度

    protected double mZoomSize;// 缩放大小

    protected String mAdressInfo;// 具体位置描述

    public ChatMessageLocation() {
	super(4);
    }

    /**
     * zoomSize arrives as a float and is widened to double for storage.
     */
    public ChatMessageLocation(double longitude, double latitude, float zoomSize, String adressInfo) {
	super(4);
	this.mLongitude = longitude;
	this.mLatitude = latitude;
	this.mZoomSize = zoomSize;
	this.mAdressInfo = adressInfo;
    }

    public double getmLongitude() {
	return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
	this.mLongitude = mLongitude;
    }

    public double getmLatitude() {
	return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
	this.mLatitude = mLatitude;
    }

    public double getmZoomSize() {
	return mZoomSize;
    }

    public void setmZoomSize(double mZoomSize) {
	this.mZoomSize = mZoomSize;
    }

    public void setmAdressInfo(String addressInfo) {
	this.mAdressInfo = addressInfo;
    }

    public String getmAdressInfo() {
	return mAdressInfo;
    }

    private static final String JSON_MLONGITUDE = "mLongitude";

    private static final String JSON_MLATITUDE = "mLatitude";

    private static final String JSON_MZOOMSIZE = "mZoomSize";

    private static final String JSON_MADRESSINFO = "mAdressInfo";

    @Override
    public String encode() {
	JSONObject jsonObject = new JSONObject();
	try {
	    jsonObject.put(JSON_MLONGITUDE, getmLongitude());
	    jsonObject.put(JSON_MLATITUDE, getmLatitude());
	    jsonObject.put(JSON_MZOOMSIZE, getmZoomSize());
	    // A null address is left out of the object, because org.json drops null values.
	    jsonObject.put(JSON_MADRESSINFO, getmAdressInfo());

	} catch (JSONException e) {
	    // org.json rejects NaN and infinite doubles, so a zoom of NaN sends encode here and it
	    // returns null.
	    return null;
	}

	return jsonObject.toString();
    }

    @Override
    public void decode(String contentJsonString) {
	try {
	    JSONObject jsonObject = new JSONObject(contentJsonString);// 最主要内容

	    setmLongitude(jsonObject.optDouble(JSON_MLONGITUDE));// 经度
	    setmLatitude(jsonObject.optDouble(JSON_MLATITUDE)); // 纬度
	    // A missing key gives optDouble's NaN. A decoded message that lacks mZoomSize therefore
	    // encodes to null later through the catch in encode.
	    setmZoomSize(jsonObject.optDouble(JSON_MZOOMSIZE));// 缩放
	    // A missing address becomes "" and not null.
	    setmAdressInfo(jsonObject.optString(JSON_MADRESSINFO));// 具体描述
	} catch (JSONException e) {
	    e.printStackTrace();
	}

    }

	@Override
	public String getShowContent() {
	   return "[位置]";
	}

}
