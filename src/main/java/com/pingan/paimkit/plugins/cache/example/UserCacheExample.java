/*
 * Shows MemoryCache used as a lazily created, process-wide cache of up to ten User objects keyed
 * by string id.
 */
package com.pingan.paimkit.plugins.cache.example;

import com.pingan.paimkit.plugins.cache.MemoryCache;

public class UserCacheExample  extends MemoryCache<User>
{
	/**
	 * 保存缓存数量
	 */
	private static final int MAX_USER = 10;

	private static UserCacheExample  mCacheExample;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static UserCacheExample  getInstance()
	{
		if (mCacheExample == null)
		{
			mCacheExample = new UserCacheExample();
		}
		return mCacheExample;
	}

	private UserCacheExample()
	{
		super(MAX_USER);
	}

	/**
	 * 
	 * 放入用户
	 * 
	 * @param id
	 * @param user
	 */
	public void putUser(String id, User user)
	{
		super.put(id, user);
		
	}

	/**
	 * 
	 * 获取用户
	 * 
	 * @param id
	 * @return
	 */
	public User getUser(String id)
	{
		return super.get(id);
	}
	
	
}
