/*
 * Base for handlers that keep the listener given at construction, readable through
 * getRequestListener or by subclasses, and that must define invokeNextHandle.
 */
package com.android.dzhlibjar.network.packet;

public abstract class RequestNextHandler {
    protected IRequestListener mRequestListener;
    public RequestNextHandler(IRequestListener listener) {
        mRequestListener = listener;
    }

    public IRequestListener getRequestListener() {
        return mRequestListener;
    }

    public abstract void invokeNextHandle();
}
