/*
 * Caches values by string key under two limits: a fixed entry count enforced by the wrapped
 * LRULinkedHashMap, and a byte budget measured from each value's toString. memorySize is a running
 * total that put, removeByKey, checkSize and clear keep in step with the map's contents. put ends
 * by trimming the least recently used entries until the total fits the budget.
 */
package com.pingan.paimkit.plugins.cache;

import com.pingan.core.im.log.PALog;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * @param <T> 存储数据类型
 */
public class MemoryCache<T>
{
    private static final String TAG = "MemoryCache";

    /**
     * LRU 最近最少使用算法的实现
     */
    private Map<String, T> cache;

    /**
     * 缓存容量个数
     */
    private int capacity = 5;
    


    /**
     * 内存已使用
     */
    private long memorySize = 0;


    /**
     * 内存最大使用1M,超出则移除最久未使用的项
     */

    private long limitMemory = 1000000L;

    /**
     * 
     * 构造函数
     * @param capacuty
     */
    public MemoryCache(int capacuty)
    {
        this.capacity = capacuty;
        // Access-ordered map capped at capacity entries, wrapped so that each single call is
        // synchronized.
        cache = Collections.synchronizedMap(new LRULinkedHashMap<String, T>(
                3, 0.8f, capacity));
    }

    /**
     * 
     * 查询本地缓存
     * @param id
     * @return
     */
    public T get(String id)
    {
    	T  t = null;
        try
        {
            if (!cache.containsKey(id))
            {
                return null;
            }
            // On the access-ordered map, get also marks the entry as most recently used;
            // containsKey does not.
            t = cache.get(id);
        } 
        catch (NullPointerException ex)
        {
        }
        return t;
    }

    /**
     * 放入缓存
     * @param id
     * @param t
     */
    public void put(String id, T t)
    {
        // Comparing sizes detects an eviction. With 10 of 10 entries, a new key leaves the size at
        // 10, which means the LRU map dropped an entry whose bytes are still counted.
        int sizeBefore = cache.size();
        boolean existed = cache.containsKey(id);
        if (existed)
        {
            // 计算更新的值,现存内存空间 - 前内存空间
            memorySize -= getSizeByBytes(cache.get(id));
        }
        cache.put(id, t);
        memorySize += getSizeByBytes(t);// 再累加新空间
        if (!existed && cache.size() <= sizeBefore)
        {
            // 容量已满时LRU自动移除了最久未使用的项,重新统计内存
            synchronized (cache)
            {
                memorySize = 0;
                for (T value : cache.values())
                {
                    memorySize += getSizeByBytes(value);
                }
            }
        }
        checkSize();
        PALog.v(TAG,"当前个数:" + getSize());
        PALog.v(TAG,"具体数据:" + cache.toString());
    }

    public T removeByKey(String key)
    {
    	T t = null;
    	if (cache.containsKey(key))
    	{
    		t = cache.remove(key);
    		memorySize -= getSizeByBytes(t);
    	}
    	return t;
    }
    /**
     * 限制缓存内存大小，移除最久未使用的项
     */
    private void checkSize()
    {
        PALog.v(TAG,"内存 已使用:" + memorySize +"剩余空间:"+(limitMemory-memorySize) );
        if (memorySize > limitMemory)
        {
            // Iteration starts at the least recently used entry. The entry just put is the newest,
            // so it goes only if dropping every older one is not enough. For example, at 1,000,050
            // bytes, removing a 100-byte eldest entry leaves 999,950 and stops.
            Iterator<Map.Entry<String, T>> iter = cache.entrySet().iterator();// 最少使用的缓存
            while (iter.hasNext())
            {
                Map.Entry<String, T> entry = iter.next();
                memorySize -= getSizeByBytes(entry.getValue());
                iter.remove();
                if (memorySize <= limitMemory)
                    break;
            }
        }
    }


    /**
     * 字节大小
     * @param t
     * @return
     */
    private int getSizeByBytes(T t)
    {
    	if (t == null)
    	{
    		return 0;
    	}
        // The size is the byte length of toString in the platform default charset, an estimate
        // rather than real heap use.
        return t.toString().getBytes().length;
    }


    /**
     * 
     * 判断是否为空
     * @return
     */
    public boolean isEmpty()
    {
        return cache.isEmpty();
    }
    
    /**
     * 
     * 项数
     * @return
     */
    public int getSize()
    {
        return cache.size();
    }

    /**
     * 
     * 清理空间
     */
    public void clear()
    {
    	memorySize=0L;
        cache.clear();
    }

}
