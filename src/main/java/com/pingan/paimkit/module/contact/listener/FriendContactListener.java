/*
 * Callback an app registers to hear that a contact was added, updated, deleted or moved.
 */
package com.pingan.paimkit.module.contact.listener;

import com.pingan.paimkit.module.contact.bean.FriendsContact;

/**
 * @Description: 好友操作Listener
 */
public interface FriendContactListener {
	void onUpdate(FriendsContact contact, int type);
}
