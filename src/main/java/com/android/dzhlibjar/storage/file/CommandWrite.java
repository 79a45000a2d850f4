/*
 * Cache write command whose constructor passes OP_WRITE to the base class.
 */
package com.android.dzhlibjar.storage.file;

/**
 * 描述：写文件命令
 */
public class CommandWrite<T> extends Command<T> {
    public CommandWrite() {
        super(Command.CacheOperation.OP_WRITE);
    }

    @Override
    public void execute() {

    }
}
