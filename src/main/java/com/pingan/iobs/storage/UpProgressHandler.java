/*
 * Callback that receives upload progress for a key as a fraction.
 */
package com.pingan.iobs.storage;

public interface UpProgressHandler {


    void progress(String key, double percent);
}
