/*
 * Plain holder for a response code, a message and an Appdata body, filled and read by
 * AppContent$$JsonObjectMapper through its setters and getters.
 */
package com.pingan.anydoor.module.app.model;

import com.garnonia.hyperion.core.hfjson.annotation.HFJsonObject;

@HFJsonObject(fieldDetectionPolicy = HFJsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class AppContent {

    private String code;
    private String message;
    private Appdata body;

    public Appdata getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(Appdata body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints body through its own toString, or null when it is unset.
        return "AppContent [code=" + code + ", message=" + message + ", body=" + body + "]";
    }
}
