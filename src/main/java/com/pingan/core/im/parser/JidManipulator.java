package com.pingan.core.im.parser;

/**
 * Splits and builds JIDs of the form username@servername/resource.
 */
public interface JidManipulator {
	
	/**
	 * 得到用户的用户名
	 * @param jid Jid
	 * @return 用户名 ("@" 之前的部分)
	 */
	public String getUsername(String jid);
	
	/**
	 * 得到用户的服务器名称
	 * @param jid Jid
	 * @return 服务器名称 ("@" 之后、"/" 之前的部分)
	 */
	public String getServerName(String jid);
	/**
	 * 得到用户的Jid (去掉资源部分)
	 * @param jid 完整的Jid
	 * @return "/" 之前的部分
	 */
	public String getJid(String jid);
	
	/**
	 * 得到用户的资源名称(或者终端号)
	 * @param fullJid 完整的Jid
	 * @return "/" 之后的部分
	 */
	public String getResource(String fullJid);
	
	/**
	 * 把用户名和按用户类型选出的服务器名拼接成用户的Jid
	 * @param username 用户名
	 * @param userType 用户类型
	 * @return username@servername
	 */
	public String splitJointJid(String username, UserType userType);
	
	/**
	 * 把用户名，服务器名, 终端号拼接成用户的完整Jid
	 * @param username 用户名
	 * @param userType 用户类型
	 * @return username@servername/resource
	 */
	public String splitJointFullJid(String username, UserType userType);
	
	/**
	 * 把Jid和终端号拼接成用户的完整Jid
	 * @param jid
	 * @return jid/resource
	 */
	public String splitJointFullJid(String jid);
	
	/**
	 * 检查jid是否正确
	 * @param jid 含 "@" 且不含 "/"
	 * @return true
	 */
	public boolean isJid(String jid);
	
	/**
	 * 检查fullJid是否正确
	 * 
	 * @param fullJid 含 "@" 和 "/"
	 * @return true
	 */
	public boolean isFullJid(String fullJid);
	
	/**
	 * 检查是否是userName
	 * @param username 不含 "@" 和 "/"
	 * @return true
	 */
	public boolean isUsername(String username);
	
	/**
	 * create always returns the one shared instance, built when Factory is first loaded.
	 */
	static public class Factory {
		public static JidManipulator create() {
			return impl;
		}
		private static final JidManipulator impl = new JidManipulatorImpl();
	}
	
	/**
	 * Chooses which configured server name splitJointJid appends after "@".
	 */
	static public enum UserType {Friend, Group, PublicAccount};
	
}
