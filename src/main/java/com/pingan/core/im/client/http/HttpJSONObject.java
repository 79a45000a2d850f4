/*
 * Extends JSONObject so that put calls never throw the checked JSONException. Each override
 * catches any exception, prints its stack trace and returns this, letting callers chain puts
 * without try blocks. A put that fails leaves the object unchanged: for example, put("w",
 * Double.NaN) is rejected by JSONObject, the exception is printed, and no "w" key is added.
 */
package com.pingan.core.im.client.http;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings({"rawtypes", "unused"})
public class HttpJSONObject extends JSONObject {

	public HttpJSONObject() {
		super();
	}

	// Copies only the listed names from copyFrom; this constructor can still throw JSONException.
	public HttpJSONObject(JSONObject copyFrom, String[] names)
			throws JSONException {
		super(copyFrom, names);
	}

	public HttpJSONObject(JSONTokener readFrom) throws JSONException {
		super(readFrom);
	}

	public HttpJSONObject(Map copyFrom) {
		super(copyFrom);
	}

	public HttpJSONObject(String json) throws JSONException {
		super(json);
	}

	public JSONObject put(String name, boolean value) {
		JSONObject obj= this;
		try {
			// super.put returns this object, so obj is this on both the success and the failure
			// path.
			obj = super.put(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	// NaN and infinite doubles make super.put throw; here they are swallowed and the key is
	// skipped.
	public JSONObject put(String name, double value) {
		JSONObject obj= this;
		try {
			obj = super.put(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public JSONObject put(String name, int value) {
		JSONObject obj= this;
		try {
			obj = super.put(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public JSONObject put(String name, long value) {
		JSONObject obj= this;
		try {
			obj = super.put(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public JSONObject put(String name, Object value) {
		JSONObject obj= this;
		try {
			obj = super.put(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public JSONObject put(String name, JSONArray value) {
		JSONObject obj= this;
		try {
			obj = super.put(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	// This method calls super.put rather than super.putOpt, so it behaves like put(name, Object)
	// and inherits put's handling of a null value.
	public JSONObject putOpt(String name, Object value) {
		JSONObject obj= this;
		try {
			obj = super.put(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
