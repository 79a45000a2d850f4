/*
 * Wraps an Activity's string form as a workspace identity, so equality and hashing compare that
 * text, and instances built from Activities with matching toString output are equal and hash
 * alike.
 */
package com.pingan.bitmapfun.entity;

import android.app.Activity;

public class ImageWorkspace {

    private String mWorkspace;
	
	public ImageWorkspace(Activity acitivity){
		super();
		
		mWorkspace = acitivity + "";
	}
	
	public String getWorkspace(){
		return mWorkspace;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof ImageWorkspace){
			ImageWorkspace aim = (ImageWorkspace) obj;
			if(mWorkspace.equals(aim.mWorkspace)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		return mWorkspace.hashCode();
	}
	
	
	
}
