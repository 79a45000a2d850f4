/*
 * Holds one private ChatSetting field and has no accessors.
 */
package com.pingan.paimkit.module.chat;

import com.pingan.paimkit.module.chat.bean.ChatSetting;

public class GroupSet
{
	private ChatSetting chatting;

}
