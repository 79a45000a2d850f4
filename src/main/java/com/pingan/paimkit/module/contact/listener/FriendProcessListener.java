/*
 * Per-call callback for contact requests: outcomes arrive with a type code and result, and
 * successful lookups deliver contacts directly.
 */
package com.pingan.paimkit.module.contact.listener;

import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.List;

public interface FriendProcessListener {
	/**
	 * @param type
	 * @param result
	 */
	void onFinishFriend(int type, ContactProcessResult result);

	void onQueryFinish(FriendsContact contact);

	void onQueryByMixFinish(List<FriendsContact> list);

}
