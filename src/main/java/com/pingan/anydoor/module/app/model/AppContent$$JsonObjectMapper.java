/*
 * Converts AppContent to and from JSON with streaming Jackson calls. _parse walks one object and
 * hands each field to parseField, which passes the nested body to Appdata's mapper; _serialize
 * writes the fields back out. parse and serialize are the JsonMapper entry points and only forward
 * to these static methods.
 */
package com.pingan.anydoor.module.app.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.garnonia.hyperion.core.hfjson.JsonMapper;

import java.io.IOException;

public final class AppContent$$JsonObjectMapper extends JsonMapper<AppContent> {

    /**
     * Starts on the current token, advancing once if there is none. A value that is not an object
     * is skipped and yields null rather than an empty AppContent.
     */
    public static AppContent _parse(JsonParser jp) throws IOException {
        AppContent object = new AppContent();
        if (jp.getCurrentToken() == null) jp.nextToken();
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(object, fieldName, jp);
            // Skips any structure parseField left unread, so the loop resumes at the next field
            // name. After a fully read body or a scalar it does nothing.
            jp.skipChildren();
        }
        return object;
    }

    public static void _serialize(AppContent object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) jgen.writeStartObject();
        // body is left out when null, but code and message are always written, as JSON null if
        // unset.
        if (object.getBody() != null) {
            jgen.writeFieldName("body");
            Appdata$$JsonObjectMapper._serialize(object.getBody(), jgen, true);
        }
        jgen.writeStringField("code", object.getCode());
        jgen.writeStringField("message", object.getMessage());
        if (writeStartAndEnd) jgen.writeEndObject();
    }

    /**
     * Unknown field names match none of the checks and are ignored.
     */
    public static void parseField(AppContent object, String fieldName, JsonParser jp) throws IOException {
        if ("body".equals(fieldName)) {
            object.setBody(Appdata$$JsonObjectMapper._parse(jp));
            return;
        }
        if ("code".equals(fieldName)) {
            object.setCode(jp.getValueAsString(null));
            return;
        }
        if ("message".equals(fieldName)) {
            object.setMessage(jp.getValueAsString(null));
            return;
        }
    }

    @Override
    public final AppContent parse(JsonParser jp) throws IOException {
        return _parse(jp);
    }

    @Override
    public final void serialize(AppContent object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        _serialize(object, jgen, writeStartAndEnd);
    }
}
