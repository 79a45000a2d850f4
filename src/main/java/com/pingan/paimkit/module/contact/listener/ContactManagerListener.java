/*
 * Lets contact processing report a changed contact with its change-type code.
 */
package com.pingan.paimkit.module.contact.listener;

import com.pingan.paimkit.module.contact.bean.FriendsContact;

public interface ContactManagerListener {
	void onUpdateContact(FriendsContact contact,int type);
}
