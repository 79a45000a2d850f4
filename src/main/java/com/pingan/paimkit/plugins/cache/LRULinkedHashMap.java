/*
 * Keeps entries in access order and drops the least recently used one whenever an insertion pushes
 * the size past a fixed entry limit.
 */
package com.pingan.paimkit.plugins.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 使用双向链表LinkedHashMap来实现的最近最少使用的算法
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> 
    {
        private static final long serialVersionUID = -5045927217837929860L;

        /**
         * 最大的缓存大小，默认1024
         */
        private static final int LRU_MAX_CACHE_CAPACITY = 1024;

        /**
         * 记录缓存容量
         */
        private int capacity = 0;

        
        public LRULinkedHashMap()
        {
            // Uses 16 initial buckets and load factor 0.75, with the 1024-entry limit.
            this(16, 0.75f);
        }

        /**
         * 
         * 构造方法
         * @param initialCapacity
         * @param loadFactor
         */
        public LRULinkedHashMap(final int initialCapacity, final float loadFactor)
        {
            // The true argument orders entries by access, so get and put move a key to the newest
            // end, and iteration starts from the least recently used.
            super(initialCapacity, loadFactor, true);
            this.capacity = LRU_MAX_CACHE_CAPACITY;
        }

        public LRULinkedHashMap(final int initialCapacity, final float loadFactor, final int lruCapacity)
        {
            super(initialCapacity, loadFactor, true);
            this.capacity = lruCapacity;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
        {
            // Checked after each insertion. With capacity 10, adding an eleventh key gives size 11
            // > 10, so the eldest entry is removed, at most one per insertion.
            return size() > capacity;
        }
    }
