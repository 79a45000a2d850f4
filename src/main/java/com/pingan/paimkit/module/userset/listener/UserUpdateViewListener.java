/*
 * Callback telling a view that the logged-in user's data was updated.
 */
package com.pingan.paimkit.module.userset.listener;

public interface UserUpdateViewListener{
	
	public void updataUser(boolean isExist);

}
