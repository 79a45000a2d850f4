/*
 * Cache read command whose constructor passes OP_READ to the base class.
 */
package com.android.dzhlibjar.storage.file;

/**
 * 描述：读文件命令
 */
public class CommandRead<T> extends Command<T> {
    public CommandRead() {
        super(Command.CacheOperation.OP_READ);
    }

    @Override
    public void execute() {

    }
}
