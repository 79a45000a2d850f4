package com.pingan.paimkit.plugins.cache.example;

import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.io.Serializable;

/**
 * 用户资料
 */
public class User  implements Serializable
{
	/**步骤     自己   */
	public static final String STEP_MY_SELF = "-1";
	/**性别     未知   */
	public static final String SEX_UNKNOWN = "2";
	/**性别      女   */
	public static final String SEX_WOMEN = "0";
	/**性别      男  */
	public static final String SEX_MEN = "1";
	/**订阅 ， 0：未定义		*/
	public static final int SUB_SUB_NONE = 0;
	/**订阅 ， 1：Publish	*/
	public static final int SUB_TO= 1;
	/**订阅 ， 2：Subscribe */
	public static final int SUB_FROM = 2;
	/**订阅 ， 3：双方		*/
	public static final int SUB_BOTH = 3;
	/**订阅 ， 4：拒绝	*/
	public static final int SUB_DENY = 4;
	/**订阅 ， 5：单向粉丝订阅	*/
	public static final int SUB_IS_ONLY = 5;
	
	/**订阅 ， 6：自己单项订阅	*/
	public static final int SUB_ONLY = 6;
	
	/**订阅 ， 7：移除	*/
	public static final int SUB_REMOVE = 7;
	
	/**
	 * 创建属性值的序列化值
	 */  
	private static final long serialVersionUID = -1662886298789077943L;
	/**
	 *       用户账号
	 */  
	private String username;
	/**
	 * 昵称  资料
	 */  
	private String nickname;
	
	/**
	 * 头像文件路径
	 */  
	private String imagePath;
	
	//只在外部存储 --- 对外
	/**
	 * 分组
	 */  
	private String contactGroup;
	//对内
	/**
	 * 备注
	 */  
	private String remarkName;
	//只在外部存储 --- 对外
	/**
	 * 签名
	 */  
	private String signContent;
	
	//只在外部存储 --- 对外
	/**
	 * 用户所在地区
	 */  
	private String region;
	//只在外部存储
	/**
	 * 性别
	 */  
	private String sex;
	
	/**
	 * 联系人订阅关系
	 */  
	private String subscription;
	
	/**
	 * 
	 * 构造方法
	 * @param username      用户账号 
	 * @param nickname      昵称  资料 
	 * @param imagePath     头像文件路径
	 * @param contactGroup  分组   对内
	 * @param remarkName    备注   对内
	 * @param subscription  联系人订阅关系
	 * @param region        用户所在地区  对外
	 * @param signContent   签名   对外
	 * @param sex           性别
	 */
	public User(String username, String nickname, String imagePath,
			String contactGroup, String remarkName, String subscription,
			String region,String signContent,String sex)
	{
		// The arguments follow this order, not the order the fields are declared in: subscription
		// comes before region, signContent and sex. All are Strings, so swapped arguments still
		// compile.
		super();
		this.username = username;
		this.nickname = nickname;
		this.imagePath = imagePath;
		this.contactGroup = contactGroup;
		this.remarkName = remarkName;
		this.subscription = subscription;
		this.region = region;
		this.signContent = signContent;
		this.sex = sex;
	}
	
	public String getUsername()
	{
		return username;
	}
	public void setUsername(String username)
	{
		this.username = username;
	}
	/**
	 * 
	 * 获取昵称
	 * @return
	 */
	public String getNickname()
	{
		// Returns "" instead of null so callers can use the nickname without a null check. The
		// other getters, except getRemarkName, may return null.
		return  nickname == null ? "" : nickname;
	}
	/**
	 * 
	 * 设置昵称
	 * @param nickname
	 */
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	public String getContactGroup()
	{
		return contactGroup;
	}
	public void setContactGroup(String contactGroup)
	{
		this.contactGroup = contactGroup;
	}
	public String getImagePath()
	{
		return imagePath;
	}
	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}
	public String getSignContent()
	{
		return signContent;
	}
	public void setSignContent(String signContent)
	{
		this.signContent = signContent;
	}
	public String getSex()
	{
		return sex;
	}
	public void setSex(String sex)
	{
		this.sex = sex;
	}
	public String getRegion()
	{
		return region;
	}
	public void setRegion(String region)
	{
		this.region = region;
	}
	public String getRemarkName()
	{
		// Like getNickname, this never returns null.
		return remarkName == null ? "" : remarkName;
	}
	public void setRemarkName(String remarkName)
	{
		this.remarkName = remarkName;
	}
	
	public String getSubscription()
	{
		return subscription;
	}
	public void setSubscription(String subscription)
	{
		this.subscription = subscription;
	}
	@Override
	public String toString()
	{
		return "User [username=" + username + ", nickname=" + nickname
				+ ", imagePath=" + imagePath + ", contactGroup=" + contactGroup
				+ ", remarkName=" + remarkName + ", subscription="
				+ subscription + ", region=" + region + ", signContent="
				+ signContent + ", sex=" + sex + "]";
	}
	@Override    
    public FriendsContact clone() {        
		FriendsContact dc = null;
        try {
        	dc = (FriendsContact) super.clone();        
        } catch (CloneNotSupportedException e) {        
            e.printStackTrace();        
        }        
        return dc;        
    }


}
