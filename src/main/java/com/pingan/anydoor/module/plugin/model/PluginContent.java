/*
 * Response envelope with a status code, a message and a PluginData body, mapped to JSON under
 * those same field names by PluginContent$$JsonObjectMapper; toString embeds the body's own
 * toString, so logging it prints the whole plugin list.
 */
package com.pingan.anydoor.module.plugin.model;

import com.garnonia.hyperion.core.hfjson.annotation.HFJsonObject;

@HFJsonObject(fieldDetectionPolicy = HFJsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class PluginContent {
    private String code;
    private PluginData body;
    private String message;


    public PluginData getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(PluginData body) {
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
        return "PluginContent [code=" + code + ", body=" + body + ", message=" + message + "]";
    }
    
}
