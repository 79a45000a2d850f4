/*
 * Serializable per-user chat settings: pinning, background image path, input style, draft text and
 * a nickname-display switch. The switch is stored as the string "1" or "0" but read and written as
 * a boolean.
 */
package com.pingan.paimkit.module.chat.bean;

import java.io.Serializable;

/**
 * 聊天设置实体类
 */
public class ChatSetting implements Serializable
{
	private static final long serialVersionUID = 1L;
	/** 用户名 */
	private String username;
	/** 是否置顶 */
	private boolean stick;
	/** 背景图地址 */
	private String backgroundPath;
	/** 输入框样式 */
	private int inputStyle;
	/** 是否显示昵称："1" 显示，"0" 不显示 */
	private String showNickname = "1";
	/** 草稿 */
	private String draft;

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public boolean isStick()
	{
		return stick;
	}

	public void setStick(boolean stick)
	{
		this.stick = stick;
	}

	public String getBackgroundPath()
	{
		return backgroundPath;
	}

	public void setBackgroundPath(String backgroundPath)
	{
		this.backgroundPath = backgroundPath;
	}

	public boolean getShowNickname()
	{
		// Only the exact string "1" reads as true, so any other stored value hides nicknames.
		return "1".equals(showNickname);
	}

	public void setShowNickname(boolean showNickname)
	{
		// Writes only "1" or "0", so values set through this class always read back correctly.
		this.showNickname = showNickname ? "1" : "0";
	}

	public String getDraft()
	{
		return draft;
	}

	public void setDraft(String draft)
	{
		this.draft = draft;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public int getInputStyle()
	{
		return inputStyle;
	}

	public void setInputStyle(int inputStyle)
	{
		this.inputStyle = inputStyle;
	}
}
