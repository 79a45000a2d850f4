/*
 * Reads and writes PluginContent as JSON with a streaming parser. _parse walks the fields of one
 * object and passes each to parseField, which stores code and message as strings and hands body to
 * PluginData's mapper; _serialize writes the same three fields back. The instance parse and
 * serialize only forward to the static methods, so enclosing mappers can call the statics
 * directly.
 */
package com.pingan.anydoor.module.plugin.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.garnonia.hyperion.core.hfjson.JsonMapper;

import java.io.IOException;

public final class PluginContent$$JsonObjectMapper extends JsonMapper<PluginContent> {
    
    public static PluginContent _parse(JsonParser jsonParser) throws IOException {
        PluginContent object = new PluginContent();
        // A fresh parser has no current token yet, so it is advanced once; when an enclosing
        // mapper calls in, the parser already sits on the object's start.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            // Input that is not an object, such as null or an array, is skipped as a whole and
            // yields null rather than an empty PluginContent.
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Moves past an object or array value that parseField left unread, such as an unknown
            // field's value. For scalars or values already consumed up to their end token it does
            // nothing, so the loop's nextToken lands on the next field name.
            jsonParser.skipChildren();
        }
        return object;
    }

    public static void _serialize(PluginContent object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getBody() != null) {
            jsonGenerator.writeFieldName("body");
            PluginData$$JsonObjectMapper._serialize(object.getBody(), jsonGenerator, true);
        }
        // Unlike body, which is omitted when null, code and message are always written;
        // writeStringField emits a JSON null when the value is unset.
        jsonGenerator.writeStringField("code", object.getCode());
        jsonGenerator.writeStringField("message", object.getMessage());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    public static void parseField(PluginContent object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("body".equals(fieldName)) {
            object.setBody(PluginData$$JsonObjectMapper._parse(jsonParser));
        } else if ("code".equals(fieldName)) {
            object.setCode(jsonParser.getValueAsString(null));
        } else if ("message".equals(fieldName)) {
            object.setMessage(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public final PluginContent parse(JsonParser jsonParser) throws IOException {
        return _parse(jsonParser);
    }

    @Override
    public final void serialize(PluginContent object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        _serialize(object, jsonGenerator, writeStartAndEnd);
    }
}
