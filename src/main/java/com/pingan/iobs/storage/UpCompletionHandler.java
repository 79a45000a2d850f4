/*
 * Callback that receives a finished upload's key, status and JSON response.
 */
package com.pingan.iobs.storage;

import com.pingan.iobs.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
