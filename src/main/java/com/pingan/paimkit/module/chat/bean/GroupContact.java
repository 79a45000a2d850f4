/*
 * Group chat contact implementing IContact, holding the group ID, name, image, size limits and
 * several on/off settings. Most settings are kept as "1"/"0" strings or a 1/-1 int and converted
 * to booleans in the getters and setters, which define what each value means.
 * ChatUtil.getGroupInfo fills one from a server response, and fields it leaves untouched keep
 * these defaults.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

public class GroupContact implements IContact, Serializable
{
	private static final long serialVersionUID = 1L;

	private String groupId; // 群组ID
	private String nickname; // 昵称
	private String imagePath; // 图片路径
	private String groupType = "0"; // 群组类型
	/**
	 * The getter treats any value other than -1 as true, so the default of 1 reads as present.
	 */
	private int local = 1; // 是否在本地（-1为不存在，1为存在）
	private int maxNumber; // 最大容量
	private int currentNumber; // 当前人数
	private String namestatus = "0"; // （0为显示系统名称，1为显示修改名称）
	private String msgswitch = "1"; // 消息通知开关
	/**
	 * Reversed compared with the other flags: "0" means saved, so the default "1" reads as not
	 * saved.
	 */
	private String addressBook = "1"; // 保存通讯录（1为未保存，0为保存）
	private String chatType = "room";
	private String version; // 版本号

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String username)
	{
		this.groupId = username;
	}

	@Override
	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	@Override
	public String getImagePath()
	{
		return imagePath;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public String getGroupType()
	{
		return groupType;
	}

	public void setGroupType(String groupType)
	{
		this.groupType = groupType;
	}

	public boolean getLocal()
	{
		return local == -1 ? false : true;
	}

	public void setLocal(boolean local)
	{
		this.local = local ? 1 : -1;
	}

	public int getMaxNumber()
	{
		return maxNumber;
	}

	public void setMaxNumber(int maxNumber)
	{
		this.maxNumber = maxNumber;
	}

	public int getCurrentNumber()
	{
		return currentNumber;
	}

	public void setCurrentNumber(int currentNumber)
	{
		this.currentNumber = currentNumber;
	}

	public boolean getNamestatus()
	{
		// Any value other than "0" reads as true, so the default "0" means the system name is
		// shown.
		return ("0".equals(namestatus)) ? false : true;
	}

	public void setNamestatus(boolean namestatus)
	{
		this.namestatus = namestatus ? "1" : "0";
	}

	public boolean getMsgswitch()
	{
		return ("0".equals(msgswitch)) ? false : true;
	}

	public void setMsgswitch(boolean msgswitch)
	{
		this.msgswitch = msgswitch ? "1" : "0";
	}

	public boolean getAddressBook()
	{
		// Returns true only for "0", the reverse of getNamestatus and getMsgswitch.
		return ("0".equals(addressBook)) ? true : false;
	}

	public void setAddressBook(boolean addressBook)
	{
		// true is stored as "0", matching the inverted reading in getAddressBook.
		this.addressBook = addressBook ? "0" : "1";
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	@Override
	public int getType()
	{
		// Returns 0 for every group contact.
		return 0;
	}

	@Override
	public String getUserName()
	{
		// The group ID doubles as the IContact user name.
		return groupId;
	}

	public String getChatType()
	{
		return chatType;
	}

	public void setChatType(String chatType)
	{
		this.chatType = chatType;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

}
