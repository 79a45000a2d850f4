/*
 * Declares only the cache operation kinds, writing or reading.
 */
package com.android.dazhihui.storage.file;

public abstract class Command<T> {  

    public static enum CacheOperation {  
        /** 向缓存区写入 */
        OP_WRITE,  
        /** 从缓存区读取 */
        OP_READ
    }  
}
