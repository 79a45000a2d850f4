/*
 * Contract for objects that take in a received response byte array.
 */
package com.android.dzhlibjar.network.packet;

public interface IResponse {
    public void processResponseData(byte[] response);
}
