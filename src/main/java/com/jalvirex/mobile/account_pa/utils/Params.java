/*
 * A string-keyed HashMap of arbitrary values. get and getObject return the same entry; getString
 * applies toString and gives null for a missing key or null value.
 */
package com.jalvirex.mobile.account_pa.utils;

import java.util.HashMap;
import java.util.Iterator;

public class Params {

	private HashMap<String, Object> content;
	
	public Params(){
		content = new HashMap<String,Object>();
	}	
	
	public void put(String key, Object object){
		content.put(key, object);
	}
	
	public Object get(String key){
		return content.get(key);
	}

	public Object getObject(String key){
		return content.get(key);
	}

	public String getString(String key){
		Object object = content.get(key);
		return object != null ? object.toString() : null;
	}

	public Iterator<String> keys() {
		return content.keySet().iterator();
	}

}
