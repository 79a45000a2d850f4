/*
 * Base for cache commands: each subclass fixes its operation kind in the constructor and supplies
 * execute, while type, object and callbak stay public and are not set here.
 */
package com.android.dzhlibjar.storage.file;

/**
 * 描述：抽象事务对象
 */
public abstract class Command<T> {
    public Class type;

    public Object object;

    public ICacheCallback<T> callbak;

    private CacheOperation operation;
    public Command(CacheOperation operation) {
        this.operation=operation;
    }

    public CacheOperation getOperation() {
        return operation;
    }

    public abstract void execute();

    public enum CacheOperation {
        OP_WRITE, OP_READ;
    }
}
