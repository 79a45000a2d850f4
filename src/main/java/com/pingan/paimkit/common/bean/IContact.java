/*
 * Read-only view of a contact: type, user name, nickname and image path.
 */
package com.pingan.paimkit.common.bean;

public interface IContact {
	public int getType();
	public String getUserName();
	public String getNickname();
	public String getImagePath();
}
