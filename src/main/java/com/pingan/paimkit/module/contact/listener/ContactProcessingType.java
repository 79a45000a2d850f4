/*
 * Integer codes naming the kind of contact change or request, passed to listeners with contacts
 * and results.
 */
package com.pingan.paimkit.module.contact.listener;

public class ContactProcessingType {
	public final static int FRIEND_MOVE_TO_FRIEND = 1;
	public final static int FRIEND_MOVE_TO_BLACKLIST = 2;
	public final static int FRIEND_DELETE_FRIEND = 3;
	public final static int FRIEND_ADD_FRIEND = 4;
	public final static int FRIEND_REMARKNAME = 6;
	public final static int FRIEND_UPDATE = 7;
	/**
	 * Reported when a search or ID query fails.
	 */
	public final static int FRIEND_SELECT_ANY = 8;
}
